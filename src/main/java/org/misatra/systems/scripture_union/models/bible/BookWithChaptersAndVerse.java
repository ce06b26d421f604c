/*
 * Room relation result that loads one BibleBook together with its chapters, each chapter loaded as
 * a ChapterWithVerses.
 */
package org.misatra.systems.scripture_union.models.bible;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class BookWithChaptersAndVerse {
    @Embedded
    public BibleBook bibleBook;
    /**
     * Chapters are matched where BookChapter.owningBookId equals BibleBook.id.
     */
    @Relation(
            entity = BookChapter.class,
            parentColumn = "id",
            entityColumn = "owningBookId"
    )
    public List<ChapterWithVerses> chapterWithVerses;

    public BibleBook getBibleBook() {
        return bibleBook;
    }

    public void setBibleBook(BibleBook bibleBook) {
        this.bibleBook = bibleBook;
    }

    public List<ChapterWithVerses> getChapterWithVerses() {
        return chapterWithVerses;
    }

    public void setChapterWithVerses(List<ChapterWithVerses> chapterWithVerses) {
        this.chapterWithVerses = chapterWithVerses;
    }
}
