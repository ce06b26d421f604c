/*
 * Implements SingleBookDao on a RoomDatabase. Writes go through one of two insertion adapters that
 * bind a SingleBook's sixteen fields to the same column list, and reads map those columns back by
 * name into new SingleBook objects. Every method first checks that it is not running inside a
 * suspending transaction, then works inside a database transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction. The delete statement and each query
 * object are acquired per call and released in finally blocks, so neither may be kept past the
 * method.
 */
package org.misatra.systems.scripture_union.repositories;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.misatra.systems.scripture_union.models.books.SingleBook;

public final class SingleBookDao_Impl implements SingleBookDao {
  /**
   * The database that owns every transaction, statement and query used below.
   */
  private final RoomDatabase __db;

  /**
   * Uses the INSERT OR REPLACE adapter, serving insertBook and insertBooks, so a row with an
   * existing key is overwritten.
   */
  private final EntityInsertionAdapter<SingleBook> __insertionAdapterOfSingleBook;

  /**
   * Uses the INSERT OR ABORT adapter, serving insertMissingBook; a duplicate key raises a
   * constraint error and the surrounding transaction rolls back.
   */
  private final EntityInsertionAdapter<SingleBook> __insertionAdapterOfSingleBook_1;

  /**
   * One delete statement shared across calls; deleteSingleBook acquires it, binds the id and
   * releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSingleBook;

  public SingleBookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSingleBook = new EntityInsertionAdapter<SingleBook>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indices used in bind: id is 1, isDownloaded
        // is 4, price is 6, fullPdf is 9, and lastOpenPage is 16.
        return "INSERT OR REPLACE INTO `single_books_table` (`id`,`title`,`username`,`isDownloaded`,`fullPdfUrl`,`price`,`description`,`previewPdfUrl`,`fullPdf`,`coverImageUrl`,`language`,`year`,`dateCreated`,`fullBookInfo`,`totalPages`,`lastOpenPage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SingleBook value) {
        // Each nullable value is bound as SQL NULL when it is null, because bindString and
        // bindBlob do not accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getBookTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        // The Boolean is stored as an integer, keeping null as NULL: true becomes 1 and false
        // becomes 0.
        final Integer _tmp;
        if (value.getDownloaded() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDownloaded() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFullPdfUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullPdfUrl());
        }
        // Price is bound without a null check; it is read back with getFloat, so a stored value
        // comes back at float precision.
        stmt.bindDouble(6, value.getPrice());
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getPreviewPdfUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPreviewPdfUrl());
        }
        // The whole PDF byte array is stored inline as a BLOB in the row.
        if (value.getFullPdf() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindBlob(9, value.getFullPdf());
        }
        if (value.getCoverImageUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCoverImageUrl());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLanguage());
        }
        // Year, totalPages and lastOpenPage are bound as plain numbers with no null handling.
        stmt.bindLong(12, value.getYear());
        if (value.getDateCreated() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDateCreated());
        }
        if (value.getFullBookInfo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFullBookInfo());
        }
        stmt.bindLong(15, value.getTotalPages());
        stmt.bindLong(16, value.getLastOpenPage());
      }
    };
    // This binding repeats the first adapter's exactly; a column added or renamed must change both
    // adapters and both read methods.
    this.__insertionAdapterOfSingleBook_1 = new EntityInsertionAdapter<SingleBook>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `single_books_table` (`id`,`title`,`username`,`isDownloaded`,`fullPdfUrl`,`price`,`description`,`previewPdfUrl`,`fullPdf`,`coverImageUrl`,`language`,`year`,`dateCreated`,`fullBookInfo`,`totalPages`,`lastOpenPage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SingleBook value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getBookTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        final Integer _tmp;
        if (value.getDownloaded() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDownloaded() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFullPdfUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullPdfUrl());
        }
        stmt.bindDouble(6, value.getPrice());
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getPreviewPdfUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPreviewPdfUrl());
        }
        if (value.getFullPdf() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindBlob(9, value.getFullPdf());
        }
        if (value.getCoverImageUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCoverImageUrl());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLanguage());
        }
        stmt.bindLong(12, value.getYear());
        if (value.getDateCreated() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDateCreated());
        }
        if (value.getFullBookInfo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFullBookInfo());
        }
        stmt.bindLong(15, value.getTotalPages());
        stmt.bindLong(16, value.getLastOpenPage());
      }
    };
    // The statement is compiled once and reused; acquire hands out the cached statement when it is
    // free.
    this.__preparedStmtOfDeleteSingleBook = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM single_books_table WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertBook(final SingleBook singleBook) {
    // Fails fast if called from inside a coroutine-based transaction, where this blocking call
    // must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSingleBook.insert(singleBook);
      // Marking success before endTransaction commits the row; if insert throws, this is skipped
      // and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMissingBook(final SingleBook singleBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSingleBook_1.insert(singleBook);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBooks(final List<SingleBook> singleBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so either every book is written or, on a
      // failure, none is.
      __insertionAdapterOfSingleBook.insert(singleBooks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSingleBook(final String id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction begins; the statement is released in finally so the
    // next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSingleBook.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and "id = NULL" is never true in SQL, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored; deleting an id that is not present is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSingleBook.release(_stmt);
    }
  }

  @Override
  public List<SingleBook> getSavedSingleBooks(final String username) {
    final String _sql = "SELECT * FROM single_books_table where username=? order by dateCreated DESC";
    // Takes a pooled query object sized for one argument; it is returned to the pool by release in
    // the inner finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username binds NULL and, since "username = NULL" never matches, yields an empty list.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction so all rows come from one consistent view of the table.
    __db.beginTransaction();
    try {
      // The cursor is neither copied into memory first nor cancellable, since no cancellation
      // signal is passed.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once by name, so a missing column throws here rather than
        // per row.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfBookTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
        final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
        final int _cursorIndexOfFullPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPdfUrl");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfPreviewPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPdfUrl");
        final int _cursorIndexOfFullPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPdf");
        final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
        final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
        final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
        final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
        final int _cursorIndexOfFullBookInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "fullBookInfo");
        final int _cursorIndexOfTotalPages = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPages");
        final int _cursorIndexOfLastOpenPage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOpenPage");
        // The list is presized to the row count; an empty result returns an empty list, not null.
        final List<SingleBook> _result = new ArrayList<SingleBook>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final SingleBook _item;
          _item = new SingleBook();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpBookTitle;
          _tmpBookTitle = _cursor.getString(_cursorIndexOfBookTitle);
          _item.setBookTitle(_tmpBookTitle);
          final String _tmpUsername;
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
          _item.setUsername(_tmpUsername);
          final Boolean _tmpDownloaded;
          final Integer _tmp;
          // NULL maps to null, 0 to false and any other integer to true; for example, a stored 2
          // reads as true.
          if (_cursor.isNull(_cursorIndexOfDownloaded)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
          }
          if (_tmp == null) {
            _tmpDownloaded = null;
          } else {
            _tmpDownloaded = _tmp != 0;
          }
          _item.setDownloaded(_tmpDownloaded);
          final String _tmpFullPdfUrl;
          _tmpFullPdfUrl = _cursor.getString(_cursorIndexOfFullPdfUrl);
          _item.setFullPdfUrl(_tmpFullPdfUrl);
          final float _tmpPrice;
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
          _item.setPrice(_tmpPrice);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          _item.setDescription(_tmpDescription);
          final String _tmpPreviewPdfUrl;
          _tmpPreviewPdfUrl = _cursor.getString(_cursorIndexOfPreviewPdfUrl);
          _item.setPreviewPdfUrl(_tmpPreviewPdfUrl);
          final byte[] _tmpFullPdf;
          _tmpFullPdf = _cursor.getBlob(_cursorIndexOfFullPdf);
          _item.setFullPdf(_tmpFullPdf);
          final String _tmpCoverImageUrl;
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
          _item.setCoverImageUrl(_tmpCoverImageUrl);
          final String _tmpLanguage;
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
          _item.setLanguage(_tmpLanguage);
          final int _tmpYear;
          // These int columns are read with getInt, and a NULL there comes back as 0 rather than
          // null.
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
          _item.setYear(_tmpYear);
          final String _tmpDateCreated;
          _tmpDateCreated = _cursor.getString(_cursorIndexOfDateCreated);
          _item.setDateCreated(_tmpDateCreated);
          final String _tmpFullBookInfo;
          _tmpFullBookInfo = _cursor.getString(_cursorIndexOfFullBookInfo);
          _item.setFullBookInfo(_tmpFullBookInfo);
          final int _tmpTotalPages;
          _tmpTotalPages = _cursor.getInt(_cursorIndexOfTotalPages);
          _item.setTotalPages(_tmpTotalPages);
          final int _tmpLastOpenPage;
          _tmpLastOpenPage = _cursor.getInt(_cursorIndexOfLastOpenPage);
          _item.setLastOpenPage(_tmpLastOpenPage);
          _result.add(_item);
        }
        // Success is marked while the cursor is still open; the finally blocks then close it and
        // release the query before endTransaction commits.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closing the cursor and releasing the statement happen even when mapping throws, so
        // neither leaks.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SingleBook getSingleBook(final String bookId) {
    final String _sql = "SELECT * FROM single_books_table WHERE id = ?";
    // Same binding and pooling as the list query; a null bookId matches no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfBookTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
        final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
        final int _cursorIndexOfFullPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPdfUrl");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfPreviewPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPdfUrl");
        final int _cursorIndexOfFullPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPdf");
        final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
        final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
        final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
        final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
        final int _cursorIndexOfFullBookInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "fullBookInfo");
        final int _cursorIndexOfTotalPages = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPages");
        final int _cursorIndexOfLastOpenPage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOpenPage");
        final SingleBook _result;
        // Only the first row is mapped; any further rows with the same id are ignored.
        if (_cursor.moveToFirst()) {
          _result = new SingleBook();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _result.setId(_tmpId);
          final String _tmpBookTitle;
          _tmpBookTitle = _cursor.getString(_cursorIndexOfBookTitle);
          _result.setBookTitle(_tmpBookTitle);
          final String _tmpUsername;
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
          _result.setUsername(_tmpUsername);
          final Boolean _tmpDownloaded;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfDownloaded)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
          }
          if (_tmp == null) {
            _tmpDownloaded = null;
          } else {
            // The same conversion as the list read: NULL stays null, zero is false, anything else
            // is true.
            _tmpDownloaded = _tmp != 0;
          }
          _result.setDownloaded(_tmpDownloaded);
          final String _tmpFullPdfUrl;
          _tmpFullPdfUrl = _cursor.getString(_cursorIndexOfFullPdfUrl);
          _result.setFullPdfUrl(_tmpFullPdfUrl);
          final float _tmpPrice;
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
          _result.setPrice(_tmpPrice);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          _result.setDescription(_tmpDescription);
          final String _tmpPreviewPdfUrl;
          _tmpPreviewPdfUrl = _cursor.getString(_cursorIndexOfPreviewPdfUrl);
          _result.setPreviewPdfUrl(_tmpPreviewPdfUrl);
          final byte[] _tmpFullPdf;
          _tmpFullPdf = _cursor.getBlob(_cursorIndexOfFullPdf);
          _result.setFullPdf(_tmpFullPdf);
          final String _tmpCoverImageUrl;
          _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
          _result.setCoverImageUrl(_tmpCoverImageUrl);
          final String _tmpLanguage;
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
          _result.setLanguage(_tmpLanguage);
          final int _tmpYear;
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
          _result.setYear(_tmpYear);
          final String _tmpDateCreated;
          _tmpDateCreated = _cursor.getString(_cursorIndexOfDateCreated);
          _result.setDateCreated(_tmpDateCreated);
          final String _tmpFullBookInfo;
          _tmpFullBookInfo = _cursor.getString(_cursorIndexOfFullBookInfo);
          _result.setFullBookInfo(_tmpFullBookInfo);
          final int _tmpTotalPages;
          _tmpTotalPages = _cursor.getInt(_cursorIndexOfTotalPages);
          _result.setTotalPages(_tmpTotalPages);
          final int _tmpLastOpenPage;
          _tmpLastOpenPage = _cursor.getInt(_cursorIndexOfLastOpenPage);
          _result.setLastOpenPage(_tmpLastOpenPage);
        } else {
          // No matching row gives null, so callers must check before using the result.
          _result = null;
        }
        // Even a read with no match commits, which ends the transaction normally before returning.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
