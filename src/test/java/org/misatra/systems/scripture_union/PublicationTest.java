/*
 * Tests the news list reached from the Explore tab, with Robolectric driving the app and a stub
 * server reset before each test. openNews goes from the splash screen through the main screen to
 * the list. The tests then check paging to a second page and a pull-to-refresh back to the first.
 * They also cover a row recycled for an item without an image, the empty view when requests fail,
 * and the return to login on a 401. The last test covers the detail screen and its image viewer.
 * The list, name and count helpers read the RecyclerView that each test inspects.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.adapters.PublicationListAdapter;
import org.misatra.systems.scripture_union.models.Publication;
import org.misatra.systems.scripture_union.ui.PublicationActivity;
import org.misatra.systems.scripture_union.ui.PublicationDetail;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.utilities.AppConstants;
import org.misatra.systems.scripture_union.utilities.ImageSliderActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.List;

/** The news list (Explore tab, News), its paging, refresh, empty view and 401, the detail and its image. */
@RunWith(RobolectricTestRunner.class)
public class PublicationTest {

    @Before
    public void resetServer() {
        AppDriver.startServer();
        StubServer.reset();
    }

    private Activity openNews() {
        Activity splash = AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // The long pump lets the splash screen hand over to the main screen before follow reads
        // the next started activity.
        AppDriver.pump(5000);
        Activity main = AppDriver.follow(splash);
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.explore);
        // The short pump lets the tab switch settle so the news entry can be clicked.
        AppDriver.pump(200);
        main.findViewById(R.id.news).performClick();
        Activity news = AppDriver.follow(main);
        assertTrue(news instanceof PublicationActivity);
        return news;
    }

    private static RecyclerView list(Activity news) {
        return news.findViewById(R.id.list);
    }

    private static String name(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is scrolled in and pumped before it is read.
        list.scrollToPosition(position);
        AppDriver.pump(100);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.publication_name)).getText().toString();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void recycledRowOfAPublicationWithoutAnImageShowsNone() {
        Activity news = openNews();
        Publication pictured = new Publication();
        pictured.setName("Camp");
        // Only the first publication has an image URL, served by the stub server; the second has
        // none.
        pictured.setImageUrl("http://" + StubServer.HOST + ":" + StubServer.HTTP_PORT + "/files/covers/sb-101.png");
        Publication plain = new Publication();
        plain.setName("Notice");
        // The callback waits for the first row's image to load, so the row is then rebound to the
        // image-less item with a drawable already set.
        View row = Shop.rebound(news, new PublicationListAdapter(List.of(pictured, plain), 1), first -> assertTrue(
                AppDriver.pumpUntil(() -> ((ImageView) first.findViewById(R.id.publication_image)).getDrawable() != null, 5000)));
        // A further pump gives any late load time to land, and the rebound row must still show no
        // drawable.
        AppDriver.pump(1000);
        assertNull(((ImageView) row.findViewById(R.id.publication_image)).getDrawable());
    }

    @Test
    public void listLoadsTheNextPageAtItsEndAndStopsAfterTheLast() {
        RecyclerView list = list(openNews());
        assertTrue(AppDriver.pumpUntil(() -> count(list) > 0, 5000));
        AppDriver.pump(500);
        // Waits for the first rows, then pumps more to make sure the first page stops at 10.
        assertEquals(10, count(list));
        assertEquals("Camp Week at the Lake", name(list, 0));
        list.scrollToPosition(9);
        // Reaching position 9 loads the next page; 12 rows means that page held 2.
        assertTrue(AppDriver.pumpUntil(() -> count(list) == 12, 5000));
        assertEquals("Prayer Morning Report", name(list, 11));
        // The final wait shows no further page is fetched after the last one.
        AppDriver.pump(1000);
        assertEquals(12, count(list));
    }

    /** Pulls the list down as a finger would; the spinner's settling animation then hands over to the listener. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The finger goes down at y 20 and moves in ten 80-pixel steps, 10 ms apart, to y 820,
        // then lifts; this is far enough for the layout to start refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 20 + i * 80, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 820, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric runs view animations without drawing, so the View callback that ends the
        // spinner's animation (and calls the refresh listener) is called here.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View child = swipe.getChildAt(i);
            // The spinner child is found by class simple name, and View.onAnimationEnd is
            // protected, so it is reached by reflection.
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
    }

    @Test
    public void pullToRefreshReloadsFromTheFirstPage() throws Exception {
        Activity news = openNews();
        RecyclerView list = list(news);
        assertTrue(AppDriver.pumpUntil(() -> count(list) > 0, 5000));
        // The list is first paged to 12 so the refresh has to shrink it back.
        list.scrollToPosition(9);
        assertTrue(AppDriver.pumpUntil(() -> count(list) == 12, 5000));
        list.scrollToPosition(0);
        AppDriver.pump(200);
        SwipeRefreshLayout swipe = news.findViewById(R.id.swipe_refresh);
        pull(swipe);
        // The refresh is done when the list holds the first page of 10 again and the spinner has
        // stopped.
        assertTrue(AppDriver.pumpUntil(() -> count(list) == 10 && !swipe.isRefreshing(), 5000));
        assertEquals("Camp Week at the Lake", name(list, 0));
        list.scrollToPosition(9);
        // Paging still works after a refresh, reaching the same 12th row.
        assertTrue(AppDriver.pumpUntil(() -> count(list) == 12, 5000));
        assertEquals("Prayer Morning Report", name(list, 11));
    }

    @Test
    public void errorAnswerShowsTheEmptyView() {
        String server = AppConstants.BASE_URL;
        // BASE_URL is a static field, so appending gone/ sends every request to a path the stub
        // server does not serve.
        AppConstants.BASE_URL = server + "gone/";
        try {
            Activity news = openNews();
            assertTrue(AppDriver.pumpUntil(() -> news.findViewById(R.id.church_empty_view).getVisibility() == View.VISIBLE, 5000));
            assertEquals(View.GONE, news.findViewById(R.id.publication_view).getVisibility());
            assertTrue(AppDriver.texts(news).contains(news.getString(R.string.nothing_here)));
            // A failed request shows the empty view and its text but leaves the screen open,
            // unlike a 401.
            assertFalse(news.isFinishing());
        } finally {
            // The original URL is restored even if an assert fails, so later tests reach the real
            // endpoints.
            AppConstants.BASE_URL = server;
        }
    }

    @Test
    public void unauthorizedClearsTheSessionAndOpensLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // Marking the app as launched before and storing a logged-in session with an expired token
        // makes the news request carry that token.
        app.getSharedPreferences("APP_INSTALLATION", Context.MODE_PRIVATE).edit().putBoolean("launchedBefore", true).commit();
        app.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("username", "amina").putString("apiToken", "expired").commit();
        Activity news = openNews();
        assertTrue(AppDriver.pumpUntil(news::isFinishing, 5000));
        // The 401 finishes the screen, opens login and removes the stored token.
        assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE).contains("apiToken"));
    }

    @Test
    public void detailByIdAndItsImageOpensTheViewer() {
        Activity news = openNews();
        RecyclerView list = list(news);
        assertTrue(AppDriver.pumpUntil(() -> count(list) > 0, 5000));
        assertEquals("Volunteers Wanted in the Library", name(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity detail = AppDriver.follow(news);
        assertTrue(detail instanceof PublicationDetail);
        // The clicked row passes its publication id, pub-03 for row 2, in the intent rather than
        // the whole item.
        assertEquals("pub-03", detail.getIntent().getStringExtra("publicationId"));
        TextView author = detail.findViewById(R.id.author_name);
        // The detail is fetched by id, so the test waits for the author text to fill before
        // reading the screen.
        assertTrue(AppDriver.pumpUntil(() -> author.getText().length() > 0, 5000));
        List<String> texts = AppDriver.texts(detail);
        assertTrue(texts.contains("Volunteers Wanted in the Library"));
        assertTrue(texts.contains("Grace Nabukenya"));
        // The expected date is computed from today minus 6 days, so the check matches the server's
        // relative date on any run day.
        assertTrue(texts.contains("Published on: " + LocalDate.now().minusDays(6)));
        assertTrue(texts.contains("The reading room needs helpers on Saturday mornings to shelve books and read with children."));

        detail.findViewById(R.id.publication_image).performClick();
        Activity viewer = AppDriver.follow(detail);
        assertTrue(viewer instanceof ImageSliderActivity);
        // The viewer gets a single image URL built from the API base: /api/ is replaced by the
        // publication's file path.
        assertEquals(List.of(StubServer.apiBaseUrl().replace("/api/", "/files/publications/pub-03.png")),
                viewer.getIntent().getStringArrayListExtra("EXTRA_IMAGE_DATA"));
        AppDriver.pump(200);
        // One image gives one page and the counter text 1 / 1.
        assertEquals(1, ((ViewPager2) viewer.findViewById(R.id.image_slider_pager)).getAdapter().getItemCount());
        assertTrue(AppDriver.texts(viewer).contains("1 / 1"));
    }
}
