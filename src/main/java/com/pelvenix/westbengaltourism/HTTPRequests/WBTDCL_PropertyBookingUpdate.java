/*
 * Posts a booking ID to the lodge service's booking-update endpoint, plus one roomcategory field
 * for each room held in Globals.roomsByStayDate. The constructor reads that shared global when the
 * request is constructed, so the request reflects the rooms stored there at that moment, not when
 * Volley sends it. Room fields are staged in map and then moved into params, which getParams hands
 * to Volley.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.CustomDataStructures.Rooms;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.util.HashMap;
import java.util.Map;

/**
 * For one booking, sends the category ID of every room held in Globals.roomsByStayDate, numbered separately
 * under each Globals.roomsByStayDate key.
 */
public class WBTDCL_PropertyBookingUpdate extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "propertyBookingUpdate";

    private final Map<String, String> params = new HashMap<>();

    /**
     * Staging map from field name to category ID; it is filled from Globals.roomsByStayDate and then copied
     * into params.
     */
    private final HashMap<String, String> map;

    public WBTDCL_PropertyBookingUpdate(   String booking_id,
                                 Response.Listener<String> listener,
                                           Response.ErrorListener errorListener) {

        super(Method. POST, URL, listener, errorListener);

        map = new HashMap<>();

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);


        params.put("booking_id", booking_id);

        // i restarts at 1 for each key, so positions are 1-based within each key. For example, a
        // key K holding three rooms yields roomcategory[1][K], roomcategory[2][K] and
        // roomcategory[3][K], each set to that room's category ID.
        for (String key : Globals.roomsByStayDate.keySet()) {
            int i = 1;
                for (Rooms room : Globals.roomsByStayDate.get(key)) {
                    String fieldName = "roomcategory[" + i + "][" + key + "]";
                    if (!map.containsKey(fieldName)) {
                        map.put(fieldName, room.getRoomCategoryID());
                    }
                    i++;
                }
        }

        for (String key : map.keySet()) {
            // Each staged entry is copied into params with its value passed through
            // String.valueOf, and the bracketed names become the form keys.
            params.put(key.replaceAll("\\(opening_bracket\\)", "[").replaceAll("\\(closing_bracket\\)", "]"), String.valueOf(map.get(key)));
        }

        setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

}
