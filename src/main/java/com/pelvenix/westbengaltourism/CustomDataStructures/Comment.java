/*
 * Carries a user's comment together with the author's url, name, id and email, a location with its
 * id, a district id and an allow string, and offers only getters.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class Comment {

    String url, username, comment, userID, email;
    String location, locationID, districtID, allow;

    /**
     * Leaves every field null; because the fields are package-private and not final, code in this
     * package can fill them in afterwards.
     */
    public Comment() {
    }

    /**
     * The comment text is the eighth argument, after districtID, not beside username as in the
     * field declarations, so callers must follow this order.
     */
    public Comment(String url, String username, String userID, String email, String location, String locationID, String districtID, String comment, String allow) {
        this.url = url;
        this.allow = allow;
        this.comment = comment;
        this.username = username;
        this.userID = userID;
        this.email = email;
        this.location = location;
        this.locationID = locationID;
        this.districtID = districtID;
    }

    public String getUrl() {
        return url;
    }

    public String getAllow() {
        return allow;
    }

    public String getComment() {
        return comment;
    }

    public String getUsername() {
        return username;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getDistrictID() {
        return districtID;
    }

    public String getUserID() {
        return userID;
    }

    public String getEmail() {
        return email;
    }
}
