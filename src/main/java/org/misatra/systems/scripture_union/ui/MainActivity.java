/*
 * Hosts the bottom navigation, where each menu item swaps a fragment into the bottom container,
 * and onCreate picks the first fragment from the launching intent. It also handles a two-press
 * back exit and a logout prompt that clears the shared "SCRIPTURE_UNION" preferences. Public view
 * handlers open the book lists, the publications screen or the profile.
 */
package org.misatra.systems.scripture_union.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.misatra.systems.scripture_union.R;

public class MainActivity extends AppCompatActivity {
    private SharedPreferences preferences;

    /**
     * Time of the last back press in milliseconds. Starting at 0 puts the first press outside the
     * two-second window, so it only shows the toast.
     */
    private long exitTime = 0;
    /**
     * Every selection replaces the container with a new fragment instance, so tab switches keep no
     * fragment state. Returning true marks the item as selected, even for ids the switch does not
     * handle.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                switch (item.getItemId()) {
                    case R.id.my_profile:
                        getSupportFragmentManager().beginTransaction().replace(R.id.bottom_container,
                                new MyProfileFragment()).commit();
                        break;
                    case R.id.dashboard:
                        getSupportFragmentManager().beginTransaction().replace(R.id.bottom_container,
                                new DashboardFragment()).commit();
                        break;
                    case R.id.explore:
                       getSupportFragmentManager().beginTransaction().replace(R.id.bottom_container,
                               new ExploreFragment()).commit();
                       break;
                    case R.id.my_books:
                        getSupportFragmentManager().beginTransaction().replace(R.id.bottom_container,
                                new MyBooksFragment()).commit();
                        break;

                }
                return true;
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

        BottomNavigationView bottomNav = findViewById(R.id.main_bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        // A true "bookOwned" extra opens straight on the user's library. Any other launch,
        // including one without that extra, starts on the dashboard.
        if (getIntent() != null && getIntent().getBooleanExtra("bookOwned", false)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.bottom_container,
                    new MyBooksFragment()).commit();

        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.bottom_container,
                    new DashboardFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void logout() {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setMessage("Do you want to log out?");

        // Yes only clears the stored preferences. The dialog closes and this activity stays open
        // with its current fragment.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                (dialog, which) -> preferences.edit().clear().apply());
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                (dialog, which) -> alertDialog.cancel());

        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        doExitApp();
    }

    public void doExitApp() {
        // Example: a press at 10,000 ms shows the toast and stores 10,000. A second press at
        // 11,500 ms is 1,500 ms later, under 2000, so the activity finishes. A press at 12,500 ms
        // instead would show the toast again and restart the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "Press again to exit app", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Public and taking a View, the signature that an android:onClick attribute calls. Type 2
     * selects single books, as in ExploreFragment.
     */
    public void showAllSingleBooks(View view) {
        startActivity(new Intent(getApplicationContext(), AllBooksViewActivity.class).putExtra("bookTypes", 2));
    }

    public void showAllPartitionedBooks(View view) {
        startActivity(new Intent(getApplicationContext(), AllBooksViewActivity.class).putExtra("bookTypes", 1));
    }

    public void goToAllChurchPublications(View v) {
        Intent intent = new Intent(getApplicationContext(), PublicationActivity.class);
        // The "destination" extra is set here, while ExploreFragment's news tile opens the same
        // activity with no extras.
        intent.putExtra("destination", "publications");
        startActivity(intent);
    }

    public void goToProfile(View view) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.bottom_container, new MyProfileFragment())
                .commit();
    }
}
