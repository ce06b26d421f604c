/*
 * Declares the Room queries and inserts for partitioned books, their sections and the subsections
 * under each section. Writes replace any row with the same key, except insertMissingBook, which
 * aborts on conflict. Deletes remove rows by id or by parent key. Reads return a book's sections
 * ordered by subSectionIndex, a section's subsections ordered by dateAdded, or books with their
 * nested sections and subsections. Every method carries @Transaction, so each call runs in its own
 * transaction.
 */
package org.misatra.systems.scripture_union.repositories;

import java.util.List;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import org.misatra.systems.scripture_union.models.books.BookSection;
import org.misatra.systems.scripture_union.models.books.BookSectionWithSubsections;
import org.misatra.systems.scripture_union.models.books.BookWithBookSectionAndSubSection;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.SubSection;

@Dao
public interface PartitionedBookDao {
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertBook(PartitionedBook book);

    /**
     * ABORT makes the insert fail with a constraint error when the key already exists, so an
     * existing book is left untouched, unlike insertBook, which replaces it.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.ABORT)
    public void insertMissingBook(PartitionedBook book);

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertBookSection(BookSection bookSection);

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertSubSection(SubSection subSection);

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertBooks(List<PartitionedBook> books);


    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertBookSections(List<BookSection> bookSections);

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertSubSections(List<SubSection> subSections);

    @Transaction
    @Query("DELETE  FROM partitioned_books_table WHERE id = :id")
    public void deletePartitionedBook(String id);

    @Transaction
    @Query("DELETE FROM  book_pdf_table")
    public void deletePartitionedBooks();

    /**
     * Rows are matched on book_pdf_id, so passing a book's id removes every section of that book.
     */
    @Transaction
    @Query("delete  from book_sections_table where book_pdf_id= :sectionId")
    public void deleteSections(String sectionId);

    /**
     * Removes all subsections whose section_id equals the argument; deleting sections here does
     * not remove their subsections, so callers clear both.
     */
    @Transaction
    @Query("delete  from book_subsections_table where section_id = :sectionId")
    public void deleteSubSections(String sectionId);

    @Transaction
    @Query("DELETE  FROM single_books_table WHERE id = :sectionId")
    public void deleteSingleBook(String sectionId);

    @Transaction
    @Query("DELETE FROM  single_books_table")
    public void deleteSingleBooks();

    @Transaction
    @Query("SELECT * FROM book_sections_table WHERE book_pdf_id=:book_pdf_id order by subSectionIndex " )
    List<BookSection> getSectionsInBook(String book_pdf_id);

    @Transaction
    @Query("SELECT * FROM book_sections_table WHERE id=:id limit 1" )
    BookSection getSectionById(String id);


    /**
     * The date must be a 'YYYY-MM-DD' string, because readAt is reduced to that form before
     * comparing; a readAt that SQLite cannot parse yields NULL and never matches.
     */
    @Transaction
    @Query("SELECT * FROM book_sections_table WHERE book_pdf_id=:bookId and  (strftime('%Y-%m-%d',readAt) =:date) limit 1" )
    BookSection getSectionByDate(String bookId, String date);

    @Transaction
    @Query("SELECT * FROM book_subsections_table WHERE section_id=:section_id  order by dateAdded " )
    List<SubSection> getSubSectionsInSection(String section_id);

    /**
     * A subsection is returned if it has a note, a highlight, or both, oldest dateAdded first.
     */
    @Transaction
    @Query("SELECT * FROM book_subsections_table WHERE note is not null or highlightedText is not null  order by dateAdded " )
    List<SubSection> getSubSectionsWithNotes();

    @Transaction
    @Query("SELECT * FROM book_pdf_table WHERE username = :username order by dateCreated DESC")
    List<PartitionedBook> getSavedPartitionedBooks(String username);

    @Transaction
    @Query("SELECT * FROM book_pdf_table WHERE id = :bookId LIMIT 1")
    PartitionedBook getSavedPartitionedBookById(String bookId);

    @Transaction
    @Query("SELECT * FROM book_pdf_table order by dateCreated")
    List<BookWithBookSectionAndSubSection> getWithBookSectionAndSubSections();
    @Transaction
    @Query("SELECT * FROM book_section")
    List<BookSectionWithSubsections> getBookSectionWithSubsections();
}
