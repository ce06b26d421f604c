/*
 * Writes a downloaded PartitionedBook to Room through PartitionedBookDao. saveBook stamps the book
 * as downloaded, records the current time and the saved username, and inserts the book. It then
 * sets each section's owning book id, inserts the sections one at a time, and after each section
 * inserts its subsections tagged with that section's id. savePartitionedBook instead passes the
 * book to the InsertAsync task.
 */
package org.misatra.systems.scripture_union.repositories;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;
import java.util.List;

import org.misatra.systems.scripture_union.models.books.BookSection;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.SubSection;

public class BookRepository {

    private PartitionedBookDao partitionedBookDao;
    SharedPreferences preferences;

    public BookRepository(Application application) {
        OfflineDatabase db = OfflineDatabase.getDatabase(application);
        partitionedBookDao = db.partitionedBookDao();
        // Uses the same preferences file as BibleRepository, so both read the same username key.
        preferences = application.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

    }

    /**
     * Hands the book to InsertAsync, which runs off the calling thread.
     */
    public void savePartitionedBook(PartitionedBook partitionedBook) {
        new InsertAsync(partitionedBookDao).execute(partitionedBook);
    }

    /**
     * Being a static nested class, it holds no reference to the enclosing repository, only the DAO
     * passed into its constructor.
     */
    private static class InsertAsync extends AsyncTask<PartitionedBook, Void, Void> {
        private PartitionedBookDao partitionedBookDaoAsync;

        InsertAsync(PartitionedBookDao partitionedBookDao) {
            this.partitionedBookDaoAsync = partitionedBookDao;
        }

        @Override
        protected Void doInBackground(PartitionedBook... books) {
            return null;
        }
    }

    private void setOwningBookIdOnSections(String bookId, List<BookSection> sections) {
        for (BookSection section : sections) {
            // String.valueOf turns a null id into the text "null" instead of leaving it null.
            section.setOwningBookId(String.valueOf(bookId));
        }
    }

    private void insertSubSectionsForBookSection(String sectionId, List<SubSection> subSections) {
        Log.d("DB", "insertBookSectionsForBook: ");
        for (SubSection subSection : subSections) {
            subSection.setOwningSectionId(String.valueOf(sectionId));
        }
        // All subsections of one section are written in a single call after their owning id is
        // set.
        partitionedBookDao.insertSubSections(subSections);
    }

    public void saveBook(PartitionedBook partitionedBook) {
        Log.d("DB", "saveBook: ");
        partitionedBook.setDownloaded(true);
        // Uses the default Date.toString format, not ISO, so code that parses dateCreated must
        // expect that format.
        partitionedBook.setDateCreated(new Date().toString());
        partitionedBook.setUsername(preferences.getString("username", ""));
        partitionedBookDao.insertBook(partitionedBook);
        // The book row is written before its sections, which then carry its id.
        saveBookSections(partitionedBook.getId(), partitionedBook.getBookSections());
    }

    private void saveBookSections(String bookId, List<BookSection> bookSectionList) {
        // Every section is tagged before the first insert, so each inserted row already has its
        // book id.
        setOwningBookIdOnSections(bookId, bookSectionList);
        for (BookSection bookSection : bookSectionList) {
            partitionedBookDao.insertBookSection(bookSection);
            // A section's subsections are inserted right after that section, using the section's
            // own id.
            insertSubSectionsForBookSection(bookSection.getId(), bookSection.getSubSections());
        }
    }

    private void deleteSubsections(String sectionId) {
        partitionedBookDao.deleteSubSections(sectionId);
    }

    private void deleteSections(String bookId) {
        partitionedBookDao.deleteSections(bookId);
    }

    private void deletePartitionedBook(String bookId) {
        partitionedBookDao.deletePartitionedBook(bookId);
    }

}
