/*
 * Fetches the notification list from the server and shows it as a vertical list or a grid.
 * newInstance stores the column count in the arguments, onCreate reads it back, and onCreateView
 * uses it to choose the layout manager before it queues a GetNotifications request on the shared
 * request queue. The response listener reads a JSON object whose "success" flag gates a "data"
 * array of title, message and img_file entries. It then sets the adapter and replaces the loading
 * indicator with either the list or the empty line. Any failure shows an error toast, and a Volley
 * error also leaves the screen.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.pelvenix.westbengaltourism.Adapters.NotificationAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Notifications;
import com.pelvenix.westbengaltourism.HTTPRequests.GetNotifications;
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
 * Lists the notifications sent to the app's users. One column gives a plain list, more columns a
 * grid.
 */
public class NotificationFragment extends Fragment {

    /**
     * Key that newInstance writes the column count under and onCreate reads it from; both must use
     * the same key.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Without arguments the fragment keeps one column, which gives a plain list.
     */
    private int mColumnCount = 1;
    private RecyclerView recyclerView;
    private TextView empty;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public NotificationFragment() {
        // Required empty public constructor
    }

    public static NotificationFragment newInstance(int columnCount) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, and 0 falls into the list branch of
            // onCreateView.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        recyclerView = view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        // Any count of one or less, including zero or a negative value, gives a vertical list; a
        // count of 3 gives a grid three columns wide.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        }

        // Runs on the main thread once the request succeeds; the body arrives as JSON text.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can come after the fragment has been detached; getActivity() is then
                // null, so there is neither a screen to fill nor a context for a toast.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or is not a
                    // boolean, and the catch below handles that case.
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        ArrayList<Notifications> notifications = new ArrayList<>();
                        // Every entry must carry title, message and img_file strings; one missing
                        // key throws and drops the whole list, not just that entry.
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            notifications.add(new Notifications(jsonObject.getString("title"),
                                    jsonObject.getString("message"), jsonObject.getString("img_file")));
                        }
                        // The adapter is set while the list is still hidden; the list only becomes
                        // visible below, once the empty case has been ruled out.
                        recyclerView.setAdapter(new NotificationAdapter(notifications));
                        avLoadingIndicatorView.hide();
                        // An empty list shows a line saying so instead of a blank screen.
                        if (notifications.isEmpty())
                            empty.setVisibility(View.VISIBLE);
                        else
                            recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // When success is false the loading indicator keeps running and the list
                        // stays hidden; the toast is the only sign of the failure.
                        Timber.d("AppLog: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("AppLog: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        // Handles transport and HTTP failures reported by Volley.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // The order matters: in Volley, NoConnectionError is a subclass of NetworkError,
                // so it has to be tested first to get its own message.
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
                // After every error, including types that match none of the checks above and so
                // get no toast, the fragment leaves through the activity's Back handling.
                getActivity().onBackPressed();
            }
        };
        // A new request is built on every onCreateView, so each rebuild of the view fetches the
        // list again.
        GetNotifications getNotifications = new GetNotifications(responseListener, errorListener);
        // The call returns at once, and the listeners run later when the reply or error arrives.
        SharedFunctions.getRequestQueue(getActivity()).add(getNotifications);

        return view;
    }
}
