/*
 * Models one dated section of a book: its scripture reference, body text, questions and nested
 * subsections, with the JSON keys named by the Gson annotations. The owningBookId field has no
 * annotations, so it is never filled from JSON; BookRepository.saveBookSections sets it to the
 * parent book's id before the section is inserted, and insertSubSectionsForBookSection then tags
 * each subsection with this section's id.
 */
package org.misatra.systems.scripture_union.models.books;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookSection {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("scheduledDate")
    private String scheduledDate;
    @Expose
    @SerializedName("scripture")
    private String scripture;
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * BookRepository.saveBookSections loops over this list without checking it, so it must be
     * non-null, though it may be empty, by the time the section is saved.
     */
    @Expose
    @SerializedName("subSections")
    private List<SubSection> subSections;
    // id of the book this section belongs to
    private String owningBookId;
    // question from the book section
    @Expose
    @SerializedName("questions")
    private String questions;

    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public String getScripture() {
        return scripture;
    }

    public void setScripture(String scripture) {
        this.scripture = scripture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<SubSection> getSubSections() {
        return subSections;
    }

    public void setSubSections(List<SubSection> subSections) {
        this.subSections = subSections;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwningBookId() {
        return owningBookId;
    }

    public void setOwningBookId(String owningBookId) {
        this.owningBookId = owningBookId;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    /**
     * Leaves out questions, so a logged section never shows its question text; subSections prints
     * through each SubSection's own toString.
     */
    @Override
    public String toString() {
        return "BookSection{" +
                "id='" + id + '\'' +
                ", scheduledDate='" + scheduledDate + '\'' +
                ", scripture='" + scripture + '\'' +
                ", content='" + content + '\'' +
                ", owningBookId='" + owningBookId + '\'' +
                ", subSections=" + subSections +
                '}';
    }
}
