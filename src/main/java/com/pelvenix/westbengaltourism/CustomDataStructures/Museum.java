/*
 * Holds one museum's details for display: description, image file name, address, opening hours,
 * entry fee, photography rule and visit time, plus coordinates. All are set once in the
 * constructor.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable museum entry. Every field is a string as sent, coordinates included.
 */
public class Museum {
    private final String id;
    private final String name;
    private final String description;
    private final String image;
    private final String address;
    /**
     * Free text. Nothing here parses it into times.
     */
    private final String hours;
    /**
     * Text, not a number, so parse it before any arithmetic.
     */
    private final String entryFee;
    private final String photography;
    private final String visitTime;
    /**
     * Latitude is a string, like longitude. Convert both with Double.parseDouble, which throws on
     * empty or non-numeric text, before placing them on a map.
     */
    private final String latitude;
    private final String longitude;

    /**
     * The second argument is the museum's title, returned by getName().
     */
    public Museum(String id, String name, String description, String image, String address, String hours, String entryFee, String photography, String visitTime, String latitude, String longitude) {
        // Each argument goes to the field of the same position, with no checks. Passing null or
        // empty text is allowed and is returned later as given.
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
        this.address = address;
        this.hours = hours;
        this.entryFee = entryFee;
        this.photography = photography;
        this.visitTime = visitTime;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getHours() {
        return hours;
    }

    public String getEntryFee() {
        return entryFee;
    }

    public String getPhotography() {
        return photography;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
