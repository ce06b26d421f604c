/*
 * Maps a JSON response whose top-level key is "data" onto a ScriptureBody, so the field is named
 * scripture while the key stays data.
 */
package org.misatra.systems.scripture_union.models.scripture;

import com.google.gson.annotations.SerializedName;

public class ScriptureResponse {
    @SerializedName("data")
    private ScriptureBody scripture;

    public ScriptureBody getScripture() {
        return scripture;
    }

    public void setScripture(ScriptureBody scripture) {
        this.scripture = scripture;
    }

    @Override
    public String toString() {
        return "ScriptureResponse{" +
                "scripture=" + scripture +
                '}';
    }
}
