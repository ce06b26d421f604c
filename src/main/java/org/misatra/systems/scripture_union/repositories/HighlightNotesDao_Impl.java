/*
 * Stores and reads HighlightNote rows in highlight_notes_table through one RoomDatabase. The
 * constructor prepares two things once: an insert-or-replace adapter and a shared delete
 * statement. The write methods run these inside a transaction. The three read methods each acquire
 * a RoomSQLiteQuery, run it through DBUtil.query, copy every row's eight columns into a new
 * HighlightNote, and close the cursor and release the query in a finally block. Every public
 * method first calls assertNotSuspendingTransaction, so each touches the database directly on the
 * calling thread.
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

import org.misatra.systems.scripture_union.models.HighlightNote;

/**
 * Implements HighlightNotesDao over highlight_notes_table. Inserts and deletes run in their own
 * transaction; reads run on the calling thread without one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HighlightNotesDao_Impl implements HighlightNotesDao {
  // The database every statement, transaction and query in this DAO runs against; the adapter and
  // the shared statement are built over it too.
  private final RoomDatabase __db;

  /**
   * REPLACE adapter, used by insertHighlightNote.
   */
  private final EntityInsertionAdapter<HighlightNote> __insertionAdapterOfHighlightNote;

  // One compiled DELETE reused across calls: deleteHighlightNotes acquires it, binds the id, and
  // must release it afterwards so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHighlightNotes;

  public HighlightNotesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind fills the eight placeholders in the same order as the column list in createQuery, so
    // adding or moving a column means changing both together.
    this.__insertionAdapterOfHighlightNote = new EntityInsertionAdapter<HighlightNote>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new note gets the next id from AUTOINCREMENT.
        // A note that already has its id replaces the row with that id.
        return "INSERT OR REPLACE INTO `highlight_notes_table` (`id`,`subsectionId`,`bookId`,`startPosition`,`endPosition`,`sectionId`,`color`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HighlightNote value) {
        // The id is always bound as a number; the nullif in the query decides whether it is kept
        // or replaced by a fresh one.
        stmt.bindLong(1, value.getId());
        // Each nullable text field is bound as SQL NULL when it is null, so a missing value is
        // stored as NULL rather than as text.
        if (value.getSubsectionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubsectionId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookId());
        }
        // The start and end positions are bound without a null check, as numbers.
        stmt.bindLong(4, value.getStartPosition());
        stmt.bindLong(5, value.getEndPosition());
        if (value.getSectionId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSectionId());
        }
        if (value.getColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getColor());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNotes());
        }
      }
    };
    // A single-parameter delete by id; the statement text is built once and shared by every
    // deleteHighlightNotes call.
    this.__preparedStmtOfDeleteHighlightNotes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM highlight_notes_table WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertHighlightNote(final HighlightNote highlightNote) {
    // Room's guard against calling this blocking method from inside a suspending transaction; it
    // fails before any statement runs.
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally commits only if setTransactionSuccessful was reached. If
    // insert throws, the write is rolled back and the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHighlightNote.insert(highlightNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHighlightNotes(final int noteId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally after endTransaction, so the
    // shared statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHighlightNotes.acquire();
    int _argIndex = 1;
    // An id that matches no row deletes nothing and raises no error; the affected-row count from
    // executeUpdateDelete is ignored.
    _stmt.bindLong(_argIndex, noteId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHighlightNotes.release(_stmt);
    }
  }

  @Override
  public List<HighlightNote> getHighlightNotes() {
    // Every row, with no ORDER BY, so callers get SQLite's row order; an empty table yields an
    // empty list, never null.
    final String _sql = "SELECT * FROM highlight_notes_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query synchronously on the calling thread, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, not by position, so column order in the table does not
      // matter; a missing column throws instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSubsectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subsectionId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
      final int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      // The list is sized up front to the cursor's row count.
      final List<HighlightNote> _result = new ArrayList<HighlightNote>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HighlightNote _item;
        _item = new HighlightNote();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSubsectionId;
        // getString returns null for a NULL column, so a field saved as null comes back as null.
        _tmpSubsectionId = _cursor.getString(_cursorIndexOfSubsectionId);
        _item.setSubsectionId(_tmpSubsectionId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        _item.setBookId(_tmpBookId);
        final int _tmpStartPosition;
        _tmpStartPosition = _cursor.getInt(_cursorIndexOfStartPosition);
        _item.setStartPosition(_tmpStartPosition);
        final int _tmpEndPosition;
        _tmpEndPosition = _cursor.getInt(_cursorIndexOfEndPosition);
        _item.setEndPosition(_tmpEndPosition);
        final String _tmpSectionId;
        _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        _item.setSectionId(_tmpSectionId);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks the note up by its id; null when there is none.
   */
  @Override
  public HighlightNote getHighlightNote(final String noteId) {
    // The column-index lookups and row mapping below repeat the other readers' steps for a single
    // row.
    final String _sql = "SELECT * FROM highlight_notes_table WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id column has INTEGER affinity, so a numeric string such as "5" matches the id 5.
    if (noteId == null) {
      // A null id binds NULL, and "id = NULL" is never true in SQL, so a null id always yields
      // null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSubsectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subsectionId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
      final int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final HighlightNote _result;
      // Only the first matching row is read; any further rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new HighlightNote();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSubsectionId;
        _tmpSubsectionId = _cursor.getString(_cursorIndexOfSubsectionId);
        _result.setSubsectionId(_tmpSubsectionId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        _result.setBookId(_tmpBookId);
        final int _tmpStartPosition;
        _tmpStartPosition = _cursor.getInt(_cursorIndexOfStartPosition);
        _result.setStartPosition(_tmpStartPosition);
        final int _tmpEndPosition;
        _tmpEndPosition = _cursor.getInt(_cursorIndexOfEndPosition);
        _result.setEndPosition(_tmpEndPosition);
        final String _tmpSectionId;
        _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        _result.setSectionId(_tmpSectionId);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _result.setColor(_tmpColor);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _result.setNotes(_tmpNotes);
      } else {
        // No matching row gives null rather than an empty HighlightNote, so callers must check for
        // it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The notes painted on one sub-section, looked up by the sub-section's id.
   */
  @Override
  public List<HighlightNote> getHighlightNotes(final String subsectionId) {
    // Filters on subsectionId with the same mapping as the unfiltered reader; no matches give an
    // empty list.
    final String _sql = "SELECT * FROM highlight_notes_table WHERE subsectionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subsectionId == null) {
      // A null argument binds NULL, which "= NULL" never matches, so notes whose subsectionId is
      // NULL are not returned here.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subsectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSubsectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subsectionId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
      final int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      // Sized to the matching row count.
      final List<HighlightNote> _result = new ArrayList<HighlightNote>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HighlightNote _item;
        _item = new HighlightNote();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSubsectionId;
        _tmpSubsectionId = _cursor.getString(_cursorIndexOfSubsectionId);
        _item.setSubsectionId(_tmpSubsectionId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        _item.setBookId(_tmpBookId);
        final int _tmpStartPosition;
        _tmpStartPosition = _cursor.getInt(_cursorIndexOfStartPosition);
        _item.setStartPosition(_tmpStartPosition);
        final int _tmpEndPosition;
        _tmpEndPosition = _cursor.getInt(_cursorIndexOfEndPosition);
        _item.setEndPosition(_tmpEndPosition);
        final String _tmpSectionId;
        _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        _item.setSectionId(_tmpSectionId);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
