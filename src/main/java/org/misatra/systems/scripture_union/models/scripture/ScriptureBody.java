/*
 * Holds one passage as Gson reads it from JSON, with next and previous as nested Scripture objects
 * that carry only an id. A reader moves along the text by taking the id from next or previous and
 * asking for that passage; either neighbour may be null.
 */
package org.misatra.systems.scripture_union.models.scripture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One passage: its readable reference (e.g. "John 3:16"), its text, and the passages before and
 * after it (null at either end of the text).
 */
public class ScriptureBody {

    @Expose
    @SerializedName("reference")
    private String reference;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("next")
    private Scripture next;
    @Expose
    @SerializedName("previous")
    private Scripture previous;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Scripture getNext() {
        return next;
    }

    public void setNext(Scripture next) {
        this.next = next;
    }

    public Scripture getPrevious() {
        return previous;
    }

    public void setPrevious(Scripture previous) {
        this.previous = previous;
    }

    @Override
    public String toString() {
        // Prints the whole content, however long, and the neighbours through Scripture's toString,
        // or null at either end of the text.
        return "ScriptureBody{" +
                "reference='" + reference + '\'' +
                ", content='" + content + '\'' +
                ", next=" + next +
                ", previous=" + previous +
                '}';
    }
}
