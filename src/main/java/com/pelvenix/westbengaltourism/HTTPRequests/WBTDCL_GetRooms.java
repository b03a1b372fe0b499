/*
 * Asks the lodge service which rooms of one property are available between two dates for a given
 * number of rooms per day. The values are posted as form fields, and the response text goes to the
 * listener. Dates and counts are plain strings sent unchanged, so their format is whatever the
 * caller passes.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetRooms extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "ChkAvailableRoomsOfAProperty";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetRooms(String property_id,
                           String from_date,
                           String to_date,
                           String rooms_per_day,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // These four search fields reappear under the same keys in WBTDCL_TentativeBooking, where
        // guest_id and per-room count fields are sent with them.
        params.put("property_id", property_id);
        params.put("from_date", from_date);
        params.put("to_date", to_date);
        params.put("rooms_per_day", rooms_per_day);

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
