/*
 * Lists photo albums in a vertical RecyclerView. onCreateView sets up the list, builds the
 * response and error listeners, and queues a GetAlbum request before returning the view. A
 * successful reply is read as a flat object with numbered keys, turned into Albums and handed to
 * an AlbumAdapter; the loader then hides and the list appears. Any network error shows a toast and
 * leaves the screen through the activity's back handling.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.AlbumAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Albums;
import com.pelvenix.westbengaltourism.HTTPRequests.GetAlbum;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GalleryByAlbumFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private AVLoadingIndicatorView avLoadingIndicatorView;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Rebuilt from scratch on each successful reply; null until the first one.
     */
    private ArrayList<Albums> albums;

    public GalleryByAlbumFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments Bundle, so they survive when the framework recreates the
     * fragment.
     */
    public static GalleryByAlbumFragment newInstance(String param1, String param2) {
        GalleryByAlbumFragment fragment = new GalleryByAlbumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout._fragment_gallery_by_album, container, false);

        avLoadingIndicatorView = layout.findViewById(R.id.avl);
        mRecyclerView = layout.findViewById(R.id.my_recycler_view);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Drops a reply that arrives after the fragment has left its activity.
                if (getActivity() == null) return;
                try {
                    // get the JSONObject from the String response
                    JSONObject jsonObject = new JSONObject(response);
                    // verify the response
                    boolean success = jsonObject.getBoolean("success");
                    // if the response is true
                    if (success){
                        // counter arrives as a string holding the album count. Keys are 1-based: a
                        // counter of "2" reads "1.album_id" through "2.album_fb_link", and "0"
                        // gives an empty list and an empty adapter.
                        int albumCounter = Integer.parseInt(jsonObject.getString("counter"));

                        albums = new ArrayList<>();
                        for(int i=1; i<=albumCounter; i++){
                            // Each Albums gets its id, name, image file and link in that order;
                            // any missing numbered key throws JSONException.
                            albums.add(new Albums(
                                    jsonObject.getString(i + ".album_id"),
                                    jsonObject.getString(i + ".album_name"),
                                    jsonObject.getString(i + ".img_file"),
                                    jsonObject.getString(i + ".album_fb_link")));
                        }

                        // init the adapter to recycler view adapter
                        mAdapter = new AlbumAdapter(getActivity(), albums);
                        mRecyclerView.setAdapter(mAdapter);

                        // When success is false or parsing fails, the loader is hidden and only
                        // the toast reports it.
                        avLoadingIndicatorView.hide();
                        // The list is made visible only once its adapter is set.
                        mRecyclerView.setVisibility(View.VISIBLE);

                    } else {
                        avLoadingIndicatorView.hide();
                        Timber.d("Vendorx: Error:  %s", response);
                        // Logs the raw reply under a fixed prefix and shows a generic toast.
                        Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    avLoadingIndicatorView.hide();
                    Timber.d("Vendorx: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // Every error type, including those not listed, ends with onBackPressed, so the user
        // leaves this screen after a failed load.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                if(error instanceof NoConnectionError){
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                }

                // getActivity() was checked for null at the top of this listener.
                getActivity().onBackPressed();
            }
        };

        // Queued with the activity as context; these listeners are the only path that fills the
        // list.
        GetAlbum getAlbum = new GetAlbum(responseListener, errorListener);
        SharedFunctions.getRequestQueue(getActivity()).add(getAlbum);

        return layout;
    }
}
