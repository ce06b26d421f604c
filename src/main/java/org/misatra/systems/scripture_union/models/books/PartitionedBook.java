package org.misatra.systems.scripture_union.models.books;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A book read section by section. It is Serializable because a reminder alarm carries it in a
 * Bundle; a book read back from the database has no sections, so nothing else needs to be.
 */
@Entity(tableName = "partitioned_books_table")
public class PartitionedBook implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    @NonNull
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("bookTitle")
    private String bookTitle;
    @Expose
    @SerializedName("price")
    private float price;
    @Expose
    @SerializedName("language")
    private String language;
    /**
     * The JSON key is spelled "fullBookinfo", as for SingleBook.
     */
    @Expose
    @SerializedName("fullBookinfo")
    private String fullBookInfo;
    @Expose
    @SerializedName("previewPdfUrl")
    private String previewPdfUrl;
    @Expose
    @SerializedName("fullPdfUrl")
    private String fullPdfUrl;
    @Expose
    @SerializedName("coverImageUrl")
    private String coverImageUrl;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("year")
    private int year;
    /**
     * Not a column; the sections are stored in their own rows by BookRepository.
     */
    @Ignore
    @Expose
    @SerializedName("bookSections")
    private List<BookSection> bookSections;

    /**
     * The fields below are set on the device only and are never read from JSON.
     */
    private String username;
    private Boolean isDownloaded;
    // time of the daily reminder in milliseconds, 0 when none is set
    private long reminderTime;
    // time of the daily reminder as "hour:minute"
    private String notificationTime;
    private String dateCreated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFullBookInfo() {
        return fullBookInfo;
    }

    public void setFullBookInfo(String fullBookInfo) {
        this.fullBookInfo = fullBookInfo;
    }

    public String getPreviewPdfUrl() {
        return previewPdfUrl;
    }

    public void setPreviewPdfUrl(String previewPdfUrl) {
        this.previewPdfUrl = previewPdfUrl;
    }

    public String getFullPdfUrl() {
        return fullPdfUrl;
    }

    public void setFullPdfUrl(String fullPdfUrl) {
        this.fullPdfUrl = fullPdfUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<BookSection> getBookSections() {
        return bookSections;
    }

    public void setBookSections(List<BookSection> bookSections) {
        this.bookSections = bookSections;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Boolean getDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        isDownloaded = downloaded;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
