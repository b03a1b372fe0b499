package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable holder of six strings. hssPlaces and hasTourismProperties are strings rather than
 * booleans, so callers must compare their text.
 */
public class Upsilon {

    private final String id;
    private final String name;
    private final String history;
    private final String shortDescription;
    private final String hssPlaces;
    private final String hasTourismProperties;

    public Upsilon(String id, String name, String history, String shortDescription, String hssPlaces, String hasTourismProperties) {
        this.id = id;
        this.name = name;
        this.history = history;
        this.shortDescription = shortDescription;
        this.hssPlaces = hssPlaces;
        this.hasTourismProperties = hasTourismProperties;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHistory() {
        return history;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getHssPlaces() {
        return hssPlaces;
    }

    public String getHasTourismProperties() {
        return hasTourismProperties;
    }
}
