/*
 * The tourist corner of the home screen, a set of cards built from its layout. Tapping the
 * currency converter card replaces the content of the layout_inflate container with
 * CurrencyConverterFragment and adds a back stack entry. newInstance stores its two string
 * arguments, and onCreate reads them back into fields.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.R;

import es.dmoral.toasty.Toasty;

/**
 * Tourist corner of the home screen: tools for visitors. Its currency converter tile opens
 * CurrencyConverterFragment in the same container.
 */
public class TouristCornerFragment extends Fragment {
    /**
     * Argument keys that newInstance writes and onCreate reads.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public TouristCornerFragment() {
        // Required empty public constructor
    }

    public static TouristCornerFragment newInstance(String param1, String param2) {
        TouristCornerFragment fragment = new TouristCornerFragment();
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
        View view = inflater.inflate(R.layout.fragment_tourist_corner, container, false);

        CardView currencyConverter = view.findViewById(R.id.currency_converter);
        currencyConverter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The transaction runs on the manager that holds this fragment, so
                    // R.id.layout_inflate has to be a container in that manager's host view.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Fades when the converter comes in and the same fades when Back pops it.
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    // Both converter arguments are passed as empty strings.
                    transaction.replace(R.id.layout_inflate, CurrencyConverterFragment.newInstance("", ""), "CurrencyConverter");
                    // Back returns to the tourist corner.
                    transaction.addToBackStack(null);
                    transaction.commit();
                } catch (Exception e) {
                    Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        return view;
    }
}
