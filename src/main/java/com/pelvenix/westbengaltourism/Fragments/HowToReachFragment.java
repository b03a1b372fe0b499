package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.HTMLTemplate;

import timber.log.Timber;

/**
 * The How to reach tab: shows the how_to_reach text passed as param1. The map button for this
 * tab belongs to the host activity.
 */
public class HowToReachFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public HowToReachFragment() {
        // Required empty public constructor
    }

    public static HowToReachFragment newInstance(String param1, String param2) {
        HowToReachFragment fragment = new HowToReachFragment();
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
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView title = view.findViewById(R.id.title);
        WebView webView = view.findViewById(R.id.webView);

        // The tab title already names the page.
        title.setVisibility(View.GONE);

        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadData(HTMLTemplate.TOP + mParam1 + HTMLTemplate.BOTTOM, "text/html; charset=utf-8", "UTF-8");
        } catch (Exception e) {
            Timber.d("Celadonz: %s", e.getMessage());
        }

        return view;
    }
}
