/*
 * Static, process-wide state shared between screens: current coordinates, redirect flags, booking
 * data and selection positions. The collection fields stay null until some code assigns them, so
 * anything that reads them needs them set first.
 */
package com.pelvenix.westbengaltourism.Utilities;

import com.pelvenix.westbengaltourism.CustomDataStructures.Attractions;
import com.pelvenix.westbengaltourism.CustomDataStructures.Discounts;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.CustomDataStructures.RoomGuests;
import com.pelvenix.westbengaltourism.CustomDataStructures.Rooms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class Globals {
    /**
     * Coordinates are kept as strings and start as "0".
     */
    public static String Latitude = String.valueOf(0);
    public static String Longitude = String.valueOf(0);

    public static Boolean redirectToHome = false, redirectToDistrict = false, redirectToPlace = false;

    public static TreeMap< String, String > bookings;
    /**
     * guests and roomDiscounts are read under the same key by WBTDCL_UpdateGuestDetails; a key
     * with no discount entry is sent with an empty discount.
     */
    public static TreeMap< String, ArrayList< RoomGuests > > guests;
    public static TreeMap< String, ArrayList< Discounts > > roomDiscounts;
    public static HashMap< String, ArrayList<  Rooms > > roomsByStayDate;

    public static ArrayList< PlacesOfInterest > nearbyPlaces;
    public static ArrayList< Attractions > attractions;
    public static ArrayList< String > currentPlace, currentDistrict;
    public static int currentCategoryPosition = 0, currentArtsAndCraftsPosition = 0, currentSelectedMonth = 0;
    public static boolean isLoadedFor1stTime = false;
}
