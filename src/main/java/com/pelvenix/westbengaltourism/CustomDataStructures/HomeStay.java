/*
 * Immutable record of one home stay, holding seventeen strings: contact details, an image,
 * coordinates, attractions, rooms, a price range, several facility entries and meals. Every value
 * is stored exactly as given and returned unchanged by its getter, and no field is parsed or
 * checked.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class HomeStay {
    private final String name;
    private final String address;
    private final String contact;
    private final String email;
    private final String image;
    /**
     * The coordinates are strings, so any map or distance code must parse them and cope with text
     * that is not a number.
     */
    private final String latitude;
    private final String longitude;
    private final String attractions;
    private final String rooms;
    /**
     * The lower and upper prices are separate strings, and nothing here ensures that the lower one
     * is not above the upper.
     */
    private final String priceLower;
    private final String priceUpper;
    /**
     * The facility entries are text rather than booleans, so callers decide how to read each one.
     */
    private final String water;
    private final String hotWater;
    private final String attachedBathroom;
    private final String hasComod;
    private final String hasPlain;
    private final String meals;

    /**
     * Arguments are assigned in field order; with seventeen strings, a misplaced argument compiles
     * silently and only shows up later as the wrong value.
     */
    public HomeStay(String name, String address, String contact, String email, String image, String latitude, String longitude, String attractions, String rooms, String priceLower, String priceUpper, String water, String hotWater, String attachedBathroom, String hasComod, String hasPlain, String meals) {
        this.name = name;
        this.address = address;
        this.contact = contact;
        this.email = email;
        this.image = image;
        this.latitude = latitude;
        this.longitude = longitude;
        this.attractions = attractions;
        this.rooms = rooms;
        this.priceLower = priceLower;
        this.priceUpper = priceUpper;
        this.water = water;
        this.hotWater = hotWater;
        this.attachedBathroom = attachedBathroom;
        this.hasComod = hasComod;
        this.hasPlain = hasPlain;
        this.meals = meals;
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

    public String getEmail() {
        return email;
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

    public String getAttractions() {
        return attractions;
    }

    public String getRooms() {
        return rooms;
    }

    public String getPriceLower() {
        return priceLower;
    }

    public String getPriceUpper() {
        return priceUpper;
    }

    public String getWater() {
        return water;
    }

    public String getHotWater() {
        return hotWater;
    }

    public String getAttachedBathroom() {
        return attachedBathroom;
    }

    public String getHasComod() {
        return hasComod;
    }

    public String getHasPlain() {
        return hasPlain;
    }

    public String getMeals() {
        return meals;
    }
}
