/*
 * Immutable category entry holding an id, a name, an image and an isPlace value, all as strings.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class PlacesCategories {
    private final String id;
    private final String name;
    private final String image;
    /**
     * isPlace is text rather than a boolean, so callers compare it as a string to decide how to
     * treat the category.
     */
    private final String isPlace;

    public PlacesCategories(String id, String name, String image, String isPlace) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.isPlace = isPlace;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() { return image; }

    public String getIsPlace() { return isPlace; }
}
