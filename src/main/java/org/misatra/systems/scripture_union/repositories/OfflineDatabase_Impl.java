/*
 * Defines the SQLite schema of nine tables holding books, book sections and subsections, highlight
 * notes and Bible texts, and hands that schema to Room through an open helper. createOpenHelper
 * wires a RoomOpenHelper whose delegate creates, drops and validates the tables; its onOpen stores
 * the database and starts the invalidation tracker that createInvalidationTracker builds over the
 * same nine table names. The table list is repeated in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so a table or column change must
 * be made alike in each place. The four DAO getters share this instance and lazily create one DAO
 * each.
 */
package org.misatra.systems.scripture_union.repositories;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class: every DAO it returns is constructed with this instance, so all of them
 * work through the one open helper and invalidation tracker set up here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineDatabase_Impl extends OfflineDatabase {
  // Each DAO field starts null and is set at most once under the lock on this; volatile makes a
  // DAO written by one thread visible to another thread that reads it outside the lock in the
  // getter's fast path.
  private volatile PartitionedBookDao _partitionedBookDao;

  private volatile SingleBookDao _singleBookDao;

  private volatile HighlightNotesDao _highlightNotesDao;

  private volatile BibleDao _bibleDao;

  // Builds the SupportSQLiteOpenHelper Room uses for its connections: the callback decides at open
  // time whether to create, migrate or validate the schema, and the Room configuration supplies
  // the file name and the helper factory.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 is the schema version; the first hash passed after the delegate is the same string
    // written into room_master_table below, and RoomOpenHelper compares the stored value with it
    // when an existing file is opened, so a schema edit must keep both in step.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Called for a new database file. Every column marked NOT NULL here must be declared
        // notNull true in onValidateSchema, for example reminderTime, price and year, or the next
        // validation of this table fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `partitioned_books_table` (`id` TEXT NOT NULL, `username` TEXT, `isDownloaded` INTEGER, `reminderTime` INTEGER NOT NULL, `notificationTime` TEXT, `bookTitle` TEXT, `price` REAL NOT NULL, `language` TEXT, `fullBookInfo` TEXT, `previewPdfUrl` TEXT, `fullPdfUrl` TEXT, `coverImageUrl` TEXT, `description` TEXT, `dateCreated` TEXT, `year` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // fullPdf is the one BLOB column in the schema; the other columns across all tables are
        // TEXT, INTEGER or REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `single_books_table` (`id` TEXT NOT NULL, `title` TEXT, `username` TEXT, `isDownloaded` INTEGER, `fullPdfUrl` TEXT, `price` REAL NOT NULL, `description` TEXT, `previewPdfUrl` TEXT, `fullPdf` BLOB, `coverImageUrl` TEXT, `language` TEXT, `year` INTEGER NOT NULL, `dateCreated` TEXT, `fullBookInfo` TEXT, `totalPages` INTEGER NOT NULL, `lastOpenPage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_section` (`id` TEXT NOT NULL, `scheduledDate` TEXT, `scripture` TEXT, `content` TEXT, `questions` TEXT, `owningBookId` TEXT, PRIMARY KEY(`id`))");
        // The only table with an INTEGER AUTOINCREMENT key: SQLite assigns the id on insert and
        // does not hand out ids of deleted rows again, while the other eight tables have TEXT keys
        // declared NOT NULL that the inserting code must supply.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `highlight_notes_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subsectionId` TEXT, `bookId` TEXT, `startPosition` INTEGER NOT NULL, `endPosition` INTEGER NOT NULL, `sectionId` TEXT, `color` TEXT, `notes` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sub_section` (`id` TEXT NOT NULL, `heading` TEXT, `bodyText` TEXT, `position` INTEGER NOT NULL, `note` TEXT, `highlight_color` TEXT, `owningSectionId` TEXT, PRIMARY KEY(`id`))");
        // bibles_table spells its flag is_downloaded where the book tables use isDownloaded;
        // validation compares names exactly, so each spelling must stay with its own table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bibles_table` (`id` TEXT NOT NULL, `name` TEXT, `is_downloaded` INTEGER, `username` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bible_books_table` (`id` TEXT NOT NULL, `name` TEXT, `number_of_chapters` INTEGER NOT NULL, `owningBibleId` TEXT, `abbrev` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bible_chapters_table` (`id` TEXT NOT NULL, `owning_bible_id` TEXT, `number_of_verses` INTEGER NOT NULL, `owning_book_id` TEXT, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `verses_table` (`id` TEXT NOT NULL, `position_in_chapter` INTEGER NOT NULL, `text` TEXT, `owningChapterId` TEXT, `owning_bible_id` TEXT, PRIMARY KEY(`id`))");
        // room_master_table is created in the same call as the data tables, so a new file holds
        // the identity hash as soon as its tables exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row under the same id even if this statement runs again on a
        // file that already has it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eaf40d0e30bdb9e2ea43dcf621d4e7bf')");
      }

      // Drops the nine data tables but leaves room_master_table, then calls onDestructiveMigration
      // on each registered callback once the drops have run.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drop order is free here because no table declares a foreign key on another.
        _db.execSQL("DROP TABLE IF EXISTS `partitioned_books_table`");
        _db.execSQL("DROP TABLE IF EXISTS `single_books_table`");
        _db.execSQL("DROP TABLE IF EXISTS `book_section`");
        _db.execSQL("DROP TABLE IF EXISTS `highlight_notes_table`");
        _db.execSQL("DROP TABLE IF EXISTS `sub_section`");
        _db.execSQL("DROP TABLE IF EXISTS `bibles_table`");
        _db.execSQL("DROP TABLE IF EXISTS `bible_books_table`");
        _db.execSQL("DROP TABLE IF EXISTS `bible_chapters_table`");
        _db.execSQL("DROP TABLE IF EXISTS `verses_table`");
        // mCallbacks may be null, hence the check; the indexed loop visits the callbacks in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards creation to the registered callbacks; the tables themselves are made by
      // createAllTables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is assigned before internalInitInvalidationTracker so the tracker setup and the
      // callbacks' onOpen both see the open database; user callbacks run last, after tracking is
      // ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes the sync triggers Room keeps for full-text tables before migrations run; none of
      // the nine tables here is declared as a full-text table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the live schema against the expected one, table by table in a fixed order: build
      // the expected TableInfo, read the real one with TableInfo.read, compare with equals. The
      // first table that differs ends the check with false and a message naming the table, its
      // model class and both descriptions; only when all nine match is the result true.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 15 equals this table's column count; the map must hold exactly the columns of
        // the CREATE statement, since one column extra or missing makes equals fail.
        final HashMap<String, TableInfo.Column> _columnsPartitionedBooksTable = new HashMap<String, TableInfo.Column>(15);
        // Column arguments are name, SQL type, notNull, primary key position and default value; id
        // has key position 1, every other column here 0, and the null defaults agree with CREATE
        // statements that carry no DEFAULT clause.
        _columnsPartitionedBooksTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("reminderTime", new TableInfo.Column("reminderTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("notificationTime", new TableInfo.Column("notificationTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("bookTitle", new TableInfo.Column("bookTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("fullBookInfo", new TableInfo.Column("fullBookInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("previewPdfUrl", new TableInfo.Column("previewPdfUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("fullPdfUrl", new TableInfo.Column("fullPdfUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("coverImageUrl", new TableInfo.Column("coverImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("dateCreated", new TableInfo.Column("dateCreated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionedBooksTable.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the CREATE statement declares no foreign key and no index;
        // adding one to the table without listing it here, or the reverse, would break validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartitionedBooksTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPartitionedBooksTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPartitionedBooksTable = new TableInfo("partitioned_books_table", _columnsPartitionedBooksTable, _foreignKeysPartitionedBooksTable, _indicesPartitionedBooksTable);
        final TableInfo _existingPartitionedBooksTable = TableInfo.read(_db, "partitioned_books_table");
        // A mismatch returns at once, so tables later in the sequence are not inspected and only
        // the first difference is reported.
        if (! _infoPartitionedBooksTable.equals(_existingPartitionedBooksTable)) {
          // The message lists the expected and found TableInfo one after the other, which is where
          // the differing column, type or flag can be read off.
          return new RoomOpenHelper.ValidationResult(false, "partitioned_books_table(org.misatra.systems.scripture_union.models.books.PartitionedBook).\n"
                  + " Expected:\n" + _infoPartitionedBooksTable + "\n"
                  + " Found:\n" + _existingPartitionedBooksTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSingleBooksTable = new HashMap<String, TableInfo.Column>(16);
        _columnsSingleBooksTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("fullPdfUrl", new TableInfo.Column("fullPdfUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("previewPdfUrl", new TableInfo.Column("previewPdfUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Declared BLOB to match the CREATE statement; changing the type in only one of the two
        // places makes equals fail.
        _columnsSingleBooksTable.put("fullPdf", new TableInfo.Column("fullPdf", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("coverImageUrl", new TableInfo.Column("coverImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("dateCreated", new TableInfo.Column("dateCreated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("fullBookInfo", new TableInfo.Column("fullBookInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("totalPages", new TableInfo.Column("totalPages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleBooksTable.put("lastOpenPage", new TableInfo.Column("lastOpenPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSingleBooksTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSingleBooksTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSingleBooksTable = new TableInfo("single_books_table", _columnsSingleBooksTable, _foreignKeysSingleBooksTable, _indicesSingleBooksTable);
        final TableInfo _existingSingleBooksTable = TableInfo.read(_db, "single_books_table");
        // Example: a file whose single_books_table lacks lastOpenPage reads back 15 columns
        // against the 16 expected here, equals is false, and this branch returns false even if
        // every later table is correct.
        if (! _infoSingleBooksTable.equals(_existingSingleBooksTable)) {
          return new RoomOpenHelper.ValidationResult(false, "single_books_table(org.misatra.systems.scripture_union.models.books.SingleBook).\n"
                  + " Expected:\n" + _infoSingleBooksTable + "\n"
                  + " Found:\n" + _existingSingleBooksTable);
        }
        final HashMap<String, TableInfo.Column> _columnsBookSection = new HashMap<String, TableInfo.Column>(6);
        _columnsBookSection.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookSection.put("scheduledDate", new TableInfo.Column("scheduledDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookSection.put("scripture", new TableInfo.Column("scripture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookSection.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookSection.put("questions", new TableInfo.Column("questions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookSection.put("owningBookId", new TableInfo.Column("owningBookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookSection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookSection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookSection = new TableInfo("book_section", _columnsBookSection, _foreignKeysBookSection, _indicesBookSection);
        final TableInfo _existingBookSection = TableInfo.read(_db, "book_section");
        if (! _infoBookSection.equals(_existingBookSection)) {
          return new RoomOpenHelper.ValidationResult(false, "book_section(org.misatra.systems.scripture_union.models.books.BookSection).\n"
                  + " Expected:\n" + _infoBookSection + "\n"
                  + " Found:\n" + _existingBookSection);
        }
        final HashMap<String, TableInfo.Column> _columnsHighlightNotesTable = new HashMap<String, TableInfo.Column>(8);
        // This id is INTEGER, unlike the TEXT ids elsewhere, to agree with the AUTOINCREMENT key
        // of highlight_notes_table.
        _columnsHighlightNotesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlightNotesTable.put("subsectionId", new TableInfo.Column("subsectionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlightNotesTable.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // startPosition and endPosition are notNull true, matching NOT NULL in the table
        // definition, while subsectionId, bookId and sectionId accept null.
        _columnsHighlightNotesTable.put("startPosition", new TableInfo.Column("startPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlightNotesTable.put("endPosition", new TableInfo.Column("endPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlightNotesTable.put("sectionId", new TableInfo.Column("sectionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlightNotesTable.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlightNotesTable.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHighlightNotesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHighlightNotesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHighlightNotesTable = new TableInfo("highlight_notes_table", _columnsHighlightNotesTable, _foreignKeysHighlightNotesTable, _indicesHighlightNotesTable);
        final TableInfo _existingHighlightNotesTable = TableInfo.read(_db, "highlight_notes_table");
        if (! _infoHighlightNotesTable.equals(_existingHighlightNotesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "highlight_notes_table(org.misatra.systems.scripture_union.models.HighlightNote).\n"
                  + " Expected:\n" + _infoHighlightNotesTable + "\n"
                  + " Found:\n" + _existingHighlightNotesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSubSection = new HashMap<String, TableInfo.Column>(7);
        _columnsSubSection.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubSection.put("heading", new TableInfo.Column("heading", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubSection.put("bodyText", new TableInfo.Column("bodyText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // position is notNull true as in the CREATE statement; heading, bodyText and the other
        // TEXT columns may be null.
        _columnsSubSection.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubSection.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubSection.put("highlight_color", new TableInfo.Column("highlight_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubSection.put("owningSectionId", new TableInfo.Column("owningSectionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubSection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubSection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubSection = new TableInfo("sub_section", _columnsSubSection, _foreignKeysSubSection, _indicesSubSection);
        final TableInfo _existingSubSection = TableInfo.read(_db, "sub_section");
        if (! _infoSubSection.equals(_existingSubSection)) {
          return new RoomOpenHelper.ValidationResult(false, "sub_section(org.misatra.systems.scripture_union.models.books.SubSection).\n"
                  + " Expected:\n" + _infoSubSection + "\n"
                  + " Found:\n" + _existingSubSection);
        }
        final HashMap<String, TableInfo.Column> _columnsBiblesTable = new HashMap<String, TableInfo.Column>(4);
        _columnsBiblesTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiblesTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The snake_case name must match the CREATE statement exactly; the camelCase spelling used
        // by the book tables would not equal the existing column.
        _columnsBiblesTable.put("is_downloaded", new TableInfo.Column("is_downloaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiblesTable.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBiblesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBiblesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBiblesTable = new TableInfo("bibles_table", _columnsBiblesTable, _foreignKeysBiblesTable, _indicesBiblesTable);
        final TableInfo _existingBiblesTable = TableInfo.read(_db, "bibles_table");
        if (! _infoBiblesTable.equals(_existingBiblesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "bibles_table(org.misatra.systems.scripture_union.models.bible.Bible).\n"
                  + " Expected:\n" + _infoBiblesTable + "\n"
                  + " Found:\n" + _existingBiblesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsBibleBooksTable = new HashMap<String, TableInfo.Column>(5);
        _columnsBibleBooksTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBibleBooksTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // number_of_chapters is notNull true, in line with NOT NULL in bible_books_table.
        _columnsBibleBooksTable.put("number_of_chapters", new TableInfo.Column("number_of_chapters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBibleBooksTable.put("owningBibleId", new TableInfo.Column("owningBibleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBibleBooksTable.put("abbrev", new TableInfo.Column("abbrev", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBibleBooksTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBibleBooksTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBibleBooksTable = new TableInfo("bible_books_table", _columnsBibleBooksTable, _foreignKeysBibleBooksTable, _indicesBibleBooksTable);
        final TableInfo _existingBibleBooksTable = TableInfo.read(_db, "bible_books_table");
        if (! _infoBibleBooksTable.equals(_existingBibleBooksTable)) {
          return new RoomOpenHelper.ValidationResult(false, "bible_books_table(org.misatra.systems.scripture_union.models.bible.BibleBook).\n"
                  + " Expected:\n" + _infoBibleBooksTable + "\n"
                  + " Found:\n" + _existingBibleBooksTable);
        }
        final HashMap<String, TableInfo.Column> _columnsBibleChaptersTable = new HashMap<String, TableInfo.Column>(5);
        _columnsBibleChaptersTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Chapters carry owning_bible_id as well as owning_book_id, both nullable TEXT; neither is
        // a declared foreign key, as the empty foreign key set shows.
        _columnsBibleChaptersTable.put("owning_bible_id", new TableInfo.Column("owning_bible_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBibleChaptersTable.put("number_of_verses", new TableInfo.Column("number_of_verses", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBibleChaptersTable.put("owning_book_id", new TableInfo.Column("owning_book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBibleChaptersTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBibleChaptersTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBibleChaptersTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBibleChaptersTable = new TableInfo("bible_chapters_table", _columnsBibleChaptersTable, _foreignKeysBibleChaptersTable, _indicesBibleChaptersTable);
        final TableInfo _existingBibleChaptersTable = TableInfo.read(_db, "bible_chapters_table");
        if (! _infoBibleChaptersTable.equals(_existingBibleChaptersTable)) {
          return new RoomOpenHelper.ValidationResult(false, "bible_chapters_table(org.misatra.systems.scripture_union.models.bible.BookChapter).\n"
                  + " Expected:\n" + _infoBibleChaptersTable + "\n"
                  + " Found:\n" + _existingBibleChaptersTable);
        }
        final HashMap<String, TableInfo.Column> _columnsVersesTable = new HashMap<String, TableInfo.Column>(5);
        _columnsVersesTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersesTable.put("position_in_chapter", new TableInfo.Column("position_in_chapter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersesTable.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersesTable.put("owningChapterId", new TableInfo.Column("owningChapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // verses_table mixes owningChapterId in camelCase with owning_bible_id in snake_case; each
        // must keep its own spelling in both the CREATE statement and this map.
        _columnsVersesTable.put("owning_bible_id", new TableInfo.Column("owning_bible_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersesTable = new TableInfo("verses_table", _columnsVersesTable, _foreignKeysVersesTable, _indicesVersesTable);
        final TableInfo _existingVersesTable = TableInfo.read(_db, "verses_table");
        if (! _infoVersesTable.equals(_existingVersesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "verses_table(org.misatra.systems.scripture_union.models.bible.Verse).\n"
                  + " Expected:\n" + _infoVersesTable + "\n"
                  + " Found:\n" + _existingVersesTable);
        }
        // Reached only when all nine tables matched; the null message goes with the valid result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "eaf40d0e30bdb9e2ea43dcf621d4e7bf", "3783566837f99bc0d587f1dfa05d2604");
    // A null configuration.name, as Room uses for in-memory databases, is passed through
    // unchanged; the callback above is the only other setting given.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the Room configuration builds the helper; the callback runs when a
    // connection is first opened, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tracks changes to all nine tables so that Room can refresh queries that observe them after
  // writes; both maps are empty because the schema has no full-text shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "partitioned_books_table","single_books_table","book_section","highlight_notes_table","sub_section","bibles_table","bible_books_table","bible_chapters_table","verses_table");
  }

  // Empties every data table while keeping the schema and room_master_table, then checkpoints the
  // log and compacts the file.
  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the builder allowed main-thread queries, since the deletes
    // and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The nine deletes share one transaction, so a failure partway rolls back the earlier
      // deletes because setTransactionSuccessful is then not reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `partitioned_books_table`");
      _db.execSQL("DELETE FROM `single_books_table`");
      _db.execSQL("DELETE FROM `book_section`");
      // Deleting rows does not reset the AUTOINCREMENT counter SQLite keeps for this table, so new
      // notes continue numbering after the highest id used before.
      _db.execSQL("DELETE FROM `highlight_notes_table`");
      _db.execSQL("DELETE FROM `sub_section`");
      _db.execSQL("DELETE FROM `bibles_table`");
      _db.execSQL("DELETE FROM `bible_books_table`");
      _db.execSQL("DELETE FROM `bible_chapters_table`");
      _db.execSQL("DELETE FROM `verses_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction closes even when a delete throws; it
      // commits only if setTransactionSuccessful ran.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead log pages into the main file; the returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection, for example when clearAllTables was called within a
      // caller's transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: concurrent first calls may both reach the lock, but the second
  // to enter finds the field set and returns the same instance.
  @Override
  public PartitionedBookDao partitionedBookDao() {
    // Once the DAO exists, this volatile read returns it without taking the lock.
    if (_partitionedBookDao != null) {
      return _partitionedBookDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and acquiring the lock.
        if(_partitionedBookDao == null) {
          _partitionedBookDao = new PartitionedBookDao_Impl(this);
        }
        return _partitionedBookDao;
      }
    }
  }

  // Same lazy, locked creation as partitionedBookDao; the DAO is built with this database and
  // reused for later calls.
  @Override
  public SingleBookDao singleBookDao() {
    if (_singleBookDao != null) {
      return _singleBookDao;
    } else {
      synchronized(this) {
        if(_singleBookDao == null) {
          _singleBookDao = new SingleBookDao_Impl(this);
        }
        return _singleBookDao;
      }
    }
  }

  // Creates HighlightNotesDao_Impl on the first call only, using the lock on this that the other
  // DAO getters share, so the first creation of one DAO can briefly wait on another's.
  @Override
  public HighlightNotesDao highlightNotesDao() {
    if (_highlightNotesDao != null) {
      return _highlightNotesDao;
    } else {
      synchronized(this) {
        if(_highlightNotesDao == null) {
          _highlightNotesDao = new HighlightNotesDao_Impl(this);
        }
        return _highlightNotesDao;
      }
    }
  }

  // Last of the four lazy getters; like the others it returns one cached instance for as long as
  // this database object lives.
  @Override
  public BibleDao bibleDao() {
    if (_bibleDao != null) {
      return _bibleDao;
    } else {
      synchronized(this) {
        if(_bibleDao == null) {
          _bibleDao = new BibleDao_Impl(this);
        }
        return _bibleDao;
      }
    }
  }
}
