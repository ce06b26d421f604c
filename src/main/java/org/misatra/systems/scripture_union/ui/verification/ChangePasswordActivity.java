/*
 * Lets the user set a new password at the end of a reset, sending it together with the phone
 * number and API token held in the SCRIPTURE_UNION preferences. onCreate binds the two fields, the
 * preferences, the Retrofit service and a loading dialog, and resetPassword, a layout click
 * handler, validates, shows the dialog and enqueues the call. On success it sets isVerifyPassword
 * to false and stores the new password in both SCRIPTURE_UNION and VERIFICATION_PREFERENCE, then
 * replaces itself with LoginActivity.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {
    private TextInputEditText password, confirmPassword;
    private Routes userServiceApi;
    private SharedPreferences preferences;
    private CustomLoadingDialog customLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirm_password);
        // SCRIPTURE_UNION is the store all four activities share; phoneNumber and apiToken are
        // written there by LoginActivity after sign-in, and phoneNumber also by RegisterActivity.
        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);
        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        customLoadingDialog = new CustomLoadingDialog(this, "Resetting...");
    }

    /**
     * Checks run in order and stop at the first failure, so one tap shows at most one error: an
     * empty password is reported before any mismatch, and for "abc" against "abd" only the confirm
     * field gets "Password don't match".
     */
    public void resetPassword(View view) {
        if (password.getText().toString().isEmpty()) {
            password.setError("Password is required");
            return;
        } else if (!confirmPassword.getText().toString().equals(password.getText().toString())) {
            confirmPassword.setError("Password don't match");
            return;
        }

        JsonObject paramObject = new JsonObject();
        // A missing key falls back to "", so the request is still sent, carrying an empty phone
        // number or token.
        paramObject.addProperty("phoneNumber", preferences.getString("phoneNumber", ""));
        paramObject.addProperty("apiToken", preferences.getString("apiToken", ""));
        paramObject.addProperty("password", password.getText().toString());

        Call<UserResponse> call = userServiceApi.resetPassword(paramObject);

        // The dialog is opened before enqueueing, and every callback branch dismisses it.
        customLoadingDialog.startLoadingDialog();
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("ChangePassword", response.toString());

                    // Clearing isVerifyPassword ends the reset state that ForgotPasswordActivity
                    // set to true. It is written to both files so that they agree.
                    preferences.edit().putBoolean("isVerifyPassword", false).putString("password", password.getText().toString()).apply();

                    SharedPreferences verificationPreference = getSharedPreferences("VERIFICATION_PREFERENCE", MODE_PRIVATE);
                    verificationPreference.edit().putBoolean("isVerifyPassword", false).putString("password", password.getText().toString()).apply();

                    Toast.makeText(getApplicationContext(), "Password Changed Successfully", Toast.LENGTH_SHORT).show();

                    // finish() after starting the login screen removes this screen from the back
                    // stack, so Back cannot return to the reset form.
                    startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                    customLoadingDialog.dismissDialog();
                    finish();
                } else {
                    // Only a 400 gets a message; any other error code just closes the dialog and
                    // leaves the form as it is.
                    if (response.code() == 400)
                        Toast.makeText(getApplicationContext(), "Invalid Verification Code", Toast.LENGTH_SHORT).show();
                    customLoadingDialog.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // Reached when no HTTP response arrives, for example on a network error; the form
                // stays open so the user can retry.
                Log.d("ChangePassword", "Error: " + t.getMessage());
                customLoadingDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), "Connection Failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
