/*
 * Declares the Room queries and inserts for a downloaded bible's four levels: books, the bible
 * row, chapters and verses. Each child row points to its parent through an owning id column, and
 * the lookups filter on those columns. BibleRepository writes through these methods and builds the
 * ids they match against.
 */
package org.misatra.systems.scripture_union.repositories;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

import org.misatra.systems.scripture_union.models.bible.Bible;
import org.misatra.systems.scripture_union.models.bible.BibleBook;
import org.misatra.systems.scripture_union.models.bible.BibleWithBookChaptersAndVerse;
import org.misatra.systems.scripture_union.models.bible.BookChapter;
import org.misatra.systems.scripture_union.models.bible.Verse;

@Dao
public interface BibleDao {
    //    books
    @Insert
    long insertBibleBook(BibleBook bibleBook);

    @Query("SELECT * FROM bible_books WHERE id = :bookId")
    BibleBook getBibleBookById(String bookId);

    /**
     * BibleRepository sets a book's id to its name, so this returns the same row as
     * getBibleBookById for books it stored.
     */
    @Query("SELECT * FROM bible_books WHERE name = :bookName")
    BibleBook getBibleBookByName(String bookName);

    @Query("SELECT * FROM bible_books WHERE owningBibleId = :bibleId")
    List<BibleBook> getBooksInBible(String bibleId);

    //    bible
    @Transaction
    @Query("SELECT * FROM bibles")
    List<BibleWithBookChaptersAndVerse> getBibleWithBookChaptersAndVerses();

    /**
     * Replaces a bible whose primary key already exists, such as the row that BiblesViewActivity
     * seeds before the download.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBible(Bible bible);

    @Query("SELECT * FROM bibles WHERE username = :username")
    List<Bible> getSavedBibles(String username);

    /**
     * Matches on the version column, not the id; BibleRepository.downloadBible passes its bible id
     * here, so the saved row must hold that id in version.
     */
    @Query("SELECT * FROM bibles WHERE version = :version")
    Bible getSavedBibleById(String version);

    //    chapters
    @Insert
    long insertChapter(BookChapter chapter);

    @Insert
    void insertBookChapters(List<BookChapter> chapterList);

    @Query("SELECT * FROM book_chapters WHERE id = :chapterId")
    BookChapter getChapterById(String chapterId);

    @Query("SELECT * FROM book_chapters WHERE owningBookId = :bookId")
    List<BookChapter> getChaptersInBook(String bookId);

    //    verses
    @Insert
    void insertVerse(Verse verse);

    /**
     * Inserts the whole list in one call; one duplicate id aborts it under the default strategy.
     */
    @Insert
    void insertVerses(List<Verse> verseList);

    @Query("SELECT * FROM verses WHERE id = :verseId")
    Verse getVerseById(String verseId);

    @Query("SELECT * FROM verses WHERE owningChapterId = :chapterId")
    List<Verse> getVersesInChapter(String chapterId);
}
