/*
 * Describes one guest in a room, with personal details and an ID proof, as seven final Strings set
 * once in the constructor and read through getters; nothing is validated or parsed.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class RoomGuests {

    /**
     * Ties the guest to a room by its number as text; nothing stops several guests sharing one
     * value.
     */
    private final String guestRoomNo;
    private final String guestType;
    private final String guestName;
    /**
     * Age is stored as text, so it may be empty or non-numeric; parse it before comparing.
     */
    private final String guestAge;
    private final String guestGender;
    private final String guestIdProofName;
    private final String guestIdProofNo;

    /** A Constructor For The Array */
    public RoomGuests(String guestRoomNo, String guestType, String guestName, String guestAge, String guestGender, String guestIdProofName, String guestIdProofNo){
        this.guestRoomNo = guestRoomNo;
        this.guestType = guestType;
        this.guestName = guestName;
        this.guestAge = guestAge;
        this.guestGender = guestGender;
        this.guestIdProofName = guestIdProofName;
        this.guestIdProofNo = guestIdProofNo;
    }

    /** Getters For The Items Array */
    public String getGuestRoomNo() {
        return guestRoomNo;
    }

    public String getGuestType() {
        return guestType;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getGuestAge() {
        return guestAge;
    }

    public String getGuestGender() {
        return guestGender;
    }

    public String getGuestIdProofName() {
        return guestIdProofName;
    }

    public String getGuestIdProofNo() {
        return guestIdProofNo;
    }
}
