/*
 * Fetches a list of sub-content items for one id and shows them in a list view behind a loading
 * indicator. onCreate reads the id from the fragment arguments. onCreateView builds the view,
 * defines a response callback and an error callback, and queues a GetSubContent request on the
 * shared Volley queue. The response callback parses a JSON object that holds a success flag and a
 * data field, builds SubContent records, hands them to BengaliFestivalsAdapter and then resizes
 * the list to fit its rows. Failures end in an error toast.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.pelvenix.westbengaltourism.Adapters.BengaliFestivalsAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.SubContent;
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
 * Shows the sub-content list for the id passed as param1. Each call to onCreateView sends the
 * request again.
 */
public class BengaliFestivalsFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings or the values
     * read back as null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ListView listView;

    /**
     * Rebuilt from scratch on each successful response, so items never pile up across reloads of
     * the view.
     */
    private ArrayList<SubContent> subContent;

    public BengaliFestivalsFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments bundle rather than constructor fields because the system
     * recreates fragments through the empty constructor and restores only the arguments.
     */
    public static BengaliFestivalsFragment newInstance(String param1, String param2) {
        BengaliFestivalsFragment fragment = new BengaliFestivalsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null and is passed to the request as null.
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

        avLoadingIndicatorView = view.findViewById(R.id.avl);

        // Volley get Festival Contents
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Replies can arrive after the fragment has detached, when getActivity returns
                // null; the adapter and the toasts both need that context, so the callback stops
                // here.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getBoolean throws JSONException when success is missing or not a boolean,
                    // and that lands in the catch below.
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        subContent = new ArrayList<>();

                        // Read as a plain Object so its type can be tested; if data is not a
                        // JSONArray the loop is skipped and the adapter is set with an empty list.
                        Object data = jsonResponse.get("data");
                        // Hidden before the type check so the indicator disappears on every
                        // branch, including the early return below.
                        avLoadingIndicatorView.hide();
                        if (data instanceof JSONArray) {
                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            // An empty array returns before any adapter is set, so the freshly
                            // inflated list stays blank.
                            if (jsonArray.length() == 0) {
                                return;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // All four keys must be present; one missing key throws
                                // JSONException and drops the whole list, not just that item.
                                subContent.add(new SubContent(object.getString("content_sub_id"),
                                        object.getString("content_sub"),
                                        object.getString("description"),
                                        object.getString("img_file")));
                            }

                        }
                        BengaliFestivalsAdapter adapter = new BengaliFestivalsAdapter(getActivity(), subContent);
                        listView.setAdapter(adapter);
                        // Runs after setAdapter because the height is measured from the adapter's
                        // rows; called earlier it would see none.
                        DynamicListViewHeight.setListViewHeightBasedOnChildren(listView);
                    } else {
                        avLoadingIndicatorView.hide();
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    avLoadingIndicatorView.hide();
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // Error Listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                avLoadingIndicatorView.hide();

                // In Volley NoConnectionError is a subclass of NetworkError, so it must be tested
                // first or it would get the generic network message. A VolleyError of any other
                // type matches no branch and shows no toast.
                if (error instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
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

            }
        };

        // A new request is queued each time the view is created, and its callbacks write to the
        // widgets of that view.
        GetSubContent getSubContent = new GetSubContent(mParam1,responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getSubContent);



        return view;
    }
}
