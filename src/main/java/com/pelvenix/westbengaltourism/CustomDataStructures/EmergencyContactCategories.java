/*
 * Immutable category entry holding a numeric id and type, a name and an image string.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class EmergencyContactCategories {
    private final Integer id;
    private final Integer type;
    private final String name;
    private final String image;

    /**
     * Takes primitive ints and boxes them into the Integer fields, so getId and getType never
     * return null.
     */
    public EmergencyContactCategories(int id, int type, String name, String image) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.image = image;
    }

    public Integer getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage() { return image; }
}
