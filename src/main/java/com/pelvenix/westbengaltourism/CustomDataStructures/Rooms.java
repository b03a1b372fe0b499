/*
 * Represents one room category of a lodge on one stay date, with its image, facilities,
 * availability and tariff held as final Strings. Only selected can change after construction,
 * through setSelected, so it is the one value a caller can update in place.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class Rooms {

    private final String image;
    private final String lodgeID;
    private final String facilities;
    private final String roomCategory;
    private final String roomCategoryID;
    private final String stayDate;
    /**
     * Availability and tariff arrive as text; parse them before comparing or summing.
     */
    private final String roomsAvailable;
    private final String tariff;
    /**
     * No range is enforced; setSelected stores any int, including negatives or values beyond the
     * count in roomsAvailable.
     */
    private int selected;

    /** A Constructor For The Array */
    public Rooms(String image, String lodgeID ,String facilities, String roomCategory, String roomCategoryID, String stayDate, String roomsAvailable, String tariff, int selected){
        this.image = image;
        this.lodgeID = lodgeID;
        this.facilities = facilities;
        this.roomCategory  = roomCategory;
        this.roomCategoryID = roomCategoryID;
        this.stayDate = stayDate;
        this.roomsAvailable = roomsAvailable;
        this.tariff = tariff;
        this.selected = selected;
    }

    /** Setters For The Items Array */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    /** Getters For The Item Array */
    public String getImage() {
        return image;
    }

    public String getLodgeID() {
        return lodgeID;
    }

    public String getFacilities() {
        return facilities;
    }

    public String getRoomCategory() {
        return roomCategory;
    }

    public String getRoomCategoryID() {
        return roomCategoryID;
    }

    public String getStayDate() {
        return stayDate;
    }

    public String getRoomsAvailable() {
        return roomsAvailable;
    }

    public String getTariff() {
        return tariff;
    }

    public int getSelected() {
        return selected;
    }
}
