/*
 * Keeps one district's id, name, history and short description, plus two flag strings, all set
 * once in the constructor.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable holder of six strings. hasPlaces and hasTourismProperties are strings rather than
 * booleans, so callers must compare their text.
 */
public class District {

    private final String id;
    private final String name;
    private final String history;
    private final String shortDescription;
    /**
     * Any string, null included, is stored without checks. The possible values depend on the
     * sender.
     */
    private final String hasPlaces;
    /**
     * Stored like hasPlaces: as text, unchecked, and read only through its getter.
     */
    private final String hasTourismProperties;

    /**
     * The arguments are stored in the order given, with no checks. Swapping two of the six strings
     * in a call still compiles.
     */
    public District(String id, String name, String history, String shortDescription, String hasPlaces, String hasTourismProperties) {
        this.id = id;
        this.name = name;
        this.history = history;
        this.shortDescription = shortDescription;
        this.hasPlaces = hasPlaces;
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

    public String getHasPlaces() {
        return hasPlaces;
    }

    public String getHasTourismProperties() {
        return hasTourismProperties;
    }
}
