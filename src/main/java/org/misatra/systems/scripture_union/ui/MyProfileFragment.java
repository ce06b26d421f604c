/*
 * Builds the profile menu: it fills in name, country and picture from the shared "SCRIPTURE_UNION"
 * preferences and routes taps on every menu row through one onClick switch. The stored
 * "isLoggedIn" flag decides whether the details and logout rows replace the login row. It also
 * decides whether the profile row opens the profile screen or a login prompt. Logout clears the
 * preferences and the offline book tables, then signs out of Google before opening the login
 * screen.
 */
package org.misatra.systems.scripture_union.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.repositories.PartitionedBookDao;
import org.misatra.systems.scripture_union.ui.bible.BiblesViewActivity;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.viewmodels.MyProfileViewModel;

public class MyProfileFragment extends Fragment implements View.OnClickListener {
    private CircularImageView  profileImage;
    private MyProfileViewModel myProfileViewModel;
    /**
     * These rows are assigned in initViews and must be non-null before clickListeners registers
     * listeners on them.
     */
    private LinearLayout navProfile, navPayments, navNotes, navContactUs, navAboutUs, navSettings, navInviteFriend, navLogout, detailsLayout, navLogin,navBible;
    private SharedPreferences preferences;
    private ImageView coverImage;
    private TextView personLocation, personName;
    private GoogleSignInClient googleSignInClient;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        myProfileViewModel =
                ViewModelProviders.of(this).get(MyProfileViewModel.class);

        View root = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Configured to request email. Within this fragment the client is used only to sign out
        // during logout.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
        // Must be set before initViews, which reads username, country, the login flag and the
        // image URL from it.
        preferences = requireActivity().getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

        initViews(root);
        clickListeners();
        return root;
    }

    public void initViews(View view) {

        navProfile = view.findViewById(R.id.nav_my_profile);
        navPayments = view.findViewById(R.id.nav_payments);
        navNotes = view.findViewById(R.id.nav_my_notes);
        navContactUs = view.findViewById(R.id.nav_contact_us);
        navAboutUs = view.findViewById(R.id.nav_about_us);
        navSettings = view.findViewById(R.id.nav_settings);
        navLogout = view.findViewById(R.id.nav_logout);
        navLogin = view.findViewById(R.id.nav_login);
        navBible = view.findViewById(R.id.nav_my_bibles);

        detailsLayout = view.findViewById(R.id.details_layout);
        personLocation = view.findViewById(R.id.person_location);

        navInviteFriend = view.findViewById(R.id.nav_share_app);

        personName = view.findViewById(R.id.person_name);
        coverImage = view.findViewById(R.id.cover_image);
        profileImage = view.findViewById(R.id.profile_image);
        // Empty strings are the fallback when nothing is stored, so a logged-out user sees a blank
        // name and location.
        personName.setText(preferences.getString("username", ""));
        personLocation.setText(preferences.getString("country", ""));

        // Only the logged-in state changes visibility here. Otherwise these rows keep the
        // visibility set in the layout.
        if (preferences.getBoolean("isLoggedIn", false)) {
            detailsLayout.setVisibility(View.VISIBLE);
            navLogout.setVisibility(View.VISIBLE);
            navLogin.setVisibility(View.GONE);
        }
        // The same stored image URL is loaded into both the cover and the round profile image. An
        // empty value leaves the layout's images as they are.
        if (!preferences.getString("imageUrl", "").isEmpty()) {
            Picasso.get().load(preferences.getString("imageUrl", "")).into(coverImage);
            Picasso.get().load(preferences.getString("imageUrl", "")).into(profileImage);
        }
    }

    public void clickListeners() {
        navNotes.setOnClickListener(this);
        navProfile.setOnClickListener(this);
        navContactUs.setOnClickListener(this);
        navAboutUs.setOnClickListener(this);
        navSettings.setOnClickListener(this);
        navPayments.setOnClickListener(this);
        navLogout.setOnClickListener(this);
        navLogin.setOnClickListener(this);
        navBible.setOnClickListener(this);
        navInviteFriend.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Works because clickListeners registered this fragment on all ten rows, and each case
        // matches one row id.
        switch (view.getId()) {
            case R.id.nav_my_profile:
                if (preferences.getBoolean("isLoggedIn", false)) {
                    startActivity(new Intent(getActivity(), UserProfileActivity.class));

                } else {
                    loginPrompt();

                }
                break;

            case R.id.nav_logout:
                // The host activity is passed as the context used to open the offline database on
                // logout.
                logout(getActivity());
                break;

            case R.id.nav_my_notes:
                startActivity(new Intent(getActivity(), NotesActivity.class));
                break;

            case R.id.nav_contact_us:
                // Intent.setData clears the type set just above, so only the mailto data is used
                // to match apps. If no app resolves, the tap does nothing.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:" + "contact@mail.example")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, "contact@mail.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Contacting EF Management");
                intent.putExtra(Intent.EXTRA_TEXT, "Hey Team,");
                if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Send Email"));
                }
                break;

            case R.id.nav_about_us:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;

            case R.id.nav_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;

            case R.id.nav_share_app:
                inviteFriends();
                break;

            case R.id.nav_payments:
                startActivity(new Intent(getActivity(), PaymentsActivity.class));
                break;

            case R.id.nav_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

            case R.id.nav_my_bibles:
                // The "Bibles" extra carries the localized my_bibles string as its value.
                startActivity(new Intent(getActivity(), BiblesViewActivity.class)
                        .putExtra("Bibles", getString(R.string.my_bibles)));

        }
    }

    public void logIn() {
    }

    /**
     * Shares a plain-text invitation with a store address built from this package name. If no app
     * can take the share, the caught ActivityNotFoundException shows a toast instead.
     */
    public void inviteFriends() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Hey, Download Example Fellowship App  from\n\n\nhttp://play.google.com/store/apps/details?id=" + "org.misatra.systems.scripture_union");
        try {
            startActivity(Intent.createChooser(intent, "Share via"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireActivity().getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shown when a logged-out user taps the profile row. Login opens LoginActivity with
     * NO_HISTORY, so the login screen is not kept on the back stack once left, and with CLEAR_TOP,
     * which closes activities above an existing LoginActivity.
     */
    public void loginPrompt() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage("Hey, You currently have no user profile. Would you wish to login? ");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Login",
                (dialog, which) -> {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> alertDialog.cancel());
        alertDialog.show();
    }

    /**
     * On Yes, the preferences are cleared and both book tables are emptied before Google sign-out,
     * and both delete calls go through the partitioned-book DAO. Only when sign-out completes does
     * the login screen open and the host activity finish, so that activity is closed rather than
     * left behind the login screen.
     */
    public void logout(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage("Do you want to log out?");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                (dialog, which) -> {
                    preferences.edit().clear().apply();
                    PartitionedBookDao partitionedBookDao = OfflineDatabase.getDatabase(context).partitionedBookDao();
                    partitionedBookDao.deletePartitionedBooks();
                    partitionedBookDao.deleteSingleBooks();
                    googleSignInClient.signOut().addOnCompleteListener(task -> {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    });
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                (dialog, which) -> alertDialog.cancel());

        alertDialog.show();

    }


}
