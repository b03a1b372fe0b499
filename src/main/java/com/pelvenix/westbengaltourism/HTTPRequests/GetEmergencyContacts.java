/*
 * Volley GET request for the emergency contacts of one item, chosen by an id at the end of the
 * path.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetEmergencyContacts extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "emergency-contact/";

    public GetEmergencyContacts(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended verbatim with no encoding; Volley's default retry policy applies.
        super(Method.GET, URL + id, listener, errorListener);
    }
}
