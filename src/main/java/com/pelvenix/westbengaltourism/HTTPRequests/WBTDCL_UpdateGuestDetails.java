/*
 * Builds a form-encoded POST that sends every guest of a booking to the lodge-masters guest-detail
 * endpoint. The constructor does all the work: it reads the shared Globals.guests and
 * Globals.roomDiscounts maps, which must already be filled (a null guests map throws a
 * NullPointerException here), and flattens each guest into bracketed field names in a sorted
 * staging map. It then copies those fields into params, which Volley reads through getParams when
 * it builds the request body.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.CustomDataStructures.Discounts;
import com.pelvenix.westbengaltourism.CustomDataStructures.RoomGuests;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class WBTDCL_UpdateGuestDetails extends StringRequest {
    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "propertyGuestDetailUpdate";
    private final Map<String, String> params = new TreeMap<>();
    /**
     * Staging map of flattened guest fields; as a TreeMap its keys are walked in sorted order when
     * they are copied into params.
     */
    private final TreeMap< String, String > guests = new TreeMap<>();

    public WBTDCL_UpdateGuestDetails(String bookingID, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        params.put("booking_id", bookingID);

        for (String key: Globals.guests.keySet()){
            ArrayList< RoomGuests > roomGuests = Globals.guests.get(key);
            ArrayList< Discounts > discounts = Globals.roomDiscounts.get(key);

            // Counts are taken over every guest in this key's list, so each room number found in
            // that list is sent the same adult and child totals.
            int adult = 0, child = 0;
            for (RoomGuests guest: roomGuests){
                if (guest.getGuestType().equalsIgnoreCase("ADULT")) {
                    adult++;
                }

                if (guest.getGuestType().equalsIgnoreCase("CHILD")) {
                    child++;
                }
            }

            // Guest index within this key's list; it restarts at 0 for each key, so a room with
            // two guests yields, for example, guest_adult_child_info[room_2][name][0] and
            // guest_adult_child_info[room_2][name][1].
            int x = 0;
            for (RoomGuests guest: roomGuests){
                String roomKey = "guest_adult_child_info[room_"+ guest.getGuestRoomNo() +"]";
                if (!guests.containsKey(roomKey)) {
                    guests.put(roomKey + "[adult]", String.valueOf(adult));
                    guests.put(roomKey + "[child]", String.valueOf(child));
                }

                String discountKey = "roomdiscount["+ guest.getGuestRoomNo() +"]";
                if (!guests.containsKey(discountKey)) {
                    // Only the first discount's id is sent for a room; a null or empty discount
                    // list sends an empty string instead.
                    if (discounts != null && !discounts.isEmpty()) {
                        guests.put(discountKey, discounts.get(0).getDiscountId());
                    } else {
                        guests.put(discountKey, "");
                    }
                }

                guests.put(roomKey + "[name][" + x + "]", guest.getGuestName());
                guests.put(roomKey + "[age][" + x + "]", guest.getGuestAge());
                guests.put(roomKey + "[sex][" + x + "]", guest.getGuestGender());
                guests.put(roomKey + "[id_proof_name][" + x + "]", guest.getGuestIdProofName());
                guests.put(roomKey + "[id_proof_no][" + x + "]", guest.getGuestIdProofNo());
                x++;
            }
        }

        for (String i:guests.keySet()){
            // Any "(opening_bracket)" or "(closing_bracket)" text in a key, such as one carried in
            // a room number, becomes a literal bracket; a null value passes through String.valueOf
            // and is sent as the text "null".
            params.put(i.replaceAll("\\(opening_bracket\\)", "[").replaceAll("\\(closing_bracket\\)", "]"), String.valueOf(guests.get(i)));
        }

        // 30 000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
