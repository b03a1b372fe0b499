/*
 * Stores one notification's title, message and image file name, all fixed once the object is
 * built.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * One entry of the notifications list: its title, its text and an image file name under
 * Constants.NOTIFICATION_IMAGES.
 */
public class Notifications {

    private final String title;
    private final String message;
    private final String image;

    /**
     * The three strings are stored as given, null included. Nothing is trimmed or checked.
     */
    public Notifications(String title, String message, String image) {
        this.title = title;
        this.message = message;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }
}
