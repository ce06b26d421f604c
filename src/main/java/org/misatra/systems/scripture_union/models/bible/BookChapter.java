/*
 * Room entity for one chapter of a book. It stores its own id, owning Bible and book ids, position
 * and verse count, and keeps the verse texts only in memory. obtainFullVerses turns those texts
 * into Verse objects.
 */
package org.misatra.systems.scripture_union.models.bible;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Deleting the owning book deletes its chapters; the unique index on id duplicates the primary
 * key's uniqueness.
 */
@Entity(indices = {@Index(value = "id", unique = true)}, foreignKeys = @ForeignKey(
        entity = BibleBook.class,
        parentColumns = "id",
        childColumns = "owningBookId",
        onDelete = ForeignKey.CASCADE))
public class BookChapter {
    @PrimaryKey
    @NonNull
    private String id;
    private String owningBibleId;
    private String owningBookId;
    private int position;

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

    // Makes one Verse per string, in list order, with only the text set: for ["a","b"] it returns
    // two verses with null ids and positionInChapter 0. It throws NullPointerException when verses
    // is null, as it is on rows loaded from the database.
    @Ignore
    public List<Verse> obtainFullVerses() {
        List<Verse> verseList = new ArrayList<>();
        for (String s : this.getVerses()) {
            Verse verse = new Verse();
            verse.setText(s);
            verseList.add(verse);
        }
        return verseList;
    }

    public int getNumberOfVerses() {
        return numberOfVerses;
    }

    public void setNumberOfVerses(int numberOfVerses) {
        this.numberOfVerses = numberOfVerses;
    }

    public String getOwningBookId() {
        return owningBookId;
    }

    public void setOwningBookId(String owningBookId) {
        this.owningBookId = owningBookId;
    }

    // Not stored by Room; numberOfVerses is the stored count.
    @Ignore
    private List<String> verses;
    private int numberOfVerses;

    public List<String> getVerses() {
        return verses;
    }

    public void setVerses(List<String> verses) {
        this.verses = verses;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
