/*
 * Cancels beds in a booking through a POST to DoCancelBooking. Besides the API login fields and
 * the user's login_id, username, password and pnr_no, it flattens the room-to-beds map into one
 * form field per bed, valued "1".
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WBTDCL_DoCancellation extends StringRequest {
    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "DoCancelBooking";
    private final Map<String, String> params;

    public WBTDCL_DoCancellation(String login_id, String username, String password, String pnr_no,
                                 HashMap<String, ArrayList<String>> cancellation,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);
        params = new HashMap<>();

        // Add API Login Parameter
        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // Add Other Parameters
        params.put("login_id", login_id);
        params.put("username", username);
        params.put("password", password);
        params.put("pnr_no", pnr_no);

        // Add Cancellations
        for (String room_no : cancellation.keySet()) {
            ArrayList<String> bed_no_list = cancellation.get(room_no);
            for (int i = 0; i < bed_no_list.size(); ++i) {
                String bed_no = bed_no_list.get(i);
                // A bed number repeated for the same room produces the same key, so it collapses
                // into a single field.
                params.put(("cancel[" + bed_no + "][" + room_no + "]"), "1");
            }
        }

        // Sets a 30 s timeout and one retry; the retry posts the same flattened map.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
