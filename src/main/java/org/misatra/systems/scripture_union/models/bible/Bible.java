package org.misatra.systems.scripture_union.models.bible;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * A Bible version kept for a user. The id is the name of the version's file on the Bible host,
 * e.g. "en_bbe.json".
 */
@Entity(tableName = "bibles_table")
public class Bible {
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    /**
     * Starts false, so a bible stored before its download reads back false, never null.
     */
    @ColumnInfo(name = "is_downloaded")
    private Boolean isDownloaded = false;
    private String username;
    /**
     * Not a column; holds the downloaded books until they are stored in their own rows.
     */
    @Ignore
    private List<BibleBook> bibleBooks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<BibleBook> getBibleBooks() {
        return bibleBooks;
    }

    public void setBibleBooks(List<BibleBook> bibleBooks) {
        this.bibleBooks = bibleBooks;
    }
}
