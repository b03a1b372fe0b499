/*
 * Fetches nearby places for one request argument and shows them in a searchable grid, or a warning
 * snackbar when none come back. Arguments are stored and read as in the other fragments, but only
 * the first string is used, as the request argument. The response listener treats an array or an
 * empty object in "data" as no results. Otherwise it builds one place per key with its name
 * recapitalised, attaches a filterable adapter, and reveals the grid and search box. The error
 * listener toasts the failure type and leaves the screen.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.google.android.material.snackbar.Snackbar;
import com.pelvenix.westbengaltourism.Adapters.PlacesListAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlacesNearMe;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import de.mateware.snacky.Snacky;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("ALL")
public class PlacesOfInterestNearMeFragment extends Fragment {

    private GridView gridView;
    private EditText editText;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Rebuilt only when "data" is not an array; the array case returns before touching it.
     */
    private ArrayList<PlacesOfInterest> places;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public PlacesOfInterestNearMeFragment() {
        // Required empty public constructor
    }

    public static PlacesOfInterestNearMeFragment newInstance(String param1, String param2) {
        PlacesOfInterestNearMeFragment fragment = new PlacesOfInterestNearMeFragment();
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_places_of_interest_near_me, container, false);

        gridView = view.findViewById(R.id.gridview);
        editText = view.findViewById(R.id.searchTag);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        Response.Listener<String> responseListener = response -> {
            // A detached fragment has no activity for the snackbar, toast or adapter, so the
            // response is dropped.
            if (getActivity() == null) return;

            try {
                JSONObject jsonObject = new JSONObject(response);
                // There is no "success" check here; a missing "data" key throws into the catch.
                Object JsonData = jsonObject.get("data");
                // Any array in "data", even a non-empty one, is treated as no results, and its
                // items are never read.
                if (JsonData instanceof JSONArray)
                {
                    // requireNonNull cannot fail here, because getActivity() was checked at the
                    // top of this same call.
                    Typeface mTypeface = ResourcesCompat.getFont(Objects.requireNonNull(getActivity()),R.font.nil_mallick);
                    Snacky.builder()
                            .setActivity(getActivity())
                            .setText("No places were found within range!")
                            .setTextTypeface(mTypeface)
                            .setTextSize(15f)
                            .setDuration(Snackbar.LENGTH_SHORT)
                            .warning()
                            .show();
                    // The loading indicator is hidden before returning, as for an empty object.
                    avLoadingIndicatorView.hide();
                    return;
                }
                else
                {
                    places = new ArrayList<>();
                    // Hidden before parsing, so the indicator is already gone whether the object
                    // turns out empty, full or malformed.
                    avLoadingIndicatorView.hide();
                    // Reached for any non-array value; if it is not an object, getJSONObject
                    // throws into the catch.
                    JSONObject detailList = jsonObject.getJSONObject("data");
                    int count = detailList.length();
                    // An empty object, {}, is the second way the server can signal no results; it
                    // gets the same snackbar.
                    if(count==0)
                    {
                        Typeface mTypeface = ResourcesCompat.getFont(Objects.requireNonNull(getActivity()),R.font.nil_mallick);
                        Snacky.builder()
                                .setActivity(getActivity())
                                .setText("No places were found within range!")
                                .setTextTypeface(mTypeface)
                                .setTextSize(15f)
                                .setDuration(Snackbar.LENGTH_SHORT)
                                .warning()
                                .show();
                        return;
                    }
                    else
                    {
                        for (int i = 0; i < count; i++) {
                            // Keys are read by index through names(). Each value is the place
                            // object itself.
                            JSONObject object = detailList.getJSONObject(detailList.names().getString(i));
                            // Every item must have a non-null "districts" object with
                            // "area_district", or JSONException drops all items. An empty district
                            // name throws on substring, which drops them all the same way.
                            String pre = object.getJSONObject("districts").getString("area_district").toLowerCase();
                            String transformedFirst = pre.substring(0, 1).toUpperCase();
                            String transformedRest = pre.substring(1);
                            // Only the first letter is capitalised: "NEW MARKET" becomes "New
                            // market". An empty name throws StringIndexOutOfBoundsException, which
                            // the catch below handles like a JSONException.
                            String preName = object.getString("tour_place").toLowerCase();
                            String transformedFirstName = preName.substring(0, 1).toUpperCase();
                            String transformedRestName = preName.substring(1);
                            // The empty string adds nothing. Example: "victoria MEMORIAL" is
                            // lowercased to "victoria memorial", then "V" + "ictoria memorial"
                            // gives "Victoria memorial".
                            String name = transformedFirstName + "" + transformedRestName;
                            // Only the name is recapitalised; every other field goes in as the
                            // server sent it.
                            places.add(new PlacesOfInterest(object.getString("tour_place_id"),
                                    name,
                                    object.getString("tour_place_description"),
                                    object.getString("latitude"),
                                    object.getString("longitude"),
                                    object.getString("img_file"),
                                    object.getString("area_district_id"),
                                    object.getString("how_to_reach")));

                        }
                        // Final so the watcher below can capture it.
                        final PlacesListAdapter placesListAdapter = new PlacesListAdapter(getActivity(), places);
                        gridView.setAdapter(placesListAdapter);
                        // Each edit passes the whole current text to filter; clearing the box
                        // calls filter("").
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String text = s.toString();
                                placesListAdapter.filter(text);
                            }
                        });
                        // The grid and search box become visible only on this non-empty path.
                        gridView.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);

                    }
                }
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                // Catching StringIndexOutOfBoundsException alongside JSONException means one item
                // with an empty name or district drops the whole list.
                Timber.d("Celadonz: Error:  %s", e.toString());
                avLoadingIndicatorView.hide();
                Toasty.error(getActivity(),"Oops!", Toasty.LENGTH_SHORT, true).show();
            }
            // Reached after a full parse or after the catch, but not after either early return.
            Timber.d("Celadonz: Error:  %s", response);
        };
        Response.ErrorListener errorListener = error -> {
            if (getActivity() == null) return;
            // NoConnectionError extends NetworkError in Volley, so it is tested before
            // NetworkError to keep its own message.
            if (error instanceof NoConnectionError) {
                Toasty.error(getActivity(),"Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
            } else if (error instanceof TimeoutError) {
                Toasty.error(getActivity(),"Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
            } else if (error instanceof AuthFailureError) {
                Toasty.error(getActivity(),"Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
            } else if (error instanceof ServerError) {
                Toasty.error(getActivity(),"Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
            } else if (error instanceof NetworkError) {
                Toasty.error(getActivity(),"Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
            } else if (error instanceof ParseError) {
                Toasty.error(getActivity(),"Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
            }
            // Runs for every error, including types matched by none of the branches above.
            getActivity().onBackPressed();
        };
        // One request is queued per onCreateView call, so a recreated view fetches again.
        GetPlacesNearMe getPlacesNearMe = new GetPlacesNearMe(mParam1, responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getPlacesNearMe);
        return view;
    }
}
