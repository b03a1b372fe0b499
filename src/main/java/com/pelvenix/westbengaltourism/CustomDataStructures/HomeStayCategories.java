package com.pelvenix.westbengaltourism.CustomDataStructures;

import android.graphics.drawable.Drawable;

/**
 * Holds a Drawable directly rather than a resource id. The name enabeled is used as it stands.
 */
public class HomeStayCategories {
    private final int id;
    private final String name;
    private final Drawable image;
    private final boolean enabeled;

    public HomeStayCategories(int id, String name, Drawable image, boolean enabeled) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.enabeled = enabeled;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getImage() {
        return image;
    }

    public boolean getEnabeled() { return enabeled; }

}
