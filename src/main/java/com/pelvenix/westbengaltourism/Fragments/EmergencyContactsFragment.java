/*
 * Shows the emergency contacts of one category in a searchable list. The first argument goes into
 * the request, and the second becomes the heading and is also handed to the adapter. onCreateView
 * sets up a RecyclerView with a linear layout manager and queues the request. On success, the
 * listener builds EmergencyContacts from name and number pairs, installs an
 * EmergencyContactsAdapter, hooks the search box to its filter and reveals the list. Failures end
 * in toasts, and transport errors also trigger the host activity's back action.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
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
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Adapters.EmergencyContactsAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.EmergencyContacts;
import com.pelvenix.westbengaltourism.HTTPRequests.GetEmergencyContacts;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EmergencyContactsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * The activity cached at view creation; the callbacks use it for toasts, the adapter and the
     * back action instead of calling getActivity() again.
     */
    private Context context;
    private TextView textView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private EditText editText;
    private androidx.recyclerview.widget.RecyclerView mRecyclerView;
    /**
     * Held as the generic adapter type; the text watcher reads the adapter back from the
     * RecyclerView and casts it to EmergencyContactsAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public EmergencyContactsFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments Bundle so the framework can restore them when it
     * recreates the fragment through the empty constructor.
     */
    public static EmergencyContactsFragment newInstance(String param1, String param2) {
        EmergencyContactsFragment fragment = new EmergencyContactsFragment();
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
        View view = inflater.inflate(R.layout._fragment_emergency_contacts, container, false);
        context = getActivity();
        textView = view.findViewById(R.id.category);
        editText = view.findViewById(R.id.searchTag);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        // onCreate has already run by now, so mParam2 holds the argument value here, or null if no
        // arguments were given.
        textView.setText(mParam2);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        // A RecyclerView lays out nothing without a layout manager, so one is set before any
        // adapter arrives.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // After detachment getActivity() is null, and the callback stops before it touches
                // the views of a fragment no longer shown.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // A fresh local list per reply, so only the adapter built from it keeps
                        // it.
                        ArrayList<EmergencyContacts> emergencyContacts = new ArrayList<>();
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        int jsonArrayLen = jsonArray.length();
                        for (int i = 0; i < jsonArrayLen; i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // Only the name and number of each element are read, so a four-element
                            // array gives four rows; an element missing either key throws
                            // JSONException and ends in the toast below.
                            emergencyContacts.add(new EmergencyContacts(jsonObj.getString("ice_name"), jsonObj.getString("contact_no")));
                        }
                        // mParam2 is passed to the adapter as well as shown as the heading.
                        mAdapter = new EmergencyContactsAdapter(context, emergencyContacts, mParam2);
                        mRecyclerView.setAdapter(mAdapter);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            // On each edit the adapter is fetched from the RecyclerView, cast and
                            // filtered with the full current text; it is set just above, so
                            // requireNonNull does not fail here.
                            @Override
                            public void afterTextChanged(Editable s) {
                                ((EmergencyContactsAdapter) Objects.requireNonNull(mRecyclerView.getAdapter())).filter(s.toString());
                            }
                        });
                        avLoadingIndicatorView.hide();
                        editText.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                    } else {
                        // The server answered but reported failure; the body is logged and the
                        // list and search box stay hidden.
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(context, "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(context, "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        // The host activity must be a HomeScreen: after the toast this path casts the cached
        // context to it to go back, and any other host type throws ClassCastException.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // NoConnectionError is a subclass of NetworkError in Volley, so testing it first
                // keeps a missing connection from showing the generic network message.
                if (error instanceof NoConnectionError) {
                    Toasty.error(context, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(context, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(context, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(context, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(context, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(context, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
                ((HomeScreen) context).onBackPressed();
            }
        };
        // Apart from the two listeners, mParam1 is the only input the request receives.
        GetEmergencyContacts getEmergencyContacts = new GetEmergencyContacts(mParam1, responseListener, errorListener);
        // The request is sent on each view creation, with the cached activity as context.
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(context);
        requestQueue.add(getEmergencyContacts);
        // Returned while the list is still hidden; the success listener reveals it once the
        // contacts are parsed.
        return view;
    }

}
