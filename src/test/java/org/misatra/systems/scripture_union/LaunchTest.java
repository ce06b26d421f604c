/*
 * Drives a cold start from the splash screen into the main screen and checks what that screen
 * shows. Before each test it starts the stub server, launches the splash activity with a launcher
 * intent, lets the looper run and then follows the activity the splash started. Both tests
 * therefore begin on that followed activity, and the second relies on the dashboard loading its
 * rows from the server.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.systems.scripture_union.ui.MainActivity;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Activity main;

    @Before
    public void launchFromSplash() {
        AppDriver.startServer();
        Activity splash = AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.pump(5000);
        // The screen under test is whatever the splash screen started, so the first test fails if
        // that is not MainActivity.
        main = AppDriver.follow(splash);
    }

    @Test
    public void launcherReachesMainScreenWithFourTabs() {
        assertTrue(main instanceof MainActivity);
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).getMenu();
        assertEquals(4, tabs.size());
        assertEquals(R.id.dashboard, tabs.getItem(0).getItemId());
        assertEquals(R.id.my_profile, tabs.getItem(3).getItemId());
    }

    @Test
    public void dashboardFillsItsRowsFromTheServer() {
        RecyclerView singles = main.findViewById(R.id.new_books_rv);
        RecyclerView guides = main.findViewById(R.id.recommended_books_rv);
        RecyclerView news = main.findViewById(R.id.publications_rv);
        // The guide and news adapters are set asynchronously, so the test waits for both; 4, 3 and
        // 6 are the expected sizes of the single-book, guide and news rows.
        assertTrue(AppDriver.pumpUntil(() -> news.getAdapter() != null && guides.getAdapter() != null, 5000));
        assertEquals(4, singles.getAdapter().getItemCount());
        assertEquals(3, guides.getAdapter().getItemCount());
        assertEquals(6, news.getAdapter().getItemCount());
        // Once the single books are shown, their loader must be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.single_books_loader).getVisibility());
    }
}
