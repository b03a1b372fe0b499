/*
 * Holds one place's id, name, description, coordinates, image file name, district id and travel
 * directions, all set once. NearByPlacesOnMapFragment makes a marker for each place and copies
 * these eight values into a list in constructor order.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable place of interest. Every field, ids and coordinates included, is the string the
 * server sent, so callers parse them before numeric use.
 */
public class PlacesOfInterest {
    private final String id;
    private final String name;
    private final String description;
    /**
     * May be empty or the text "null". NearByPlacesOnMapFragment skips such places before it
     * parses the coordinates.
     */
    private final String lat;
    private final String lng;
    private final String image;
    private final String district;
    private final String howToReach;

    /**
     * The seventh argument is the district id, returned by getDistrict().
     */
    public PlacesOfInterest(String id, String name, String description, String lat, String lng, String image, String district, String howToReach) {
        // The arguments are kept in this order, and NearByPlacesOnMapFragment copies them in the
        // same order. Adding a field means updating that list as well.
        this.id = id;
        this.name = name;
        this.description = description;
        this.lat = lat;
        this.lng = lng;
        this.image = image;
        this.district = district;
        this.howToReach = howToReach;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getImage() {
        return image;
    }

    public String getDistrict() {
        return district;
    }

    public String getHowToReach() {
        return howToReach;
    }
}
