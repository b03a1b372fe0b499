/*
 * Volley GET request for accommodation by place or district, chosen by an id at the end of the
 * path.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetHotelsByPlaceDistrict extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "accomodation-place-district/";

    public GetHotelsByPlaceDistrict(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended verbatim, so "5" gives API_LOCATION +
        // "accomodation-place-district/5"; Volley's default retry policy applies.
        super(Method.GET, URL + id, listener, errorListener);
    }
}
