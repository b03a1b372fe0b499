/*
 * Holds one craft's id, name and icon file name. RuralArtsAdapter shows the name and icon and
 * passes the id to RuralArtsAndCraftsFragment as a string.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable rural art or handicraft item. The id is an int; icon is the icon file name.
 */
public class RuralArtsAndHandicraftsItems {
    private final int id;
    private final String name;
    private final String icon;

    public RuralArtsAndHandicraftsItems(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
