/*
 * Immutable record of one room line of a booking, holding the room number, stay date, guest,
 * category, base rate, discount and status as the strings given.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class CancellationBookings {
    /**
     * Rate and discount are text, so any arithmetic needs the caller to parse them first and to
     * handle values that do not parse.
     */
    private final String roomNo, roomStayDate, roomGuestName, roomCategory, roomBaseRate, roomDiscount, roomStatus;

    public CancellationBookings(String roomNo, String roomStayDate, String roomGuestName, String roomCategory, String roomBaseRate, String roomDiscount, String roomStatus) {
        this.roomNo = roomNo;
        this.roomStayDate = roomStayDate;
        this.roomGuestName = roomGuestName;
        this.roomCategory = roomCategory;
        this.roomBaseRate = roomBaseRate;
        this.roomDiscount = roomDiscount;
        this.roomStatus = roomStatus;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getRoomStayDate() {
        return roomStayDate;
    }

    public String getRoomGuestName() { return roomGuestName; }

    public String getRoomStatus() { return roomStatus; }

    public String getRoomCategory() { return roomCategory; }

    public String getRoomBaseRate() { return roomBaseRate; }

    public String getRoomDiscount() { return roomDiscount; }
}
