/*
 * Shows the signed-in user's profile as read-only values copied from the "SCRIPTURE_UNION"
 * preferences. onCreate fills the name header and four text-input fields from the stored
 * "username", "email", "fullName" and "phoneNumber" keys. Any missing key shows as an empty
 * string. Up navigation closes the screen.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.textfield.TextInputLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.viewmodels.MyProfileViewModel;

public class UserProfileActivity extends AppCompatActivity {
    private ImageView coverImage;
    private LinearLayout navHelp, navNotes, navInviteFriend, navContactUs, navSettings, navProfile, navLogin, navLogout;
    private CircularImageView profileImage;
    private TextView personName, personLocation;
    private SharedPreferences preferences;
    private MyProfileViewModel myProfileViewModel;
    private GoogleSignInClient googleSignInClient;
    /**
     * Only username, fullName, email and phoneNumber are looked up in onCreate; password is never
     * assigned there.
     */
    TextInputLayout username, fullName, email, phoneNumber, password;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Requires the theme to supply an action bar; getSupportActionBar returns null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);

        username = findViewById(R.id.profile_username);
        phoneNumber = findViewById(R.id.profile_phoneNumber);
        email = findViewById(R.id.profile_email);
        fullName = findViewById(R.id.profile_fullname);


        personName = findViewById(R.id.person_name);
        // The header shows the username, not the full name.
        personName.setText(preferences.getString("username", ""));

        // getEditText returns the EditText nested inside the TextInputLayout, which the layout
        // must contain.
        username.getEditText().setText(preferences.getString("username", ""));
        email.getEditText().setText(preferences.getString("email", ""));
        fullName.getEditText().setText(preferences.getString("fullName", ""));
        phoneNumber.getEditText().setText(preferences.getString("phoneNumber", ""));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen first; the superclass result is then returned unchanged.
        finish();
        return super.onSupportNavigateUp();
    }
}
