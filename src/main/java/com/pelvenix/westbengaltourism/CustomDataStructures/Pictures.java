/*
 * A title paired with an image file name, both set at construction and never changed.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable picture entry: a title and the image file name.
 */
public class Pictures {
    private final String name;
    /**
     * A file name only, not a full URL.
     */
    private final String image;

    public Pictures(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
