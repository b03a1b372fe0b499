/*
 * Asks the server, through GetSubContent, for the sub-content entries of the id held in mParam1,
 * turns each element of the reply's "data" array into a Museum, and shows the list through a
 * MuseumAdapter. The request is sent while the view is being built. The response and error
 * listeners run later, and both hide the loading indicator from this fragment's own layout. An
 * empty array leaves the list without an adapter. Malformed JSON or a missing field shows a short
 * "Oops!" toast instead of a list.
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
import com.pelvenix.westbengaltourism.Adapters.MuseumAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Museum;
import com.pelvenix.westbengaltourism.HTTPRequests.GetSubContent;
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
 * Use the {@link MuseumFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MuseumFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 is the id sent with GetSubContent, and a null value is passed through as it is.
     */
    private String mParam1;
    private String mParam2;
    private ListView listView;
    /**
     * The list is replaced with a fresh one on every successful reply, and the adapter is built
     * over that new list.
     */
    private ArrayList<Museum> museums;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public MuseumFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MuseumFragment.
     */
    public static MuseumFragment newInstance(String param1, String param2) {
        // Both strings go into the argument bundle, so a recreated fragment gets them back in
        // onCreate.
        MuseumFragment fragment = new MuseumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both params stay null, and the request below is then built with a null
        // id.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_content, container, false);

        listView = view.findViewById(R.id.listView);
        // Unlike LoginFragment, the indicator here is found in this fragment's own view, so it
        // exists whatever the host activity is.
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply may arrive after the fragment has left its activity. In that case
                // there is no context for the adapter or the toasts, so the reply is ignored.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    final boolean success = jsonResponse.getBoolean("success");
                    // The indicator is hidden on this branch and on every error path below.
                    if (success) {
                        museums = new ArrayList<Museum>();
                        // get("data") throws JSONException when the key is missing. That path goes
                        // to the catch below, which hides the indicator and shows a toast.
                        Object response_data = jsonResponse.get("data");
                        avLoadingIndicatorView.hide();
                        // If "data" is not an array, for example an object or a string, the loop
                        // is skipped and the adapter is still set, over an empty list. An empty
                        // array instead returns early and sets no adapter.
                        if (response_data instanceof JSONArray) {
                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            if (jsonArray.length() == 0) {
                                // nothing to show, leave the list without an adapter
                                return;
                            } else {
                                // Each element must hold all eleven keys read below. One missing
                                // key throws, the whole list is dropped, and no adapter is set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String _id = jsonObject.getString("content_sub_id");
                                    String _title = jsonObject.getString("content_sub");
                                    String _description = jsonObject.getString("description");
                                    String _images = jsonObject.getString("img_file");
                                    String _address = jsonObject.getString("address");
                                    String _openingHours = jsonObject.getString("day_hours");
                                    String _entryFees = jsonObject.getString("entry_fees");
                                    String _photographyInfo = jsonObject.getString("photography_info");
                                    String _visitTime = jsonObject.getString("visit_time");
                                    String _latitude = jsonObject.getString("latitude");
                                    String _longitude = jsonObject.getString("longitude");
                                    // The constructor takes the fields in this order: id, title,
                                    // description, image, address, hours, fees, photography info,
                                    // visit time, latitude, longitude.
                                    Museum museum = new Museum(_id, _title, _description, _images, _address, _openingHours,
                                            _entryFees, _photographyInfo, _visitTime, _latitude, _longitude);
                                    museums.add(museum);
                                }
                            }
                        }
                        MuseumAdapter museumAdapter = new MuseumAdapter(getActivity(), museums);
                        listView.setAdapter(museumAdapter);
                        // This call comes after setAdapter because the list's height is worked out
                        // from the rows the new adapter supplies.
                        DynamicListViewHeight.setListViewHeightBasedOnChildren(listView);
                    } else {
                        // The reply is logged in full, but the user sees only a generic toast,
                        // because the server's message is not read here.
                        Timber.d("Sampledev: Error:  %s", response);
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Sampledev: Error:  %s", e.toString());
                    avLoadingIndicatorView.hide();
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // The indicator is hidden before the type checks, so every Volley error clears it,
                // including types not matched below.
                avLoadingIndicatorView.hide();
                // NoConnectionError is a subclass of NetworkError in Volley. Testing it first
                // keeps the more specific message.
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
            }
        };
        // The request is built from mParam1 alone. Its listeners are the two defined above.
        GetSubContent request = new GetSubContent(mParam1, responseListener, errorResponse);
        // The request is sent each time the view is created.
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        // The request is queued on the queue from SharedFunctions each time the view is created,
        // so returning to this fragment fetches the list again.
        queue.add(request);

        return view;
    }
}
