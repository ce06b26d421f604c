// Stand-in for com.flutterwave.raveandroid.RaveUiManager (Flutterwave's Rave SDK reaches a payment gateway that
// cannot be had here). Only the builder calls the app makes and initialize().
// initialize() opens the RavePayActivity stand-in for request code 4199 with the payment's details. No payment
// is ever made: that activity always answers RESULT_ERROR (see RavePayActivity).
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;

public class RaveUiManager {
    public static final int RAVE_REQUEST_CODE = 4199;

    private final Activity activity;
    private final Intent intent;

    public RaveUiManager(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, RavePayActivity.class);
    }

    public RaveUiManager setAmount(double amount) {
        intent.putExtra(RavePayActivity.EXTRA_AMOUNT, amount);
        return this;
    }

    public RaveUiManager setCurrency(String currency) {
        intent.putExtra(RavePayActivity.EXTRA_CURRENCY, currency);
        return this;
    }

    public RaveUiManager setEmail(String email) {
        intent.putExtra(RavePayActivity.EXTRA_EMAIL, email);
        return this;
    }

    public RaveUiManager setfName(String firstName) {
        intent.putExtra(RavePayActivity.EXTRA_FIRST_NAME, firstName);
        return this;
    }

    public RaveUiManager setlName(String lastName) {
        intent.putExtra(RavePayActivity.EXTRA_LAST_NAME, lastName);
        return this;
    }

    public RaveUiManager setPublicKey(String publicKey) {
        intent.putExtra(RavePayActivity.EXTRA_PUBLIC_KEY, publicKey);
        return this;
    }

    /** Kept on this side only: the key never leaves the app. */
    public RaveUiManager setEncryptionKey(String encryptionKey) {
        // The key is discarded here, while the Rave SDK keeps it with the payment's other settings
        // for its own payment screen.
        return this;
    }

    public RaveUiManager setTxRef(String txRef) {
        intent.putExtra(RavePayActivity.EXTRA_TX_REF, txRef);
        return this;
    }

    public RaveUiManager setPhoneNumber(String phoneNumber, boolean displayPhoneNumber) {
        // displayPhoneNumber is ignored in this stub; the SDK records whether its form should show
        // the number.
        intent.putExtra(RavePayActivity.EXTRA_PHONE_NUMBER, phoneNumber);
        return this;
    }

    public RaveUiManager acceptAccountPayments(boolean accept) {
        intent.putExtra(RavePayActivity.EXTRA_ACCEPT_ACCOUNT, accept);
        return this;
    }

    public RaveUiManager acceptCardPayments(boolean accept) {
        intent.putExtra(RavePayActivity.EXTRA_ACCEPT_CARD, accept);
        return this;
    }

    public RaveUiManager acceptUgMobileMoneyPayments(boolean accept) {
        intent.putExtra(RavePayActivity.EXTRA_ACCEPT_UG_MOBILE_MONEY, accept);
        return this;
    }

    public RaveUiManager allowSaveCardFeature(boolean allow) {
        // Ignored here, as are isPreAuth and shouldDisplayFee below; the SDK stores each of these
        // settings for the payment screen.
        return this;
    }

    public RaveUiManager isPreAuth(boolean preAuth) {
        return this;
    }

    public RaveUiManager onStagingEnv(boolean staging) {
        intent.putExtra(RavePayActivity.EXTRA_STAGING, staging);
        return this;
    }

    public RaveUiManager withTheme(int theme) {
        intent.putExtra(RavePayActivity.EXTRA_THEME, theme);
        return this;
    }

    public RaveUiManager shouldDisplayFee(boolean display) {
        return this;
    }

    public void initialize() {
        activity.startActivityForResult(intent, RAVE_REQUEST_CODE);
    }
}
