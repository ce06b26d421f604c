/*
 * Robolectric tests that drive the app from the splash screen to the Profile tab, then to the
 * Bible list, its download and the reader. Each test starts from the main screen reached in
 * launchFromSplash(). Checks are made both on the screens and on the BibleDao of the app's own
 * offline database. Stored content is compared with the JSON file under stubs/data, which the
 * download test reads directly.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.adapters.BiblesAdapter;
import org.misatra.systems.scripture_union.models.bible.Bible;
import org.misatra.systems.scripture_union.models.bible.BibleBook;
import org.misatra.systems.scripture_union.models.bible.BookChapter;
import org.misatra.systems.scripture_union.models.bible.Verse;
import org.misatra.systems.scripture_union.repositories.BibleDao;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.misatra.systems.scripture_union.ui.bible.BibleViewActivity;
import org.misatra.systems.scripture_union.ui.bible.BiblesViewActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/** The Bible list (from the Profile tab), its download, and the reader. */
@RunWith(RobolectricTestRunner.class)
public class BibleTest {

    /**
     * The main screen followed from the splash, left on the Profile tab; every test starts here.
     */
    private Activity main;
    /**
     * The same offline database the app writes to, so stored books, chapters and verses can be
     * checked directly.
     */
    private BibleDao dao;

