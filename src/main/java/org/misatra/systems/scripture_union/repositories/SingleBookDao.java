/*
 * Declares Room inserts, a delete and reads for single books, with queries scoped by username or
 * id.
 */
package org.misatra.systems.scripture_union.repositories;

import java.util.List;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import org.misatra.systems.scripture_union.models.books.SingleBook;

@Dao
public interface SingleBookDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBook(SingleBook singleBook);

    /**
     * ABORT rejects a book whose key already exists with a constraint error instead of replacing
     * it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertMissingBook(SingleBook singleBook);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBooks(List<SingleBook> singleBooks);

    @Query("DELETE  FROM single_books_table WHERE id = :id")
    void deleteSingleBook(String id);

    @Transaction
    @Query("SELECT * FROM single_books_table where username=:username order by dateCreated DESC")
    List<SingleBook> getSavedSingleBooks(String username);

    /**
     * The query has no LIMIT; if several rows share the id, only the first is returned, and null
     * when none match.
     */
    @Transaction
    @Query("SELECT * FROM single_books_table WHERE id = :bookId")
    SingleBook getSingleBook(String bookId);
}
