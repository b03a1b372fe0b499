/*
 * Asks for places within a radius of the device's stored position, building the path
 * near-me/{radius}/{latitude}/{longitude}.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

public class GetPlacesNearMe extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "near-me/";

    public GetPlacesNearMe(String radius, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        // Globals.Latitude and Globals.Longitude are read only here, when the URL is built, so
        // they must be set beforehand; later changes do not reach this request.
        super(Method.GET, URL + radius + "/" + Globals.Latitude + "/"
                + Globals.Longitude, listener, errorListener);
    }
}
