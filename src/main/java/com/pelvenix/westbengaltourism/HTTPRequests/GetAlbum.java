/*
 * Volley GET request for the album list, sent to an endpoint built from a script name and
 * extension on the API base.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetAlbum extends StringRequest {

    private final static String FILE_NAME = "FetchAlbums";
    private final static String FILE_EXTENSION = ".php";
    /**
     * Resolves to API_LOCATION followed by FetchAlbums.php.
     */
    private final static String URL = Constants.API_LOCATION + FILE_NAME + FILE_EXTENSION;

    public GetAlbum(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second first attempt and one retry, whose timeout grows to 60 seconds under a
        // multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
