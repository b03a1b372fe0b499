/*
 * Requests the details of a single property by ID with a form-encoded POST to the lodge service.
 * The response text goes to the listener, and network failures go to the error listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetDetailsOfProperty extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "GetDetailsOfAProperty";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetDetailsOfProperty(String property_id,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        // The same three api_ account fields from Constants go first in every request in this
        // package; the call-specific fields follow them.
        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        params.put("property_id", property_id);

        setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Volley calls this while building the POST body and URL-encodes every entry of the returned
     * map.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }

}
