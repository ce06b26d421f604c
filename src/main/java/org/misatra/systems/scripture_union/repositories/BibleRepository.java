/*
 * Downloads a bible's books over Retrofit and stores them in Room as books, chapters and verses.
 * downloadBible records the bible id, then the callback loads the stored bible row, attaches the
 * downloaded books and calls insertBible. insertBible calls insertBooksForBible, which calls
 * insertChaptersForBooks for each book, which calls insertVersesForChapters for each chapter. Each
 * level inserts its children before its own row, and the shared bibleId field tags chapters and
 * verses, so calling insertBible without a prior downloadBible tags them with whatever id was set
 * last.
 */
package org.misatra.systems.scripture_union.repositories;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.misatra.systems.scripture_union.models.bible.Bible;
import org.misatra.systems.scripture_union.models.bible.BibleBook;
import org.misatra.systems.scripture_union.models.bible.BookChapter;
import org.misatra.systems.scripture_union.models.bible.Verse;
import org.misatra.systems.scripture_union.services.BibleRetrofitClient;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BibleRepository {
    private static final String TAG = "BibleRepository";
    private BibleDao bibleDao;
    SharedPreferences preferences;
    CustomLoadingDialog customLoadingDialog;
    Context context;
    /**
     * Written by downloadBible and read by the chapter and verse inserts; it stays null until the
     * first download.
     */
    String bibleId;
    Retrofit retrofit;
    Routes routes;

    /**
     * The context is cast to Activity for the loading dialog, so passing an Application context
     * throws ClassCastException.
     */
    public BibleRepository(Context application) {
        this.context = application;
        bibleDao = OfflineDatabase.getDatabase(application).bibleDao();
        customLoadingDialog = new CustomLoadingDialog((Activity) context, "Downloading..");
        preferences = application.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);
        retrofit = BibleRetrofitClient.getScripturesClient();
        routes = retrofit.create(Routes.class);
    }

    public void downloadBible(String bibleId) {
        this.bibleId = bibleId;
        Call<List<BibleBook>> call = routes.getBibleData(bibleId);

        call.enqueue(new Callback<List<BibleBook>>() {
            @Override
            public void onResponse(Call<List<BibleBook>> call, Response<List<BibleBook>> response) {
                // Covers 2xx responses only; any other status is only logged, and nothing is
                // saved.
                if (response.isSuccessful()) {
                    Log.e(TAG, "onResponse: " + response.body());
                    // Expects a bible row already saved under bibleId. Only its books come from the
                    // response.
                    Bible bible = bibleDao.getSavedBibleById(bibleId);
                    bible.setBibleBooks(response.body());
                    // The insert runs synchronously inside the callback, so the dialog is shown
                    // and then dismissed around it.
                    customLoadingDialog.startLoadingDialog();
                    insertBible(bible);
                    customLoadingDialog.dismissDialog();
                } else {
                    Log.e(TAG, "onBadResponse " + response.body());
                }
            }

            @Override
            public void onFailure(Call<List<BibleBook>> call, Throwable t) {
                Log.e(TAG, "onFailure " + t.getMessage());
                Toast.makeText(context, "Failed. Try again later", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Marks the bible downloaded and tags it with the saved username, or an empty string if none
     * is stored, before writing its books and then the bible row itself.
     */
    public void insertBible(Bible bible) {
        Log.d("DB", "saveBook: ");
        bible.setDownloaded(true);
        bible.setUsername(preferences.getString("username", ""));
        insertBooksForBible(bible.getId(), bible.getBibleBooks());
        // Written last; the REPLACE strategy overwrites the row that downloadBible read, keeping
        // its primary key.
        bibleDao.insertBible(bible);
    }


    private void insertBooksForBible(String bibleId, List<BibleBook> bibleBooks) {
        for (BibleBook book : bibleBooks) {
            book.setOwningBibleId(bibleId);
            // A book's id is its name, for example "Genesis", and the chapter and verse ids below
            // are built from it.
            book.setId(book.getName());
            // Each inner list is one chapter, so the chapter count is the length of the outer
            // list.
            book.setNumberOfChapters(book.getStringChapters().size());
            insertChaptersForBooks(book.getName(), book.getStringChapters());
            bibleDao.insertBibleBook(book);
        }
    }

    private void insertChaptersForBooks(String bookName, List<List<String>> stringChapters) {
        Log.d("DB", "insertBookSectionsForBook: ");
        // Numbering starts at 1, so the first chapter of "Genesis" gets the id "Genesis.1".
        int chapterNumber = 1;

        for (List<String> stringChapter : stringChapters) {
            BookChapter bookChapter = new BookChapter();
            bookChapter.setId(bookName + "." + chapterNumber);
            bookChapter.setOwningBibleId(bibleId);
            bookChapter.setOwningBookId(bookName);
            bookChapter.setVerses(stringChapter);
            bookChapter.setPosition(chapterNumber);
            // Each string in the chapter list counts as one verse.
            bookChapter.setNumberOfVerses(bookChapter.getVerses().size());
            List<Verse> verses = bookChapter.obtainFullVerses();
            // The verses are written before the chapter row, using the chapter id just set.
            insertVersesForChapters(bookChapter.getId(), verses);
            bibleDao.insertChapter(bookChapter);
            chapterNumber++;
        }
    }

    private void insertVersesForChapters(String chapterId, List<Verse> verseList) {
        Log.d("DB", "insertBookSectionsForBook: ");
        // For chapter "Genesis.3", the third verse in the list gets position 3 and the id
        // "Genesis.3.3".
        int verseNumber = 1;

        for (Verse verse : verseList) {
            verse.setOwningChapterId(chapterId);
            verse.setPositionInChapter(verseNumber);
            verse.setId(chapterId + "." + verseNumber);
            verse.setOwningBibleId(bibleId);
            verseNumber++;
        }
        // Every verse in the chapter is tagged first, then inserted in one batch.
        bibleDao.insertVerses(verseList);
    }

}
