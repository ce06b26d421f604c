/*
 * Room entity for one book of a Bible, which Gson also fills from JSON. Room stores the id, owning
 * Bible id, name, abbreviation and chapter count. Both chapter lists are @Ignore, so they exist
 * only after parsing or a setter call, and are null on rows loaded from the database.
 */
package org.misatra.systems.scripture_union.models.bible;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deleting a Bible row deletes its books, and an inserted book's owningBibleId must match an
 * existing Bible id.
 */
@Entity(foreignKeys = @ForeignKey(
        entity = Bible.class,
        parentColumns = "id",
        childColumns = "owningBibleId",
        onDelete = ForeignKey.CASCADE))
public class BibleBook {
    @PrimaryKey
    @NonNull
    private String id;
    private String owningBibleId;
    private String name, abbrev;
    /**
     * Stored apart from the chapter lists, so it is still available on rows loaded from the
     * database, where those lists are null.
     */
    private int numberOfChapters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwningBibleId() {
        return owningBibleId;
    }

    public void setOwningBibleId(String owningBibleId) {
        this.owningBibleId = owningBibleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public void setAbbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    /**
     * Gson fills this from the JSON key "bookChapters" as BookChapter objects.
     */
    @Ignore
    @SerializedName("bookChapters")
    private List<BookChapter> chapters;

    public List<BookChapter> getChapters() {
        return chapters;
    }

    /**
     * Filled from the JSON key "chapters" as nested string lists; not stored by Room.
     */
    @Ignore
    @Expose
    @SerializedName("chapters")
    private List<List<String>> stringChapters=null;

    public List<List<String>> getStringChapters() {
        return stringChapters;
    }

    public void setStringChapters(List<List<String>> stringChapters) {
        this.stringChapters = stringChapters;
    }

    public int getNumberOfChapters() {
        return numberOfChapters;
    }

    public void setNumberOfChapters(int numberOfChapters) {
        this.numberOfChapters = numberOfChapters;
    }

    public void setChapters(List<BookChapter> chapters) {
        this.chapters = chapters;
    }
}
