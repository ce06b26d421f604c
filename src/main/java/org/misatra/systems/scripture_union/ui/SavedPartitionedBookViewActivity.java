/*
 * Shows a book stored offline as sections, each scheduled for a date, and picks the section to
 * feature as today's reading. onCreate binds views and calls initPartitionedBooksView, which runs
 * FetchSectionsTask and waits for it; the task loads the book into currentBook, fills the header
 * and returns the section list. Today's section is matched by month and day within the book's own
 * year, falling back to the first section, and the horizontal list scrolls to it. Later actions
 * (opening that section, book info, sharing, setting a daily reminder) read currentBook and
 * todaysSection, so they depend on that load having finished.
 */
package org.misatra.systems.scripture_union.ui;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.SectionsInBookAdapter;
import org.misatra.systems.scripture_union.models.books.BookSection;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.repositories.PartitionedBookDao;
import org.misatra.systems.scripture_union.services.BookNotificationIntentService;

public class SavedPartitionedBookViewActivity extends AppCompatActivity {
    private static final String TAG = "SPBViewActivity";
    /**
     * Filled from FetchSectionsTask's result; stays null if get() throws before the assignment.
     */
    private List<BookSection> bookSectionList;
    /**
     * Loaded inside FetchSectionsTask; seeBookInfo, shareBook and the reminder time picker all
     * dereference it.
     */
    private PartitionedBook currentBook;
    /**
     * Set first by the task from the real current date, then possibly replaced in
     * initPartitionedBooksView; goToCurrentSection reads it.
     */
    private BookSection todaysSection;
    private String bookId;
    private TextView bookDescription;
    private ImageView imageView;
    private TextView todaysSectionTitle;
    private TextView todaysSectionBody;
    private CardView todaysSectionCardView;
    private CollapsingToolbarLayout toolBarLayout;
    private RecyclerView sectionsRecyclerView;
    /**
     * Taken from the "bookType" extra, defaulting to 1 when absent.
     */
    private int bookType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_partitioned_book_view);
        // This id is passed to FetchSectionsTask's execute and is also read directly from the
        // field inside the task.
        bookId = getIntent().getStringExtra("id");
        bookType = getIntent().getIntExtra("bookType",1);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolBarLayout = findViewById(R.id.toolbar_layout);
        bookDescription = findViewById(R.id.book_description);
        imageView = findViewById(R.id.saved_book_view_image);
        todaysSectionTitle = findViewById(R.id.todays_section_title);
        todaysSectionBody = findViewById(R.id.todays_section_content);
        todaysSectionCardView = findViewById(R.id.todays_section_card);
        sectionsRecyclerView = findViewById(R.id.book_sections_rv);
        initPartitionedBooksView();
    }


    public void initPartitionedBooksView(){
        // Horizontal list of the book's sections
        sectionsRecyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SavedPartitionedBookViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
        sectionsRecyclerView.setLayoutManager(layoutManager);
        FetchSectionsTask fetchSectionsTask = new FetchSectionsTask();
        int todayPos = 0;
                try {
                    // get() blocks the main thread until doInBackground returns, so the section
                    // list, currentBook and the task's todaysSection are all set before the lines
                    // below run.
                    bookSectionList = fetchSectionsTask.execute(bookId).get();

                    // Calculate TODAY
                    final String year = String.valueOf(getIntent().getIntExtra("year", 0));
                    // The intent's year is only logged; matching uses the year taken from the
                    // sections.
                    Log.d("BOOK YEAR",year);
                    // The year is taken from the first section's date, which must start with four
                    // year characters. An empty list makes get(0) throw, and the catch below leaves
                    // the card hidden and the list empty.
                    final String bookYear = bookSectionList.get(0).getScheduledDate().substring(0,4);
                    // A date shorter than four characters makes substring throw
                    // StringIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, so
                    // the same catch below handles it.
                    Log.d("Book Year",bookYear);
                    Date now = Calendar.getInstance().getTime();
                    String pattern = "MM-dd";

                    // Only month and day are formatted here, with a fixed locale instead of the
                    // device default.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, new Locale("en", "UK"));
                    String monthDay = simpleDateFormat.format(now);
                    // If the first section's date begins with year Y and the device's month-day is
                    // 03-05, today becomes Y-03-05, so the device's current year is ignored.
                    final String today = bookYear + "-" + monthDay;
                    // The stream search runs only on API 24 and above; on older devices the loop
                    // below does the same search.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            // Takes the first section whose date equals today. When none matches,
                            // get(0) on the empty array list throws, the catch logs it and
                            // todaysSection keeps whatever the task stored.
                            todaysSection = (BookSection) Arrays.asList(bookSectionList.stream().filter(bookSection -> bookSection.getScheduledDate().equals(today)).toArray()).get(0);
                        }
                        catch (Exception e){
                            Log.e(TAG, "initPartitionedBooksView: No Book Section" );
                        }
                    }

                    Log.d(TAG, "initPartitionedBooksView: TODAY "+ today);
                    // Runs on older APIs, and on newer ones when neither the stream nor the task
                    // found a section; it picks the same first match.
                    if (todaysSection==null)
                        for (BookSection bSection : bookSectionList) {
                            if (bSection.getScheduledDate().equals(today)) {
                                todaysSection = bSection;
                                break;
                            }
                        }

                    // With no match the first section is featured instead, so for a non-empty list
                    // todaysSection is never null after this.
                    if (todaysSection==null)
                        todaysSection = bookSectionList.get(0);
                {
                    if (todaysSection!=null) {
                        todaysSectionCardView.setVisibility(View.VISIBLE);
                        todaysSectionBody.setText(todaysSection.getContent());
                    }
                    // The index used for scrolling; it stays 0 when an exception was caught above.
                    todayPos = bookSectionList.indexOf(todaysSection);
                }

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The adapter is set even after a caught exception, with whatever bookSectionList holds at
        // that point.
        SectionsInBookAdapter sectionsInBookAdapter = new SectionsInBookAdapter(bookSectionList);
        sectionsRecyclerView.setAdapter(sectionsInBookAdapter);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) sectionsRecyclerView.getLayoutManager();
        linearLayoutManager.scrollToPosition(todayPos);
    }
    /**
     * Requires todaysSection from initPartitionedBooksView; sends its id, its content under the
     * "sectionTitle" key, and its scheduled date.
     */
    public void goToCurrentSection(View view) {
        Intent intent = new Intent(SavedPartitionedBookViewActivity.this, BookSectionViewActivity.class);
        intent.putExtra("sectionId", todaysSection.getId());
        intent.putExtra("sectionTitle", todaysSection.getContent());
        intent.putExtra("sectionDate", todaysSection.getScheduledDate());
        startActivity(intent);
    }
    public void setAlarm(View view) {
        // The last two zeros, hour and minute, preselect midnight in the picker.
        setDevotionAlarm(SavedPartitionedBookViewActivity.this, 0, 0, 0);
    }

    public void seeBookInfo(View view) {
        // The book's full info goes to WebViewActivity as "text"; FLAG_ACTIVITY_NO_HISTORY
        // finishes that screen once the user navigates away from it.
        Intent webPageIntent = new Intent(this, WebViewActivity.class);
        webPageIntent.putExtra("text", currentBook.getFullBookInfo());
        webPageIntent.setFlags(webPageIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(webPageIntent);
    }

    public void shareBook(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I would like to recommend the book *"+currentBook.getBookTitle().trim()+"* Its now available on the Scripture Union Uganda App.\n\n*Download App from*\n!\n\nhttp://play.google.com/store/apps/details?id=org.misatra.systems.scripture_union");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }catch (ActivityNotFoundException e){
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }
    }
    //Set Book Daily Alarm
    public void setDevotionAlarm(final Context context, final int notificationId, int hour, int minute) {
        final Calendar mcurrentTime = Calendar.getInstance();
        TimePickerDialog timePicker;
        // The listener runs only when the user confirms a time; the final false gives a 12-hour
        // picker.
        timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // The trigger is today at the chosen hour and minute with seconds zeroed;
                // milliseconds keep their current value.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                calendar.set(Calendar.SECOND, 0);
                Log.e(TAG, "onTimeSet: Time " + calendar.getTimeInMillis());
                currentBook.setReminderTime(calendar.getTimeInMillis());
                // Stored without zero padding, so 7:05 is saved as "7:5".
                currentBook.setNotificationTime(selectedHour + ":" + selectedMinute);
                saveBook(SavedPartitionedBookViewActivity.this,currentBook);   // Update the alarm Notified Values in the db.

                Toast.makeText(context, "Selected time " + selectedHour + " : " + selectedMinute, Toast.LENGTH_LONG).show();
                // Runs after the book is saved, with the same calendar whose millis were stored as
                // reminderTime.
                BookNotificationIntentService.createAlarm(context, currentBook, calendar);
            }
        }, hour, minute, false);

        timePicker.setTitle("Choose time for daily reading reminders.");
        timePicker.show();

    }

    /**
     * Writes on the calling thread; when called from the time picker that is the main thread.
     */
    public void saveBook(final Context context, final PartitionedBook pBook){
        OfflineDatabase db = OfflineDatabase.getDatabase(context);
        PartitionedBookDao pBookDao = db.partitionedBookDao();
        pBookDao.insertBook(pBook);
    }

    // DB Retrieval Task
    private class FetchSectionsTask extends AsyncTask<String, Void, List<BookSection>>{
        /**
         * strings[0] is the id given to execute. It selects today's section, matched on the real
         * current date in yyyy-MM-dd with the default locale, and the returned section list, while
         * the book itself is looked up through the bookId field. An empty title makes charAt(0)
         * throw, and the tile colour is random on every load.
         */
        @Override
        protected List<BookSection> doInBackground(String... strings) {
            OfflineDatabase db = OfflineDatabase.getDatabase(getApplication());
            PartitionedBookDao pBookDao = db.partitionedBookDao();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            todaysSection = pBookDao.getSectionByDate(strings[0], simpleDateFormat.format(new Date()));
            currentBook = pBookDao.getSavedPartitionedBookById(bookId);
            toolBarLayout.setTitle(currentBook.getBookTitle());
            ColorGenerator generator = ColorGenerator.MATERIAL;
            TextDrawable drawable = TextDrawable.builder()
                    .buildRect(String.valueOf(currentBook.getBookTitle().charAt(0)), generator.getRandomColor());
            imageView.setImageDrawable(drawable);
            bookDescription.setText(currentBook.getDescription());
            if (todaysSection!=null) {
                // Show today's section card
                todaysSectionCardView.setVisibility(View.VISIBLE);
                todaysSectionBody.setText(todaysSection.getContent());
            }
            return pBookDao.getSectionsInBook(strings[0]);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
