/*
 * Holds a Bible read from the JSON key "data", alongside book, chapter and verse fields.
 */
package org.misatra.systems.scripture_union.models.bible;

import com.google.gson.annotations.SerializedName;

public class BibleResponse {
    @SerializedName("data")
    private Bible bible;
    private BibleBook bibleBook;
    private BookChapter bookChapter;
    private Verse chapterVerse;

}
