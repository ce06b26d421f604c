/*
 * Exercises downloading, listing, reading and deleting purchased books for a signed-in account
 * that owns one single book and one partitioned book. Before each test the stub server is reset,
 * the account is logged in through Shop and the main screen is started. Most tests then open the
 * My books tab through myBooks, which waits until a grid holds an expected number of rows. The
 * offline database is read directly to check what a download, a page turn or a deletion stored.
 * The helpers at the end delete a row by finding its popup menu among the open windows and
 * confirming the dialog.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.adapters.SavedPartitionedBooksAdapter;
import org.misatra.systems.scripture_union.adapters.SavedSingleBooksAdapter;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.BookSection;
import org.misatra.systems.scripture_union.models.books.SingleBook;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.repositories.PartitionedBookDao;
import org.misatra.systems.scripture_union.ui.DownloadBookActivity;
import org.misatra.systems.scripture_union.ui.PdfViewActivity;
import org.misatra.systems.scripture_union.ui.SavedPartitionedBookViewActivity;
import org.misatra.systems.scripture_union.ui.SavedSingleBookViewActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Download, My books and the single book reader, logged in as amina (owns sb-101 and pb-201). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private Activity main;

    @Before
    public void server() {
        AppDriver.startServer();
        StubServer.reset();
        Shop.login("amina", "token-amina", "261340000001");
        main = Shop.start();
    }

    /**
     * Opens the app's database on the Robolectric application, so the assertions see the same rows
     * the activities wrote.
     */
    private static OfflineDatabase db() {
        return OfflineDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Switches to the My books tab and waits until the given grid shows exactly the given number
     * of rows; the grid is returned only after that wait, so callers can index its rows. The
     * partitioned grid lives on the same tab, which is why it can be read right after the singles
     * are awaited.
     */
    private RecyclerView myBooks(int grid, int rows) {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.my_books);
        AppDriver.pump(200);
        RecyclerView list = main.findViewById(grid);
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(list) == rows, 8000));
        return list;
    }

    /** My books → the row's download button → download; returns the started reader's intent. */
    private Intent downloadFirstSingleBook() {
        Shop.row(myBooks(R.id.saved_single_books_rv, 1), 0, R.id.download_book).performClick();
        Activity download = AppDriver.follow(main);
        download.findViewById(R.id.button).performClick();
        // The download is expected to end by starting the single book reader; a null intent means
        // it never did within the limit given.
        Intent reader = Shop.started(download, SavedSingleBookViewActivity.class, 15000);
        assertTrue(reader != null);
        return reader;
    }

    /**
     * The PDF viewer puts its page counter in the activity title, so the reader tests match on
     * this string.
     */
    private static String title(Activity a) {
        return a.getTitle().toString();
    }

    @Test
    public void partitionedBookIsSavedWithItsSectionsAndOpensItsReader() {
        // The first recommended book is the owned partitioned book; its button text changes to the
        // owned label asynchronously, and clicking earlier would not lead to the download screen.
        Activity book = Shop.tapRow(main, main.findViewById(R.id.recommended_books_rv), 0);
        String owned = book.getString(R.string.book_owned_text);
        assertTrue(AppDriver.pumpUntil(() -> owned.equals(((TextView) book.findViewById(R.id.add_to_cart_btn)).getText().toString()), 8000));
        book.findViewById(R.id.add_to_cart_btn).performClick();
        Activity download = AppDriver.follow(book);
        download.findViewById(R.id.button).performClick();
        Intent reader = Shop.started(download, SavedPartitionedBookViewActivity.class, 15000);
        assertTrue(reader != null);
        PartitionedBookDao dao = db().partitionedBookDao();
        // Besides starting the reader, the download must mark the book as downloaded and store its
        // tree: 7 sections holding 15 sub-sections in total.
        assertTrue(dao.getSavedPartitionedBookById("pb-201").getDownloaded());
        List<BookSection> sections = dao.getSectionsInBook("pb-201");
        assertEquals(7, sections.size());
        int subSections = 0;
        for (BookSection section : sections) {
            subSections += dao.getSubSectionsInSection(section.getId()).size();
        }
        assertEquals(15, subSections);
        assertTrue(AppDriver.launch(SavedPartitionedBookViewActivity.class, reader) != null);
        // Deleting through the row menu must remove the book's row from the database as well as
        // from the grid.
        deleteFirstRow(myBooks(R.id.saved_partitioned_books_rv, 1));
        assertNull(dao.getSavedPartitionedBookById("pb-201"));
    }

    @Test
    public void purchasedBooksAreFetchedWhenNoneAreSavedAndOfferTheDownload() {
        RecyclerView singles = myBooks(R.id.saved_single_books_rv, 1);
        // With nothing saved yet, opening My books fetches the purchases, giving one row in each
        // grid.
        assertEquals(1, Shop.count(main.findViewById(R.id.saved_partitioned_books_rv)));
        View download = Shop.row(singles, 0, R.id.download_book);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        Intent intent = Shop.nextStarted(main);
        assertEquals(DownloadBookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sb-101", intent.getStringExtra("bookId"));
        // The default true makes this fail when the extra is missing, not only when it is true.
        assertEquals(false, intent.getBooleanExtra("partitioned", true));
    }

    @Test
    public void headerTapAndPullToRefreshSyncAgain() {
        RecyclerView singles = myBooks(R.id.saved_single_books_rv, 1);
        // Marks a second purchase as paid on the server, so the header tap must sync again and
        // grow the list from 1 to 2 rows.
        StubServer.markPurchasePaid("amina", "sb-103");
        main.findViewById(R.id.header_text).performClick();
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(singles) == 2, 8000));
        StubServer.markPurchasePaid("amina", "sb-104");
        // The pull gesture is not simulated; the SwipeRefreshLayout's listener is read by
        // reflection and called directly, and a third paid purchase must then raise the count to
        // 3.
        Object swipe = main.findViewById(R.id.swipe_refresh_container);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(AppDriver.pumpUntil(() -> Shop.count(singles) == 3, 8000));
    }

    @Test
    public void singleBookPdfIsWrittenSavedAndOpenedAndThenOpensStraightAway() throws Exception {
        Intent readerIntent = downloadFirstSingleBook();
        // The PDF is written to the app's files directory under the book id, and the database
        // stores only that file name as the book's PDF location.
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sb-101.pdf");
        // Checks the first bytes of the file for the PDF header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), 0, 5, "ISO-8859-1").startsWith("%PDF"));
        SingleBook saved = db().singleBookDao().getSingleBook("sb-101");
        assertTrue(saved.getDownloaded());
        assertEquals("sb-101.pdf", saved.getFullPdfUrl());

        Activity reader = AppDriver.launch(SavedSingleBookViewActivity.class, readerIntent);
        reader.findViewById(R.id.read_book_button).performClick();
        Activity pdfView = AppDriver.follow(reader);
        // The title shows the book title, page 1 and a page count of at least 1.
        assertTrue(AppDriver.pumpUntil(() -> title(pdfView).matches("Walking in the Light 1 / [1-9]\\d*"), 10000));

        // Starting the download screen again for a book already saved must finish it at once and
        // go straight to the reader; the 0 limit expects that start without waiting.
        Activity again = AppDriver.launch(DownloadBookActivity.class,
                new Intent(main, DownloadBookActivity.class).putExtra("bookId", "sb-101").putExtra("partitioned", false));
        assertTrue(again.isFinishing());
        assertTrue(Shop.started(again, SavedSingleBookViewActivity.class, 0) != null);
    }

    @Test
    public void readerKeepsTheLastPageReadAndOpensThereNextTime() {
        Activity reader = AppDriver.launch(SavedSingleBookViewActivity.class, downloadFirstSingleBook());
        reader.findViewById(R.id.read_book_button).performClick();
        Activity pdf = AppDriver.follow(reader);
        assertTrue(AppDriver.pumpUntil(() -> title(pdf).contains(" 1 / "), 10000));
        View page = pdf.findViewById(R.id.pdfView);
        // An upward drag of 300 pixels in 20 ms on the page view must move the viewer from page 1
        // to page 2.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(title(pdf), title(pdf).contains(" 2 / "));
        // Leaving through the home button is when the page is expected to be stored, so the
        // database read follows it.
        shadowOf(pdf).clickMenuItem(android.R.id.home);
        assertEquals(2, db().singleBookDao().getSingleBook("sb-101").getLastOpenPage());

        // Reopening from My books must show the stored page next to the previous-page label, and
        // reading must resume on page 2.
        Shop.row(myBooks(R.id.saved_single_books_rv, 1), 0, R.id.saved_book_image).performClick();
        Activity reopened = AppDriver.follow(main);
        assertEquals(reopened.getString(R.string.previous_page) + " 2",
                ((TextView) reopened.findViewById(R.id.page_counter)).getText().toString());
        reopened.findViewById(R.id.read_book_button).performClick();
        Activity pdfAgain = AppDriver.follow(reopened);
        assertTrue(AppDriver.pumpUntil(() -> title(pdfAgain).contains(" 2 / "), 10000));
    }

    @Test
    public void downloadedBookIsDeletedThroughItsRowMenuAfterConfirming() {
        downloadFirstSingleBook();
        deleteFirstRow(myBooks(R.id.saved_single_books_rv, 1));
        assertNull(db().singleBookDao().getSingleBook("sb-101"));
    }

    @Test
    public void recycledRowsShowTheDownloadButtonOrTheMoreIconOfTheirNewBook() {
        // Each list puts a book that is not downloaded before one that is; the expected
        // visibilities are those of the downloaded book, so state left by the first binding must
        // not show on the returned row.
        SingleBook single = new SingleBook();
        single.setBookTitle("Walking in the Light");
        single.setDownloaded(false);
        SingleBook singleSaved = new SingleBook();
        singleSaved.setBookTitle("Prayers for the Road");
        singleSaved.setDownloaded(true);
        PartitionedBook part = new PartitionedBook();
        part.setBookTitle("Daily Bread Guide");
        part.setDownloaded(false);
        PartitionedBook partSaved = new PartitionedBook();
        partSaved.setBookTitle("Youth Guide");
        partSaved.setDownloaded(true);
        for (View row : List.of(Shop.rebound(main, new SavedSingleBooksAdapter(List.of(single, singleSaved), 1), first -> { }),
                Shop.rebound(main, new SavedPartitionedBooksAdapter(List.of(part, partSaved), 1), first -> { }))) {
            assertEquals(View.GONE, row.findViewById(R.id.download_book).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.more_icon).getVisibility());
        }
    }

    @Test
    public void booksSavedOnTheDeviceByAnotherUserAreListedForTheOneSignedIn() {
        // The first sync saves the book on the device for the first account; after a second
        // account buys the same book and signs in, the single grid must still hold one row, now
        // owned by the new account.
        myBooks(R.id.saved_single_books_rv, 1);
        StubServer.markPurchasePaid("brian", "sb-101");
        Shop.login("brian", "token-brian", "256700000002");
        main = Shop.start();
        myBooks(R.id.saved_single_books_rv, 1);
        assertEquals("brian", db().singleBookDao().getSingleBook("sb-101").getUsername());
    }

    @Test
    public void pdfThatCannotBeWrittenEndsTheDownloadWithItsMessage() {
        // A directory created at the PDF's path makes writing the file fail.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sb-101.pdf").mkdirs());
        Shop.row(myBooks(R.id.saved_single_books_rv, 1), 0, R.id.download_book).performClick();
        DownloadBookActivity download = (DownloadBookActivity) AppDriver.follow(main);
        View button = download.findViewById(R.id.button);
        button.performClick();
        // The download button is re-enabled when the attempt ends, which is what this waits on.
        assertTrue(AppDriver.pumpUntil(button::isEnabled, 15000));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The failure must also close the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An interrupted permission request hands in empty arrays.
        download.onRequestPermissionsResult(101, new String[0], new int[0]);
    }

    /** The row's more icon → its one menu item → Proceed; the row leaves the grid. */
    private static void deleteFirstRow(RecyclerView grid) {
        // Only a downloaded book's row shows the more icon.
        View more = Shop.row(grid, 0, R.id.more_icon);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        AppDriver.pump(100);
        // The popup menu is a window of its own, so it is found through the window manager rather
        // than the activity's views; the single item it lists is the delete action.
        ListView menu = popupMenuList();
        assertEquals(1, menu.getAdapter().getCount());
        menu.performItemClick(null, 0, 0);
        // The item opens a confirmation dialog, and the row goes only after the positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.pump(100);
        assertEquals(0, Shop.count(grid));
    }

    /** The list of the popup menu on screen. */
    private static ListView popupMenuList() {
        // The window manager's root views are read by reflection and searched from the newest, so
        // the popup just opened is checked first.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int w = windows.size() - 1; w >= 0; w--) {
            ListView list = listIn(windows.get(w));
            // The first item being a MenuItem separates a popup menu's list from other list views;
            // null is returned when no window holds one.
            if (list != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof MenuItem) {
                return list;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ListView met in child order, or null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
