/*
 * Wraps a publication reply for Gson: both keys are @Expose fields, and whichever key a body lacks
 * leaves its field null, so a caller reads the one that matches the route it called.
 */
package org.misatra.systems.scripture_union.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The list route fills publications, the detail route fills publication.
 */
public class PublicationResponse {

    @Expose
    @SerializedName("publications")
    private List<Publication> publications;
    @Expose
    @SerializedName("publication")
    private Publication publication;

    public List<Publication> getPublications() {
        return publications;
    }

    public void setPublications(List<Publication> publications) {
        this.publications = publications;
    }

    public Publication getPublication() {
        return publication;
    }

    public void setPublication(Publication publication) {
        this.publication = publication;
    }
}
