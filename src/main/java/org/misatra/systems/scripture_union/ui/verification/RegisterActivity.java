/*
 * Collects registration details, checks them locally and posts them to registerUser, with the
 * phone number prefixed by the country code read from a CountryCodePicker. On success it saves
 * username, full name, full phone number, email and isAccountVerification true in SCRIPTURE_UNION
 * and opens VerificationCodeActivity. A 400 reply is matched against three known server messages
 * to mark the username, email or phone field. goToTerms hands the terms page to whichever app
 * handles web links.
 */
package org.misatra.systems.scripture_union.ui.verification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.ApiError;
import org.misatra.systems.scripture_union.models.UserResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;
import org.misatra.systems.scripture_union.utilities.ErrorUtils;

import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    private Routes userServiceApi;
    TextInputLayout username, fullName, password, email, phoneNumber;
    private JsonObject paramObject;
    private SharedPreferences preferences, initialPreference;
    private CustomLoadingDialog customLoadingDialog;
    private TextView termsText;
    private CountryCodePicker ccp;
    /**
     * Filled from the picker at the start of every authenticateInputs call, and also by the
     * listener set in onCountryPickerClick.
     */
    private String selectedCountryCode, selectedCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);
        initialPreference = getSharedPreferences("INITIAL_PREFERENCE", MODE_PRIVATE);
        customLoadingDialog = new CustomLoadingDialog(this, "Registering...");

        username = findViewById(R.id.register_username);
        password = findViewById(R.id.register_password);
        phoneNumber = findViewById(R.id.register_phoneNumber);
        email = findViewById(R.id.register_email);
        fullName = findViewById(R.id.register_fullname);
        termsText = findViewById(R.id.terms_and_conditions);
        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        paramObject = new JsonObject();
        ccp = findViewById(R.id.country_code_picker);

    }

    /**
     * Only installs a listener; the values it stores include the plus sign, but authenticateInputs
     * reads the picker again without the plus before building the request, so the plain code is
     * what gets sent.
     */
    public void onCountryPickerClick(View view) {
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                selectedCountryCode = ccp.getSelectedCountryCodeWithPlus();
                selectedCountry = ccp.getSelectedCountryName();
            }
        });
    }

    public void goToLogin(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Fields are checked in order: username, full name, phone, password, country code, email, and
     * the first failure sets its error and returns. Password length is measured on the raw text
     * before trimming: "abc" (3) and "abcdefghijk" (11) fail, "abcd" passes.
     */
    public void authenticateInputs(View v) {

        selectedCountryCode = ccp.getSelectedCountryCode();
        selectedCountry = ccp.getSelectedCountryName();

        if (Objects.requireNonNull(username.getEditText()).getText().toString().isEmpty()) {
            username.setError("Username is required");
            return;
        } else if (Objects.requireNonNull(fullName.getEditText()).getText().toString().isEmpty()) {
            fullName.setError("Name is required");
            return;
        } else if (Objects.requireNonNull(phoneNumber.getEditText()).getText().toString().isEmpty()) {
            phoneNumber.setError("Phone Number is required");
            return;
        } else if (Objects.requireNonNull(password.getEditText()).getText().toString().trim().isEmpty()
                || (password.getEditText().getText().toString().length() < 4 || password.getEditText().getText().length() > 10)) {
            password.setError("Password should have 4 to 10 alphanumeric characters");
            return;
        } else if (selectedCountryCode.isEmpty()) {
            phoneNumber.setError("Country code is required");
            return;
        } else if (Objects.requireNonNull(email.getEditText()).getText().toString().isEmpty()
                || !Patterns.EMAIL_ADDRESS.matcher(email.getEditText().getText().toString()).matches()) {
            email.setError("Enter a valid email address");
            return;
        }

        // A fresh object on each submit stops values from an earlier attempt from carrying over.
        paramObject = new JsonObject();
        paramObject.addProperty("username", username.getEditText().getText().toString().trim());
        paramObject.addProperty("fullName", fullName.getEditText().getText().toString().trim());
        paramObject.addProperty("password", password.getEditText().getText().toString().trim());
        paramObject.addProperty("email", email.getEditText().getText().toString().trim());
        // Code and number are joined with no separator: code "44" and number "7700900123" give
        // "447700900123".
        paramObject.addProperty("phoneNumber", selectedCountryCode + phoneNumber.getEditText().getText().toString().trim());
        paramObject.addProperty("deviceId", preferences.getString("deviceId", null));
        paramObject.addProperty("countryCode", selectedCountryCode);

        // Copies every property except password into a second object, so the logged line shows all
        // other fields.
        JsonObject loggedParams = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : paramObject.entrySet()) {
            if (!"password".equals(entry.getKey())) {
                loggedParams.add(entry.getKey(), entry.getValue());
            }
        }
        Log.e("Param Object", loggedParams.toString());

        registerUser(paramObject);
    }

    /**
     * Public and takes a ready-built body; authenticateInputs is the only caller shown here.
     */
    public void registerUser(JsonObject paramObject) {
        Call<UserResponse> call = userServiceApi.registerUser(paramObject);

        customLoadingDialog.startLoadingDialog();
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                Log.d("Status code", String.valueOf(response.code()));

                if (response.isSuccessful()) {
                    Log.d("Successful registration", response.toString());
                    Toast.makeText(getApplicationContext(), "Registered successfully", Toast.LENGTH_SHORT).show();

                    customLoadingDialog.dismissDialog();
                    // The full name and phone number are read from the fields and picker at
                    // response time, while username and email come from the server reply. Setting
                    // isAccountVerification to true keeps LoginActivity from filling in saved
                    // credentials.
                    preferences.edit().putString("username", response.body().getUser().getUsername())
                            .putString("fullName", fullName.getEditText().getText().toString().trim())
                            .putString("phoneNumber", selectedCountryCode + phoneNumber.getEditText().getText().toString().trim())
                            .putString("email", response.body().getUser().getEmail())
                            .putBoolean("isAccountVerification", true)
                            .apply();
                    // This activity is not finished, so Back from the verification screen returns
                    // to the filled form.
                    startActivity(new Intent(RegisterActivity.this, VerificationCodeActivity.class));

                } else if (response.code() == 400) {

                    // Only these three messages, compared ignoring case, set a field error; any
                    // other 400 message just closes the dialog.
                    ApiError apiError = ErrorUtils.parseError(response);
                    Log.e("Registration Failure", response.errorBody().toString());

                    customLoadingDialog.dismissDialog();

                    if (apiError.message().equalsIgnoreCase("Username exists.")) {
                        username.setError(apiError.message());
                        return;
                    } else if (apiError.message().equalsIgnoreCase("Email address exists.")) {
                        email.setError(apiError.message());
                        return;
                    } else if (apiError.message().equalsIgnoreCase("Phone Number exists.")) {
                        phoneNumber.setError(apiError.message());
                        return;

                    }

                } else {
                    // Other error codes close the dialog and show no message.
                    customLoadingDialog.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Log.d("Register Activity", "Error: " + t.getLocalizedMessage());
                customLoadingDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), "Connection Timeout!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the terms page with an ACTION_VIEW intent, leaving the choice of browser to the
     * system.
     */
    public void goToTerms(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://app.terms-host.example:10032/ExternalViews/TermsAndCondition.xhtml")));
    }


}
