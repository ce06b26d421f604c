package org.misatra.systems.scripture_union.models.books;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One book in a list sent by the server, single or partitioned. It carries only what a list row
 * and the book's details screen show; the full book is fetched by its id.
 */
public class Book {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("bookTitle")
    private String bookTitle;
    @Expose
    @SerializedName("year")
    private int year;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("coverImageUrl")
    private String coverImageUrl;
    @Expose
    @SerializedName("price")
    private float price;
    /**
     * True for a book read section by section, false for a book read as one PDF.
     */
    @Expose
    @SerializedName("partitioned")
    private boolean partitioned;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("previewPdfUrl")
    private String previewPdfUrl;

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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean getPartitioned() {
        return partitioned;
    }

    public void setPartitioned(boolean partitioned) {
        this.partitioned = partitioned;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreviewPdfUrl() {
        return previewPdfUrl;
    }

    public void setPreviewPdfUrl(String previewPdfUrl) {
        this.previewPdfUrl = previewPdfUrl;
    }
}
