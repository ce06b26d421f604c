/*
 * Pairs one chapter row with its verses for Room's relation loading; the fields are public, and
 * BibleDao_Impl assigns them directly, leaving verses an empty list rather than null when a
 * chapter has none. The getters and setters wrap the same two fields.
 */
package org.misatra.systems.scripture_union.models.bible;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * Room loads a chapter with every verse whose owningChapterId equals its id.
 */
public class ChapterWithVerses {
    @Embedded
    public BookChapter bookChapter;
    @Relation(
            entity = Verse.class,
            parentColumn = "id",
            entityColumn = "owningChapterId"
    )
    public List<Verse> verses;

    public BookChapter getBookChapter() {
        return bookChapter;
    }

    public void setBookChapter(BookChapter bookChapter) {
        this.bookChapter = bookChapter;
    }

    public List<Verse> getVerses() {
        return verses;
    }

    public void setVerses(List<Verse> verses) {
        this.verses = verses;
    }
}
