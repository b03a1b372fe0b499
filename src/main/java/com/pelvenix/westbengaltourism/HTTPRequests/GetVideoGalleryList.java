/*
 * Requests the video gallery list with a GET to "video-gallery" under the API base and delivers
 * the body as a string.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetVideoGalleryList extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "video-gallery";

    public GetVideoGalleryList(Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // Sets a 30 s first timeout with one retry, in place of Volley's default.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }
}
