package org.misatra.systems.scripture_union.repositories;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.misatra.systems.scripture_union.models.HighlightNote;
import org.misatra.systems.scripture_union.models.bible.Bible;
import org.misatra.systems.scripture_union.models.bible.BibleBook;
import org.misatra.systems.scripture_union.models.bible.BookChapter;
import org.misatra.systems.scripture_union.models.bible.Verse;
import org.misatra.systems.scripture_union.models.books.BookSection;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.SingleBook;
import org.misatra.systems.scripture_union.models.books.SubSection;

/**
 * The app's offline store. OfflineDatabase_Impl holds the schema and builds the DAOs. The
 * screens use the DAOs on the main thread, so main-thread queries are allowed.
 */
@Database(entities = {PartitionedBook.class, SingleBook.class, BookSection.class, HighlightNote.class,
        SubSection.class, Bible.class, BibleBook.class, BookChapter.class, Verse.class},
        version = 3, exportSchema = false)
public abstract class OfflineDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "scripture_union_offline_db";

    private static OfflineDatabase INSTANCE;

    // The application the shared instance was built for.
    private static Context instanceContext;

    public abstract PartitionedBookDao partitionedBookDao();

    public abstract SingleBookDao singleBookDao();

    public abstract HighlightNotesDao highlightNotesDao();

    public abstract BibleDao bibleDao();

    /**
     * Every caller shares one instance, built on first use from the application context. On a
     * device the application never changes; a test that starts a new application gets a new
     * instance over that application's files.
     */
    public static synchronized OfflineDatabase getDatabase(final Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (INSTANCE == null || instanceContext != appContext) {
            INSTANCE = Room.databaseBuilder(appContext, OfflineDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
            instanceContext = appContext;
        }
        return INSTANCE;
    }
}
