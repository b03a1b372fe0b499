/*
 * Holds one list item with an int id, a name, an int image value and a keyword, all final and
 * fixed at construction.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class WhatsNearMeItems {

    /**
     * These are boxed, but they are filled only from primitive int parameters, so getId and
     * getImage never return null.
     */
    private final Integer id;
    private final String name;
    private final Integer image;
    private final String keyword;


    /** A Constructor For The Array */
    public WhatsNearMeItems(int id, String name, int image, String keyword){
        this.id = id;
        this.name = name;
        this.image = image;
        this.keyword = keyword;
    }

    /** Getters For The Item Array */
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getImage() {
        return image;
    }

    public String getKeyword() {
        return keyword;
    }
}
