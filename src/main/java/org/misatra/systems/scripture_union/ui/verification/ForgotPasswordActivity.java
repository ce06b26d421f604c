/*
 * Starts password recovery: it sends the typed phone number to requestPasswordRequest, and on
 * success forwards that number, the returned API token and intentType 1 to
 * VerificationCodeActivity. The same success path stores the returned username and sets
 * isVerifyPassword to true in both SCRIPTURE_UNION and VERIFICATION_PREFERENCE, a flag that
 * ChangePasswordActivity later clears. The loading dialog shown during the call is dismissed in
 * every callback branch, and the screen finishes only on success.
 */
package org.misatra.systems.scripture_union.ui.verification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.UserResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {
    private TextInputEditText phoneNumber;
    private Routes userServiceApi;
    private SharedPreferences preferences;
    private CustomLoadingDialog customLoadingDialog;
    /**
     * Set only from a successful response and used just to build the intent extra; before any
     * success it is null.
     */
    private String apiToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        phoneNumber = findViewById(R.id.phone_number);
        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);
        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        customLoadingDialog = new CustomLoadingDialog(this, "Please wait...");
    }

    /**
     * Layout click handler. requireNonNull throws if the field returns null text instead of
     * treating that as empty, and the text is not trimmed, so a single space passes the check.
     */
    public void sendPasswordResetCode(View view) {

        if (Objects.requireNonNull(phoneNumber.getText()).toString().isEmpty()) {
            phoneNumber.setError("Phone is required");
            return;
        }

        JsonObject paramObject = new JsonObject();
        // The number goes as typed with no country code added, unlike RegisterActivity, which
        // prefixes the picker code before registering.
        paramObject.addProperty("phoneNumber", phoneNumber.getText().toString());

        Call<UserResponse> call = userServiceApi.requestPasswordRequest(paramObject);

        customLoadingDialog.startLoadingDialog();
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful()) {
                    // The success path reads the body and its user directly, so it relies on a 2xx
                    // reply carrying both the token and a user object.
                    apiToken = response.body().getApiToken();
                    Log.d("Request Password Reset ", response.toString());
                    SharedPreferences verificationPreference = getSharedPreferences("VERIFICATION_PREFERENCE", MODE_PRIVATE);
                    preferences.edit().putString("username", response.body().getUser().getUsername()).putBoolean("isVerifyPassword", true).apply();
                    verificationPreference.edit().putString("username", response.body().getUser().getUsername()).putBoolean("isVerifyPassword", true).apply();

                    customLoadingDialog.dismissDialog();
                    Log.d("Forgot Password :", "User phone Number : " + phoneNumber.getText());
                    // VerificationCodeActivity receives three extras: the phone number as typed,
                    // the int 1 under intentType and the token from this response.
                    startActivity(new Intent(ForgotPasswordActivity.this, VerificationCodeActivity.class)
                            .putExtra("phoneNumber", phoneNumber.getText().toString()).putExtra("intentType", 1).putExtra("apiToken", apiToken));

                    // Finishing here means Back from the code screen skips this form.
                    finish();
                } else {
                    // A 400 is shown on the phone field; other error codes only close the dialog.
                    if (response.code() == 400)
                        phoneNumber.setError("User with that phone number does not exist");


                    customLoadingDialog.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Log.d("ForgotPasswordActivity", "Error: " + t.getMessage());
                customLoadingDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), "Connection Failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the login screen without finishing this one, so Back returns here.
     */
    public void goToLogin(View view) {
        startActivity(new Intent(view.getContext(), LoginActivity.class));
    }
}
