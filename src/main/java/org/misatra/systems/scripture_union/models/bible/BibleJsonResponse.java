/*
 * Gson model of a book in JSON form: abbreviation, name and chapters as nested string lists.
 * toString, hashCode and equals all compare those same three fields, so objects that are equal
 * always have equal hashes.
 */
package org.misatra.systems.scripture_union.models.bible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BibleJsonResponse {

    @SerializedName("abbrev")
    @Expose
    private String abbrev;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("chapters")
    @Expose
    private List<List<String>> chapters = null;

    public String getAbbrev() {
        return abbrev;
    }

    public void setAbbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<List<String>> getChapters() {
        return chapters;
    }

    public void setChapters(List<List<String>> chapters) {
        this.chapters = chapters;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For abbrev "gn" with a null name and null chapters, this builds the class name, "@", the
        // identity hash in hex, then "[abbrev=gn,name=<null>,chapters=<null>]".
        sb.append(BibleJsonResponse.class.getName()).append('@').append(Integer.toHexString(System.identityHashCode(this))).append('[');
        sb.append("abbrev");
        sb.append('=');
        sb.append(((this.abbrev == null)?"<null>":this.abbrev));
        sb.append(',');
        sb.append("name");
        sb.append('=');
        sb.append(((this.name == null)?"<null>":this.name));
        sb.append(',');
        sb.append("chapters");
        sb.append('=');
        sb.append(((this.chapters == null)?"<null>":this.chapters));
        sb.append(',');
        // The last append is always a comma, so the first branch always runs and turns that comma
        // into the closing bracket.
        if (sb.charAt((sb.length()- 1)) == ',') {
            sb.setCharAt((sb.length()- 1), ']');
        } else {
            sb.append(']');
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Folds name, abbrev and chapters in that order with a factor of 31, and a null field adds
        // 0; with all three null the result is 1, then 31, 961, and finally 29791.
        int result = 1;
        result = ((result* 31)+((this.name == null)? 0 :this.name.hashCode()));
        result = ((result* 31)+((this.abbrev == null)? 0 :this.abbrev.hashCode()));
        result = ((result* 31)+((this.chapters == null)? 0 :this.chapters.hashCode()));
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Each field matches when both sides are null or when equals holds, so null fields never
        // throw.
        if (other == this) {
            return true;
        }
        if ((other instanceof BibleJsonResponse) == false) {
            return false;
        }
        BibleJsonResponse rhs = ((BibleJsonResponse) other);
        return ((((this.name == rhs.name)||((this.name!= null)&&this.name.equals(rhs.name)))&&((this.abbrev == rhs.abbrev)||((this.abbrev!= null)&&this.abbrev.equals(rhs.abbrev))))&&((this.chapters == rhs.chapters)||((this.chapters!= null)&&this.chapters.equals(rhs.chapters))));
    }

}
