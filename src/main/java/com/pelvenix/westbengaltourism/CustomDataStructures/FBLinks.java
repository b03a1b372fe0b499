/*
 * Immutable entry pairing a title and a link with a numeric picture value.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class FBLinks {
    private final String Title;
    private final Integer Picture;
    private final String FacebookLink;

    /**
     * Arguments come in the order picture, link, title, which differs from the order of the field
     * declarations.
     */
    public FBLinks(Integer Picture, String FacebookLink, String Title) {
        this.Title = Title;
        this.Picture = Picture;
        this.FacebookLink = FacebookLink;
    }

    public String getTitle() {
        return Title;
    }

    public Integer getPicture() {
        return Picture;
    }

    public String getFacebookLink() {
        return FacebookLink;
    }
}
