/*
 * Looks up a PNR for cancellation by posting the PNR number to the lodge service together with a
 * user's own ID, username and password. Those user fields are separate from the api_ account
 * fields that every request here carries, so both sets reach the server in one form body.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetPnrDetailsForCancellation extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "GetPNRDetForCancelling";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetPnrDetailsForCancellation(     String user_id,
                                                    String username,
                                                    String password,
                                                    String pnr_no,
                                                    Response.Listener<String> listener,
                                                    Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);


        // These caller-supplied user_id, username and password entries do not overwrite
        // api_user_id, api_username and api_password above, because the keys differ.
        params.put("user_id", user_id);
        params.put("username", username);
        params.put("password", password);
        params.put("pnr_no", pnr_no);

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
