/*
 * Immutable tour package record holding an id, name, description, duration, dates, amenities,
 * price and image, all strings stored as given. The snake_case fields are read through camelCase
 * getters.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class Packages {
    private final String id;
    private final String name;
    private final String package_description;
    private final String package_duration;
    private final String package_dates;
    private final String package_amenities;
    private final String package_price;
    private final String image;

    /**
     * Arguments follow the field order; since all eight are strings, price and duration keep
     * whatever text the caller passes and must be parsed before any sum or comparison.
     */
    public Packages(String id, String name, String package_description, String package_duration, String package_dates, String package_amenities, String package_price, String image) {
        this.id = id;
        this.name = name;
        this.package_description = package_description;
        this.package_duration = package_duration;
        this.package_dates = package_dates;
        this.package_amenities = package_amenities;
        this.package_price = package_price;
        this.image = image;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getPackageDescription() { return package_description; }

    public String getPackageDuration() { return package_duration; }

    public String getPackageDates() { return package_dates; }

    public String getPackageAmenities() { return package_amenities; }

    public String getPackagePrice() { return package_price; }

    public String getImage() { return image; }
}
