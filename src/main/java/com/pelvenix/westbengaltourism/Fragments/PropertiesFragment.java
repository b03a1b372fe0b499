/*
 * Lists the properties returned by the WBTDCL_GetAllProperties request and filters them by the
 * text typed into a search field. onCreateView finds the views, builds a success listener and an
 * error listener, and queues the request on every view creation. A successful response is turned
 * into WBTDCL_Properties objects and handed to an adapter, and the list's height is then set from
 * its rows. Only after that is a TextWatcher attached to the search field, so typing has no effect
 * until the data has loaded. Failures show a toast and hide the loader.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.pelvenix.westbengaltourism.Adapters.WBTDCL_PropertiesAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.WBTDCL_Properties;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetAllProperties;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.DynamicListViewHeight;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PropertiesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PropertiesFragment extends Fragment {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Rebuilt on each response whose success flag is true, and handed to the adapter.
     */
    private ArrayList<WBTDCL_Properties> hotels;
    private ListView listView;
    /**
     * Belongs to the host activity's layout, not this fragment's, so that activity must contain
     * R.id.searchTag.
     */
    private EditText editText;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public PropertiesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PropertiesFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static PropertiesFragment newInstance(String param1, String param2) {
        // Both arguments are stored as strings and unpacked in onCreate.
        PropertiesFragment fragment = new PropertiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_properties, container, false);

        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // view is created.
        editText = requireActivity().findViewById(R.id.searchTag);
        listView = view.findViewById(R.id.listView);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A missing or non-boolean "success" key throws JSONException, handled by the
                    // catch below.
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // Starts empty, so if "response" is not an array the adapter below is
                        // given an empty list.
                        hotels = new ArrayList<>();
                        if (jsonResponse.get("response") instanceof JSONArray) {
                            JSONArray jsonArray = jsonResponse.getJSONArray("response");
                            // An empty array returns early with the loader hidden; neither the
                            // adapter nor the search listener is set up.
                            if (jsonArray.length() == 0) {
                                avLoadingIndicatorView.hide();
                                return;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Reads ten string fields in the order the constructor expects
                                // them. A missing key throws JSONException, which abandons the
                                // whole parse, so no adapter is set even for the rows already
                                // read.
                                WBTDCL_Properties hotel = new WBTDCL_Properties(object.getString("property_id"), object.getString("property"), object.getString("address"), object.getString("location"), object.getString("phone"), object.getString("email_address"), object.getString("main_image"), object.getString("facilities"), object.getString("min_tariff"), object.getString("max_tariff"));
                                hotels.add(hotel);
                            }
                        }
                        avLoadingIndicatorView.hide();
                        // The adapter gets the same list built above.
                        WBTDCL_PropertiesAdapter adapter = new WBTDCL_PropertiesAdapter(getActivity(), hotels);
                        listView.setAdapter(adapter);
                        // Sizes the list from the rows the adapter now supplies, so it must come
                        // after setAdapter.
                        DynamicListViewHeight.setListViewHeightBasedOnChildren(listView);
                        // The filter is applied only after the text changes, and it is given the
                        // full current text each time.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Captured from the enclosing scope, so filtering always works on
                                // the adapter built for this response.
                                adapter.filter(s.toString());
                            }
                        });
                    } else {
                        // When success is false, the raw response is logged, a generic toast is
                        // shown and the loader hides.
                        Timber.d("Tamarind: Error:  %s", response);
                        // Written this way because, inside the anonymous listener, the fragment's
                        // getActivity has to be reached through PropertiesFragment.this.
                        Toasty.error(PropertiesFragment.this.getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        avLoadingIndicatorView.hide();
                    }
                } catch (JSONException e) {
                    // The exception message is logged, and the user sees only a generic toast.
                    Timber.d("Tamarind: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    avLoadingIndicatorView.hide();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Errors show a toast and hide the loader. This screen stays open.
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
                avLoadingIndicatorView.hide();
            }
        };
        // The request is sent each time the view is created.
        WBTDCL_GetAllProperties request = new WBTDCL_GetAllProperties(listener, errorListener);
        // Uses the request queue that SharedFunctions provides for this activity.
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(request);

        return view;
    }
}
