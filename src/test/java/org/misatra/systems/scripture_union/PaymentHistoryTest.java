/*
 * Tests the payments screen under Robolectric against a stub HTTP server that is reset before each
 * test. They check paging through the list from the profile tab and a refresh back to the first
 * page. They also check the empty view for a user with no payments, and that a rejected token
 * leads to login.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.ui.PaymentsActivity;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** My payments, opened from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest {

    @Before
    public void server() {
        AppDriver.startServer();
        // The reset comes after the start so every test begins from the same server state.
        StubServer.reset();
    }

    private static Activity payments() {
        return AppDriver.launch(PaymentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentsActivity.class));
    }

    @Test
    public void listsPaymentsPageByPage() {
        // Eight paid purchases for amina give the list more rows than fit on one page.
        for (int i = 0; i < 8; i++) {
            StubServer.markPurchasePaid("amina", "sb-101");
        }
        Shop.login("amina", "token-amina", "261340000001");
        Activity main = Shop.start();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.my_profile);
        AppDriver.pump(200);
        main.findViewById(R.id.nav_payments).performClick();
        Activity payments = AppDriver.follow(main);
        RecyclerView list = payments.findViewById(R.id.list);
        // The first page holds 10 rows, and row 0 is checked for its title and its amount as plain
        // text.
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(list) == 10, 8000));
        assertEquals("Walking in the Light", ((TextView) Shop.row(list, 0, R.id.book_title_text)).getText().toString());
        assertEquals("15000", ((TextView) Shop.row(list, 0, R.id.amount_text)).getText().toString());
        // Scrolling to position 9, the last row of the first page, fetches the next page and takes
        // the count from 10 to 12.
        list.scrollToPosition(9);
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(list) == 12, 8000));
        assertEquals(View.VISIBLE, payments.findViewById(R.id.payment_view).getVisibility());
        list.scrollToPosition(0);
        // Reads the refresh listener from the layout's private field and calls it directly, with
        // no pull gesture; the list must drop back to 10 rows.
        AppDriver.pump(200);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                payments.findViewById(R.id.swipe_refresh), "mListener")).onRefresh();
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(list) == 10, 8000));
        // The extra wait shows the refresh does not go on to fetch more pages by itself.
        AppDriver.pump(1000);
        assertEquals(10, Shop.count(list));
    }

    @Test
    public void userWithoutPaymentsSeesTheEmptyView() {
        Shop.login("brian", "token-brian", "256700000002");
        Activity payments = payments();
        View empty = payments.findViewById(R.id.church_empty_view);
        assertTrue(AppDriver.pumpUntil(() -> empty.getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.GONE, payments.findViewById(R.id.payment_view).getVisibility());
    }

    @Test
    public void rejectedTokenGoesToLogin() {
        // The server does not accept this token, so the screen must finish, open login and remove
        // the stored username.
        Shop.login("amina", "token-stale", "261340000001");
        Activity payments = payments();
        assertTrue(AppDriver.pumpUntil(payments::isFinishing, 8000));
        assertEquals(LoginActivity.class.getName(), Shop.nextStarted(payments).getComponent().getClassName());
        assertFalse(Shop.prefs().contains("username"));
    }
}
