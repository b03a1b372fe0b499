/*
 * Builds a page with an optional title above a WebView. newInstance stores both strings in the
 * argument bundle, and onCreate reads them back. onCreateView then shows or hides the title and
 * loads the HTML between HTMLTemplate.TOP and HTMLTemplate.BOTTOM. HowToReachFragment reuses all
 * of this by supplying the same bundle.
 */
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
 * The About tab of the place, district, museum and festival pages: an optional title above an
 * HTML text. param1 is the title (an empty one hides it) and param2 the HTML.
 */
public class AboutFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the argument bundle rather than into fields, so the framework can
     * recreate the fragment with them after a configuration change.
     */
    public static AboutFragment newInstance(String param1, String param2) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bundle both fields stay null. The title is then hidden, and string
        // concatenation puts the text "null" between the template parts.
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

        // Null and empty both count as no title. GONE removes the view from the layout instead of
        // leaving a blank line.
        if (mParam1 == null || mParam1.isEmpty())
            title.setVisibility(View.GONE);
        else
            title.setText(mParam1);

        // The text is wrapped in the shared HTML template, as on the other description pages.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            // loadData takes the whole page as a string. The MIME type names UTF-8, so text
            // outside ASCII is decoded as UTF-8.
            webView.loadData(HTMLTemplate.TOP + mParam2 + HTMLTemplate.BOTTOM, "text/html; charset=utf-8", "UTF-8");
        } catch (Exception e) {
            // A failure is only logged. The view is still returned with the title already set.
            Timber.d("Celadonz: %s", e.getMessage());
        }

        return view;
    }
}
