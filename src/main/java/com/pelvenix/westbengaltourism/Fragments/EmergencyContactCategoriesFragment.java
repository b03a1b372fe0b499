/*
 * Loads emergency contact categories from the server and shows them in a grid. onCreateView
 * inflates the layout, creates an empty list and queues a request. On success, its listener
 * appends one EmergencyContactCategories per element of the "data" array, sets an
 * EmergencyContactCategoryAdapter on the grid, hides the loading indicator and reveals the
 * category block. A reply with success false or malformed JSON is logged and reported with a
 * toast. A Volley transport error shows a message chosen by its type and then leaves the screen
 * through the activity's back action.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.pelvenix.westbengaltourism.Adapters.EmergencyContactCategoryAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.EmergencyContactCategories;
import com.pelvenix.westbengaltourism.HTTPRequests.GetEmergencyContactCategories;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EmergencyContactCategoriesFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private GridView gridView;
    private ArrayList<EmergencyContactCategories> emergencyContactCategories;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ConstraintLayout emergencyCategoryBlock;

    public EmergencyContactCategoriesFragment() {
        // Required empty public constructor
    }


    /**
     * Puts both strings in the arguments Bundle so they survive the framework recreating the
     * fragment through its empty constructor; onCreate reads them back.
     */
    public static EmergencyContactCategoriesFragment newInstance(String param1, String param2) {
        EmergencyContactCategoriesFragment fragment = new EmergencyContactCategoriesFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_emergency_contact_categories, container, false);
        gridView = view.findViewById(R.id.gridview);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        emergencyCategoryBlock = view.findViewById(R.id.emergency_category_block);
        // The list is created anew on each view creation, so a rebuilt view starts empty and does
        // not carry categories over from an earlier reply.
        emergencyContactCategories = new ArrayList<>();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A late reply can arrive after the fragment is detached; getActivity() is then
                // null, and the callback returns before it builds an adapter or a toast with a
                // null context.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        int jsonArrayLen = jsonArray.length();
                        // Elements are read in array order, so the grid keeps the server's order:
                        // a three-element array gives three cells, and an empty array gives an
                        // empty grid that is still revealed.
                        for (int i = 0; i < jsonArrayLen; i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // ice_category_id and ice_type arrive as JSON strings and are turned
                            // into ints with Integer.parseInt before each entry is built.
                            emergencyContactCategories.add(new EmergencyContactCategories(Integer.parseInt(jsonObj.getString("ice_category_id")),
                                    Integer.parseInt(jsonObj.getString("ice_type")), jsonObj.getString("ice_category"), jsonObj.getString("ice_img_file")));
                        }
                        // A new adapter wraps the list the loop just filled, replacing any adapter
                        // the grid had before.
                        gridView.setAdapter(new EmergencyContactCategoryAdapter(getActivity(), emergencyContactCategories));
                        avLoadingIndicatorView.hide();
                        emergencyCategoryBlock.setVisibility(View.VISIBLE);

                    } else {
                        // The server answered but reported failure; only the raw body is logged,
                        // and the category block stays hidden.
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        // Handles transport-level failures from Volley, as opposed to replies the server marked
        // unsuccessful.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // NoConnectionError extends NetworkError in Volley, so it is checked first;
                // otherwise a missing connection would show the generic network message.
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
                // Runs after every branch, even for an error type none of the tests match, in
                // which case the screen closes with no toast.
                getActivity().onBackPressed();
            }
        };
        // The request carries both listeners, and adding it to the queue below is what starts the
        // load.
        GetEmergencyContactCategories getEmergencyContactCategories = new GetEmergencyContactCategories(responseListener, errorListener);
        // The request is sent for each view creation.
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(getActivity());
        requestQueue.add(getEmergencyContactCategories);

        // Returned before any data arrives; the grid is filled and the block shown only once the
        // success listener runs.
        return view;
    }

}
