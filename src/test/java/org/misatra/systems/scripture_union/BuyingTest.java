/*
 * Covers paying for a book from the payment screen reached through the book page, as brian, and
 * checks the outcome both on screen and by querying the StubServer. openBuyScreen must run first
 * in each test, because it sets the book and buy fields that every other helper reads.
 * mobileMoneyNumber opens the mobile money dialog and returns its number field. pay submits that
 * dialog and waits for the payment screen to finish. The result code the payment screen sets is
 * then handed to the book page by hand with receiveResult, so the page's button label can be
 * checked.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.ui.DownloadBookActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying from the book page through SelectPaymentMethod, logged in as brian (who owns nothing). */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

    /**
     * The current test's book page and payment screen; both are null until openBuyScreen runs.
     */
    private Activity book;
    private Activity buy;

    @Before
    public void server() {
        AppDriver.startServer();
        StubServer.reset();
        // brian's number, 256700000002, is later expected to be prefilled in the mobile money
        // field.
        Shop.login("brian", "token-brian", "256700000002");
    }

    private void openBuyScreen(int row, int position) {
        Activity main = Shop.start();
        book = Shop.tapRow(main, main.findViewById(row), position);
        // A fixed pump lets the purchase status load, so the button click opens the payment screen
        // rather than acting on a stale state.
        AppDriver.pump(1500);
        book.findViewById(R.id.add_to_cart_btn).performClick();
        buy = AppDriver.follow(book);
    }

    private EditText mobileMoneyNumber() {
        buy.findViewById(R.id.payWithMobileMoneyBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.mobileMoneyNumber);
    }

    private void pay() {
        ShadowDialog.getLatestDialog().findViewById(R.id.initiatePaymentBtn).performClick();
        assertTrue(AppDriver.pumpUntil(buy::isFinishing, 8000));
    }

    private String bookButton() {
        return ((TextView) book.findViewById(R.id.add_to_cart_btn)).getText().toString();
    }

    @Test
    public void cardAnswersUnpaidSoTheFailedPaymentIsSentAndTheScreenCloses() {
        // Position 3 of new_books_rv is sb-104, as the stored payment below confirms.
        openBuyScreen(R.id.new_books_rv, 3);
        buy.findViewById(R.id.payWithCardBtn).performClick();
        // The card path starts the payment provider's screen asynchronously, so the test waits
        // until a start is queued before following it.
        assertTrue(AppDriver.pumpUntil(() -> shadowOf(buy).peekNextStartedActivity() != null, 8000));
        Activity rave = AppDriver.follow(buy);
        // Passes the card screen's result through untouched, meaning no payment was made. The app
        // then records a PENDING payment whose details say so.
        shadowOf(buy).receiveResult(rave.getIntent(), shadowOf(rave).getResultCode(), shadowOf(rave).getResultIntent());
        assertTrue(AppDriver.pumpUntil(buy::isFinishing, 8000));
        // Queries brian's payments directly from the stub with offset 0 and limit 10, and inspects
        // the first entry returned.
        JsonObject latest = Shop.post("Payments/GetMemberPayments",
                "{\"username\":\"brian\",\"apiToken\":\"token-brian\",\"offset\":0,\"limit\":10}")
                .getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals("sb-104", latest.get("bookId").getAsString());
        assertEquals("PENDING", latest.get("status").getAsString());
        assertTrue(latest.get("details").getAsString().contains("no payment was made"));
    }

    @Test
    public void paymentErrorsFromTheServerEndTheLoaderWithAMessage() {
        openBuyScreen(R.id.new_books_rv, 3);
        buy.findViewById(R.id.payWithCardBtn).performClick();
        assertTrue(AppDriver.pumpUntil(() -> shadowOf(buy).peekNextStartedActivity() != null, 8000));
        Activity rave = AppDriver.follow(buy);
        // Test code only: the card screen reports a success that the provider never confirmed.
        shadowOf(buy).receiveResult(rave.getIntent(), RavePayActivity.RESULT_SUCCESS, shadowOf(rave).getResultIntent());
        assertTrue(AppDriver.pumpUntil(() -> "Payment Failed".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clearing toasts ensures the next wait matches only a toast from the mobile money
        // attempt.
        ShadowToast.reset();
        // With the book withdrawn, the server refuses the mobile money request; the same toast and
        // closed loader are expected.
        StubServer.withdrawBook("sb-104");
        mobileMoneyNumber();
        ShadowDialog.getLatestDialog().findViewById(R.id.initiatePaymentBtn).performClick();
        assertTrue(AppDriver.pumpUntil(() -> "Payment Failed".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void freeBookIsRecordedAndOpensTheDownload() {
        // The free book pb-202 bypasses the provider: the card button goes straight to
        // DownloadBookActivity and the stub records SUCCEEDED.
        openBuyScreen(R.id.recommended_books_rv, 1);
        buy.findViewById(R.id.payWithCardBtn).performClick();
        assertTrue(AppDriver.pumpUntil(() -> shadowOf(buy).peekNextStartedActivity() != null, 8000));
        Intent download = Shop.nextStarted(buy);
        assertEquals(DownloadBookActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("pb-202", download.getStringExtra("bookId"));
        assertTrue(download.getBooleanExtra("partitioned", false));
        assertTrue(buy.isFinishing());
        assertEquals("SUCCEEDED", Shop.purchaseStatus("brian", "pb-202"));
    }

    @Test
    public void mobileMoneyComesBackPendingAndTheBookPageOffersTheRecheck() {
        openBuyScreen(R.id.new_books_rv, 3);
        assertEquals("256700000002", mobileMoneyNumber().getText().toString());
        pay();
        // Here the payment screen finishes with code 802. Handing that code to the book page turns
        // its button to the pending text.
        assertEquals(802, shadowOf(buy).getResultCode());
        shadowOf(book).receiveResult(buy.getIntent(), 802, null);
        assertEquals(book.getString(R.string.payment_pending_text), bookButton());
        assertEquals("PENDING", Shop.purchaseStatus("brian", "sb-104"));
    }

    @Test
    public void emptyNumberShowsItsErrorAndSendsNothing() {
        openBuyScreen(R.id.new_books_rv, 3);
        EditText number = mobileMoneyNumber();
        // With an empty number, submitting sets an error on the field, the screen stays open for
        // the full 2000 ms, and brian's status stays FAILED.
        number.setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.initiatePaymentBtn).performClick();
        assertEquals("Please input mobile to transact with", String.valueOf(number.getError()));
        assertFalse(AppDriver.pumpUntil(buy::isFinishing, 2000));
        assertEquals("FAILED", Shop.purchaseStatus("brian", "sb-104"));
    }

    @Test
    public void mobileMoneyForAnAlreadyPaidBookComesBackOwned() {
        openBuyScreen(R.id.new_books_rv, 3);
        // The purchase is marked paid on the stub after the screen opens. The payment then ends
        // with code 800, which the book page shows as owned.
        StubServer.markPurchasePaid("brian", "sb-104");
        mobileMoneyNumber();
        pay();
        assertEquals(800, shadowOf(buy).getResultCode());
        shadowOf(book).receiveResult(buy.getIntent(), 800, null);
        assertEquals(book.getString(R.string.book_owned_text), bookButton());
    }
}
