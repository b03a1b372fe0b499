/*
 * Volley GET request for the country list from the currency service base rather than the app's API
 * base, with an apiKey query parameter in the URL.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetCountries extends StringRequest {

    private final static String URL = Constants.CURRENCY_URL + "countries?apiKey=YOUR_API_KEY";

    public GetCountries(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second timeout with one retry, whose timeout becomes 60 seconds under a multiplier
        // of 1.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
