/*
 * Builds a POST that asks the lodge-masters reschedule endpoint to move a booking, identified by
 * its PNR number and guest id, to a new check-in date. The constructor fills the form fields, and
 * getParams hands them to Volley as the request body.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.Map;
import java.util.TreeMap;

public class WBTDCL_UpdateReschedule extends StringRequest {
    private static final String URL =  Constants.WBTDCL_LODGE_MASTERS + "updateReshedule";
    private final Map<String, String> params = new TreeMap<>();

    public WBTDCL_UpdateReschedule(String pnrNo, String newCheckinDate, String guestID, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // The three values are sent exactly as given; nothing here checks their format, such as
        // the date pattern.
        params.put("pnr_no", pnrNo);
        params.put("new_checkin_date", newCheckinDate);
        params.put("guest_id", guestID);

        // 30-second timeout per attempt; retries and backoff use Volley's defaults.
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
