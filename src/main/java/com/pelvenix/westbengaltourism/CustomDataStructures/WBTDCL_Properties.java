/*
 * Holds one bookable property's id, name, address, location, contact, email, image file name,
 * facility text and tariff range, all set once.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable bookable property. All ten fields are kept as the strings the server sent,
 * including the tariffs.
 */
public class WBTDCL_Properties {
    private final String id;
    private final String name;
    private final String address;
    private final String location;
    private final String contact;
    private final String email;
    private final String image;
    private final String facilities;
    /**
     * The tariff is text, so parse it before comparing. In string order "900" sorts after "1000".
     */
    private final String minTariff;
    private final String maxTariff;

    /**
     * Ten string arguments in a fixed order. Swapping two of them, such as minTariff and
     * maxTariff, still compiles, so a call must match this list exactly.
     */
    public WBTDCL_Properties(String id, String name, String address, String location, String contact, String email, String image, String facilities, String minTariff, String maxTariff) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.location = location;
        this.contact = contact;
        this.email = email;
        this.image = image;
        this.facilities = facilities;
        this.minTariff = minTariff;
        this.maxTariff = maxTariff;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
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

    public String getFacilities() {
        return facilities;
    }

    public String getMinTariff() {
        return minTariff;
    }

    public String getMaxTariff() {
        return maxTariff;
    }
}
