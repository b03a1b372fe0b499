/*
 * Fetches the video list from the server each time the view is built and shows it as a vertical
 * RecyclerView. onCreateView inflates the layout, queues a GetVideoGalleryList request on the
 * app's shared queue and returns at once; Volley later calls one of the two listeners on the main
 * thread. A reply with success true turns every entry of data into a VideoGalleryList and swaps
 * the loader for the list, while a false success or unreadable JSON only toasts. A transport
 * failure toasts a message chosen by error type and then leaves the screen through the activity's
 * back handling.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.VideoGalleryListAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.VideoGalleryList;
import com.pelvenix.westbengaltourism.HTTPRequests.GetVideoGalleryList;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Lists the tourism videos. A tap on a video opens VideoPlayer with its YouTube id.
 */
public class VideoGalleryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerView;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * The framework recreates fragments through this no-argument constructor, so any inputs have
     * to travel in the arguments Bundle instead of constructor parameters.
     */
    public VideoGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * The strings go into the arguments Bundle, which survives the fragment being recreated;
     * onCreate reads them back, and a null passed here comes back as null.
     */
    public static VideoGalleryFragment newInstance(String param1, String param2) {
        VideoGalleryFragment fragment = new VideoGalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made with the bare constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        // A LinearLayoutManager lays the rows out in one vertical column; a RecyclerView with no
        // layout manager shows nothing.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can come after the fragment has left its activity, for example when
                // the user backs out while the list loads; getActivity is then null and the views
                // must not be touched, so the reply is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        ArrayList<VideoGalleryList> videos = new ArrayList<>();
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // All three keys are read with getString, which throws when one is
                            // missing, so a single bad entry discards the whole list and ends in
                            // the "Oops!" toast of the catch. An empty data array gives an adapter
                            // with no rows and an empty list on screen.
                            videos.add(new VideoGalleryList(jsonObject.getString("title"),
                                    jsonObject.getString("youtube_id"), jsonObject.getString("thumbnail")));
                        }
                        // The adapter is set only after the whole array has parsed, and only then
                        // is the loader hidden and the list made visible.
                        mRecyclerView.setAdapter(new VideoGalleryListAdapter(getActivity(), videos));
                        avLoadingIndicatorView.hide();
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        Timber.d("AppLog: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("AppLog: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as in onResponse; without it the onBackPressed call at the end would
                // be made on a null activity.
                if (getActivity() == null) return;
                // NoConnectionError is a subclass of NetworkError, so it is tested first to get
                // its own message. An error of none of these types shows no toast but still leaves
                // the screen below.
                if (error instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
                getActivity().onBackPressed();
            }
        };
        // Each onCreateView sends a fresh request, so a view rebuilt from the back stack loads the
        // list again from the server.
        GetVideoGalleryList getVideoGalleryList = new GetVideoGalleryList(responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getVideoGalleryList);

        return view;
    }
}
