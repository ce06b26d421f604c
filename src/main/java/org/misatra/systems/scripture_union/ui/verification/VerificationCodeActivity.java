/*
 * Confirms the user's phone number with an SMS code through Firebase phone authentication, then
 * either activates a new account on the app's server or moves on to a password change. onCreate
 * reads the phone number and username from the "SCRIPTURE_UNION" preferences, replaces the number
 * with the intent's value when intentType is 1, and starts code delivery with sendCode. Firebase's
 * onCodeSent stores the verification id that the verify button needs to turn the typed code into a
 * credential. A successful sign-in, or Firebase's automatic verification, leads to
 * activateUserAccount. That method branches on intentType: nonzero opens ChangePasswordActivity,
 * zero posts username, phone number and device id to the verifyAccount route and opens
 * LoginActivity on success.
 */
package org.misatra.systems.scripture_union.ui.verification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.UserResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.ui.MainActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;
import org.misatra.systems.scripture_union.utilities.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationCodeActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    /**
     * verificationId stays null until Firebase reports that a code was sent; the verify button
     * checks this before building a credential.
     */
    private String phoneNumber,verificationId,codeFromUser,username;
    private PinView pinView;
    private Routes userServiceApi;
    private JsonObject paramObject;
    private SharedPreferences preferences;
    /**
     * Zero selects the account-activation path in activateUserAccount; any other value selects the
     * change-password path.
     */
    private int intentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        intentType = getIntent().getIntExtra("intentType",0);
        TextView phoneNumberPreview = findViewById(R.id.vericication_phone_number_preview);

        // Initialises Firebase before FirebaseAuth.getInstance is called on the next line.
        FirebaseApp.initializeApp(getApplicationContext());
        mAuth = FirebaseAuth.getInstance();
        preferences = getSharedPreferences("SCRIPTURE_UNION",MODE_PRIVATE);
        phoneNumber = preferences.getString("phoneNumber", "");
        username = preferences.getString("username","");

        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        paramObject = new JsonObject();

        Button verifyCodeButton = findViewById(R.id.verify_code_button);
        ProgressBar vcProgressbar = findViewById(R.id.vc_progressbar);

        pinView = findViewById(R.id.verify_code_pin_view);

        // When the extra is present the intent's apiToken is written to preferences; with no
        // apiToken extra getStringExtra gives null, and putString with null removes the key.
        if (getIntent().hasExtra("intentType"))
        {
            // Only the value 1 takes the number from the intent; other nonzero values keep the
            // number read from preferences.
            if (getIntent().getIntExtra("intentType",0) == 1)
            {
                phoneNumber = getIntent().getStringExtra("phoneNumber");
            }
            preferences.edit().putString("apiToken",getIntent().getStringExtra("apiToken")).apply();
        }
        phoneNumberPreview.setText(phoneNumber);

        // Runs every time the activity is created, so each creation starts a new verification and
        // a new code.
        sendCode();

        verifyCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                codeFromUser = pinView.getText().toString();
                // With an empty pin or no code sent yet the click does nothing and shows no
                // message.
                if (!codeFromUser.isEmpty() && verificationId!= null)
                {
                    PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, codeFromUser);
                    Log.e("TAG", "credential: created");
                    signInWithPhoneAuthCredential(phoneAuthCredential);
                }

            }
        });
    }

//    This actually sends the verification code to the user phone number
    public void sendCode(){

        Log.d("VerificationCode", "Send Code : Phone Number : "+phoneNumber);
        // The stored number is used without a leading plus, so it is trimmed and prefixed:
        // "15550001111 " becomes "+15550001111". The 60 second timeout bounds Firebase's wait for
        // automatic code retrieval.
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber("+"+phoneNumber.trim())
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(mCallbacks)
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);

        Log.d("VerificationCode", "Here 2");

    }

    /**
     * Assigned as a field initializer, so it already exists when onCreate calls sendCode and
     * passes it to the options builder.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);

            Log.e("TAG", "onCodeSent");
            // Overwritten on each send, including resends, so the credential is always built
            // against the most recent code.
            verificationId = s;

        }

        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {

            Log.e("TAG", "onVerificationCompleted");

            // Firebase verified the number by itself, so the account is activated directly; the
            // credential given here is not used to sign in.
            activateUserAccount();

        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            Log.e("TAG", "onVerificationFailed: "  + e.getMessage());
            // verificationId keeps its previous value, so an earlier code can still be entered.
            Toast.makeText(VerificationCodeActivity.this,"Phone verification failed",Toast.LENGTH_SHORT).show();

        }

    };

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Registering the listener with this activity ties it to the activity's lifecycle, so it
        // is dropped when the activity stops.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            Toast.makeText(getApplicationContext(),"Verification Successfull",Toast.LENGTH_LONG).show();
                            activateUserAccount();

                        } else {
                            // Sign in failed, display a message and update the UI
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Toast.makeText(getApplicationContext(),"Incorrect Verification Code ",Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(),"Phone verification failed",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

//    Resend verification code
    public void resendToken(View view) {
        sendCode();
    }

    public void activateUserAccount()
    {
        if (intentType != 0)
        {
            // Saves the number, which on the intentType 1 path came from the intent, so later
            // screens read it from preferences.
            preferences.edit().putString("phoneNumber",phoneNumber).apply();
            preferences.edit().putString("apiToken",getIntent().getStringExtra("apiToken")).apply();

//            Start Change Password Activity
            Intent changePasswordIntent = new Intent(VerificationCodeActivity.this, ChangePasswordActivity.class);
            startActivity(changePasswordIntent);
            // Finishing removes this screen from the back stack, so Back from the password screen
            // does not return here.
            finish();
        }else{


            // Called before the deviceId preference is read below.
            AppUtilities.updateDeviceId(this);

            // A fresh object per call keeps properties from an earlier attempt out of the request.
            paramObject = new JsonObject();
            paramObject.addProperty("username",username.trim());
            paramObject.addProperty("phoneNumber",phoneNumber.trim());
            // With no stored deviceId the default is null, which Gson's addProperty records as a
            // JSON null.
            paramObject.addProperty("deviceId",preferences.getString("deviceId",null));

            Call<UserResponse> accountVerificationCall = userServiceApi.verifyAccount(paramObject);

            accountVerificationCall.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                    Log.d("Status code", String.valueOf(response.code()));
                    if (response.isSuccessful()){
                        Log.d("Successful verification",response.toString());
                        Toast.makeText(getApplicationContext(),"Registered successfully",Toast.LENGTH_SHORT).show();

                        // Clears isAccountVerification and saves the number in one commit.
                        preferences.edit()
                                .putString("phoneNumber",phoneNumber)
                                .putBoolean("isAccountVerification",false).apply();

                        // This activity is not finished here, so it stays below the login screen
                        // on the back stack.
                        Intent loginActivity = new Intent(VerificationCodeActivity.this, LoginActivity.class);
                        startActivity(loginActivity);

                    }else if (response.code() == 400){

                        ErrorUtils.parseError(response);
                        Log.e("Registration Failure", response.errorBody().toString());
                        Toast.makeText(getApplicationContext(),"Registration Failed",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),"Registration Failed",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    Log.d("Register Activity", "Error: " + t.getLocalizedMessage());
                    Toast.makeText(getApplicationContext(),"Connection Timeout!",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void goToDashBoard(View view) {
        // Opens the main screen without finishing this one.
        Intent dashboardActivity = new Intent(VerificationCodeActivity.this, MainActivity.class);
        startActivity(dashboardActivity);
    }
}
