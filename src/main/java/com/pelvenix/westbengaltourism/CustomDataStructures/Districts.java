/*
 * A minimal id and name pair with getters, fixed at construction.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable id and name pair. Used for districts, and for places in the place gallery.
 */
public class Districts {
    /**
     * Kept as a string, so it is passed on without parsing.
     */
    private final String id;
    private final String name;

    public Districts(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
