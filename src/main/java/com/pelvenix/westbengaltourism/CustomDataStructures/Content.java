/*
 * Carries an id, a header, a description and an image name, each fixed at construction and read
 * through getters.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable content entry. The description is HTML.
 */
public class Content {
    private final String id;
    private final String header;
    private final String description;
    private final String image;

    public Content(String id, String header, String description, String image) {
        this.id = id;
        this.header = header;
        this.description = description;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    /**
     * Returned exactly as stored. Rendering the HTML is left to the caller.
     */
    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
