/*
 * Immutable holder for one album's id, name, image and link, all strings stored exactly as given
 * with nothing checked or parsed; getFBLink returns the fb_link field.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class Albums {
    private final String id;
    private final String name;
    private final String image;
    private final String fb_link;

    public Albums(String id, String name, String image, String fb_link) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.fb_link = fb_link;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getFBLink() {
        return fb_link;
    }
}
