/*
 * Receives a user reply through Gson: apiToken and user are read from their @SerializedName keys,
 * and the nested User class takes the account's fields in turn. Every field is @Expose and a
 * String, so a key missing from the body leaves that field null. A body without a user object
 * leaves user null, and nothing here supplies a default. User is a static nested class, so it
 * needs no enclosing UserResponse instance to be created.
 */
package org.misatra.systems.scripture_union.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the user routes: the account, and the apiToken that later requests carry (login) or
 * that a password reset is confirmed with (password reset request).
 */
public class UserResponse {

    @Expose
    @SerializedName("apiToken")
    private String apiToken;
    @Expose
    @SerializedName("user")
    private User user;

    /**
     * Null when the body carries no apiToken key, as with any unset String field here.
     */
    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The account as the server sends it; the password never comes back.
     */
    public static class User {
        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("country")
        private String country;
        @Expose
        @SerializedName("imageUrl")
        private String imageUrl;
        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
