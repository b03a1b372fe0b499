/*
 * Keeps a festival's numeric id, name, image file name and date, each set once.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable festival entry. Only the id is an int; the date stays the string as sent.
 */
public class Events {
    private final int id;
    private final String name;
    private final String image;
    /**
     * Not parsed here, so an empty string or any format the sender uses is kept as is. Parse it
     * before comparing or sorting dates.
     */
    private final String date;

    public Events(int id, String name, String image, String date) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }
}
