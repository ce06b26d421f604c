/*
 * Stores and reads books in three linked tables: book rows in partitioned_books_table, their
 * sections in book_section (linked by owningBookId) and each section's subsections in sub_section
 * (linked by owningSectionId). Inserts use insertion adapters and deletes use shared one-statement
 * helpers. Each DAO method first checks it is not inside a suspending transaction, then runs in
 * its own transaction that commits only if the work finishes without throwing. The nested reads
 * make a first cursor pass to collect parent ids, fill one list per parent through batched IN
 * queries, rewind the cursor, and attach those lists in a second pass.
 */
package org.misatra.systems.scripture_union.repositories;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.misatra.systems.scripture_union.models.books.BookSection;
import org.misatra.systems.scripture_union.models.books.BookSectionWithSubsections;
import org.misatra.systems.scripture_union.models.books.BookWithBookSectionAndSubSection;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.SubSection;

/**
 * The only instance state is the database and the statement helpers built once in the constructor.
 * No query result or cursor is kept between calls, so every method starts from its own statement
 * and transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PartitionedBookDao_Impl implements PartitionedBookDao {
    // Database that every statement, query and transaction here runs on. It is also handed to each
    // helper so the helper compiles its SQL against the same database.
    private final RoomDatabase __db;

    // Upsert adapter for books. On a key conflict, INSERT OR REPLACE removes the clashing row and
    // inserts the new one, so all fifteen columns are overwritten instead of the insert failing.
    // insertBook and insertBooks use it.
    private final EntityInsertionAdapter<PartitionedBook> __insertionAdapterOfPartitionedBook;

    // Same table and columns as the adapter above, but with OR ABORT. A conflicting insert throws
    // and leaves the stored row as it was. Only insertMissingBook uses this adapter.
    private final EntityInsertionAdapter<PartitionedBook> __insertionAdapterOfPartitionedBook_1;

    // Upsert adapter for section rows. The owningBookId value it writes is what the nested reads
    // match against a book's id when they gather a book's sections.
    private final EntityInsertionAdapter<BookSection> __insertionAdapterOfBookSection;

    // Upsert adapter for subsection rows. owningSectionId ties each row to a book_section id, and
    // the relation helper matches on it.
    private final EntityInsertionAdapter<SubSection> __insertionAdapterOfSubSection;

    // Delete helpers follow, each keeping one compiled statement. acquire hands the statement out
    // and release takes it back. Every caller binds after acquire and releases in a finally block
    // so the statement returns to the helper even when the delete throws.
    private final SharedSQLiteStatement __preparedStmtOfDeleteSubSections;

    // Removes every section whose owningBookId matches. The statement itself issues no delete on
    // sub_section.
    private final SharedSQLiteStatement __preparedStmtOfDeleteSections;

    // Removes one book row by id. The statement itself does not touch book_section, so sections
    // are removed only through deleteSections.
    private final SharedSQLiteStatement __preparedStmtOfDeletePartitionedBook;

    // The query has no WHERE clause, so running it empties the whole books table.
    private final SharedSQLiteStatement __preparedStmtOfDeletePartitionedBooks;

    // Empties single_books_table, a table this class never inserts into or reads from.
    private final SharedSQLiteStatement __preparedStmtOfDeleteSingleBooks;

    // Removes rows from single_books_table whose id matches the bound value.
    private final SharedSQLiteStatement __preparedStmtOfDeleteSingleBook;

    // Only builds the helper objects here. Each one compiles its SQL from createQuery when a
    // statement is first acquired, not while the DAO is being constructed.
    public PartitionedBookDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPartitionedBook = new EntityInsertionAdapter<PartitionedBook>(__db) {
            @Override
            public String createQuery() {
                // The column list, the placeholder count and the bind indexes below must stay
                // aligned: index 1 is id and index 15 is year. Adding a column means changing the
                // list, adding a placeholder and adding a bind call.
                return "INSERT OR REPLACE INTO `partitioned_books_table` (`id`,`username`,`isDownloaded`,`reminderTime`,`notificationTime`,`bookTitle`,`price`,`language`,`fullBookInfo`,`previewPdfUrl`,`fullPdfUrl`,`coverImageUrl`,`description`,`dateCreated`,`year`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PartitionedBook value) {
                // Each nullable String column gets an explicit bindNull branch because the
                // platform's bindString does not accept a null value.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getUsername() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUsername());
                }
                // Three-state Boolean to integer conversion: null is stored as NULL, true as 1 and
                // false as 0. The readers below reverse this mapping.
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
                // reminderTime, price and year are bound with no null branch, unlike the String
                // columns. Their getter values go straight into bindLong or bindDouble.
                stmt.bindLong(4, value.getReminderTime());
                if (value.getNotificationTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNotificationTime());
                }
                if (value.getBookTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBookTitle());
                }
                // price is written with bindDouble, while every reader in this class takes it back
                // with getFloat.
                stmt.bindDouble(7, value.getPrice());
                if (value.getLanguage() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLanguage());
                }
                if (value.getFullBookInfo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFullBookInfo());
                }
                if (value.getPreviewPdfUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPreviewPdfUrl());
                }
                if (value.getFullPdfUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFullPdfUrl());
                }
                if (value.getCoverImageUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCoverImageUrl());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDescription());
                }
                if (value.getDateCreated() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getDateCreated());
                }
                stmt.bindLong(15, value.getYear());
            }
        };
        // Copy of the upsert binding that differs only in the OR ABORT keyword. Any column change
        // has to be made in both column lists and both bind methods, or the two inserts will write
        // different shapes.
        this.__insertionAdapterOfPartitionedBook_1 = new EntityInsertionAdapter<PartitionedBook>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `partitioned_books_table` (`id`,`username`,`isDownloaded`,`reminderTime`,`notificationTime`,`bookTitle`,`price`,`language`,`fullBookInfo`,`previewPdfUrl`,`fullPdfUrl`,`coverImageUrl`,`description`,`dateCreated`,`year`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PartitionedBook value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getUsername() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUsername());
                }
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
                stmt.bindLong(4, value.getReminderTime());
                if (value.getNotificationTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNotificationTime());
                }
                if (value.getBookTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBookTitle());
                }
                stmt.bindDouble(7, value.getPrice());
                if (value.getLanguage() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLanguage());
                }
                if (value.getFullBookInfo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFullBookInfo());
                }
                if (value.getPreviewPdfUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPreviewPdfUrl());
                }
                if (value.getFullPdfUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFullPdfUrl());
                }
                if (value.getCoverImageUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCoverImageUrl());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDescription());
                }
                if (value.getDateCreated() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getDateCreated());
                }
                stmt.bindLong(15, value.getYear());
            }
        };
        this.__insertionAdapterOfBookSection = new EntityInsertionAdapter<BookSection>(__db) {
            @Override
            public String createQuery() {
                // Six placeholders in the order id, scheduledDate, scripture, content, questions,
                // owningBookId. The bind indexes 1 to 6 below follow that order.
                return "INSERT OR REPLACE INTO `book_section` (`id`,`scheduledDate`,`scripture`,`content`,`questions`,`owningBookId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookSection value) {
                // Every BookSection column is a String, so each one gets the same
                // null-or-bindString branch.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getScheduledDate() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getScheduledDate());
                }
                if (value.getScripture() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getScripture());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContent());
                }
                if (value.getQuestions() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getQuestions());
                }
                if (value.getOwningBookId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getOwningBookId());
                }
            }
        };
        this.__insertionAdapterOfSubSection = new EntityInsertionAdapter<SubSection>(__db) {
            @Override
            public String createQuery() {
                // highlight_color is the one snake_case column name. Every reader looks it up
                // under exactly that name, so renaming it means changing each lookup.
                return "INSERT OR REPLACE INTO `sub_section` (`id`,`heading`,`bodyText`,`position`,`note`,`highlight_color`,`owningSectionId`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubSection value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getHeading() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHeading());
                }
                if (value.getBodyText() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBodyText());
                }
                // position is bound as a long with no null branch. getSubSectionsInSection and
                // getSubSectionsWithNotes sort on this column.
                stmt.bindLong(4, value.getPosition());
                if (value.getNote() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNote());
                }
                if (value.getHighlightColor() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHighlightColor());
                }
                if (value.getOwningSectionId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOwningSectionId());
                }
            }
        };
        this.__preparedStmtOfDeleteSubSections = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on owningSectionId with =. A bound NULL never compares equal in SQL, so
                // a null argument deletes no rows.
                final String _query = "DELETE  FROM sub_section WHERE owningSectionId=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSections = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches sections by their book link with =, so a NULL book id matches nothing.
                final String _query = "DELETE  FROM book_section WHERE owningBookId=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePartitionedBook = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  FROM partitioned_books_table WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePartitionedBooks = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  FROM partitioned_books_table ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSingleBooks = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  FROM single_books_table ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSingleBook = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  FROM single_books_table WHERE id=?";
                return _query;
            }
        };
    }

    // Single upsert inside a transaction. If the insert throws, setTransactionSuccessful is
    // skipped and endTransaction in the finally block rolls the write back.
    @Override
    public void insertBook(final PartitionedBook partitionedBook) {
        // Fails fast when called from inside a suspending transaction, where this blocking call is
        // not allowed. The same check opens every DAO method here.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPartitionedBook.insert(partitionedBook);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Insert that keeps the existing row. On a key conflict, OR ABORT throws a constraint
    // exception out of this method. The transaction ends without being marked successful, so
    // nothing changes. Callers that treat a conflict as "already present" must catch that
    // exception.
    @Override
    public void insertMissingBook(final PartitionedBook partitionedBook) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPartitionedBook_1.insert(partitionedBook);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // The whole list goes in within one transaction, so a failure on any element rolls back the
    // elements before it. With REPLACE, two books sharing an id in one list leave only the later
    // one stored. An empty list commits with no rows written.
    @Override
    public void insertBooks(final List<PartitionedBook> partitionedBooks) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPartitionedBook.insert(partitionedBooks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Upserts one section. A section whose id already exists is replaced in full, including its
    // owningBookId link.
    @Override
    public void insertBookSection(final BookSection bookSection) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBookSection.insert(bookSection);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // All sections are written in one transaction, so either every row lands or none does.
    // Duplicated ids in the list resolve to the last element.
    @Override
    public void insertBookSections(final List<BookSection> bookSections) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBookSection.insert(bookSections);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Batch upsert for subsections in one transaction. A later element with the same id replaces
    // an earlier one, which includes overwriting any note or highlight color stored for it.
    @Override
    public void insertSubSections(final List<SubSection> subSections) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSubSection.insert(subSections);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Single subsection upsert. The whole row is replaced, so updating only a note still requires
    // passing the subsection's other current values.
    @Override
    public void insertSubSection(final SubSection subSection) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSubSection.insert(subSection);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every subsection linked to the given section id. The statement is acquired and bound
    // before the transaction starts, and it is released only after the transaction ends, inside
    // the same finally block.
    @Override
    public void deleteSubSections(final String owningSectionId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubSections.acquire();
        int _argIndex = 1;
        // A null argument is bound as SQL NULL. The = comparison then matches nothing, so the call
        // deletes nothing and still commits.
        if (owningSectionId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, owningSectionId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSubSections.release(_stmt);
        }
    }

    // Removes the sections of one book. This statement leaves subsection rows alone, so removing a
    // book's full tree takes deleteSubSections for each section as well.
    @Override
    public void deleteSections(final String bookId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSections.acquire();
        int _argIndex = 1;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSections.release(_stmt);
        }
    }

    // Removes one book row. Its sections stay unless deleteSections is also called with the same
    // id.
    @Override
    public void deletePartitionedBook(final String bookId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePartitionedBook.acquire();
        int _argIndex = 1;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePartitionedBook.release(_stmt);
        }
    }

    // Empties the books table in one statement. Nothing is bound because the query has no
    // placeholder.
    @Override
    public void deletePartitionedBooks() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePartitionedBooks.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePartitionedBooks.release(_stmt);
        }
    }

    // Clears single_books_table inside a transaction, through the same acquire, execute and
    // release sequence as the other deletes.
    @Override
    public void deleteSingleBooks() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSingleBooks.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSingleBooks.release(_stmt);
        }
    }

    // Deletes by id from single_books_table. A null id is bound as NULL, which matches no row.
    @Override
    public void deleteSingleBook(final String bookId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSingleBook.acquire();
        int _argIndex = 1;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSingleBook.release(_stmt);
        }
    }

    // Three-level read: every book, each book's sections, and each section's subsections. The
    // nested lookups are done with batched IN queries rather than one query per row.
    @Override
    public List<BookWithBookSectionAndSubSection> getWithBookSectionAndSubSections() {
        final String _sql = "SELECT * FROM partitioned_books_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // One transaction spans the book query and both nested relation queries, so they all run
        // on the same connection and commit together once mapping is done.
        __db.beginTransaction();
        try {
            // Passes true, unlike the single-pass reads, which pass false. This lets the library
            // copy the rows out of the cursor, because this cursor is walked twice with other
            // queries running in between.
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                // getColumnIndexOrThrow throws if a column is missing from the result. The
                // relation helpers below use getColumnIndex instead and skip missing columns.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
                final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
                final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
                final int _cursorIndexOfBookTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "bookTitle");
                final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                final int _cursorIndexOfFullBookInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "fullBookInfo");
                final int _cursorIndexOfPreviewPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPdfUrl");
                final int _cursorIndexOfFullPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPdfUrl");
                final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
                final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
                final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                // Maps each non-null book id to the list its sections will be added to. The
                // batching helper reads this map by position through keyAt and valueAt.
                final ArrayMap<String, ArrayList<BookSectionWithSubsections>> _collectionBookSectionWithSubsections = new ArrayMap<String, ArrayList<BookSectionWithSubsections>>();
                // The first pass only registers keys. A book id seen twice still gets a single
                // list, and a row with a NULL id gets no entry.
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                        ArrayList<BookSectionWithSubsections> _tmpRelation = _collectionBookSectionWithSubsections.get(_tmpKey);
                        if (_tmpRelation == null) {
                            _tmpRelation = new ArrayList<BookSectionWithSubsections>();
                            _collectionBookSectionWithSubsections.put(_tmpKey, _tmpRelation);
                        }
                    }
                }
                // Rewinds to before the first row. Without this, the second moveToNext loop would
                // start past the end and the method would return an empty list.
                _cursor.moveToPosition(-1);
                // Fills the map's lists in place. These are the same list objects attached to
                // results below, so nothing has to be copied back.
                __fetchRelationshipbookSectionAsorgMisatraSystemsScriptureUnionModelsBooksBookSectionWithSubsections(_collectionBookSectionWithSubsections);
                // getCount only presizes the list. The result has exactly one entry per cursor
                // row.
                final List<BookWithBookSectionAndSubSection> _result = new ArrayList<BookWithBookSectionAndSubSection>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final BookWithBookSectionAndSubSection _item;
                    final PartitionedBook _tmpPartitionedBook;
                    // A book object is built unless all fifteen columns are NULL. In that case the
                    // entry holds a null book but still gets a list. A row with some values
                    // present gives a book whose missing Strings are null.
                    if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfDownloaded) && _cursor.isNull(_cursorIndexOfReminderTime) && _cursor.isNull(_cursorIndexOfNotificationTime) && _cursor.isNull(_cursorIndexOfBookTitle) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfFullBookInfo) && _cursor.isNull(_cursorIndexOfPreviewPdfUrl) && _cursor.isNull(_cursorIndexOfFullPdfUrl) && _cursor.isNull(_cursorIndexOfCoverImageUrl) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfDateCreated) && _cursor.isNull(_cursorIndexOfYear))) {
                        _tmpPartitionedBook = new PartitionedBook();
                        _tmpPartitionedBook.setId(_cursor.getString(_cursorIndexOfId));
                        _tmpPartitionedBook.setUsername(_cursor.getString(_cursorIndexOfUsername));
                        final Integer _tmp;
                        // Reverses the three-state storage: NULL gives null, 0 gives false, and
                        // any other integer gives true, so a stored 2 reads as true.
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
                        _tmpPartitionedBook.setDownloaded(_tmp_1);
                        _tmpPartitionedBook.setReminderTime(_cursor.getLong(_cursorIndexOfReminderTime));
                        _tmpPartitionedBook.setNotificationTime(_cursor.getString(_cursorIndexOfNotificationTime));
                        _tmpPartitionedBook.setBookTitle(_cursor.getString(_cursorIndexOfBookTitle));
                        // price comes back through getFloat, even though the insert adapters bind
                        // it with bindDouble.
                        _tmpPartitionedBook.setPrice(_cursor.getFloat(_cursorIndexOfPrice));
                        _tmpPartitionedBook.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
                        _tmpPartitionedBook.setFullBookInfo(_cursor.getString(_cursorIndexOfFullBookInfo));
                        _tmpPartitionedBook.setPreviewPdfUrl(_cursor.getString(_cursorIndexOfPreviewPdfUrl));
                        _tmpPartitionedBook.setFullPdfUrl(_cursor.getString(_cursorIndexOfFullPdfUrl));
                        _tmpPartitionedBook.setCoverImageUrl(_cursor.getString(_cursorIndexOfCoverImageUrl));
                        _tmpPartitionedBook.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        _tmpPartitionedBook.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
                        _tmpPartitionedBook.setYear(_cursor.getInt(_cursorIndexOfYear));
                    }  else  {
                        _tmpPartitionedBook = null;
                    }
                    final ArrayList<BookSectionWithSubsections> _tmpBookSectionWithSubsectionsCollection;
                    // Looks the list up again by id. A NULL id, which never got a map entry, falls
                    // through to a fresh empty list, so bookSectionWithSubsections is never null.
                    // Rows that share an id share one list instance.
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                        _tmpBookSectionWithSubsectionsCollection = _collectionBookSectionWithSubsections.get(_tmpKey_1);
                    } else {
                        _tmpBookSectionWithSubsectionsCollection = null;
                    }
                    final ArrayList<BookSectionWithSubsections> _tmpBookSectionWithSubsectionsList;
                    if (_tmpBookSectionWithSubsectionsCollection == null) {
                        _tmpBookSectionWithSubsectionsList = new ArrayList<BookSectionWithSubsections>();
                    } else {
                        _tmpBookSectionWithSubsectionsList = _tmpBookSectionWithSubsectionsCollection;
                    }
                    _item = new BookWithBookSectionAndSubSection();
                    _item.partitionedBook = _tmpPartitionedBook;
                    _item.bookSectionWithSubsections = _tmpBookSectionWithSubsectionsList;
                    _result.add(_item);
                }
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

    // Two-level read over every section in the table, whatever book it belongs to. Each section
    // gets its subsections attached through the same register, fetch, rewind and attach sequence
    // as the book read.
    @Override
    public List<BookSectionWithSubsections> getBookSectionWithSubsections() {
        final String _sql = "SELECT * FROM book_section";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Passes true because the cursor is rewound and walked again after the subsection
            // query runs.
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfScheduledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledDate");
                final int _cursorIndexOfScripture = CursorUtil.getColumnIndexOrThrow(_cursor, "scripture");
                final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
                final int _cursorIndexOfOwningBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningBookId");
                // Keyed by section id. Rows with a NULL id are skipped here and later receive an
                // empty list.
                final ArrayMap<String, ArrayList<SubSection>> _collectionSubSections = new ArrayMap<String, ArrayList<SubSection>>();
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                        ArrayList<SubSection> _tmpRelation = _collectionSubSections.get(_tmpKey);
                        if (_tmpRelation == null) {
                            _tmpRelation = new ArrayList<SubSection>();
                            _collectionSubSections.put(_tmpKey, _tmpRelation);
                        }
                    }
                }
                // Rewind needed before the attach pass. Without it, the second loop would see no
                // rows.
                _cursor.moveToPosition(-1);
                __fetchRelationshipsubSectionAsorgMisatraSystemsScriptureUnionModelsBooksSubSection(_collectionSubSections);
                final List<BookSectionWithSubsections> _result = new ArrayList<BookSectionWithSubsections>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final BookSectionWithSubsections _item;
                    final BookSection _tmpBookSection;
                    // A section object is built unless all six columns are NULL. Otherwise the
                    // entry keeps a null bookSection next to its list.
                    if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfScheduledDate) && _cursor.isNull(_cursorIndexOfScripture) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfQuestions) && _cursor.isNull(_cursorIndexOfOwningBookId))) {
                        _tmpBookSection = new BookSection();
                        _tmpBookSection.setId(_cursor.getString(_cursorIndexOfId));
                        _tmpBookSection.setScheduledDate(_cursor.getString(_cursorIndexOfScheduledDate));
                        _tmpBookSection.setScripture(_cursor.getString(_cursorIndexOfScripture));
                        _tmpBookSection.setContent(_cursor.getString(_cursorIndexOfContent));
                        _tmpBookSection.setQuestions(_cursor.getString(_cursorIndexOfQuestions));
                        _tmpBookSection.setOwningBookId(_cursor.getString(_cursorIndexOfOwningBookId));
                    }  else  {
                        _tmpBookSection = null;
                    }
                    final ArrayList<SubSection> _tmpSubSectionsCollection;
                    // A null id or a missing map entry both fall back to a new empty list, so
                    // subSections is never null.
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                        _tmpSubSectionsCollection = _collectionSubSections.get(_tmpKey_1);
                    } else {
                        _tmpSubSectionsCollection = null;
                    }
                    final ArrayList<SubSection> _tmpSubSectionsList;
                    if (_tmpSubSectionsCollection == null) {
                        _tmpSubSectionsList = new ArrayList<SubSection>();
                    } else {
                        _tmpSubSectionsList = _tmpSubSectionsCollection;
                    }
                    _item = new BookSectionWithSubsections();
                    _item.bookSection = _tmpBookSection;
                    _item.subSections = _tmpSubSectionsList;
                    _result.add(_item);
                }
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

    // Books for one username, newest first by dateCreated. The ordering follows SQLite's
    // comparison of the stored values, which for text is character order. A null username is bound
    // as NULL, matches no row, and returns an empty list.
    @Override
    public List<PartitionedBook> getSavedPartitionedBooks(final String username) {
        final String _sql = "SELECT * FROM partitioned_books_table where username=? order by dateCreated DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Passes false because the cursor is read once, with no nested query in between.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
                final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
                final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
                final int _cursorIndexOfBookTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "bookTitle");
                final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                final int _cursorIndexOfFullBookInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "fullBookInfo");
                final int _cursorIndexOfPreviewPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPdfUrl");
                final int _cursorIndexOfFullPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPdfUrl");
                final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
                final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
                final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                final List<PartitionedBook> _result = new ArrayList<PartitionedBook>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final PartitionedBook _item;
                    _item = new PartitionedBook();
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                    _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
                    final Integer _tmp;
                    // Same NULL/0/non-zero mapping to null/false/true as in the relation read.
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
                    _item.setReminderTime(_cursor.getLong(_cursorIndexOfReminderTime));
                    _item.setNotificationTime(_cursor.getString(_cursorIndexOfNotificationTime));
                    _item.setBookTitle(_cursor.getString(_cursorIndexOfBookTitle));
                    _item.setPrice(_cursor.getFloat(_cursorIndexOfPrice));
                    _item.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
                    _item.setFullBookInfo(_cursor.getString(_cursorIndexOfFullBookInfo));
                    _item.setPreviewPdfUrl(_cursor.getString(_cursorIndexOfPreviewPdfUrl));
                    _item.setFullPdfUrl(_cursor.getString(_cursorIndexOfFullPdfUrl));
                    _item.setCoverImageUrl(_cursor.getString(_cursorIndexOfCoverImageUrl));
                    _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                    _item.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
                    _item.setYear(_cursor.getInt(_cursorIndexOfYear));
                    _result.add(_item);
                }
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

    // Returns the first row matching the id, or null when none matches. The query has no ORDER BY,
    // so if several rows shared an id, SQLite's row order would decide which one is returned.
    @Override
    public PartitionedBook getSavedPartitionedBookById(final String id) {
        final String _sql = "SELECT * FROM partitioned_books_table where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
                final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
                final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
                final int _cursorIndexOfBookTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "bookTitle");
                final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                final int _cursorIndexOfFullBookInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "fullBookInfo");
                final int _cursorIndexOfPreviewPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPdfUrl");
                final int _cursorIndexOfFullPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPdfUrl");
                final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
                final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
                final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                final PartitionedBook _result;
                // moveToFirst returns false on an empty result, which leads to the null return.
                // The transaction still commits, since nothing failed.
                if (_cursor.moveToFirst()) {
                    _result = new PartitionedBook();
                    _result.setId(_cursor.getString(_cursorIndexOfId));
                    _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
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
                    _result.setReminderTime(_cursor.getLong(_cursorIndexOfReminderTime));
                    _result.setNotificationTime(_cursor.getString(_cursorIndexOfNotificationTime));
                    _result.setBookTitle(_cursor.getString(_cursorIndexOfBookTitle));
                    _result.setPrice(_cursor.getFloat(_cursorIndexOfPrice));
                    _result.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
                    _result.setFullBookInfo(_cursor.getString(_cursorIndexOfFullBookInfo));
                    _result.setPreviewPdfUrl(_cursor.getString(_cursorIndexOfPreviewPdfUrl));
                    _result.setFullPdfUrl(_cursor.getString(_cursorIndexOfFullPdfUrl));
                    _result.setCoverImageUrl(_cursor.getString(_cursorIndexOfCoverImageUrl));
                    _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                    _result.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
                    _result.setYear(_cursor.getInt(_cursorIndexOfYear));
                } else {
                    _result = null;
                }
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

    // Sections of one book in ascending scheduledDate order, using SQLite's comparison of the
    // stored values. A null book id returns an empty list.
    @Override
    public List<BookSection> getSectionsInBook(final String bookId) {
        final String _sql = "SELECT * FROM book_section WHERE owningBookId = ? ORDER BY scheduledDate ASC";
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
                final int _cursorIndexOfScheduledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledDate");
                final int _cursorIndexOfScripture = CursorUtil.getColumnIndexOrThrow(_cursor, "scripture");
                final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
                final int _cursorIndexOfOwningBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningBookId");
                final List<BookSection> _result = new ArrayList<BookSection>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final BookSection _item;
                    _item = new BookSection();
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                    _item.setScheduledDate(_cursor.getString(_cursorIndexOfScheduledDate));
                    _item.setScripture(_cursor.getString(_cursorIndexOfScripture));
                    _item.setContent(_cursor.getString(_cursorIndexOfContent));
                    _item.setQuestions(_cursor.getString(_cursorIndexOfQuestions));
                    _item.setOwningBookId(_cursor.getString(_cursorIndexOfOwningBookId));
                    _result.add(_item);
                }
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

    // Returns the first section with the given id, or null when none matches. The query sorts by
    // scheduledDate, so if several rows matched, the earliest date would come first.
    @Override
    public BookSection getSectionById(final String sectionId) {
        final String _sql = "SELECT * FROM book_section WHERE id = ? ORDER BY scheduledDate ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sectionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sectionId);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfScheduledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledDate");
                final int _cursorIndexOfScripture = CursorUtil.getColumnIndexOrThrow(_cursor, "scripture");
                final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
                final int _cursorIndexOfOwningBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningBookId");
                final BookSection _result;
                if (_cursor.moveToFirst()) {
                    _result = new BookSection();
                    _result.setId(_cursor.getString(_cursorIndexOfId));
                    _result.setScheduledDate(_cursor.getString(_cursorIndexOfScheduledDate));
                    _result.setScripture(_cursor.getString(_cursorIndexOfScripture));
                    _result.setContent(_cursor.getString(_cursorIndexOfContent));
                    _result.setQuestions(_cursor.getString(_cursorIndexOfQuestions));
                    _result.setOwningBookId(_cursor.getString(_cursorIndexOfOwningBookId));
                } else {
                    _result = null;
                }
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

    // Looks up one book's section for an exact scheduledDate. The date must equal the stored text
    // exactly. A different format of the same day finds nothing and returns null.
    @Override
    public BookSection getSectionByDate(final String bookId, final String date) {
        final String _sql = "SELECT * FROM book_section WHERE scheduledDate = ? and owningBookId=? ORDER BY scheduledDate ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Placeholders are bound in SQL order, not parameter order: the date fills the first ?
        // (scheduledDate) and bookId fills the second (owningBookId).
        int _argIndex = 1;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        _argIndex = 2;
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
                final int _cursorIndexOfScheduledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledDate");
                final int _cursorIndexOfScripture = CursorUtil.getColumnIndexOrThrow(_cursor, "scripture");
                final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
                final int _cursorIndexOfOwningBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningBookId");
                final BookSection _result;
                // Every matched row has the same bound date, so the ORDER BY leaves their relative
                // order to SQLite. moveToFirst takes whichever row comes first.
                if (_cursor.moveToFirst()) {
                    _result = new BookSection();
                    _result.setId(_cursor.getString(_cursorIndexOfId));
                    _result.setScheduledDate(_cursor.getString(_cursorIndexOfScheduledDate));
                    _result.setScripture(_cursor.getString(_cursorIndexOfScripture));
                    _result.setContent(_cursor.getString(_cursorIndexOfContent));
                    _result.setQuestions(_cursor.getString(_cursorIndexOfQuestions));
                    _result.setOwningBookId(_cursor.getString(_cursorIndexOfOwningBookId));
                } else {
                    _result = null;
                }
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

    // Subsections of one section sorted by their integer position, for example 1, 2, 10 rather
    // than text order. A null section id returns an empty list.
    @Override
    public List<SubSection> getSubSectionsInSection(final String sectionId) {
        final String _sql = "SELECT * FROM sub_section WHERE owningSectionId = ? ORDER BY position ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sectionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sectionId);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
                final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyText");
                final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                final int _cursorIndexOfHighlightColor = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight_color");
                final int _cursorIndexOfOwningSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningSectionId");
                final List<SubSection> _result = new ArrayList<SubSection>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SubSection _item;
                    _item = new SubSection();
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                    _item.setHeading(_cursor.getString(_cursorIndexOfHeading));
                    _item.setBodyText(_cursor.getString(_cursorIndexOfBodyText));
                    _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                    _item.setNote(_cursor.getString(_cursorIndexOfNote));
                    _item.setHighlightColor(_cursor.getString(_cursorIndexOfHighlightColor));
                    _item.setOwningSectionId(_cursor.getString(_cursorIndexOfOwningSectionId));
                    _result.add(_item);
                }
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

    // Every subsection across all sections whose note is not NULL, sorted only by position.
    // Subsections from different sections with equal positions therefore interleave. An
    // empty-string note is not NULL and is included.
    @Override
    public List<SubSection> getSubSectionsWithNotes() {
        final String _sql = "SELECT * FROM sub_section WHERE note IS NOT NULL ORDER BY position ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
                final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyText");
                final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                final int _cursorIndexOfHighlightColor = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight_color");
                final int _cursorIndexOfOwningSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningSectionId");
                final List<SubSection> _result = new ArrayList<SubSection>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SubSection _item;
                    _item = new SubSection();
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                    _item.setHeading(_cursor.getString(_cursorIndexOfHeading));
                    _item.setBodyText(_cursor.getString(_cursorIndexOfBodyText));
                    _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                    _item.setNote(_cursor.getString(_cursorIndexOfNote));
                    _item.setHighlightColor(_cursor.getString(_cursorIndexOfHighlightColor));
                    _item.setOwningSectionId(_cursor.getString(_cursorIndexOfOwningSectionId));
                    _result.add(_item);
                }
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

    // Fills each list in the map with the subsections whose owningSectionId equals that list's
    // key. Callers pass lists they will attach later, and this method only adds to them.
    private void __fetchRelationshipsubSectionAsorgMisatraSystemsScriptureUnionModelsBooksSubSection(
            final ArrayMap<String, ArrayList<SubSection>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // An empty map would produce an IN () clause with no values, so it returns without
        // querying.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Splits large key sets so one query never binds more keys than the bind-parameter limit.
        // For example, with a limit of 999, 2,100 keys run as batches of 999, 999 and 102.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            ArrayMap<String, ArrayList<SubSection>> _tmpInnerMap = new ArrayMap<String, ArrayList<SubSection>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // Each batch entry reuses the caller's list object, so lists filled by the
                // recursive call are the caller's own lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipsubSectionAsorgMisatraSystemsScriptureUnionModelsBooksSubSection(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<String, ArrayList<SubSection>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the final partial batch. When the key count is an exact multiple of the limit,
            // _tmpIndex is back at 0 and no empty query is issued.
            if (_tmpIndex > 0) {
                __fetchRelationshipsubSectionAsorgMisatraSystemsScriptureUnionModelsBooksSubSection(_tmpInnerMap);
            }
            return;
        }
        // Builds an IN clause with one ? per key. Three keys give "IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`heading`,`bodyText`,`position`,`note`,`highlight_color`,`owningSectionId` FROM `sub_section` WHERE `owningSectionId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the keys in key-set order. Order doesn't matter for IN, only the count, which
        // matches the placeholders built above.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Passes false because this cursor is read in a single pass.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Without the link column, rows cannot be matched to lists, so the method returns
            // early and the lists stay as they were.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "owningSectionId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfHeading = CursorUtil.getColumnIndex(_cursor, "heading");
            final int _cursorIndexOfBodyText = CursorUtil.getColumnIndex(_cursor, "bodyText");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "position");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndex(_cursor, "note");
            final int _cursorIndexOfHighlightColor = CursorUtil.getColumnIndex(_cursor, "highlight_color");
            final int _cursorIndexOfOwningSectionId = CursorUtil.getColumnIndex(_cursor, "owningSectionId");
            // The query has no ORDER BY, so each list receives its subsections in the order SQLite
            // returns them, not sorted by position.
            while (_cursor.moveToNext()) {
                // Skips rows with a NULL link and rows whose key has no list in this map, so only
                // requested parents are filled.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    final ArrayList<SubSection> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final SubSection _item_1;
                        _item_1 = new SubSection();
                        // Each setter runs only when its column exists in the result. An absent
                        // column leaves the new object's default value in place.
                        if (_cursorIndexOfId != -1) {
                            _item_1.setId(_cursor.getString(_cursorIndexOfId));
                        }
                        if (_cursorIndexOfHeading != -1) {
                            _item_1.setHeading(_cursor.getString(_cursorIndexOfHeading));
                        }
                        if (_cursorIndexOfBodyText != -1) {
                            _item_1.setBodyText(_cursor.getString(_cursorIndexOfBodyText));
                        }
                        if (_cursorIndexOfPosition != -1) {
                            _item_1.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                        }
                        if (_cursorIndexOfNote != -1) {
                            _item_1.setNote(_cursor.getString(_cursorIndexOfNote));
                        }
                        if (_cursorIndexOfHighlightColor != -1) {
                            _item_1.setHighlightColor(_cursor.getString(_cursorIndexOfHighlightColor));
                        }
                        if (_cursorIndexOfOwningSectionId != -1) {
                            _item_1.setOwningSectionId(_cursor.getString(_cursorIndexOfOwningSectionId));
                        }
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    // Fills each book id's list with that book's sections, each already carrying its subsections.
    // It runs its own two-pass section read and calls the subsection helper in between, which
    // makes the third level of the nested book read.
    private void __fetchRelationshipbookSectionAsorgMisatraSystemsScriptureUnionModelsBooksBookSectionWithSubsections(
            final ArrayMap<String, ArrayList<BookSectionWithSubsections>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // Returns without querying when there are no book ids, since an empty IN list can't be
        // sent.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Same batching as the subsection helper. Batches reuse the caller's list objects, so
        // results land in the caller's map.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            ArrayMap<String, ArrayList<BookSectionWithSubsections>> _tmpInnerMap = new ArrayMap<String, ArrayList<BookSectionWithSubsections>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipbookSectionAsorgMisatraSystemsScriptureUnionModelsBooksBookSectionWithSubsections(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<String, ArrayList<BookSectionWithSubsections>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipbookSectionAsorgMisatraSystemsScriptureUnionModelsBooksBookSectionWithSubsections(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects the six section columns for every book id in this batch. The subsection lookup
        // keys on the id column, and the results are matched back to books through owningBookId.
        _stringBuilder.append("SELECT `id`,`scheduledDate`,`scripture`,`content`,`questions`,`owningBookId` FROM `book_section` WHERE `owningBookId` IN (");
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
        // Passes true because this cursor is rewound and read again after the nested subsection
        // query has run.
        final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "owningBookId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfScheduledDate = CursorUtil.getColumnIndex(_cursor, "scheduledDate");
            final int _cursorIndexOfScripture = CursorUtil.getColumnIndex(_cursor, "scripture");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndex(_cursor, "content");
            final int _cursorIndexOfQuestions = CursorUtil.getColumnIndex(_cursor, "questions");
            final int _cursorIndexOfOwningBookId = CursorUtil.getColumnIndex(_cursor, "owningBookId");
            // Local map from section id to that section's subsection list. It is built from this
            // batch's rows only, so each batch runs its own subsection query.
            final ArrayMap<String, ArrayList<SubSection>> _collectionSubSections = new ArrayMap<String, ArrayList<SubSection>>();
            // First pass registers section ids. NULL ids are left out and later receive an empty
            // list.
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                    ArrayList<SubSection> _tmpRelation = _collectionSubSections.get(_tmpKey);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<SubSection>();
                        _collectionSubSections.put(_tmpKey, _tmpRelation);
                    }
                }
            }
            // Rewinds before the attach pass. Otherwise the second loop would find no rows and no
            // book would get its sections.
            _cursor.moveToPosition(-1);
            // Loads the subsections for every registered section, filling the local map's lists in
            // place.
            __fetchRelationshipsubSectionAsorgMisatraSystemsScriptureUnionModelsBooksSubSection(_collectionSubSections);
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey_1 = _cursor.getString(_itemKeyIndex);
                    final ArrayList<BookSectionWithSubsections> _tmpRelation_1 = _map.get(_tmpKey_1);
                    if (_tmpRelation_1 != null) {
                        final BookSectionWithSubsections _item_1;
                        final BookSection _tmpBookSection;
                        // A section object is built when at least one present column is non-NULL.
                        // A row with every present column NULL still becomes an entry, with a null
                        // bookSection.
                        if ((_cursorIndexOfId != -1 && !_cursor.isNull(_cursorIndexOfId)) || (_cursorIndexOfScheduledDate != -1 && !_cursor.isNull(_cursorIndexOfScheduledDate)) || (_cursorIndexOfScripture != -1 && !_cursor.isNull(_cursorIndexOfScripture)) || (_cursorIndexOfContent != -1 && !_cursor.isNull(_cursorIndexOfContent)) || (_cursorIndexOfQuestions != -1 && !_cursor.isNull(_cursorIndexOfQuestions)) || (_cursorIndexOfOwningBookId != -1 && !_cursor.isNull(_cursorIndexOfOwningBookId))) {
                            _tmpBookSection = new BookSection();
                            if (_cursorIndexOfId != -1) {
                                _tmpBookSection.setId(_cursor.getString(_cursorIndexOfId));
                            }
                            if (_cursorIndexOfScheduledDate != -1) {
                                _tmpBookSection.setScheduledDate(_cursor.getString(_cursorIndexOfScheduledDate));
                            }
                            if (_cursorIndexOfScripture != -1) {
                                _tmpBookSection.setScripture(_cursor.getString(_cursorIndexOfScripture));
                            }
                            if (_cursorIndexOfContent != -1) {
                                _tmpBookSection.setContent(_cursor.getString(_cursorIndexOfContent));
                            }
                            if (_cursorIndexOfQuestions != -1) {
                                _tmpBookSection.setQuestions(_cursor.getString(_cursorIndexOfQuestions));
                            }
                            if (_cursorIndexOfOwningBookId != -1) {
                                _tmpBookSection.setOwningBookId(_cursor.getString(_cursorIndexOfOwningBookId));
                            }
                        }  else  {
                            _tmpBookSection = null;
                        }
                        final ArrayList<SubSection> _tmpSubSectionsCollection;
                        // A NULL section id, or one with no local entry, falls back to a new empty
                        // list, so subSections is never null.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
                            _tmpSubSectionsCollection = _collectionSubSections.get(_tmpKey_2);
                        } else {
                            _tmpSubSectionsCollection = null;
                        }
                        final ArrayList<SubSection> _tmpSubSectionsList;
                        if (_tmpSubSectionsCollection == null) {
                            _tmpSubSectionsList = new ArrayList<SubSection>();
                        } else {
                            _tmpSubSectionsList = _tmpSubSectionsCollection;
                        }
                        _item_1 = new BookSectionWithSubsections();
                        _item_1.bookSection = _tmpBookSection;
                        _item_1.subSections = _tmpSubSectionsList;
                        // Appends to the list of the owning book. Sections arrive in SQLite's row
                        // order, because this query has no ORDER BY on scheduledDate.
                        _tmpRelation_1.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
