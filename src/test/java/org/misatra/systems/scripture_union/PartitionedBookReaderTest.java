/*
 * Exercises the partitioned book reader, its sections and the scripture passage screen. Each test
 * resets the stub server and starts the main screen signed in through Devotions; most then
 * download a book with Devotions.download and work on the reader it returns. The reader's today
 * card and day list are checked against which section is dated today, and its info, share and
 * reminder actions are called directly. Section screens are reached by clicking the reader's views
 * and followed into the passage screen, which is also tested on its own.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.repositories.BookRepository;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.services.BookAlarmBroadcastReceiver;
import org.misatra.systems.scripture_union.ui.BookSectionViewActivity;
import org.misatra.systems.scripture_union.ui.BookViewActivity;
import org.misatra.systems.scripture_union.ui.DownloadBookActivity;
import org.misatra.systems.scripture_union.ui.SavedPartitionedBookViewActivity;
import org.misatra.systems.scripture_union.ui.WebViewActivity;
import org.misatra.systems.scripture_union.ui.verification.ScriptureViewActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The partitioned book reader, a section of it and the scripture passage it opens. */
@RunWith(RobolectricTestRunner.class)
public class PartitionedBookReaderTest {

    private Activity main;

    @Before
    public void start() {
        AppDriver.startServer();
        StubServer.reset();
        main = Devotions.startAsAmina();
    }

