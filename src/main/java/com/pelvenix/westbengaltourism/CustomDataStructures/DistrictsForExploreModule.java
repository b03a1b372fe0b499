/*
 * Immutable record of a district or place entry: two ids, coordinates, history, description, short
 * description, how-to-reach text, an image and two has-values. Every value is stored exactly as
 * given, with no checks.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class DistrictsForExploreModule {
    /**
     * Both ids are boxed Integers and may be null; unboxing a null returned by getDistrictId or
     * getPlaceId into an int throws NullPointerException.
     */
    private final Integer district_id;
    private final Integer place_id;
    /**
     * The coordinates are boxed Doubles and can also be null, so the same unboxing rule applies
     * when they are passed to code that takes a double.
     */
    private final Double latitude;
    private final Double longitude;
    private final String name;
    private final String history;
    private final String description;
    private final String image;
    private final String howToReach;
    private final String shortDescription;
    /**
     * The two has-values are strings rather than booleans, so callers decide what they mean by
     * comparing text.
     */
    private final String hasPlaces;
    private final String hasTourismProperties;

    /**
     * Latitude and longitude come after the three text fields.
     */
    public DistrictsForExploreModule(Integer district_id, Integer place_id, String name, String history, String description, Double latitude, Double longitude, String image, String howToReach, String shortDescription, String hasPlaces, String hasTourismProperties) {
        this.district_id = district_id;
        this.place_id = place_id;
        this.name = name;
        this.history = history;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.image = image;
        this.howToReach = howToReach;
        this.shortDescription = shortDescription;
        this.hasPlaces = hasPlaces;
        this.hasTourismProperties = hasTourismProperties;
    }

    public Integer getDistrictId() {
        return district_id;
    }

    public Integer getPlaceId() {
        return place_id;
    }

    public Double getLatitude() { return latitude; }

    public Double getLongitude() { return longitude; }

    public String getName() {
        return name;
    }

    public String getHistory() { return history; }

    public String getDescription() { return description; }

    public String getImage() {
        return image;
    }

    public String getHowToReach() {
        return howToReach;
    }

    public String getShortDescription() { return shortDescription; }

    public String getHasPlaces() { return hasPlaces; }

    public String getHasTourismProperties() {
        return hasTourismProperties;
    }
}
