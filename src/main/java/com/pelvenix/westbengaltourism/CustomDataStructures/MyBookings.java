/*
 * Holds one booking as a set of strings (ids, property name, stay dates, rooms per day, total
 * amount and status), plus a list of strings and a string-to-string map. The fields are not final
 * but have no setters, so only the constructor assigns them.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

import java.util.ArrayList;
import java.util.HashMap;

public class MyBookings {
    private String bookingID, propertyID, propertyName, stayDates, roomsPerDay, totalAmount, status;
    /**
     * The list is stored and returned as the same object, so changes made through getArrayList
     * alter this booking's data, and so do later changes by whoever passed it in.
     */
    private ArrayList<String> arrayList;
    /**
     * The map is shared in the same way, and a null map passed in is returned as null.
     */
    private HashMap<String, String> cancelStrings;

    public MyBookings(String bookingID, String propertyID, String propertyName, String stayDates, String roomsPerDay, String totalAmount, String status, ArrayList<String> arrayList, HashMap<String, String> cancelStrings) {
        this.bookingID = bookingID;
        this.propertyID = propertyID;
        this.propertyName = propertyName;
        this.stayDates = stayDates;
        this.roomsPerDay = roomsPerDay;
        this.totalAmount = totalAmount;
        this.status = status;
        this.arrayList = arrayList;
        this.cancelStrings = cancelStrings;
    }

    public String getBookingID() {
        return bookingID;
    }

    public String getPropertyID() {
        return propertyID;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getStayDates() {
        return stayDates;
    }

    public String getRoomsPerDay() {
        return roomsPerDay;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    public HashMap<String, String> getCancelStrings() {
        return cancelStrings;
    }
}
