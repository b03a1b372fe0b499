/*
 * Requests one place by id as a form POST to a server script, sending the id in the body under the
 * key "places_id".
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class GetPlacesByID extends StringRequest {
    private static final String FILE_NAME = "FetchPlacesByID";
    private static final String FILE_EXTENSION = ".php";
    /**
     * Resolves to the API base followed by "FetchPlacesByID.php".
     */
    private static final String URL = Constants.API_LOCATION + FILE_NAME + FILE_EXTENSION;
    private Map<String, String> params;

    public GetPlacesByID(String id, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);
        // Volley reads this map through getParams when it form-encodes the POST body, so the id
        // goes in the body, not in the URL.
        params = new HashMap<>();
        params.put("places_id", id);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
