/*
 * Room entity for one verse, holding its text, its number within its chapter and the ids of its
 * chapter and Bible. VersesAdapter shows the text and the number.
 */
package org.misatra.systems.scripture_union.models.bible;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Deleting a chapter deletes its verses; the unique index on id duplicates the primary key's
 * uniqueness.
 */
@Entity(indices = {@Index(value = "id", unique = true)}, foreignKeys = @ForeignKey(
        entity = BookChapter.class,
        parentColumns = "id",
        childColumns = "owningChapterId",
        onDelete = ForeignKey.CASCADE))
public class Verse {
    @PrimaryKey
    @NonNull
    private String id;
    // Must match an existing BookChapter id when the verse is inserted.
    private String owningChapterId;
    private String owningBibleId;
    // Shown as the verse number in VersesAdapter; it stays 0 on verses built by
    // BookChapter.obtainFullVerses.
    private int positionInChapter;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPositionInChapter() {
        return positionInChapter;
    }

    public void setPositionInChapter(int positionInChapter) {
        this.positionInChapter = positionInChapter;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOwningChapterId() {
        return owningChapterId;
    }

    public void setOwningChapterId(String owningChapterId) {
        this.owningChapterId = owningChapterId;
    }

    public String getOwningBibleId() {
        return owningBibleId;
    }

    public void setOwningBibleId(String owningBibleId) {
        this.owningBibleId = owningBibleId;
    }
}
