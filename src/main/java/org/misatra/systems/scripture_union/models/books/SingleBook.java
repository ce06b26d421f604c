/*
 * Describes a book sold as one PDF, used both as a Room entity and as a Gson model, so a book read
 * from JSON can be stored directly. Fields marked @Expose and @SerializedName come from the
 * server. The id, dateCreated, lastOpenPage, username and isDownloaded fields have no such
 * annotations and are set on the device. totalPages is marked @Ignore, so it exists only in
 * memory.
 */
package org.misatra.systems.scripture_union.models.books;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * With no tableName given, Room names the table after the class, SingleBook.
 */
@Entity
public class SingleBook {

    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    private String id;
    @Expose
    @SerializedName("bookTitle")
    @ColumnInfo(name = "bookTitle")
    private String bookTitle;
    @Expose
    @SerializedName("fullPdfUrl")
    @ColumnInfo(name = "fullPdfUrl")
    private String fullPdfUrl;
    /**
     * Stored as a float, so a price such as 0.1 is held only approximately.
     */
    @Expose
    @SerializedName("price")
    @ColumnInfo(name = "price")
    private float price;
    @Expose
    @SerializedName("description")
    @ColumnInfo(name = "description")
    private String description;
    @Expose
    @SerializedName("previewPdfUrl")
    @ColumnInfo(name = "previewPdfUrl")
    private String previewPdfUrl;
    /**
     * Room stores a byte[] as a BLOB, so a downloaded PDF lives inside the row and is loaded with
     * every query that selects this column.
     */
    @Expose
    @SerializedName("fullPdf")
    @ColumnInfo(name = "fullPdf")
    private byte[] fullPdf;
    @Expose
    @SerializedName("coverImageUrl")
    @ColumnInfo(name = "coverImageUrl")
    private String coverImageUrl;
    @Expose
    @SerializedName("language")
    @ColumnInfo(name = "language")
    private String language;
    @Expose
    @SerializedName("year")
    @ColumnInfo(name = "year")
    private int year;
    /**
     * Not exposed to JSON, so it is filled locally rather than by the server.
     */
    @ColumnInfo(name = "dateCreated")
    private String dateCreated;
    /**
     * The JSON key is fullBookinfo with a lowercase i, while the column is fullBookInfo, so
     * renaming one won't rename the other.
     */
    @Expose
    @SerializedName("fullBookinfo")
    @ColumnInfo(name = "fullBookInfo")
    private String fullBookInfo;

    @Ignore
    private int totalPages;
    /**
     * Persisted, unlike totalPages, so the reading position survives a restart.
     */
    @ColumnInfo(name = "lastOpenPage")
    private int lastOpenPage;
    @ColumnInfo(name = "username")
    private String username;
    /**
     * A boxed Boolean, so rows that never had it set read back as null rather than false.
     */
    @ColumnInfo(name = "isDownloaded")
    private Boolean isDownloaded;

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

    public String getPreviewPdfUrl() {
        return previewPdfUrl;
    }

    public void setPreviewPdfUrl(String previewPdfUrl) {
        this.previewPdfUrl = previewPdfUrl;
    }

    public byte[] getFullPdf() {
        return fullPdf;
    }

    public void setFullPdf(byte[] fullPdf) {
        this.fullPdf = fullPdf;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullPdfUrl() {
        return fullPdfUrl;
    }

    public void setFullPdfUrl(String fullPdfUrl) {
        this.fullPdfUrl = fullPdfUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFullBookInfo() {
        return fullBookInfo;
    }

    public void setFullBookInfo(String fullBookInfo) {
        this.fullBookInfo = fullBookInfo;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getLastOpenPage() {
        return lastOpenPage;
    }

    public void setLastOpenPage(int lastOpenPage) {
        this.lastOpenPage = lastOpenPage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the boxed value, which can be null; unboxing it into a primitive boolean would throw
     * NullPointerException.
     */
    public Boolean getDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        isDownloaded = downloaded;
    }

    /**
     * Omits dateCreated, fullBookInfo, totalPages, lastOpenPage, username and isDownloaded.
     * Arrays.toString prints every PDF byte as a number, and a null array prints as null.
     */
    @Override
    public String toString() {
        return "SingleBook{" +
                "id='" + id + '\'' +
                ", bookTitle='" + bookTitle + '\'' +
                ", fullPdfUrl='" + fullPdfUrl + '\'' +
                ", price=" + price +
                ", description='" + description + '\'' +
                ", previewPdfUrl='" + previewPdfUrl + '\'' +
                ", fullPdf=" + Arrays.toString(fullPdf) +
                ", coverImageUrl='" + coverImageUrl + '\'' +
                ", language='" + language + '\'' +
                ", year=" + year +
                '}';
    }
}
