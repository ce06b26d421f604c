// Stand-in for com.flutterwave.raveandroid.RavePayActivity (Flutterwave's payment screen; its gateway cannot be
// had here). Only the result codes the app reads, plus the screen that RaveUiManager opens.
// This is a billing stand-in that never takes a payment: it finishes at once with RESULT_ERROR and a
// "response" extra, a JSON text saying no payment was made, with the transaction reference it was given.
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RavePayActivity extends Activity {
    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    static final String EXTRA_AMOUNT = "rave.amount";
    static final String EXTRA_CURRENCY = "rave.currency";
    static final String EXTRA_EMAIL = "rave.email";
    static final String EXTRA_FIRST_NAME = "rave.fName";
    static final String EXTRA_LAST_NAME = "rave.lName";
    static final String EXTRA_PUBLIC_KEY = "rave.publicKey";
    static final String EXTRA_TX_REF = "rave.txRef";
    static final String EXTRA_PHONE_NUMBER = "rave.phoneNumber";
    static final String EXTRA_ACCEPT_ACCOUNT = "rave.acceptAccount";
    static final String EXTRA_ACCEPT_CARD = "rave.acceptCard";
    static final String EXTRA_ACCEPT_UG_MOBILE_MONEY = "rave.acceptUgMobileMoney";
    static final String EXTRA_STAGING = "rave.staging";
    static final String EXTRA_THEME = "rave.theme";

    private static final String TAG = "RavePayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent request = getIntent();
        int theme = request.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        String response;
        try {
            JSONObject data = new JSONObject();
            data.put("txRef", request.getStringExtra(EXTRA_TX_REF));
            data.put("amount", request.getDoubleExtra(EXTRA_AMOUNT, 0));
            data.put("currency", request.getStringExtra(EXTRA_CURRENCY));
            data.put("status", "failed");
            JSONObject body = new JSONObject();
            body.put("status", "error");
            body.put("message", "Payment gateway unavailable: no payment was made");
            body.put("data", data);
            response = body.toString();
        } catch (JSONException e) {
            response = "{\"status\":\"error\",\"message\":\"Payment gateway unavailable: no payment was made\"}";
        }
        Log.i(TAG, "No payment taken: " + response);
        setResult(RESULT_ERROR, new Intent().putExtra("response", response));
        finish();
    }
}
