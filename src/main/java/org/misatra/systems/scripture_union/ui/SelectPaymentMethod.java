/*
 * Runs the purchase of one book whose id, title, amount, year, cover URL and partitioned flag
 * arrive as intent extras. The card path calls initiatePayment to get a server transaction id.
 * Amounts below 5 are then confirmed directly with makePayment; larger ones open the Flutterwave
 * Rave screen, and its result in onActivityResult is reported with makePayment or
 * saveFailedPayment. The mobile-money path shows a dialog, sends the entered number to
 * payWithMobileMoney and reports the outcome through setResult codes. Both paths require
 * isLoggedIn in the SCRIPTURE_UNION preferences and first store bookId there; the
 * transactionString and message fields carry state between the steps.
 */
package org.misatra.systems.scripture_union.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.cloudinary.utils.StringUtils;
import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RaveUiManager;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.PaymentResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.utilities.AppConstants;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectPaymentMethod extends AppCompatActivity {

    private static final String TAG = "SelectPaymentMethodActivity";
    /**
     * Request body shared by every call; each sender replaces it with a fresh object before
     * filling it.
     */
    private JsonObject paramObject;
    private ImageView buyBookImg;
    private TextView buyBookTitle, buyBookYear, buyBookPrice, mobileNumber, buyBookAuthor;
    private Dialog dialog;
    private CustomLoadingDialog progressDialog;
    /**
     * transactionString holds the id returned by initiatePayment and is reused by both report
     * methods. message holds the Rave response text once the payment screen returns. It is null
     * before that, so earlier requests send a null details field.
     */
    private String phoneNumber, amount, message, transactionString;
    private SharedPreferences preferences;
    private RecyclerView similarBooksRecyclerView;
    private LinearLayout noConnectionLayout;
    private Routes userServiceApi;
    private AVLoadingIndicatorView progressBar;
    private String bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_method2);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Buy " + getIntent().getStringExtra("title"));
        LinearLayout cardPaymentBtn = findViewById(R.id.payWithCardBtn);
        LinearLayout mobileMoneyBtn = findViewById(R.id.payWithMobileMoneyBtn);

        noConnectionLayout = findViewById(R.id.failed_to_connect_layout);
        progressBar = findViewById(R.id.similar_books_progress_bar);
        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);
        buyBookTitle = findViewById(R.id.buy_book_title);
        buyBookYear = findViewById(R.id.buy_book_year);
        buyBookPrice = findViewById(R.id.buy_book_price);
        buyBookImg = findViewById(R.id.buy_book_img);
        progressDialog = new CustomLoadingDialog(this, "Initiating payment");
        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        Log.d("SelectPayment", getIntent().getStringExtra("amount"));
        bookId = getIntent().getStringExtra("id");
        amount = getIntent().getStringExtra("amount");
        // The empty default means a missing stored number later fails the length check in
        // startPayment.
        phoneNumber = preferences.getString("phoneNumber", "");
        buyBookTitle.setText(getIntent().getStringExtra("title"));
        buyBookPrice.setText(String.format("Ugx %s", getIntent().getStringExtra("amount")));
        // The year comes as an int extra; a missing extra shows 0.
        buyBookYear.setText(String.valueOf(getIntent().getIntExtra("year", 0)));
        String url = getIntent().getStringExtra("coverImageUrl");
        // Without a cover URL, a placeholder shows the title's first letter on a random material
        // colour. With an empty title, the image view is left untouched.
        if (url != null) {
            Picasso.get()
                    .load(url)
                    .into(buyBookImg);
        } else {
            ColorGenerator generator = ColorGenerator.MATERIAL;

            if (!StringUtils.isEmpty(buyBookTitle.getText().toString())) {
                TextDrawable drawable = TextDrawable.builder().buildRect(String.valueOf(buyBookTitle.getText().toString().charAt(0)), generator.getRandomColor());
                buyBookImg.setImageDrawable(drawable);
            }
        }
        cardPaymentBtn.setOnClickListener(v -> {
            // Taps by a user who is not logged in do nothing. apply() updates the in-memory
            // preferences at once, so initPayment can read bookId back immediately even though the
            // disk write is asynchronous.
            if (preferences.getBoolean("isLoggedIn", false)) {
                preferences.edit().putString("bookId", getIntent().getStringExtra("id")).apply();
                initPayment();
            }
        });

        mobileMoneyBtn.setOnClickListener(v -> {
            // Same login check and bookId storage as the card path, but it opens the mobile-money
            // dialog instead of calling the server directly.
            if (preferences.getBoolean("isLoggedIn", false)) {
                preferences.edit().putString("bookId", getIntent().getStringExtra("id")).apply();
                displayDialog(v);
            }
        });

    }


    /**
     * Asks the server to create a payment for the stored bookId and passes the returned
     * transaction id on to startPayment. The amount extra goes through Float.valueOf, so it must
     * be a decimal string such as "15000".
     */
    public void initPayment() {
        Log.e(TAG, "initPayment: Initiating payment...");
        paramObject = new JsonObject();
        paramObject.addProperty("username", preferences.getString("username", null));
        paramObject.addProperty("apiToken", preferences.getString("apiToken", null));
        paramObject.addProperty("bookId", preferences.getString("bookId", null));
        paramObject.addProperty("amount", Float.valueOf(getIntent().getStringExtra("amount")));
        paramObject.addProperty("details", message);
        Log.e("===== init payment ====== ", "bookId=" + paramObject.get("bookId"));

        Call<PaymentResponse> call = userServiceApi.initiatePayment(paramObject);
        // The loading dialog is shown here and dismissed once after every onResponse branch, or in
        // onFailure.
        progressDialog.startLoadingDialog();

        call.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, "initPayment: Success response...");
                    Toast.makeText(getApplicationContext(), "Payment Initiated", Toast.LENGTH_SHORT).show();
                    // The id is kept in a field because the later server reports read
                    // transactionString, not this argument.
                    transactionString = response.body().getPayment().getTransactionId();
                    startPayment(transactionString);
                } else if (response.code() == 401) {
                    // A 401 wipes every stored preference, including the login state, before this
                    // screen is replaced by LoginActivity.
                    preferences.edit().clear().apply();
                    finish();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    JSONObject jsonObject = null;
                    try {
                        // Other error replies are parsed as JSON, and their message field is shown
                        // to the user.
                        jsonObject = new JSONObject(response.errorBody().string());
                        Log.e(TAG, "initPayment: UnSuccess response..." + jsonObject);
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismissDialog();

            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Check your internet Connection", Toast.LENGTH_LONG).show();
                Log.e(TAG, "On failure" + t.getLocalizedMessage());
                progressDialog.dismissDialog();

            }
        });
    }

    /**
     * Empty amounts, or amounts below 5, skip the payment screen and go straight to
     * sendPaymentToServer: "3" does, while "5000" goes on. Larger amounts need a stored phone
     * number of at least 10 characters. For example, "+25670" (6 characters) only produces a
     * toast, and nothing else happens.
     */
    public void startPayment(String transactionId) {
        if (amount.isEmpty() || Float.parseFloat(amount) < 5) {
            sendPaymentToServer();
            return;
        } else {
            if (phoneNumber.isEmpty() || phoneNumber.length() < 10) {
                Toast.makeText(getApplicationContext(), "Use a valid phone number", Toast.LENGTH_SHORT).show();

            } else {
                Log.e(TAG, "startPayment: Initaiting flutter======id=" + transactionId);

                initFlutterWave(transactionId, amount);

            }
        }
    }

    /**
     * Opens the Rave payment UI in UGX with the server transaction id as its reference, so the
     * result comes back to onActivityResult. Contact fields come from preferences, and the phone
     * number loses any '+', so "+256..." becomes "256...". It does nothing when no phone number is
     * stored. AppConstants.FLUTTER_WAVE_STAGING_MODE picks staging or live.
     */
    public void initFlutterWave(String id, String amount) {
        if (!preferences.getString("phoneNumber", "").isEmpty()) {
            new RaveUiManager(this)
                    .setAmount(Float.parseFloat(amount))
                    .setCurrency("UGX")
                    .setEmail(preferences.getString("email", ""))
                    .setfName(preferences.getString("username", ""))
                    .setlName(preferences.getString("fullName", ""))
                    .setPublicKey("YOUR_FLUTTERWAVE_PUBLIC_KEY")
                    .setEncryptionKey("YOUR_FLUTTERWAVE_ENCRYPTION_KEY")
                    .setTxRef(id)
                    .setPhoneNumber(preferences.getString("phoneNumber", "").replace("+", ""), Boolean.valueOf(true))
                    .acceptAccountPayments(true)
                    .acceptCardPayments(true)
                    .acceptUgMobileMoneyPayments(false)
                    .allowSaveCardFeature(true)
                    .isPreAuth(true)
                    .onStagingEnv(AppConstants.FLUTTER_WAVE_STAGING_MODE)
                    .withTheme(R.style.FlutterWaveTheme)
                    .shouldDisplayFee(true)
                    .initialize();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 4199 is the request code of the Rave payment screen
        if (requestCode == 4199 && data != null) {
            // Success sends this raw Rave response as details through sendPaymentToServer. Error
            // sends it through sendFailedPaymentToServer. Cancel sends the literal "Cancelled"
            // instead.
            message = data.getStringExtra("response");
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                Log.d("SuccessPayment", message);
                // The dialog started here is dismissed in the callbacks of sendPaymentToServer.
                progressDialog.startLoadingDialog();
                sendPaymentToServer();


            } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                Toast.makeText(this, "Some error occurred. Please check in my books to download your purchased book if your payment was complete. ", Toast.LENGTH_SHORT).show();
                Log.d("Failed Error", "Error" + message);
                // Error and cancel are both recorded with status PENDING, since the payment may
                // still have gone through.
                sendFailedPaymentToServer("PENDING", message);


            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                Log.d("Canceled Payment", "cancelled" + message);
                sendFailedPaymentToServer("PENDING", "Cancelled");
                Toast.makeText(this, "Payment cancelled. Please check in my books to download your purchased book if your payment was complete. ", Toast.LENGTH_SHORT).show();


            }
        } else {
            // Any other request code, or a Rave result with no data, shows a toast and is passed
            // on to the default handling.
            Toast.makeText(this, "ERROR Invalid code response", Toast.LENGTH_SHORT).show();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Confirms the payment identified by transactionString. On success it removes the stored
     * bookId, opens DownloadBookActivity with the intent's book id and partitioned flag, and
     * closes this screen. On failure it only dismisses the dialog and shows a toast, so the user
     * stays here.
     */
    private void sendPaymentToServer() {
        Log.e(TAG, "sendPaymentToServer: testing value of transaction id" + transactionString);
        paramObject = new JsonObject();
        paramObject.addProperty("username", preferences.getString("username", null));
        paramObject.addProperty("apiToken", preferences.getString("apiToken", null));
        paramObject.addProperty("transactionId", transactionString);
        paramObject.addProperty("details", message);

        userServiceApi.makePayment(paramObject).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Payment Successful", Toast.LENGTH_SHORT).show();
                    preferences.edit().remove("bookId").apply();
                    progressDialog.dismissDialog();
                    startActivity(new Intent(getApplicationContext(), DownloadBookActivity.class).putExtra("bookId", bookId).putExtra("partitioned", getIntent().getBooleanExtra("partitioned", false)));
                    finish();

                } else {
                    progressDialog.dismissDialog();
                    Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                progressDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                Log.d("Make Payments", t.getLocalizedMessage());
            }
        });


    }

    /**
     * Records an unfinished payment under transactionString with the given status and details.
     * Only a successful reply closes the screen; otherwise a toast appears and the user stays. The
     * loading dialog is not touched here.
     */
    private void sendFailedPaymentToServer(String paymentStatus, String message) {
        Log.e(TAG, "sendPaymentToServer: testing value of transaction id" + transactionString);
        paramObject = new JsonObject();
        paramObject.addProperty("username", preferences.getString("username", null));
        paramObject.addProperty("apiToken", preferences.getString("apiToken", null));
        paramObject.addProperty("status", paymentStatus);
        paramObject.addProperty("transactionId", transactionString);
        paramObject.addProperty("details", message);

        userServiceApi.saveFailedPayment(paramObject).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                if (response.isSuccessful()) {
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                Log.d("Make Payments", t.getLocalizedMessage());
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows the mobile-money form as a title-less dialog on a transparent background; tapping
     * outside does not dismiss it. The number field is prefilled with the stored phone number. An
     * empty field is flagged with an error instead of being submitted.
     */
    public void displayDialog(View v) {
        dialog = new Dialog(SelectPaymentMethod.this);
        // requestFeature has to run before setContentView; the window throws if content has
        // already been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_pay_with_mobile_money);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current window attributes first, so only width and height change and the form
        // spans the full screen width.
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        //dialog elements
        mobileNumber = dialog.findViewById(R.id.mobileMoneyNumber);
        mobileNumber.setText(preferences.getString("phoneNumber", ""));
        Button initiatePayment = dialog.findViewById(R.id.initiatePaymentBtn);
        dialog.show();
        initiatePayment.setOnClickListener(v1 -> {
            if (mobileNumber.getText().toString().isEmpty()) {
                mobileNumber.setError("Please input mobile to transact with");
                return;
            }
            Log.e(TAG, "Initiating Transaction");
            Toast.makeText(this, "Initiating Transaction", Toast.LENGTH_LONG).show();
            handlePayment();
        });

    }

    /**
     * Sends the number typed in the dialog, with the stored bookId, to payWithMobileMoney. The
     * caller learns the outcome from the result code set before finishing. A 401 clears
     * preferences and opens LoginActivity, as in initPayment.
     */
    public void handlePayment() {
        progressDialog.startLoadingDialog();
        Log.e(TAG, "Generating Transaction Object : ");
        // Only the second object, created just below, is filled and sent.
        paramObject = new JsonObject();

        Log.e(TAG, "initPayment: Initiating payment...");
        paramObject = new JsonObject();
        paramObject.addProperty("username", preferences.getString("username", null));
        paramObject.addProperty("apiToken", preferences.getString("apiToken", null));
        paramObject.addProperty("bookId", preferences.getString("bookId", null));
        paramObject.addProperty("phoneNumber", mobileNumber.getText().toString());
        paramObject.addProperty("details", message);
        Call<PaymentResponse> call = userServiceApi.payWithMobileMoney(paramObject);
        Log.e("b4 the init payment", "bookId=" + paramObject.get("bookId"));
        call.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, "initPayment: Success response..." + response);
                    // SUCCEEDED sets 800 and finishes; the stored bookId is removed only when the
                    // body's status is also 200. PENDING sets 802 and finishes. Any unlisted
                    // status only dismisses the dialog and returns.
                    switch (response.body().getPaymentStatus()) {
                        case "SUCCEEDED":
                            if (response.body().getStatus() == 200) {
                                preferences.edit().remove("bookId").apply();
                            }
                            progressDialog.dismissDialog();
                            setResult(800);
                            finish();
                            return;
                        case "PENDING":
                            progressDialog.dismissDialog();
                            setResult(802);
                            finish();
                            return;
                        case "FAILED":
                            // break is the only way out of the switch to the lines below, which
                            // set 801 without finishing; every other case returns early.
                            break;
                        default:
                            progressDialog.dismissDialog();
                            return;
                    }
                    progressDialog.dismissDialog();
                    setResult(801);
                } else if (response.code() == 401) {
                    preferences.edit().clear().apply();
                    progressDialog.dismissDialog();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                } else {
                    progressDialog.dismissDialog();
                    Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Check your internet Connection", Toast.LENGTH_LONG).show();
                Log.e(TAG, "On failure" + t.getLocalizedMessage());
                progressDialog.dismissDialog();
                // A network failure also reports 801, but unlike FAILED it closes the screen.
                setResult(801);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed() finishes the activity, or the
        // caller would not receive 803.
        setResult(803);
        super.onBackPressed();
    }
}
