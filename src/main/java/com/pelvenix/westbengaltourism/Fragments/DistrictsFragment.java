/*
 * Shows a searchable grid of districts loaded from the server. onCreateView inflates the layout,
 * builds a success listener and an error listener, and queues one request that reports back to
 * them. On success, each district entry becomes a DistrictsForExploreModule, and the list goes to
 * a DistrictsForExploreAdapter on the grid. The search box is then wired to that adapter's filter
 * before the grid, search box and heading are revealed. A reply with success false or unparsable
 * content hides the loading indicator and shows an error toast, while a Volley transport error
 * shows a toast matched to its type and then leaves the screen through the activity's back action.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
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
import com.pelvenix.westbengaltourism.Adapters.DistrictsForExploreAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.DistrictsForExploreModule;
import com.pelvenix.westbengaltourism.HTTPRequests.GetDistrictsForExploreModule;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The view fields are filled in onCreateView before the request is queued, and the Volley
 * callbacks read them later, so that order must be kept.
 */
public class DistrictsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private GridView gridView;
    private EditText editText;
    private ArrayList<DistrictsForExploreModule> districts;
    private TextView textView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ArrayList<String> banner;
    private HashMap<String, ArrayList<String>> banners;

    public DistrictsFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments Bundle instead of fields, because the framework
     * recreates fragments through the empty constructor and restores only their arguments;
     * onCreate reads them back.
     */
    public static DistrictsFragment newInstance(String param1, String param2) {
        DistrictsFragment fragment = new DistrictsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built straight from the constructor, both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_districts, container, false);
        gridView = view.findViewById(R.id.gridview);
        editText = view.findViewById(R.id.searchTag);
        textView = view.findViewById(R.id.category_name);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        // Volley delivers responses on the main thread, which is why this listener can touch the
        // views directly.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity; getActivity() is
                // then null, and the callback stops before it uses the views or passes a null
                // context to a toast.
                if (getActivity() == null) return;
                try {

                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    // A new list replaces any earlier one on each reply, so the adapter sees only
                    // this response's districts.
                    DistrictsFragment.this.districts = new ArrayList<>();
                    if (success) {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        // "data" is an object keyed by district, not an array, so its keys are
                        // walked in whatever order names() returns them.
                        // names() is null for an empty object, so the loop is bounded by length().
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject districtObj = data.getJSONObject(data.names().getString(i));
                            // Only the first element of a district's places array is used, so a
                            // district with three places shows only places[0]; an empty array
                            // makes getJSONObject(0) throw JSONException, which ends in the error
                            // toast.
                            JSONObject placeObj = districtObj.getJSONArray("places").getJSONObject(0);
                            // Ids and coordinates arrive as JSON strings and are parsed here; text
                            // that is not a number ends in the error toast below.
                            districts.add(new DistrictsForExploreModule(Integer.parseInt(districtObj.getString("area_district_id")), Integer.parseInt(placeObj.getString("tour_place_id")),
                                    placeObj.getString("tour_place"), placeObj.getString("tour_place_history"), placeObj.getString("tour_place_description"),
                                    Double.parseDouble(placeObj.getString("latitude")), Double.parseDouble(placeObj.getString("longitude")), placeObj.getString("img_file"),
                                    placeObj.getString("how_to_reach"), placeObj.getString("tour_place_description_short"), districtObj.getString("has_places"),
                                    districtObj.getString("has_tourism_properties")));
                        }
                        // Declared final so the text watcher below can capture it.
                        final DistrictsForExploreAdapter districtsForExploreAdapter = new DistrictsForExploreAdapter(getActivity(), districts);
                        gridView.setAdapter(districtsForExploreAdapter);

                        // After each edit the whole current text goes to the adapter's filter, so
                        // clearing the box passes an empty string rather than nothing.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                districtsForExploreAdapter.filter(s.toString());
                            }
                        });

                        // The grid, search box and heading stay hidden until parsing succeeds. On
                        // any failure the loading indicator is hidden and the toast shown.
                        avLoadingIndicatorView.hide();
                        gridView.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);

                    } else {
                        // The server answered but reported failure; the raw body is logged and the
                        // grid, search box and heading stay hidden.
                        Timber.d("Celadonz: Error:  %s", response);
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    avLoadingIndicatorView.hide();
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        // Handles transport-level failures reported by Volley rather than replies the server
        // marked unsuccessful.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first; in the reverse order a missing connection would show the generic network
                // message.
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
                // Runs after every branch, including an error type that matches none of the tests
                // above, which leaves the screen with no toast.
                getActivity().onBackPressed();
            }
        };
        // The two listeners above are handed to the request here, and queuing it is the only thing
        // that starts the load.
        GetDistrictsForExploreModule getDistrictsForExploreModule = new GetDistrictsForExploreModule(responseListener, errorListener);
        // The request is sent each time the view is built.
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(getActivity());
        requestQueue.add(getDistrictsForExploreModule);

        // The view is returned at once with the grid still hidden; the listeners fill it in when
        // the reply comes.
        return view;
    }

}
