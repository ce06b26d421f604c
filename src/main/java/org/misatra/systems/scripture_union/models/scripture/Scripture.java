package org.misatra.systems.scripture_union.models.scripture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A pointer to a neighbouring passage: only its id (e.g. "JHN.3.17"), which the verse route takes.
 */
public class Scripture {

    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Scripture{" +
                "id='" + id + '\'' +
                '}';
    }
}
