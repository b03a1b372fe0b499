/*
 * Holds an id, a name, a description and an image name, each set once and exposed only through
 * getters.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable sub-content entry. The description is HTML, shown in a WebView.
 */
public class SubContent {
    private final String id;
    private final String name;
    private final String description;
    private final String image;

    public SubContent(String id, String name, String description, String image) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Raw HTML. Put it into a WebView page rather than a TextView, where its tags would show as
     * plain text.
     */
    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
