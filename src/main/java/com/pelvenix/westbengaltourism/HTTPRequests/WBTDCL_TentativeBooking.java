/*
 * Places a tentative booking by posting the guest, property, date range and rooms per day to the
 * lodge service. It also sends one count field for each room category and stay date, built from
 * Globals.roomsByStayDate when the request is constructed. The counts are tallied in map as
 * Integers and converted to strings when copied into params, which getParams then hands to Volley
 * as the form body.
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

public class WBTDCL_TentativeBooking extends StringRequest {

  private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "DoTentativeBooking";

  private final Map<String, String> params = new HashMap<>();

  /**
   * Tally from field name (rooms[category][stay date]) to the number of rooms seen; each value
   * starts at 1 and only grows.
   */
  private final HashMap<String, Integer> map;

  public WBTDCL_TentativeBooking(String property_id,
                                 String from_date,
                                 String to_date,
                                 String rooms_per_day,
                                 String guest_id,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {

    super(Method.POST, URL, listener, errorListener);

    map = new HashMap<>();

    params.put("api_username", Constants.WBTDCL_API_USERNAME);
    params.put("api_password", Constants.WBTDCL_API_PASSWORD);
    params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

    params.put("guest_id", guest_id);
    params.put("property_id", property_id);
    params.put("from_date", from_date);
    params.put("to_date", to_date);
    params.put("rooms_per_day", rooms_per_day);

    // Globals.roomsByStayDate keys only drive the loop, so rooms under different keys with the same category
    // and stay date are added together. For example, three rooms of category 5 on one date give
    // rooms[5][that date] = 3.
    for (String key : Globals.roomsByStayDate.keySet()) {
      for (Rooms room : Globals.roomsByStayDate.get(key)) {
        // Unlike in WBTDCL_PropertyBookingUpdate, the key here is built from the room's own
        // category ID and stay date, not from a position or the roomsByStayDate key.
        String fieldName = "rooms[" + room.getRoomCategoryID() + "][" + room.getStayDate() + "]";
        if (!map.containsKey(fieldName)) {
          map.put(fieldName, 1);
        } else {
          map.put(fieldName, map.get(fieldName) + 1);
        }
      }
    }

    for (String key : map.keySet()) {
      // String.valueOf turns each count into its decimal text, so a tally of 3 is sent as the form
      // value 3.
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
