package org.misatra.systems.scripture_union.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A highlighted range of a sub-section's body text with the note and colour written for it. The
 * range is given by character offsets into the body text.
 */
@Entity(tableName = "highlight_notes_table")
public class HighlightNote {
    /**
     * Left at 0 for a new note, so the database hands out the next id when it is saved. A note
     * saved again with its id replaces the stored row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String subsectionId;
    private String bookId;
    private int startPosition;
    private int endPosition;
    private String sectionId;
    // The colour is the decimal string of an ARGB int, e.g. "-65536" for opaque red.
    private String color;
    private String notes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubsectionId() {
        return subsectionId;
    }

    public void setSubsectionId(String subsectionId) {
        this.subsectionId = subsectionId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
