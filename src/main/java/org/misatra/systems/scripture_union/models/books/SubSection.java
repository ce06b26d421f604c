/*
 * Describes one sub-section of a book section, both as a Room row in sub_section and as a Gson
 * target for the server's JSON. id, heading, bodyText and position carry @Expose and come from
 * their JSON keys; note, highlightColor and owningSectionId have no JSON annotation, and
 * owningSectionId ties the row to its section. Room reaches the private fields through the getters
 * and setters, so each column needs its pair.
 */
package org.misatra.systems.scripture_union.models.books;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "sub_section")
public class SubSection {

    /**
     * The key column must be non-null; a JSON body without an id leaves this null, and such a row
     * cannot be stored.
     */
    @PrimaryKey
    @NonNull
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("heading")
    private String heading;
    @Expose
    @SerializedName("bodyText")
    private String bodyText;
    // order of the sub-section within its section
    @Expose
    @SerializedName("position")
    private int position;
    /**
     * note and highlightColor are the reader's own and are never read from JSON.
     */
    private String note;
    /**
     * Stored under highlight_color; every other field keeps its own name as the column name.
     */
    @ColumnInfo(name = "highlight_color")
    private String highlightColor;
    // id of the section this sub-section belongs to
    private String owningSectionId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public String getOwningSectionId() {
        return owningSectionId;
    }

    public void setOwningSectionId(String owningSectionId) {
        this.owningSectionId = owningSectionId;
    }
}
