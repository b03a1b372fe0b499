/*
 * Holds one accommodation's category, name, address, contact details, image file name, coordinates
 * and facility text, all fixed at construction.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable accommodation entry. Only the category id is an int; coordinates stay strings and
 * may hold the text "null". facilities is the text already built from the facility flags.
 */
public class Hotels {
    /**
     * Kept as an int, so callers compare it with == rather than equals.
     */
    private final int categoryId;
    private final String name;
    private final String address;
    private final String contact;
    private final String email;
    private final String image;
    /**
     * Latitude as text. Check for empty and for "null" before calling Double.parseDouble, which
     * throws NumberFormatException on either.
     */
    private final String latitude;
    private final String longitude;
    /**
     * Holds the finished display text. The flags it was built from are not stored, so entries
     * cannot be filtered by facility.
     */
    private final String facilities;

    /**
     * Nine positional arguments, eight of them strings. A call must follow this order, because
     * swapping two strings still compiles.
     */
    public Hotels(int categoryId, String name, String address, String contact, String email, String image, String latitude, String longitude, String facilities) {
        this.categoryId = categoryId;
        this.name = name;
        this.address = address;
        this.contact = contact;
        this.email = email;
        this.image = image;
        this.latitude = latitude;
        this.longitude = longitude;
        this.facilities = facilities;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getImage() {
        return image;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getFacilities() {
        return facilities;
    }
}
