/*
 * Drives the book page from the dashboard against a StubServer that each test resets, and checks
 * what the page shows and where its buttons lead. Each test opens a book by tapping a row position
 * on the main screen and reads views by id. Anything the page loads from the server is awaited
 * with AppDriver.pumpUntil before it is asserted. Logged-out tests cover the preview reader and
 * the login prompt. The others log in first with Shop.login, because the add-to-cart button's
 * label and target follow the purchase state the server reports for that user and book.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.adapters.BooksAdapter;
import org.misatra.systems.scripture_union.ui.DownloadBookActivity;
import org.misatra.systems.scripture_union.ui.PdfViewActivity;
import org.misatra.systems.scripture_union.ui.SelectPaymentMethod;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The book page, opened from a dashboard row: details, similar books, preview, purchase status. */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {

    /**
     * The server is started before it is reset, so withdrawn books or changed purchases from an
     * earlier test do not leak into this one.
     */
    @Before
    public void server() {
        AppDriver.startServer();
        StubServer.reset();
    }

    /**
     * Starts the main screen, taps the given position in the given row and returns the book page
     * that opens. Positions follow the stub's ordering: (recommended_books_rv, 1) is the
     * zero-priced "Morning Light Devotions", which BuyingTest shows is pb-202.
     */
    private static Activity openFromDashboard(int row, int position) {
        Activity main = Shop.start();
        return Shop.tapRow(main, main.findViewById(row), position);
    }

    /**
     * Returns the view's text as a String; the cast throws ClassCastException if the id names a
     * view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsSimilarBooksAndThePreviewAndAsksToLogIn() {
        Activity book = openFromDashboard(R.id.recommended_books_rv, 1);
        assertEquals("Morning Light Devotions", text(book, R.id.book_view_title));
        assertEquals("Ugx 0", text(book, R.id.book_view_price));
        // This book's image view holds a TextDrawable placeholder tile, in contrast to the loaded
        // cover checked in bookWithACoverShowsItsPicture.
        assertTrue(((ImageView) book.findViewById(R.id.book_view_image)).getDrawable() instanceof TextDrawable);
        RecyclerView similar = book.findViewById(R.id.similar_books_rv);
        // Similar books arrive asynchronously, so the test waits for the first item before it
        // asserts the exact count of 2.
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(similar) > 0, 8000));
        assertEquals(2, Shop.count(similar));
        // Neither similar entry may be pb-202, the book being viewed.
        for (int i = 0; i < 2; i++) {
            assertFalse("pb-202".equals(((BooksAdapter) similar.getAdapter()).getItem(i).getId()));
        }

        book.findViewById(R.id.book_preview_btn).performClick();
        Activity pdf = AppDriver.follow(book);
        assertTrue(pdf instanceof PdfViewActivity);
        assertTrue(pdf.getIntent().getStringExtra("pdfUrl").startsWith("https://"));
        // The reader titles itself "<title> 1 / <pages>" once the PDF has loaded. The pattern
        // accepts any positive page count, e.g. "Morning Light Devotions 1 / 12", but rejects 0.
        assertTrue(AppDriver.pumpUntil(() -> pdf.getTitle().toString().matches("Morning Light Devotions 1 / [1-9]\\d*"), 10000));

        // While logged out, the buy button shows a prompt instead of starting a purchase, and the
        // prompt's positive button leads to LoginActivity.
        book.findViewById(R.id.add_to_cart_btn).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("To purchase a book, Login First. ", org.robolectric.Shadows.shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.pump(100);
        assertEquals(LoginActivity.class.getName(), Shop.nextStarted(book).getComponent().getClassName());
    }

    @Test
    public void previewOverPlainHttpOpensAndAMissingOneEndsTheLoaderWithAMessage() {
        Activity book = openFromDashboard(R.id.recommended_books_rv, 1);
        String preview = book.getIntent().getStringExtra("previewPdfUrl");
        Activity pdf = AppDriver.launch(PdfViewActivity.class, new Intent(book, PdfViewActivity.class).putExtra("title", "Morning Light Devotions")
                .putExtra("pdfUrl", preview.replace("https:", "http:").replace(":" + StubServer.HTTPS_PORT + "/", ":" + StubServer.HTTP_PORT + "/")));
        assertTrue(AppDriver.pumpUntil(() -> pdf.getTitle().toString().matches("Morning Light Devotions 1 / [1-9]\\d*"), 10000));

        // The "-missing.pdf" name is one the stub does not serve. The loader dialog must close and
        // a toast must report the failure.
        AppDriver.launch(PdfViewActivity.class, new Intent(book, PdfViewActivity.class).putExtra("title", "Morning Light Devotions")
                .putExtra("pdfUrl", preview.replace("-preview.pdf", "-missing.pdf")));
        assertTrue(AppDriver.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals("Could not open the book", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookWithACoverShowsItsPicture() {
        // Position 0 of new_books_rv has a real cover. The wait ends once the image view holds any
        // drawable.
        Activity book = openFromDashboard(R.id.new_books_rv, 0);
        ImageView cover = book.findViewById(R.id.book_view_image);
        assertTrue(AppDriver.pumpUntil(() -> cover.getDrawable() != null, 8000));
        assertFalse(cover.getDrawable() instanceof TextDrawable);
    }

    @Test
    public void ownedBookOffersTheDownload() {
        // amina owns the first recommended book, pb-201, so the button turns to the owned text
        // once her purchase status arrives.
        Shop.login("amina", "token-amina", "261340000001");
        Activity book = openFromDashboard(R.id.recommended_books_rv, 0);
        String owned = book.getString(R.string.book_owned_text);
        assertTrue(AppDriver.pumpUntil(() -> owned.equals(text(book, R.id.add_to_cart_btn)), 8000));
        book.findViewById(R.id.add_to_cart_btn).performClick();
        Intent download = Shop.nextStarted(book);
        assertEquals(DownloadBookActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("pb-201", download.getStringExtra("bookId"));
        assertTrue(download.getBooleanExtra("partitioned", false));
    }

    @Test
    public void pendingPurchaseOffersARecheck() {
        Shop.login("amina", "token-amina", "261340000001");
        // Position 2 is a book with a pending purchase for amina.
        Activity book = openFromDashboard(R.id.recommended_books_rv, 2);
        String pending = book.getString(R.string.payment_pending_text);
        assertTrue(AppDriver.pumpUntil(() -> pending.equals(text(book, R.id.add_to_cart_btn)), 8000));
        book.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("Checking Purchase Status", ShadowToast.getTextOfLatestToast());
        // The recheck stays on the page: it only shows a toast and starts no activity.
        assertNull(Shop.nextStarted(book));
        AppDriver.pump(1000); // let the recheck's answer land in this test
    }

    @Test
    public void failedPurchaseOpensTheBuyScreenAgainWithTheBooksYear() {
        Shop.login("amina", "token-amina", "261340000001");
        Activity book = openFromDashboard(R.id.new_books_rv, 2);
        // A fixed pump, not a wait on the label, gives the failed status time to arrive before the
        // buy label is compared.
        AppDriver.pump(2000);
        assertEquals(book.getString(R.string.buy_book), text(book, R.id.add_to_cart_btn));
        book.findViewById(R.id.add_to_cart_btn).performClick();
        Activity buy = AppDriver.follow(book);
        assertTrue(buy instanceof SelectPaymentMethod);
        assertEquals("Letters to a Young Reader", text(buy, R.id.buy_book_title));
        // The year and the price come from the stub's record for this book, carried from the book
        // page to the payment screen.
        assertEquals("2019", text(buy, R.id.buy_book_year));
        assertEquals("Ugx 8000", text(buy, R.id.buy_book_price));
    }

    @Test
    public void rejectedTokenLogsOut() {
        // The stub rejects this token, so the page finishes, opens login and removes apiToken from
        // the stored preferences.
        Shop.login("amina", "token-stale", "261340000001");
        Activity book = openFromDashboard(R.id.new_books_rv, 0);
        assertTrue(AppDriver.pumpUntil(book::isFinishing, 8000));
        assertEquals(LoginActivity.class.getName(), Shop.nextStarted(book).getComponent().getClassName());
        assertFalse(Shop.prefs().contains("apiToken"));
    }
}