    @Before
    public void launchFromSplash() {
        AppDriver.startServer();
        StubServer.reset();
        Activity splash = AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waits out the splash so that follow() opens the screen it routes to.
        AppDriver.pump(5000);
        main = AppDriver.follow(splash);
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.my_profile);
        AppDriver.pump(200);
        dao = OfflineDatabase.getDatabase(main).bibleDao();
    }

    /**
     * Checks that the link opens BiblesViewActivity under the My Bibles title, then pumps so the
     * list can bind its rows.
     */
    private Activity openBibles() {
        main.findViewById(R.id.nav_my_bibles).performClick();
        Activity bibles = AppDriver.follow(main);
        assertTrue(bibles instanceof BiblesViewActivity);
        assertEquals(main.getString(R.string.my_bibles), ((AppCompatActivity) bibles).getSupportActionBar().getTitle());
        AppDriver.pump(200);
        return bibles;
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, which is why
     * verses() scrolls to each row before reading it.
     */
    private static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks download on the first row and waits up to 10 s for the first saved Bible to be marked
     * downloaded.
     */
    private Activity download() {
        Activity bibles = openBibles();
        row(bibles, R.id.bibles_rv, 0).findViewById(R.id.download_bible).performClick();
        assertTrue(AppDriver.pumpUntil(() -> dao.getSavedBibles("").get(0).getDownloaded(), 10000));
        return bibles;
    }

    @Test
    public void listSeedsBasicEnglishAndItsDownloadStoresTheWholeServedBible() throws Exception {
        Activity bibles = openBibles();
        // Exactly one Bible is listed before anything is downloaded.
        assertEquals(1, ((RecyclerView) bibles.findViewById(R.id.bibles_rv)).getAdapter().getItemCount());
        View row = row(bibles, R.id.bibles_rv, 0);
        assertEquals("BASIC_ENGLISH", ((TextView) row.findViewById(R.id.saved_bible_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_bible).getVisibility());

        download();
        // The served file is an array of books, each with a name and chapters; each chapter is an
        // array of verse strings.
        JsonArray served = new JsonParser().parse(new FileReader("stubs/data/bibles/en_bbe.json")).getAsJsonArray();
        List<BibleBook> books = dao.getBooksInBible("en_bbe.json");
        assertEquals(served.size(), books.size());
        for (int b = 0; b < served.size(); b++) {
            String name = served.get(b).getAsJsonObject().get("name").getAsString();
            JsonArray chapters = served.get(b).getAsJsonObject().getAsJsonArray("chapters");
            assertEquals(name, books.get(b).getName());
            assertEquals(chapters.size(), dao.getChaptersInBook(name).size());
            for (int c = 0; c < chapters.size(); c++) {
                List<String> texts = new ArrayList<>();
                // Chapter ids are the book name, a dot and the one-based chapter number; c = 0 of
                // Genesis gives "Genesis.1".
                for (Verse verse : dao.getVersesInChapter(name + "." + (c + 1))) {
                    texts.add(verse.getText());
                }
                List<String> expected = new ArrayList<>();
                for (JsonElement verse : chapters.get(c).getAsJsonArray()) {
                    expected.add(verse.getAsString());
                }
                assertEquals(expected, texts);
            }
        }

        // Reopening the list after the download shows the same Bible with its download button
        // gone.
        Activity again = openBibles();
        View downloaded = row(again, R.id.bibles_rv, 0);
        assertEquals("BASIC_ENGLISH", ((TextView) downloaded.findViewById(R.id.saved_bible_title)).getText().toString());
        assertEquals(View.GONE, downloaded.findViewById(R.id.download_bible).getVisibility());
    }

    @Test
    public void offlineDownloadToastsAndStoresNothing() {
        Activity bibles = openBibles();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AppUtilities.hasActiveInternet returns false, so the download
        // must stop before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(bibles, R.id.bibles_rv, 0).findViewById(R.id.download_bible).performClick();
        AppDriver.pump(1000);
        // The toast text is matched exactly as the app shows it.
        assertEquals("No Internet Conection", ShadowToast.getTextOfLatestToast());
        assertTrue(dao.getBooksInBible("en_bbe.json").isEmpty());
        assertFalse(dao.getSavedBibles("").get(0).getDownloaded());
    }

    /**
     * Scrolls each row into view before reading it, and joins the verse number and text with a
     * space.
     */
    private static List<String> verses(Activity reader) {
        RecyclerView rv = reader.findViewById(R.id.verses_rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppDriver.pump(50);
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) v.findViewById(R.id.verse_number)).getText() + " "
                    + ((TextView) v.findViewById(R.id.verse_text)).getText());
        }
        return out;
    }

    /**
     * The first Bible is not downloaded and the second is. The test's name ties the returned row
     * to a recycled one, so binding must set the button's visibility for downloaded Bibles and not
     * only for others.
     */
    @Test
    public void recycledRowOfADownloadedBibleHidesItsDownloadButton() {
        Bible basic = new Bible();
        basic.setName("Basic English");
        basic.setDownloaded(false);
        Bible saved = new Bible();
        saved.setName("Saved English");
        saved.setDownloaded(true);
        View row = Shop.rebound(main, new BiblesAdapter(List.of(basic, saved), 0), first -> { });
        assertEquals(View.GONE, row.findViewById(R.id.download_bible).getVisibility());
    }

    private static List<String> labels(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return out;
    }

    /**
     * Served data gives Genesis 1 six verses; the reader opens there after the first row is
     * clicked.
     */
    @Test
    public void readerOpensGenesisOneAndMovesByBookAndChapter() {
        Activity bibles = download();
        row(bibles, R.id.bibles_rv, 0).performClick();
        Activity reader = AppDriver.follow(bibles);
        assertTrue(reader instanceof BibleViewActivity);
        AppDriver.pump(500);
        List<String> genesis1 = verses(reader);
        assertEquals(6, genesis1.size());
        assertEquals("1 At the start of all things the earth was empty and dark, and water covered it.", genesis1.get(0));
        assertTrue(genesis1.get(5).startsWith("6 Lamps were set"));

        Spinner books = reader.findViewById(R.id.book_spinner);
        Spinner chapters = reader.findViewById(R.id.chapter_spinner);
        assertEquals(List.of("Genesis", "Psalms", "Proverbs", "John"), labels(books));
        // Index 3 of the four listed books is John, which has three chapters.
        books.setSelection(3);
        AppDriver.pump(500);
        assertEquals(List.of("1", "2", "3"), labels(chapters));
        // Index 1 selects chapter "2", so the reader shows John 2, stored as "John.2".
        chapters.setSelection(1);
        AppDriver.pump(500);
        List<String> john2 = verses(reader);
        List<BookChapter> john = dao.getChaptersInBook("John");
        assertEquals(john.get(1).getNumberOfVerses(), john2.size());
        List<Verse> stored = dao.getVersesInChapter("John.2");
        for (int i = 0; i < john2.size(); i++) {
            // Verse numbers start at 1, so row i shows number i + 1 before the stored text.
            assertEquals((i + 1) + " " + stored.get(i).getText(), john2.get(i));
        }
    }
}
