/*
 * Immutable category entry holding an int id, a name, a Drawable and an enabled flag.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

import android.graphics.drawable.Drawable;

/**
 * Holds a Drawable directly rather than a resource id.
 */
public class HomeStayCategories {
    private final int id;
    private final String name;
    /**
     * The entry keeps the Drawable object itself, so every holder of this instance shares that
     * same Drawable.
     */
    private final Drawable image;
    private final boolean enabled;

    public HomeStayCategories(int id, String name, Drawable image, boolean enabled) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.enabled = enabled;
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

    /**
     * The flag is a primitive boolean, so this getter never returns null.
     */
    public boolean getEnabled() { return enabled; }

}
