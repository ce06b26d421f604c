/*
 * Signs the user in against the server and then seeds the local book tables. onCreate loads both
 * preference stores and fills in the saved credentials once isAccountVerification has been stored
 * as false. loginUser validates the two fields and posts username, password and deviceId; a
 * successful reply goes to performTaskOnSuccessfulLogin, which saves the profile and token in
 * SCRIPTURE_UNION, clears VERIFICATION_PREFERENCE, enqueues fetchUserBooks and replaces the whole
 * task with MainActivity. fetchUserBooks finishes on its own after the screen is gone, copying
 * each returned book into local DAOs. login(View) skips the server and only sets isLoggedIn.
 */
package org.misatra.systems.scripture_union.ui.verification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.UserResponse;
import org.misatra.systems.scripture_union.models.books.Book;
import org.misatra.systems.scripture_union.models.books.BookResponse;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.SingleBook;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.repositories.PartitionedBookDao;
import org.misatra.systems.scripture_union.repositories.SingleBookDao;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.ui.MainActivity;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    TextInputLayout username, email, phoneNumber, password, fullName;
    String storedUsername, storedPassword;
    SharedPreferences preferences, verificationPreference;
    private Routes userServiceApi;
    private CustomLoadingDialog customLoadingDialog;
    private AlertDialog.Builder builder;
    Button loginButton;
    private JsonObject paramObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loginButton = findViewById(R.id.login_button);
        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);
        verificationPreference = getSharedPreferences("VERIFICATION_PREFERENCE", MODE_PRIVATE);
        storedUsername = preferences.getString("username", "");
        storedPassword = preferences.getString("password", "");

        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);

        // An absent isAccountVerification counts as true, so a fresh install and a just-registered
        // account (RegisterActivity stores true) show empty fields.
        if (!preferences.getBoolean("isAccountVerification", true) && storedPassword != null && storedUsername != null) {
            Objects.requireNonNull(username.getEditText()).setText(storedUsername);
            Objects.requireNonNull(password.getEditText()).setText(storedPassword);
        }

        builder = new AlertDialog.Builder(this);
        customLoadingDialog = new CustomLoadingDialog(this, ("Signing In..."));
        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        paramObject = new JsonObject();
    }

    public void goToSignUp(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * Click handler that marks the session as logged in without contacting the server, then opens
     * MainActivity and closes this screen.
     */
    public void login(View v) {
        preferences.edit().putBoolean("isLoggedIn", true).apply();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Username is checked before password and the method returns at the first empty field, so only
     * one error is shown per tap.
     */
    public void loginUser(View view) {

        if (Objects.requireNonNull(username.getEditText()).getText().toString().isEmpty()) {
            username.setError("Username is required");
            return;
        } else if (Objects.requireNonNull(password.getEditText()).getText().toString().isEmpty()) {
            password.setError("Password is required");
            return;
        }

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("username", username.getEditText().getText().toString());
        paramObject.addProperty("password", password.getEditText().getText().toString());
        // If no deviceId has been stored the default is null, and that null is what goes into the
        // property.
        paramObject.addProperty("deviceId", preferences.getString("deviceId", null));


        Call<UserResponse> call = userServiceApi.loginUser(paramObject);
        customLoadingDialog.startLoadingDialog();
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {


                // The dialog is dismissed before performTaskOnSuccessfulLogin finishes the
                // activity.
                if (response.isSuccessful()) {
                    Log.d("User logged in ", response.toString());

                    customLoadingDialog.dismissDialog();
                    performTaskOnSuccessfulLogin(response);
                } else {
                    // Every non-2xx code, not only bad credentials, produces the same "wrong
                    // username or password" dialog. The shared builder is given its title, message
                    // and button again on each failure before a new dialog is created.
                    customLoadingDialog.dismissDialog();
                    builder.setTitle("Login Failed!");
                    builder.setMessage("wrong username or password");
                    builder.setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                customLoadingDialog.dismissDialog();
                Log.d("Login Activity", "Error: " + t.getMessage());
                Toast.makeText(getApplicationContext(), "Connection Failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects a successful response with a non-null body and user. Email is written only when
     * present, so an earlier stored email survives a reply without one; the other strings are put
     * unconditionally, and SharedPreferences treats putString with null as removing that key.
     */
    private void performTaskOnSuccessfulLogin(Response<UserResponse> response) {

        if (response.body().getUser().getEmail() != null) {
            preferences.edit().putString("email", response.body().getUser().getEmail()).apply();
        }

        preferences.edit().putString("apiToken", response.body().getApiToken())
                .putString("username", response.body().getUser().getUsername())
                .putString("country", response.body().getUser().getCountry())
                .putString("imageUrl", response.body().getUser().getImageUrl())
                .putBoolean("isLoggedIn", true)
                .putString("phoneNumber", response.body().getUser().getPhoneNumber())
                .apply();

        // Drops the reset-flow values (username, password, isVerifyPassword) so that a completed
        // login leaves no pending reset state behind.
        verificationPreference.edit().clear().apply();

        Toast.makeText(getApplicationContext(), "Logged in successfully", Toast.LENGTH_SHORT).show();
        // fetchUserBooks runs after the apply() above because it reads apiToken back from
        // preferences; apply updates the in-memory values at once, so the new token is seen. It
        // also reads the username field, so it must run before finish().
        fetchUserBooks();
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task means Back from MainActivity does not lead back to any login or
        // registration screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void forgotPassword(View v) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    /**
     * The callback usually runs after this activity has finished, so it works through the
     * application context and the preferences field, never the UI. It takes the username from the
     * login field and the token from preferences.
     */
    public void fetchUserBooks() {
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("username", username.getEditText().getText().toString());
        paramObject.addProperty("apiToken", preferences.getString("apiToken", null));

        Call<BookResponse> booksCall = userServiceApi.getUserBooks(paramObject);
        booksCall.enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {

                if (response.isSuccessful()) {
                    Log.d("User logged in ", response.toString());
                    OfflineDatabase offlineDatabase = OfflineDatabase.getDatabase(getApplicationContext());
                    SingleBookDao singleBookDao = offlineDatabase.singleBookDao();
                    PartitionedBookDao partitionedBookDao = offlineDatabase.partitionedBookDao();

                    // Each server Book becomes a SingleBook with only id, title and cover URL
                    // copied, the owner taken from the stored username (or "" if absent) and
                    // downloaded set to false.
                    for (Book book : response.body().getSingleBooks()) {
                        SingleBook modifiedSingleBook = new SingleBook();
                        modifiedSingleBook.setId(book.getId());
                        modifiedSingleBook.setBookTitle(book.getBookTitle());
                        modifiedSingleBook.setDownloaded(false);
                        modifiedSingleBook.setUsername(preferences.getString("username", ""));
                        modifiedSingleBook.setCoverImageUrl(book.getCoverImageUrl());
                        singleBookDao.insertBook(modifiedSingleBook);
                    }

                    // Partitioned books are copied field for field in the same way into the
                    // separate partitioned DAO.
                    for (Book book : response.body().getPartitionedBooks()) {
                        PartitionedBook partitionedBook = new PartitionedBook();
                        partitionedBook.setId(book.getId());
                        partitionedBook.setUsername(preferences.getString("username", ""));
                        partitionedBook.setBookTitle(book.getBookTitle());
                        partitionedBook.setDownloaded(false);
                        partitionedBook.setCoverImageUrl(book.getCoverImageUrl());
                        partitionedBookDao.insertBook(partitionedBook);
                    }

                }
            }

            // Failures are only logged; the user has already moved on to MainActivity, so nothing
            // is shown.
            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                Log.d("Login Activity", "Error: " + t.getMessage());

            }
        });
    }
}
