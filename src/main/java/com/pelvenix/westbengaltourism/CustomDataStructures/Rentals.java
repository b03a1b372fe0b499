/*
 * A rental's name paired with its image file name, both fixed at construction.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable rental entry: a name and the image file name.
 */
public class Rentals {
    private final String name;
    /**
     * A file name only, not a full URL.
     */
    private final String image;

    public Rentals(String name, String image) {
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
