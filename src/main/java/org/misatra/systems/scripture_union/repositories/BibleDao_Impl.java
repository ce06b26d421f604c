/*
 * Runs the SQL for BibleDao over Room's RoomDatabase. Four insertion adapters bind entity fields
 * into prepared INSERT statements, and each single-table read binds one argument to a pooled query
 * and copies every cursor row into a new entity. The nested read of whole bibles goes through
 * three private fetchers; each collects the keys of one level, loads the level below with an IN
 * query, and then attaches the children to their parents' lists. The shared state is the database
 * handle and the four adapters, built once in the constructor.
 */
package org.misatra.systems.scripture_union.repositories;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.misatra.systems.scripture_union.models.bible.Bible;
import org.misatra.systems.scripture_union.models.bible.BibleBook;
import org.misatra.systems.scripture_union.models.bible.BibleWithBookChaptersAndVerse;
import org.misatra.systems.scripture_union.models.bible.BookChapter;
import org.misatra.systems.scripture_union.models.bible.BookWithChaptersAndVerse;
import org.misatra.systems.scripture_union.models.bible.ChapterWithVerses;
import org.misatra.systems.scripture_union.models.bible.Verse;

/**
 * Implements BibleDao over bibles_table, bible_books_table, bible_chapters_table and verses_table.
 * Every insert but insertBible (REPLACE) uses ABORT, the default of a plain @Insert, and runs in its
 * own transaction; a row whose id is already stored makes it throw and writes nothing. Reads run on
 * the calling thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BibleDao_Impl implements BibleDao {
  // Every method goes through this handle: writes open and end a transaction on it, and reads run
  // their cursor against it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BibleBook> __insertionAdapterOfBibleBook;

  private final EntityInsertionAdapter<Bible> __insertionAdapterOfBible;

  private final EntityInsertionAdapter<BookChapter> __insertionAdapterOfBookChapter;

  private final EntityInsertionAdapter<Verse> __insertionAdapterOfVerse;

  // Builds all four adapters against the same database; each keeps its INSERT text and its binding
  // logic for the whole life of this DAO.
  public BibleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The book adapter binds five columns in order; a null string goes in as SQL NULL, while
    // number_of_chapters is an int and always binds a number.
    this.__insertionAdapterOfBibleBook = new EntityInsertionAdapter<BibleBook>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bible_books_table` (`id`,`name`,`number_of_chapters`,`owningBibleId`,`abbrev`) VALUES (?,?,?,?,?)";
      }

      // bind fills placeholders 1 to 5 in the column order written in createQuery, so changing one
      // list without the other would put values in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, BibleBook value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getNumberOfChapters());
        if (value.getOwningBibleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwningBibleId());
        }
        if (value.getAbbrev() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAbbrev());
        }
      }
    };
    // REPLACE here, unlike the other three adapters: inserting a bible whose id is stored deletes
    // the old row and writes the new one.
    this.__insertionAdapterOfBible = new EntityInsertionAdapter<Bible>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bibles_table` (`id`,`name`,`is_downloaded`,`username`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bible value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // The Boolean is stored as an integer: true binds 1, false binds 0 and null binds SQL
        // NULL, so all three states come back the same when read.
        final Integer _tmp;
        if (value.getDownloaded() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDownloaded() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
      }
    };
    // Chapters bind id, owning bible, verse count, owning book and position; the two int fields
    // always bind a number, never NULL.
    this.__insertionAdapterOfBookChapter = new EntityInsertionAdapter<BookChapter>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bible_chapters_table` (`id`,`owning_bible_id`,`number_of_verses`,`owning_book_id`,`position`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookChapter value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getOwningBibleId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOwningBibleId());
        }
        stmt.bindLong(3, value.getNumberOfVerses());
        if (value.getOwningBookId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwningBookId());
        }
        stmt.bindLong(5, value.getPosition());
      }
    };
    // Verses bind position_in_chapter as a number and their text and two owner ids as strings, or
    // NULL where the getter returns null.
    this.__insertionAdapterOfVerse = new EntityInsertionAdapter<Verse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `verses_table` (`id`,`position_in_chapter`,`text`,`owningChapterId`,`owning_bible_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Verse value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getPositionInChapter());
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        if (value.getOwningChapterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwningChapterId());
        }
        if (value.getOwningBibleId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOwningBibleId());
        }
      }
    };
  }

  /**
   * Returns the new row id. A book whose id is already stored makes this throw, and nothing is
   * written.
   */
  @Override
  public long insertBibleBook(final BibleBook bibleBook) {
    // Room first checks that this blocking write is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns SQLite's rowid of the new row, a number distinct from the string
      // id column.
      long _result = __insertionAdapterOfBibleBook.insertAndReturnId(bibleBook);
      // Without this mark endTransaction rolls the insert back, so an exception from the insert
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when the insert throws, ending the transaction the begin call opened.
      __db.endTransaction();
    }
  }

  @Override
  public BibleBook getBibleBookById(final String bookId) {
    final String _sql = "SELECT * FROM bible_books_table WHERE id = ?";
    // acquire takes a statement from Room's shared pool sized for one argument; release in the
    // finally block hands it back, so it has to run on every path.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and in SQL id = NULL is never true, so the query finds no row and the
    // method returns null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    // The same check as the writes: this read must not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The third argument is false because this cursor is walked only once; the nested read further
    // down passes true, as its cursor is walked twice.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before any row is read; getColumnIndexOrThrow
      // throws if the result lacks a column, so the table's columns and this code must agree.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNumberOfChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_chapters");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningBibleId");
      final int _cursorIndexOfAbbrev = CursorUtil.getColumnIndexOrThrow(_cursor, "abbrev");
      final BibleBook _result;
      // No matching row gives null. When several rows match, the first one is returned.
      if (_cursor.moveToFirst()) {
        _result = new BibleBook();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setNumberOfChapters(_cursor.getInt(_cursorIndexOfNumberOfChapters));
        _result.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
        _result.setAbbrev(_cursor.getString(_cursorIndexOfAbbrev));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BibleBook getBibleBookByName(final String bookName) {
    // Same steps as getBibleBookById with the name bound instead of the id; a null name matches
    // nothing.
    final String _sql = "SELECT * FROM bible_books_table WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNumberOfChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_chapters");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningBibleId");
      final int _cursorIndexOfAbbrev = CursorUtil.getColumnIndexOrThrow(_cursor, "abbrev");
      final BibleBook _result;
      // No matching row gives null. When several rows match, the first one is returned.
      if (_cursor.moveToFirst()) {
        _result = new BibleBook();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setNumberOfChapters(_cursor.getInt(_cursorIndexOfNumberOfChapters));
        _result.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
        _result.setAbbrev(_cursor.getString(_cursorIndexOfAbbrev));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The books come back in the order they were stored, which is the order of the Bible file.
   */
  @Override
  public List<BibleBook> getBooksInBible(final String bibleId) {
    // Has no ORDER BY, unlike the chapter and verse lists below, which sort on their position
    // columns.
    final String _sql = "SELECT * FROM bible_books_table WHERE owningBibleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bibleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bibleId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNumberOfChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_chapters");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningBibleId");
      final int _cursorIndexOfAbbrev = CursorUtil.getColumnIndexOrThrow(_cursor, "abbrev");
      // The list is sized to the row count up front; an unknown bible id gives an empty list,
      // never null.
      final List<BibleBook> _result = new ArrayList<BibleBook>(_cursor.getCount());
      // moveToNext starts from before the first row, so the loop visits every row once and does
      // nothing on an empty cursor.
      while (_cursor.moveToNext()) {
        final BibleBook _item;
        _item = new BibleBook();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setNumberOfChapters(_cursor.getInt(_cursorIndexOfNumberOfChapters));
        _item.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
        _item.setAbbrev(_cursor.getString(_cursorIndexOfAbbrev));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every stored bible with its books, each book with its chapters and each chapter with its verses.
   * The four reads share one transaction, so the levels agree with each other.
   */
  @Override
  public List<BibleWithBookChaptersAndVerse> getBibleWithBookChaptersAndVerses() {
    // The top level is every row of bibles_table, for all users, as there is no WHERE clause.
    final String _sql = "SELECT * FROM bibles_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // true lets DBUtil copy the cursor into memory when needed; this cursor is walked twice,
      // with the relation queries run between the two passes.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
        final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
        // Keyed by bible id; each value starts as an empty list that the book fetcher fills in
        // place, and that same list object is later handed to the result.
        final ArrayMap<String, ArrayList<BookWithChaptersAndVerse>> _collectionBookWithChaptersAndVerses = new ArrayMap<String, ArrayList<BookWithChaptersAndVerse>>();
        while (_cursor.moveToNext()) {
          // A row with a NULL id gets no entry, since no book row can be linked to it.
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfId);
            ArrayList<BookWithChaptersAndVerse> _tmpRelation = _collectionBookWithChaptersAndVerses.get(_tmpKey);
            // ArrayMap keeps one entry per key, so a repeated id reuses the existing list instead
            // of adding a second.
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<BookWithChaptersAndVerse>();
              _collectionBookWithChaptersAndVerses.put(_tmpKey, _tmpRelation);
            }
          }
        }
        // Rewinds to before the first row, so the second pass's moveToNext starts again at row
        // one.
        _cursor.moveToPosition(-1);
        // Fills every list in the map with that bible's books, their chapters and those chapters'
        // verses, using one IN query per level, or per batch of keys when there are many.
        __fetchRelationshipbibleBooksTableAsorgMisatraSystemsScriptureUnionModelsBibleBookWithChaptersAndVerse(_collectionBookWithChaptersAndVerses);
        final List<BibleWithBookChaptersAndVerse> _result = new ArrayList<BibleWithBookChaptersAndVerse>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final BibleWithBookChaptersAndVerse _item;
          final Bible _tmpBible;
          // A Bible object is built unless all four columns are NULL; a row with only an id still
          // yields a Bible with its other fields null.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDownloaded) && _cursor.isNull(_cursorIndexOfUsername))) {
            _tmpBible = new Bible();
            _tmpBible.setId(_cursor.getString(_cursorIndexOfId));
            _tmpBible.setName(_cursor.getString(_cursorIndexOfName));
            final Integer _tmp;
            // is_downloaded maps back as NULL to null, 0 to false and any other number to true,
            // e.g. a stored 1 gives true.
            if (_cursor.isNull(_cursorIndexOfDownloaded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
            }
            final Boolean _tmp_1;
            if (_tmp == null) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _tmp != 0;
            }
            _tmpBible.setDownloaded(_tmp_1);
            _tmpBible.setUsername(_cursor.getString(_cursorIndexOfUsername));
          }  else  {
            _tmpBible = null;
          }
          final ArrayList<BookWithChaptersAndVerse> _tmpBookWithChaptersAndVersesCollection;
          // Looks the list up by the same id the first pass used; the lookup gives null only for a
          // NULL id, which gets a fresh empty list below, so bookWithChaptersAndVerses is never
          // null.
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
            _tmpBookWithChaptersAndVersesCollection = _collectionBookWithChaptersAndVerses.get(_tmpKey_1);
          } else {
            _tmpBookWithChaptersAndVersesCollection = null;
          }
          final ArrayList<BookWithChaptersAndVerse> _tmpBookWithChaptersAndVersesList;
          if (_tmpBookWithChaptersAndVersesCollection == null) {
            _tmpBookWithChaptersAndVersesList = new ArrayList<BookWithChaptersAndVerse>();
          } else {
            _tmpBookWithChaptersAndVersesList = _tmpBookWithChaptersAndVersesCollection;
          }
          _item = new BibleWithBookChaptersAndVerse();
          _item.bible = _tmpBible;
          _item.bookWithChaptersAndVerses = _tmpBookWithChaptersAndVersesList;
          _result.add(_item);
        }
        // Marked successful only after the whole tree is built; if a fetcher throws, the outer
        // finally still ends the transaction without this mark.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor and the pooled statement are freed in the inner finally, before the
        // transaction ends in the outer one.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * ABORT, as BibleDao declares: a bible whose id is already stored makes this throw.
   */
  @Override
  public void insertBible(final Bible bible) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter's statement is INSERT OR REPLACE, so a bible whose id is already stored
      // overwrites that row, including is_downloaded and username.
      __insertionAdapterOfBible.insert(bible);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Bible> getSavedBibles(final String username) {
    // Returns only bibles whose username equals the given one; a null username binds NULL and so
    // returns an empty list.
    final String _sql = "SELECT * FROM bibles_table WHERE username = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final List<Bible> _result = new ArrayList<Bible>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Bible _item;
        _item = new Bible();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        final Integer _tmp;
        // Same three-way mapping of is_downloaded as in the nested read: NULL stays null, 0 is
        // false, anything else true.
        if (_cursor.isNull(_cursorIndexOfDownloaded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setDownloaded(_tmp_1);
        _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks the bible up by its id, e.g. "en_bbe.json", the same id its download is requested with.
   */
  @Override
  public Bible getSavedBibleById(final String bibleId) {
    final String _sql = "SELECT * FROM bibles_table WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bibleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bibleId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final Bible _result;
      // No matching row gives null. When several rows match, the first one is returned.
      if (_cursor.moveToFirst()) {
        _result = new Bible();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDownloaded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _result.setDownloaded(_tmp_1);
        _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertChapter(final BookChapter chapter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid; a chapter id already stored makes the ABORT insert throw, and the
      // transaction rolls back.
      long _result = __insertionAdapterOfBookChapter.insertAndReturnId(chapter);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows commit together or none do.
   */
  @Override
  public void insertBookChapters(final List<BookChapter> chapterList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its one prepared statement once per list element, rebinding it each time;
      // an empty list inserts nothing and still commits.
      __insertionAdapterOfBookChapter.insert(chapterList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BookChapter getChapterById(final String chapterId) {
    // Looks up by the chapter's id column, not by its position; getChaptersInBook is the read that
    // uses position.
    final String _sql = "SELECT * FROM bible_chapters_table WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chapterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndexOrThrow(_cursor, "owning_bible_id");
      final int _cursorIndexOfNumberOfVerses = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_verses");
      final int _cursorIndexOfOwningBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "owning_book_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final BookChapter _result;
      // No matching row gives null. When several rows match, the first one is returned.
      if (_cursor.moveToFirst()) {
        _result = new BookChapter();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
        _result.setNumberOfVerses(_cursor.getInt(_cursorIndexOfNumberOfVerses));
        _result.setOwningBookId(_cursor.getString(_cursorIndexOfOwningBookId));
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookChapter> getChaptersInBook(final String bookId) {
    // Sorted by ascending position, e.g. stored positions 3, 1, 2 come back as 1, 2, 3, whatever
    // order they were inserted in.
    final String _sql = "SELECT * FROM bible_chapters_table WHERE owning_book_id = ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndexOrThrow(_cursor, "owning_bible_id");
      final int _cursorIndexOfNumberOfVerses = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_verses");
      final int _cursorIndexOfOwningBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "owning_book_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final List<BookChapter> _result = new ArrayList<BookChapter>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookChapter _item;
        _item = new BookChapter();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
        _item.setNumberOfVerses(_cursor.getInt(_cursorIndexOfNumberOfVerses));
        _item.setOwningBookId(_cursor.getString(_cursorIndexOfOwningBookId));
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertVerse(final Verse verse) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A verse whose id is already stored makes the ABORT insert throw, and nothing is written.
      __insertionAdapterOfVerse.insert(verse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertVerses(final List<Verse> verseList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: a single duplicate id among many verses throws and
      // rolls back every verse inserted before it in this call.
      __insertionAdapterOfVerse.insert(verseList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Verse getVerseById(final String verseId) {
    final String _sql = "SELECT * FROM verses_table WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (verseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, verseId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPositionInChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "position_in_chapter");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfOwningChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningChapterId");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndexOrThrow(_cursor, "owning_bible_id");
      final Verse _result;
      // No matching row gives null. When several rows match, the first one is returned.
      if (_cursor.moveToFirst()) {
        _result = new Verse();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setPositionInChapter(_cursor.getInt(_cursorIndexOfPositionInChapter));
        _result.setText(_cursor.getString(_cursorIndexOfText));
        _result.setOwningChapterId(_cursor.getString(_cursorIndexOfOwningChapterId));
        _result.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Verse> getVersesInChapter(final String chapterId) {
    // Sorted by ascending position_in_chapter; a chapter id with no verses, or a null id, gives an
    // empty list.
    final String _sql = "SELECT * FROM verses_table WHERE owningChapterId = ? ORDER BY position_in_chapter ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chapterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPositionInChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "position_in_chapter");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfOwningChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningChapterId");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndexOrThrow(_cursor, "owning_bible_id");
      // Sized to the row count, so filling it does not grow the list while the cursor is read.
      final List<Verse> _result = new ArrayList<Verse>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Verse _item;
        _item = new Verse();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setPositionInChapter(_cursor.getInt(_cursorIndexOfPositionInChapter));
        _item.setText(_cursor.getString(_cursorIndexOfText));
        _item.setOwningChapterId(_cursor.getString(_cursorIndexOfOwningChapterId));
        _item.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This fills each list in _map with the verses whose owningChapterId is its key. The lists are
  // mutated in place.
  private void __fetchRelationshipversesTableAsorgMisatraSystemsScriptureUnionModelsBibleVerse(final ArrayMap<String, ArrayList<Verse>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set returns at once, as there is nothing to match and no IN list to build.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // A whole Bible has more chapters than SQLite takes bind arguments, so the keys are queried in
    // batches that share their lists with the caller's map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // The inner map holds the caller's own list objects (valueAt), so verses added by the
      // recursive call land in the caller's lists.
      ArrayMap<String, ArrayList<Verse>> _tmpInnerMap = new ArrayMap<String, ArrayList<Verse>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      // Keys are copied in map order, and each time the inner map reaches the limit it is queried
      // and replaced. With a limit of 999 and 2,100 keys, the calls take 999, then 999, then the
      // 102 left after the loop.
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipversesTableAsorgMisatraSystemsScriptureUnionModelsBibleVerse(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Verse>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partial batch; it is skipped when the key count is an exact multiple of
      // the limit, as the loop has already sent everything.
      if (_tmpIndex > 0) {
        __fetchRelationshipversesTableAsorgMisatraSystemsScriptureUnionModelsBibleVerse(_tmpInnerMap);
      }
      // Returns without running the single query below, which would bind more arguments than the
      // limit allows.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`position_in_chapter`,`text`,`owningChapterId`,`owning_bible_id` FROM `verses_table` WHERE `owningChapterId` IN (");
    final int _inputSize = __mapKeySet.size();
    // appendPlaceholders writes one ? per key, comma-separated, e.g. three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count is just the key count; acquire sizes the pooled statement for it.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the key set's iteration order, one per placeholder, starting at index 1.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // This lowest level is walked only once, so no copy of the cursor is asked for (false).
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "owningChapterId");
      // getColumnIndex returns -1 for a missing column; without the key column no verse can be
      // linked, so every list stays as it was.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfPositionInChapter = CursorUtil.getColumnIndex(_cursor, "position_in_chapter");
      final int _cursorIndexOfText = CursorUtil.getColumnIndex(_cursor, "text");
      final int _cursorIndexOfOwningChapterId = CursorUtil.getColumnIndex(_cursor, "owningChapterId");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndex(_cursor, "owning_bible_id");
      while (_cursor.moveToNext()) {
        // Each row is matched to its chapter's list by owningChapterId; a NULL key, or a key not
        // in this map, is skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<Verse> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Verse _item_1;
            _item_1 = new Verse();
            // Each setter runs only if its column is present, so a missing column leaves that
            // field at the Verse default instead of throwing.
            if (_cursorIndexOfId != -1) {
              _item_1.setId(_cursor.getString(_cursorIndexOfId));
            }
            if (_cursorIndexOfPositionInChapter != -1) {
              _item_1.setPositionInChapter(_cursor.getInt(_cursorIndexOfPositionInChapter));
            }
            if (_cursorIndexOfText != -1) {
              _item_1.setText(_cursor.getString(_cursorIndexOfText));
            }
            if (_cursorIndexOfOwningChapterId != -1) {
              _item_1.setOwningChapterId(_cursor.getString(_cursorIndexOfOwningChapterId));
            }
            if (_cursorIndexOfOwningBibleId != -1) {
              _item_1.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // This fills each list in _map with the chapters whose owning_book_id is its key, each carrying
  // its verses.
  private void __fetchRelationshipbibleChaptersTableAsorgMisatraSystemsScriptureUnionModelsBibleChapterWithVerses(final ArrayMap<String, ArrayList<ChapterWithVerses>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Same empty-set guard and batching as the verse fetcher; the recursion splits the keys before
    // any query runs.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<ChapterWithVerses>> _tmpInnerMap = new ArrayMap<String, ArrayList<ChapterWithVerses>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipbibleChaptersTableAsorgMisatraSystemsScriptureUnionModelsBibleChapterWithVerses(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<ChapterWithVerses>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipbibleChaptersTableAsorgMisatraSystemsScriptureUnionModelsBibleChapterWithVerses(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the five chapter columns for every book id in this batch; there is no ORDER BY here,
    // so the chapter lists are not sorted by position.
    _stringBuilder.append("SELECT `id`,`owning_bible_id`,`number_of_verses`,`owning_book_id`,`position` FROM `bible_chapters_table` WHERE `owning_book_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // true because this cursor is walked twice, once to collect chapter ids and once to build the
    // results, with the verse query run in between.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "owning_book_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndex(_cursor, "owning_bible_id");
      final int _cursorIndexOfNumberOfVerses = CursorUtil.getColumnIndex(_cursor, "number_of_verses");
      final int _cursorIndexOfOwningBookId = CursorUtil.getColumnIndex(_cursor, "owning_book_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "position");
      // The first pass gathers this level's ids, so the next level is fetched in one IN query
      // before any ChapterWithVerses is built.
      final ArrayMap<String, ArrayList<Verse>> _collectionVerse = new ArrayMap<String, ArrayList<Verse>>();
      while (_cursor.moveToNext()) {
        // Only chapters with a non-NULL id get a verse list, and a repeated id shares one list.
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          ArrayList<Verse> _tmpRelation = _collectionVerse.get(_tmpKey);
          if (_tmpRelation == null) {
            _tmpRelation = new ArrayList<Verse>();
            _collectionVerse.put(_tmpKey, _tmpRelation);
          }
        }
      }
      // Back to before row one, so the build pass sees every chapter again.
      _cursor.moveToPosition(-1);
      // After this returns, each chapter id's list holds all its verses, so the build pass only
      // has to look them up.
      __fetchRelationshipversesTableAsorgMisatraSystemsScriptureUnionModelsBibleVerse(_collectionVerse);
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey_1 = _cursor.getString(_itemKeyIndex);
          // The chapter is attached to the list of its owning book; a row whose book is not a key
          // in this map is dropped.
          final ArrayList<ChapterWithVerses> _tmpRelation_1 = _map.get(_tmpKey_1);
          if (_tmpRelation_1 != null) {
            final ChapterWithVerses _item_1;
            final BookChapter _tmpBookChapter;
            // A BookChapter is built if any present column is non-NULL; it is null only when every
            // column is absent or NULL.
            if ((_cursorIndexOfId != -1 && !_cursor.isNull(_cursorIndexOfId)) || (_cursorIndexOfOwningBibleId != -1 && !_cursor.isNull(_cursorIndexOfOwningBibleId)) || (_cursorIndexOfNumberOfVerses != -1 && !_cursor.isNull(_cursorIndexOfNumberOfVerses)) || (_cursorIndexOfOwningBookId != -1 && !_cursor.isNull(_cursorIndexOfOwningBookId)) || (_cursorIndexOfPosition != -1 && !_cursor.isNull(_cursorIndexOfPosition))) {
              _tmpBookChapter = new BookChapter();
              if (_cursorIndexOfId != -1) {
                _tmpBookChapter.setId(_cursor.getString(_cursorIndexOfId));
              }
              if (_cursorIndexOfOwningBibleId != -1) {
                _tmpBookChapter.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
              }
              if (_cursorIndexOfNumberOfVerses != -1) {
                _tmpBookChapter.setNumberOfVerses(_cursor.getInt(_cursorIndexOfNumberOfVerses));
              }
              if (_cursorIndexOfOwningBookId != -1) {
                _tmpBookChapter.setOwningBookId(_cursor.getString(_cursorIndexOfOwningBookId));
              }
              if (_cursorIndexOfPosition != -1) {
                _tmpBookChapter.setPosition(_cursor.getInt(_cursorIndexOfPosition));
              }
            }  else  {
              _tmpBookChapter = null;
            }
            final ArrayList<Verse> _tmpVerseCollection;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              _tmpVerseCollection = _collectionVerse.get(_tmpKey_2);
            } else {
              _tmpVerseCollection = null;
            }
            final ArrayList<Verse> _tmpVerseList;
            // A chapter with no verse rows keeps the empty list made in the first pass, and a NULL
            // id gets a new empty list, so verses is never null.
            if (_tmpVerseCollection == null) {
              _tmpVerseList = new ArrayList<Verse>();
            } else {
              _tmpVerseList = _tmpVerseCollection;
            }
            _item_1 = new ChapterWithVerses();
            _item_1.bookChapter = _tmpBookChapter;
            _item_1.verses = _tmpVerseList;
            // Appending to the book's list changes the caller's map, which is how the chapters
            // reach the book fetcher.
            _tmpRelation_1.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // This fills each list in _map with the books whose owningBibleId is its key, each carrying its
  // chapters.
  private void __fetchRelationshipbibleBooksTableAsorgMisatraSystemsScriptureUnionModelsBibleBookWithChaptersAndVerse(final ArrayMap<String, ArrayList<BookWithChaptersAndVerse>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split into batches like the two fetchers below when there are more bible ids than the bind
    // limit; the top-level read passes one key per stored bible with a non-NULL id.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<BookWithChaptersAndVerse>> _tmpInnerMap = new ArrayMap<String, ArrayList<BookWithChaptersAndVerse>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipbibleBooksTableAsorgMisatraSystemsScriptureUnionModelsBibleBookWithChaptersAndVerse(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<BookWithChaptersAndVerse>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipbibleBooksTableAsorgMisatraSystemsScriptureUnionModelsBibleBookWithChaptersAndVerse(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects all book columns for the batch's bible ids, linked through owningBibleId, with no
    // ORDER BY.
    _stringBuilder.append("SELECT `id`,`name`,`number_of_chapters`,`owningBibleId`,`abbrev` FROM `bible_books_table` WHERE `owningBibleId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Walked twice like the chapter cursor, hence true.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "owningBibleId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfNumberOfChapters = CursorUtil.getColumnIndex(_cursor, "number_of_chapters");
      final int _cursorIndexOfOwningBibleId = CursorUtil.getColumnIndex(_cursor, "owningBibleId");
      final int _cursorIndexOfAbbrev = CursorUtil.getColumnIndex(_cursor, "abbrev");
      // The first pass gathers this level's ids, so the next level is fetched in one IN query
      // before any BookWithChaptersAndVerse is built.
      final ArrayMap<String, ArrayList<ChapterWithVerses>> _collectionChapterWithVerses = new ArrayMap<String, ArrayList<ChapterWithVerses>>();
      // First pass: one empty chapter list per distinct book id, to be filled by the chapter
      // fetcher, which in turn fills the verses.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          ArrayList<ChapterWithVerses> _tmpRelation = _collectionChapterWithVerses.get(_tmpKey);
          if (_tmpRelation == null) {
            _tmpRelation = new ArrayList<ChapterWithVerses>();
            _collectionChapterWithVerses.put(_tmpKey, _tmpRelation);
          }
        }
      }
      _cursor.moveToPosition(-1);
      // This call runs the chapter query and, inside it, the verse query, so the lower levels are
      // loaded before any book object is built.
      __fetchRelationshipbibleChaptersTableAsorgMisatraSystemsScriptureUnionModelsBibleChapterWithVerses(_collectionChapterWithVerses);
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey_1 = _cursor.getString(_itemKeyIndex);
          // Looked up by owningBibleId, so each book lands in the list of its bible in the map.
          final ArrayList<BookWithChaptersAndVerse> _tmpRelation_1 = _map.get(_tmpKey_1);
          if (_tmpRelation_1 != null) {
            final BookWithChaptersAndVerse _item_1;
            final BibleBook _tmpBibleBook;
            // As with chapters, a BibleBook is built unless every present column is NULL.
            if ((_cursorIndexOfId != -1 && !_cursor.isNull(_cursorIndexOfId)) || (_cursorIndexOfName != -1 && !_cursor.isNull(_cursorIndexOfName)) || (_cursorIndexOfNumberOfChapters != -1 && !_cursor.isNull(_cursorIndexOfNumberOfChapters)) || (_cursorIndexOfOwningBibleId != -1 && !_cursor.isNull(_cursorIndexOfOwningBibleId)) || (_cursorIndexOfAbbrev != -1 && !_cursor.isNull(_cursorIndexOfAbbrev))) {
              _tmpBibleBook = new BibleBook();
              if (_cursorIndexOfId != -1) {
                _tmpBibleBook.setId(_cursor.getString(_cursorIndexOfId));
              }
              if (_cursorIndexOfName != -1) {
                _tmpBibleBook.setName(_cursor.getString(_cursorIndexOfName));
              }
              if (_cursorIndexOfNumberOfChapters != -1) {
                _tmpBibleBook.setNumberOfChapters(_cursor.getInt(_cursorIndexOfNumberOfChapters));
              }
              if (_cursorIndexOfOwningBibleId != -1) {
                _tmpBibleBook.setOwningBibleId(_cursor.getString(_cursorIndexOfOwningBibleId));
              }
              if (_cursorIndexOfAbbrev != -1) {
                _tmpBibleBook.setAbbrev(_cursor.getString(_cursorIndexOfAbbrev));
              }
            }  else  {
              _tmpBibleBook = null;
            }
            final ArrayList<ChapterWithVerses> _tmpChapterWithVersesCollection;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              _tmpChapterWithVersesCollection = _collectionChapterWithVerses.get(_tmpKey_2);
            } else {
              _tmpChapterWithVersesCollection = null;
            }
            final ArrayList<ChapterWithVerses> _tmpChapterWithVersesList;
            // A book with no chapters gets an empty list, never null.
            if (_tmpChapterWithVersesCollection == null) {
              _tmpChapterWithVersesList = new ArrayList<ChapterWithVerses>();
            } else {
              _tmpChapterWithVersesList = _tmpChapterWithVersesCollection;
            }
            _item_1 = new BookWithChaptersAndVerse();
            _item_1.bibleBook = _tmpBibleBook;
            _item_1.chapterWithVerses = _tmpChapterWithVersesList;
            // Filling the caller's list in place is what hands the book back to
            // getBibleWithBookChaptersAndVerses.
            _tmpRelation_1.add(_item_1);
          }
        }
      }
    } finally {
      // Closed in finally, so an exception in a nested fetch still frees this cursor.
      _cursor.close();
    }
  }
}
