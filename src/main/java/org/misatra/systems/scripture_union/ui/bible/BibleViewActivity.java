/*
 * Reads Bible text from the local Room database through BibleDao and lets the user pick a book and
 * a chapter with two spinners, showing that chapter's verses in a list. onCreate takes the
 * starting chapter id from the "chapterId" extra in "<book>.<n>" form, defaulting to "Genesis.1",
 * and initData fills both spinners and the verse list. After that, each spinner selection replaces
 * currentBibleBook or currentChapter and calls reloadChapters or reloadVerses. The chapters and
 * books lists are the adapters' backing data, so they are changed in place.
 */
package org.misatra.systems.scripture_union.ui.bible;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.VersesAdapter;
import org.misatra.systems.scripture_union.models.bible.BibleBook;
import org.misatra.systems.scripture_union.models.bible.BookChapter;
import org.misatra.systems.scripture_union.models.bible.Verse;
import org.misatra.systems.scripture_union.repositories.BibleDao;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;

public class BibleViewActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private Toolbar toolbar;
    private RecyclerView versesRv;
    private VersesAdapter versesAdapter;
    private Spinner booksSpinner, chaptersSpinner;
    private ArrayAdapter<String> bookAdapter, chapterAdapter;
    /**
     * Backs chapterAdapter; reloadChapters clears and refills this same list so the adapter sees
     * the new labels.
     */
    private List<String> chapters = new ArrayList<>();
    private List<String> books = new ArrayList<>();
    private BibleDao bibleDao;
    /**
     * Holds only an id until a book is picked in the spinner, which replaces it with the row
     * looked up by name.
     */
    private BibleBook currentBibleBook = new BibleBook();
    private BookChapter currentChapter = new BookChapter();
    private List<Verse> verseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_view);
        bibleDao = OfflineDatabase.getDatabase(this).bibleDao();
        booksSpinner = findViewById(R.id.book_spinner);
        chaptersSpinner = findViewById(R.id.chapter_spinner);
        versesRv = findViewById(R.id.verses_rv);
        booksSpinner.setOnItemSelectedListener(this);
        chaptersSpinner.setOnItemSelectedListener(this);
        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_white);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        versesRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        if (getIntent().getStringExtra("chapterId") == null) {
            initData("Genesis", "Genesis.1");
        } else {
            String chapterId = getIntent().getStringExtra("chapterId");
            // The regex escapes the dot, so "Exodus.4" yields the book id "Exodus" and keeps
            // "Exodus.4" as the chapter id.
            initData(chapterId.split("\\.")[0], chapterId);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData(String book, String chapter) {
        currentBibleBook.setId(book);
        currentChapter.setId(chapter);
        // Book names come from the Bible with id "en_bbe.json", the same id BiblesViewActivity
        // stores as the default Bible.
        List<BibleBook> bibleBooks = bibleDao.getBooksInBible("en_bbe.json");
        for (BibleBook bibleBook : bibleBooks) {
            books.add(bibleBook.getName());
        }
        // Only the number of chapters is used: a book with 50 chapters gives the labels "1" to
        // "50".
        int i = 1;
        List<BookChapter> bookChapters = bibleDao.getChaptersInBook(currentBibleBook.getId());
        for (BookChapter bookChapter : bookChapters) {
            chapters.add(String.valueOf(i));
            i++;
        }
        bookAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, books);
        booksSpinner.setAdapter(bookAdapter);
        chapterAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, chapters);
        chaptersSpinner.setAdapter(chapterAdapter);

        // Verses are fetched by the full chapter id, for example "Genesis.1".
        verseList = bibleDao.getVersesInChapter(currentChapter.getId());
        versesAdapter = new VersesAdapter(verseList);
        versesRv.setAdapter(versesAdapter);
    }

    /**
     * Replaces the chapters list with one numbered label per chapter of currentBibleBook, then rebinds
     * the spinner.
     */
    public void reloadChapters() {
        chapters.clear();
        int i = 1;
        List<BookChapter> bookChapters = bibleDao.getChaptersInBook(currentBibleBook.getId());
        for (BookChapter bookChapter : bookChapters) {
            chapters.add(String.valueOf(i));
            i++;
        }
        chapterAdapter.notifyDataSetChanged();
        chaptersSpinner.setAdapter(chapterAdapter);
    }

    /**
     * Builds a new adapter for each chapter instead of updating the existing one.
     */
    public void reloadVerses() {
        verseList = bibleDao.getVersesInChapter(currentChapter.getId());
        versesAdapter = new VersesAdapter(verseList);
        versesRv.setAdapter(versesAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the view id decides which one fired.
        switch (parent.getId()) {
            case R.id.book_spinner:
                String book = (String) parent.getItemAtPosition(position);
                // Looks up the book by the display name shown in the spinner, so the names must
                // match the stored book names.
                currentBibleBook = bibleDao.getBibleBookByName(book);
                reloadChapters();
                break;
            case R.id.chapter_spinner:
                currentChapter = new BookChapter();
                // Builds the id in the same "<book>.<n>" form as the "chapterId" extra; chapters
                // count from 1, so position 2 in "Genesis" gives "Genesis.3".
                currentChapter.setId(currentBibleBook.getId() + "." + (position + 1));
                reloadVerses();
                break;
        }
    }

    /**
     * With nothing selected, the current book, chapter and verses are left unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The toolbar's navigation click listener also calls finish, so both paths close the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
