/*
 * Exercises the dashboard, the Explore tab, the all-books lists and search against the StubServer.
 * Each test starts the main screen with Shop.start and uses AppDriver.pumpUntil to wait for rows
 * the server fills, counting items with Shop.count. Pull-to-refresh is triggered by reading the
 * SwipeRefreshLayout's private mListener field through reflection and calling onRefresh directly,
 * with no swipe gesture. Screens opened from the dashboard are checked either by the intent that
 * Shop.nextStarted returns or by following that intent with AppDriver.follow.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.ui.AllBooksViewActivity;
import org.misatra.systems.scripture_union.ui.SearchViewActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Dashboard, Explore tiles, all books by type and search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void server() {
        AppDriver.startServer();
        StubServer.reset();
    }

    @Test
    public void offlineDashboardShowsTheNoConnectionViewUntilAPullOnceOnline() {
        // The real active network is saved so it can be restored after the test simulates being
        // offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Setting no active network makes the app see itself as offline from its very first start.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = Shop.start();
        View message = main.findViewById(R.id.failed_to_connect_layout);
        assertEquals(View.VISIBLE, message.getVisibility());
        // While offline, the loader stays visible alongside the no-connection message.
        assertEquals(View.VISIBLE, main.findViewById(R.id.single_books_loader).getVisibility());
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                main.findViewById(R.id.dashboard_swipeRefreshLayout), "mListener");
        // A pull while still offline leaves the message in place.
        pull.onRefresh();
        assertEquals(View.VISIBLE, message.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        pull.onRefresh();
        RecyclerView singles = main.findViewById(R.id.new_books_rv);
        // Once the network is restored, the same pull reloads the rows; the stub has four single
        // books.
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(singles) == 4, 8000));
        assertEquals(View.GONE, message.getVisibility());

        // Online but with the server down, the pull ends on the message again.
        StubServer.stop();
        // The finally block restarts the stub server even if the assertion fails.
        try {
            pull.onRefresh();
            assertTrue(AppDriver.pumpUntil(() -> message.getVisibility() == View.VISIBLE, 8000));
        } finally {
            AppDriver.startServer();
        }
    }

    @Test
    public void aRowWithNoBooksIsHidden() {
        // Withdrawing these three empties the recommended row, so its layout is hidden while the
        // new-books row stays visible.
        for (String id : new String[]{"pb-201", "pb-202", "pb-203"}) {
            StubServer.withdrawBook(id);
        }
        Activity main = Shop.start();
        RecyclerView singles = main.findViewById(R.id.new_books_rv);
        // Waits for the new-books adapter as the sign that the dashboard has loaded before
        // visibility is checked.
        assertTrue(AppDriver.pumpUntil(() -> singles.getAdapter() != null, 8000));
        assertEquals(View.GONE, main.findViewById(R.id.recommended_books_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_books_layout).getVisibility());
    }

    @Test
    public void searchBoxAndSeeAllLinksOpenTheirScreens() {
        Activity main = Shop.start();
        main.findViewById(R.id.search_view).performClick();
        assertEquals(SearchViewActivity.class.getName(), Shop.nextStarted(main).getComponent().getClassName());
        String seeAll = main.getString(R.string.see_all);
        // Each "See all" link passes its own extra: 2 as bookTypes for new books, 1 for
        // recommended, and the destination "publications" for publications.
        Shop.withText(main.findViewById(R.id.new_books_layout), seeAll).performClick();
        assertEquals(2, Shop.nextStarted(main).getIntExtra("bookTypes", 0));
        Shop.withText(main.findViewById(R.id.recommended_books_layout), seeAll).performClick();
        assertEquals(1, Shop.nextStarted(main).getIntExtra("bookTypes", 0));
        Shop.withText(main.findViewById(R.id.publications_layout), seeAll).performClick();
        assertEquals("publications", Shop.nextStarted(main).getStringExtra("destination"));
    }

    @Test
    public void pullToRefreshFetchesTheRowsAgain() {
        Activity main = Shop.start();
        RecyclerView singles = main.findViewById(R.id.new_books_rv);
        assertTrue(AppDriver.pumpUntil(() -> singles.getAdapter() != null, 8000));
        // A refresh is detected by identity: the test expects the reload to install a different
        // adapter object.
        RecyclerView.Adapter<?> first = singles.getAdapter();
        SwipeRefreshLayout swipe = main.findViewById(R.id.dashboard_swipeRefreshLayout);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
        assertTrue(AppDriver.pumpUntil(() -> singles.getAdapter() != first, 8000));
        assertEquals(4, singles.getAdapter().getItemCount());
        // The refresh spinner must have stopped once the new rows are shown.
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void exploreTilesListAllBooksOfTheirType() {
        Activity main = Shop.start();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.explore);
        AppDriver.pump(200);
        main.findViewById(R.id.devotions).performClick();
        // Both lists are opened before any waiting, so their loads overlap and one wait covers
        // both.
        Activity guides = AppDriver.follow(main);
        main.findViewById(R.id.single_books).performClick();
        Activity singles = AppDriver.follow(main);
        RecyclerView guideList = guides.findViewById(R.id.books_rv);
        RecyclerView singleList = singles.findViewById(R.id.books_rv);
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(guideList) > 0 && Shop.count(singleList) > 0, 8000));
        assertEquals("All Daily Guides", ((AllBooksViewActivity) guides).getSupportActionBar().getTitle().toString());
        // The stub has 3 daily guides and 4 single books.
        assertEquals(3, Shop.count(guideList));
        assertEquals("All Single Books", ((AllBooksViewActivity) singles).getSupportActionBar().getTitle().toString());
        assertEquals(4, Shop.count(singleList));
    }

    @Test
    public void searchFindsBooksByTitleAndNothingForAnUnknownTerm() {
        Activity main = Shop.start();
        main.findViewById(R.id.search_view).performClick();
        SearchViewActivity search = (SearchViewActivity) AppDriver.follow(main);
        Menu menu = shadowOf(search).getOptionsMenu();
        SearchView box = (SearchView) menu.findItem(R.id.search_bar).getActionView();
        RecyclerView results = search.findViewById(R.id.search_rv);
        View loader = search.findViewById(R.id.search_progress_bar);
        // Each query is submitted. The wait also requires the loader to be gone, so the count
        // comes from this query's answer: 2 matches for "light" and none for "zebra".
        box.setQuery("light", true);
        assertTrue(AppDriver.pumpUntil(() -> loader.getVisibility() == View.GONE && Shop.count(results) == 2, 8000));
        box.setQuery("zebra", true);
        assertTrue(AppDriver.pumpUntil(() -> loader.getVisibility() == View.GONE && Shop.count(results) == 0, 8000));
        AppDriver.pump(500); // typing and submitting each send a request
    }
}
