/*
 * Holds one room-category request for a stay date as three final Strings, fixed at construction
 * and exposed only through getters.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class RescheduleRooms {

    private final String stayDate;
    private final String roomCategory;
    /**
     * The count is kept as text, so callers must parse it before any arithmetic.
     */
    private final String roomCount;

    /** A Constructor For The Array */
    public RescheduleRooms(String stayDate, String roomCategory, String roomCount){
        this.stayDate = stayDate;
        this.roomCategory  = roomCategory;
        this.roomCount = roomCount;
    }

    /** Getters For The Item Array */
    public String getStayDate() {
        return stayDate;
    }

    public String getRoomCategory() {
        return roomCategory;
    }

    public String getRoomCount() {
        return roomCount;
    }
}
