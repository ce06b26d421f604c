/*
 * Room relation result that loads one Bible with all of its books, each book carrying its chapters
 * and verses, in a single query result.
 */
package org.misatra.systems.scripture_union.models.bible;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class BibleWithBookChaptersAndVerse {
    @Embedded
    public Bible bible;
    /**
     * Books are matched to this Bible where BibleBook.owningBibleId equals Bible.id, and each
     * match is loaded as a BookWithChaptersAndVerse.
     */
    @Relation(
            entity = BibleBook.class,
            parentColumn = "id",
            entityColumn = "owningBibleId"
    )
    public List<BookWithChaptersAndVerse> bookWithChaptersAndVerses;

    public Bible getBible() {
        return bible;
    }

    public void setBible(Bible bible) {
        this.bible = bible;
    }

    public List<BookWithChaptersAndVerse> getBookWithChaptersAndVerses() {
        return bookWithChaptersAndVerses;
    }

    public void setBookWithChaptersAndVerses(List<BookWithChaptersAndVerse> bookWithChaptersAndVerses) {
        this.bookWithChaptersAndVerses = bookWithChaptersAndVerses;
    }
}
