/*
 * Requests reschedule information for a PNR and guest ID with a form POST to the lodge service,
 * returning the raw reply to the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.Map;
import java.util.TreeMap;

public class WBTDCL_GetReschedule extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "getReschedule";

    /**
     * A TreeMap keeps its keys sorted, unlike the HashMap in the sibling requests. Volley encodes
     * the entries in map order, so the body lists api_password, api_user_id, api_username,
     * guest_id and then pnr_no.
     */
    private final Map<String, String> params = new TreeMap<>();

    public WBTDCL_GetReschedule(   String pnr_no,
                                 String guest_id,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);


        params.put("pnr_no", pnr_no);
        params.put("guest_id", guest_id);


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