    @Test
    public void ownedBookFromTheDashboardIsSavedAndOpensOnTodaysSection() {
        RecyclerView guides = main.findViewById(R.id.recommended_books_rv);
        // The guide rows are filled asynchronously, so the scan waits for an adapter and at least
        // one child.
        assertTrue(AppDriver.pumpUntil(() -> guides.getAdapter() != null && guides.getChildCount() > 0, 5000));
        View row = null;
        // Finds the row by its title among the children laid out, since its adapter position is
        // not fixed here.
        for (int i = 0; i < guides.getChildCount(); i++) {
            TextView title = guides.getChildAt(i).findViewById(R.id.book_card_title);
            if (title.getText().toString().equals("Daily Bread Guide")) {
                row = guides.getChildAt(i);
            }
        }
        row.performClick();
        Activity page = AppDriver.follow(main);
        assertTrue(page instanceof BookViewActivity);
        Button own = page.findViewById(R.id.add_to_cart_btn);
        assertTrue(AppDriver.pumpUntil(() -> own.getText().toString().equals(page.getString(R.string.book_owned_text)), 5000));
        own.performClick();
        Activity download = AppDriver.follow(page);
        assertTrue(download instanceof DownloadBookActivity);

        // Pressing download must end on the saved reader, with the book stored for the signed-in
        // account.
        SavedPartitionedBookViewActivity reader = Devotions.pressDownload(download);
        PartitionedBook saved = OfflineDatabase.getDatabase(reader).partitionedBookDao().getSavedPartitionedBookById("pb-201");
        assertTrue(saved.getDownloaded());
        assertEquals("amina", saved.getUsername());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.todays_section_card).getVisibility());
        // Today's section is the third of seven: the card shows its title, and the list is
        // scrolled so position 2, Day 3, is the first visible row.
        assertEquals("A Tree by the Water", ((TextView) reader.findViewById(R.id.todays_section_content)).getText().toString());
        RecyclerView days = reader.findViewById(R.id.book_sections_rv);
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals(2, ((LinearLayoutManager) days.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(AppDriver.texts(reader).contains("Day 3"));

        reader.findViewById(R.id.todays_section_card).performClick();
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookSectionViewActivity.class.getName(), open.getComponent().getClassName());
        // The card opens the section screen for that same third section.
        assertEquals("pb-201-s3", open.getStringExtra("sectionId"));
    }

    @Test
    public void aBookWithNoSectionForTodayOpensOnItsFirst() {
        // The book marked paid here has no section dated today, so the reader falls back to
        // position 0 and shows the first section on the card.
        StubServer.markPurchasePaid("amina", "pb-203");
        SavedPartitionedBookViewActivity reader = Devotions.download("pb-203");
        assertEquals("Choosing Friends", ((TextView) reader.findViewById(R.id.todays_section_content)).getText().toString());
        RecyclerView days = reader.findViewById(R.id.book_sections_rv);
        assertEquals(0, ((LinearLayoutManager) days.getLayoutManager()).findFirstVisibleItemPosition());

        // A saved book without any section opens with no card.
        PartitionedBook empty = new PartitionedBook();
        // A book saved through the repository with an empty section list must open with the today
        // card hidden.
        empty.setId("pb-empty");
        empty.setBookTitle("Empty Guide");
        empty.setBookSections(new ArrayList<>());
        new BookRepository(RuntimeEnvironment.getApplication()).saveBook(empty);
        Activity none = AppDriver.launch(SavedPartitionedBookViewActivity.class,
                new Intent(main, SavedPartitionedBookViewActivity.class).putExtra("id", "pb-empty"));
        assertEquals(View.GONE, none.findViewById(R.id.todays_section_card).getVisibility());
    }

    @Test
    public void bookInfoAndShare() {
        SavedPartitionedBookViewActivity reader = Devotions.download("pb-201");
        // The info action is called directly; the view passed in only satisfies the click
        // handler's signature.
        reader.seeBookInfo(reader.findViewById(R.id.todays_section_card));
        Intent info = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
        // The info screen receives the book's description as its text and must show it.
        assertEquals("Daily Bread Guide, one section a day around today.", info.getStringExtra("text"));
        Activity page = AppDriver.launch(WebViewActivity.class, info);
        assertTrue(AppDriver.texts(page).contains("Daily Bread Guide, one section a day around today."));

        reader.shareBook(null);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // The share goes through a chooser, which carries the send intent in EXTRA_INTENT; the
        // book title in the text is wrapped in asterisks.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("*Daily Bread Guide*"));
    }

    @Test
    public void reminderTimeIsSavedOnTheBookAndADailyAlarmSet() {
        SavedPartitionedBookViewActivity reader = Devotions.download("pb-201");
        // Opens the time picker; choosing 7:05 must save the time on the book and schedule a
        // repeating alarm.
        reader.setAlarm(null);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PartitionedBook saved = OfflineDatabase.getDatabase(reader).partitionedBookDao().getSavedPartitionedBookById("pb-201");
        // The hour and minute are stored without zero padding, so 7:05 becomes "7:5".
        assertEquals("7:5", saved.getNotificationTime());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) reader.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats once a day and fires the broadcast receiver with the book's id; its
        // first trigger falls at 07:05 local time.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BookAlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("pb-201", fired.getStringExtra("bookId"));
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(java.util.Calendar.MINUTE));
    }

    @Test
    public void sectionShowsTitleSubSectionsAtTheFontSizeAndQuestions() {
        // Commits a font size of 21 synchronously before the section is opened, so the sub-section
        // text must be 21 sp, which is 21 times the scaled density in pixels.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("fontSize", 21).commit();
        SavedPartitionedBookViewActivity reader = Devotions.download("pb-201");
        reader.findViewById(R.id.todays_section_card).performClick();
        Activity section = AppDriver.follow(reader);
        assertEquals("A Tree by the Water", ((com.google.android.material.appbar.CollapsingToolbarLayout)
                section.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertEquals("Psalms 1:3", ((TextView) section.findViewById(R.id.scripture_reference)).getText().toString());
        // The third section has questions, so the questions block is visible with its text.
        assertEquals(View.VISIBLE, section.findViewById(R.id.questions_layout).getVisibility());
        assertEquals("What feeds your roots this week?", ((TextView) section.findViewById(R.id.questions_text)).getText().toString());
        RecyclerView subs = section.findViewById(R.id.sub_sections_rv);
        assertEquals(3, subs.getAdapter().getItemCount());
        TextView body = subs.getChildAt(0).findViewById(R.id.sub_section_body);
        assertEquals("Read the whole psalm, it is short.", body.getText().toString());
        assertEquals(21f * section.getResources().getDisplayMetrics().scaledDensity, body.getTextSize(), 0.01f);

        section.findViewById(R.id.scripture_layout).performClick();
        // Tapping the scripture reference passes it to the passage screen in the SCRIPTURE extra.
        Activity passage = AppDriver.follow(section);
        assertTrue(passage instanceof ScriptureViewActivity);
        assertEquals("Psalms 1:3", passage.getIntent().getStringExtra("SCRIPTURE"));
    }

    @Test
    public void sectionWithoutQuestionsOfflineShowsTheSnackbarForItsScripture() {
        SavedPartitionedBookViewActivity reader = Devotions.download("pb-201");
        RecyclerView days = reader.findViewById(R.id.book_sections_rv);
        days.scrollToPosition(1);
        // The second day's row is scrolled into view and laid out before it is clicked, as
        // findViewByPosition returns only laid-out rows.
        AppDriver.pump(100);
        ((LinearLayoutManager) days.getLayoutManager()).findViewByPosition(1).performClick();
        Activity section = AppDriver.follow(reader);
        assertEquals(View.GONE, section.findViewById(R.id.questions_layout).getVisibility());
        assertEquals("Genesis 2:3", ((TextView) section.findViewById(R.id.scripture_reference)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) section.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping the scripture must start no activity and show the
        // no-connection snackbar instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        section.findViewById(R.id.scripture_layout).performClick();
        assertNull(shadowOf(section).getNextStartedActivity());
        AppDriver.pump(100);
        assertTrue(AppDriver.texts(section).contains("No internet connection"));
    }

    @Test
    public void scripturePassageWithNextAndPrevious() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScriptureViewActivity.class).putExtra("SCRIPTURE", "John 1:4");
        ScriptureViewActivity passage = AppDriver.launch(ScriptureViewActivity.class, intent);
        TextView body = passage.findViewById(R.id.scripture_body_text);
        // The passage text is loaded asynchronously and begins with the verse number in brackets;
        // next moves to verse 5 and previous returns to 1:4.
        assertTrue(AppDriver.pumpUntil(() -> body.getText().toString().startsWith("[4] "), 5000));
        assertEquals("John 1:4", passage.getSupportActionBar().getTitle());
        passage.findViewById(R.id.next_scripture_fab).performClick();
        assertTrue(AppDriver.pumpUntil(() -> body.getText().toString().startsWith("[5] "), 5000));
        assertEquals(View.GONE, passage.findViewById(R.id.scripture_body_progress_bar).getVisibility());
        passage.findViewById(R.id.prev_scripture_fab).performClick();
        // The action bar title is a CharSequence, so contentEquals compares its text.
        assertTrue(AppDriver.pumpUntil(() -> "John 1:4".contentEquals(passage.getSupportActionBar().getTitle()), 5000));
    }
}
