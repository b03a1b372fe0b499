/*
 * Lists the content items of one category in a searchable grid. mParam1 is sent with a GetContent
 * request and mParam2 is shown as the heading. A successful JSON reply is turned into Content
 * objects, wrapped in a ContentListAdapter and set on the GridView, and typing in the search field
 * passes the full text to the adapter's filter after each change. The grid, search field and
 * heading become visible and the loader hides only on success. A reply without success or with bad
 * JSON just shows a toast, while a network error shows a toast and goes back.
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

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.ContentListAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Content;
import com.pelvenix.westbengaltourism.HTTPRequests.GetContent;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ContentListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private GridView gridView;
    private EditText editText;

    private ArrayList<Content> contents;
    private TextView textView;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public ContentListFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the value sent to the server with the request, and param2 is the heading text
     * shown above the grid.
     */
    public static ContentListFragment newInstance(String param1, String param2) {
        ContentListFragment fragment = new ContentListFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_content_list, container, false);
        gridView = rootView.findViewById(R.id.gridview);
        editText = rootView.findViewById(R.id.searchTag);
        textView = rootView.findViewById(R.id.category_name);
        avLoadingIndicatorView = rootView.findViewById(R.id.avl);

        // The heading text is set at once but becomes visible only after a successful reply.
        textView.setText(mParam2);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Returns when the fragment is no longer attached, since the adapter and the
                // toasts need the activity.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int len = jsonArray.length();
                        // A fresh list is built for each reply, so items never accumulate across
                        // responses.
                        contents = new ArrayList<>();

                        for (int i = 0; i < len; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each item needs all four keys. If any entry lacks one, getString
                            // throws and the whole parse ends in the catch. No adapter is set
                            // then, so the grid stays empty.
                            contents.add(new Content(
                                    object.getString("content_id"),
                                    object.getString("content_header"),
                                    object.getString("content_description"),
                                    object.getString("img_file")
                            ));
                        }
                        // The adapter is final so the watcher below can call its filter. It
                        // receives the list built just above.
                        final ContentListAdapter adapter = new ContentListAdapter(getActivity(), contents);

                        gridView.setAdapter(adapter);

                        // The watcher is added only once the data has arrived, so text typed
                        // earlier is applied only at the next change.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                String text = editable.toString();
                                // Each call gets the whole current text, not the change. Typing
                                // "da" then "dar" calls filter("da") and then filter("dar").
                                adapter.filter(text);
                            }
                        });
                        // Visibility changes happen only on this success path. On the two failure
                        // paths below, the loader keeps showing and the grid is left as it was.
                        avLoadingIndicatorView.hide();
                        gridView.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);

                    } else {
                        Timber.d("Fernhollow: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Fernhollow: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                if (error instanceof NoConnectionError)
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof TimeoutError)
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof AuthFailureError)
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof ServerError)
                    Toasty.error(getActivity(), "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof NetworkError)
                    Toasty.error(getActivity(), "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof ParseError)
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                // Any VolleyError, listed or not, leaves the screen through the activity's back
                // handling.
                getActivity().onBackPressed();
            }
        };
        // The request goes on the shared queue, and its listeners run on the main thread after
        // onCreateView returns.
        GetContent getContent = new GetContent(mParam1, responseListener, errorListener);
        SharedFunctions.getRequestQueue(getActivity()).add(getContent);

        return rootView;
    }
}
