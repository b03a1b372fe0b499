/*
 * Fetches the full event list once each time the view is built and shows it through an
 * EventAdapter in a ListView. The response is parsed into a fresh list of Event objects, built
 * from each item's name, dates and venue. The list is revealed and the loader hidden only after
 * the whole array parses. A "success" of false or malformed JSON hides the loader and shows a
 * generic toast. A request error shows a toast for its type and then triggers the activity's back
 * press.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.EventAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Event;
import com.pelvenix.westbengaltourism.HTTPRequests.GetEvents;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EventsFragment extends Fragment {

    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView listView;
    /**
     * Rebuilt on each response, so a repeated response replaces the items instead of appending to
     * old ones.
     */
    private ArrayList<Event> data;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public EventsFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings are only stored in the arguments; the request below does not take them.
     */
    public static EventsFragment newInstance(String param1, String param2) {
        EventsFragment fragment = new EventsFragment();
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

        final View view = inflater.inflate(R.layout.fragment_events, container, false);
        listView = view.findViewById(R.id.listview);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                // Created before parsing so that every response starts from an empty list.
                data = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject inobject = jsonArray.getJSONObject(i);
                            // A missing key throws JSONException and drops the whole list. The
                            // loader is then hidden and only a toast is shown.
                            data.add(new Event(inobject.getString("event_name"), inobject.getString("event_dates"), inobject.getString("event_venue")));
                        }

                        // The adapter is attached only after the loop completes, so a parse
                        // failure partway through shows no partial list.
                        EventAdapter adapter = new EventAdapter(getActivity(), data);
                        listView.setAdapter(adapter);
                        avLoadingIndicatorView.hide();
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // With "success" false the list stays in its layout-defined visibility and
                        // only the loader is hidden.
                        avLoadingIndicatorView.hide();
                        Timber.d("Devlog: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    avLoadingIndicatorView.hide();
                    Timber.d("Devlog: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // NoConnectionError is a Volley subclass of NetworkError, so testing it first
                // keeps its specific message. Unmatched error types show no toast.
                if (volleyError instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
                // Any request error, with or without a toast, leaves this screen through the
                // activity's back handling.
                getActivity().onBackPressed();
            }
        };

        // GetEvents takes only the two listeners, so the same full list is requested whatever
        // arguments the fragment holds.
        GetEvents getEvents = new GetEvents(responseListener, errorListener);
        // The request is sent each time the view is built.
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getEvents);

        return view;
    }
}
