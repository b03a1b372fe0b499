/*
 * Shows a grid of the twelve months for a festival year that the user picks from a spinner.
 * onCreateView binds the views, builds the month list and calls getYears, which queues a request
 * for the available years. When the request succeeds, its response listener fills the spinner,
 * preselects the last year returned and gives the grid a MonthsAdapter built from that year and
 * the shared month list. Picking another year rebuilds the adapter with that year. The loader is
 * hidden and the content shown only after a successful reply has been parsed.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.MonthsAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Months;
import com.pelvenix.westbengaltourism.HTTPRequests.GetFestivalYears;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class FestivalMonthSelectionFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate; they stay null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Twelve entries, one per month, built in onCreateView, passed to each MonthsAdapter this
     * fragment creates, and emptied in onDetach.
     */
    private List<Months> months;
    /**
     * Filled with 24 drawable ids in onCreateView and emptied in onDetach.
     */
    private List<Integer> months_bg;
    private Spinner searchTag;
    private LinearLayout festivals_ll;
    private GridView gridView;
    /**
     * The year the grid shows: first the last year from the server, then each year picked in the
     * spinner.
     */
    private String selectedYear;
    /**
     * Years from the server in response order; the spinner's ArrayAdapter is built over this list.
     */
    private List<String> years;

    public FestivalMonthSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments Bundle, which the framework keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static FestivalMonthSelectionFragment newInstance(String param1, String param2) {
        FestivalMonthSelectionFragment fragment = new FestivalMonthSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created with the empty constructor instead
        // of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout._fragment_festival_month_selection, container, false);

        avLoadingIndicatorView = layout.findViewById(R.id.avl);
        festivals_ll = layout.findViewById(R.id.festivals_ll);

        searchTag = layout.findViewById(R.id.searchTag);
        gridView= layout.findViewById(R.id.gridview);

        // The lists are created afresh on each onCreateView, so a recreated view starts with no
        // years from an earlier request.
        years = new ArrayList<>();
        months = new ArrayList<>();
        months_bg = new ArrayList<>();

        // Months are numbered 1 to 12 in calendar order; each has its own grid drawable, a
        // three-letter label and an empty last field.
        months.add(new Months(1, R.drawable.festive_month_jan, "JAN",""));
        months.add(new Months(2, R.drawable.festive_month_feb, "FEB",""));
        months.add(new Months(3, R.drawable.festive_month_mar, "MAR",""));
        months.add(new Months(4, R.drawable.festive_month_apr, "APR",""));
        months.add(new Months(5, R.drawable.festive_month_may, "MAY",""));
        months.add(new Months(6, R.drawable.festive_month_jun, "JUN",""));
        months.add(new Months(7, R.drawable.festive_month_jul, "JUL",""));
        months.add(new Months(8, R.drawable.festive_month_aug, "AUG",""));
        months.add(new Months(9, R.drawable.festive_month_sep, "SEP",""));
        months.add(new Months(10, R.drawable.festive_month_oct, "OCT",""));
        months.add(new Months(11, R.drawable.festive_month_nov, "NOV",""));
        months.add(new Months(12, R.drawable.festive_month_dec, "DEC",""));

        // The loop body runs twice (i = 0 and i = 1), so the list ends with 24 ids: two copies of
        // the twelve month backgrounds in order.
        for(int i=0; i <=1; i++)
        {
            months_bg.add(R.drawable.january);
            months_bg.add(R.drawable.february);
            months_bg.add(R.drawable.march);
            months_bg.add(R.drawable.april);
            months_bg.add(R.drawable.may);
            months_bg.add(R.drawable.june);
            months_bg.add(R.drawable.july);
            months_bg.add(R.drawable.august);
            months_bg.add(R.drawable.september);
            months_bg.add(R.drawable.october);
            months_bg.add(R.drawable.novenber);
            months_bg.add(R.drawable.december);
        }

        Calendar cal =  Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January gives 0 and December gives 11.
        int MonthIndex = cal.get(Calendar.MONTH);

        // The request is asynchronous: the view is returned before the years arrive, and the grid
        // has no adapter until a successful reply is handled.
        getYears();

        return layout;
    }




    @Override
    public void onDetach() {
        super.onDetach();
        // Both lists are rebuilt by the next onCreateView, so clearing them here leaves no stale
        // entries behind.
        months.clear();
        months_bg.clear();
    }

    /**
     * Builds a success listener and an error listener and queues a GetFestivalYears request that
     * reports to one of them.
     */
    private void getYears() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity; the listener then
                // returns, since the toasts and adapters below need a context.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects a reply shaped like {success: true, data: [{festival_year: ...},
                    // ...]}; a missing key throws and lands in the catch below.
                    boolean success = jsonObject.getBoolean("success");

                    if (success){
                        JSONArray list = jsonObject.getJSONArray("data");

                        for (int i = 0; i < list.length(); i++){
                            JSONObject obj = list.getJSONObject(i);
                            String year = obj.getString("festival_year");
                            // Years are appended as strings in server order, with no sorting or
                            // de-duplication.
                            years.add(year);
                        }
                        final ArrayAdapter<String> yearsAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, years);
                        yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        //Setting the ArrayAdapter data on the Spinner
                        searchTag.setAdapter(yearsAdapter);
                        // set selection of adapter

                        searchTag.setSelection(yearsAdapter.getPosition(years.get(years.size()-1)));
                        // The last entry becomes the default year; with an empty data array,
                        // years.get(-1) throws and the catch shows the error toast.
                        selectedYear = years.get(years.size()-1);

                        MonthsAdapter monthsAdapter = new MonthsAdapter(getContext(), selectedYear, months);
                        gridView.setAdapter(monthsAdapter);

                        // This listener is attached only after the adapter and the default
                        // selection are set. Each year picked then rebuilds the grid adapter with
                        // that year and the same month list.
                        searchTag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                                // arg2 is the position that was picked, so this reads that year's
                                // string from the spinner adapter.
                                selectedYear = arg0.getItemAtPosition(arg2).toString();
                                MonthsAdapter monthsAdapter = new MonthsAdapter(getContext(), selectedYear, months);
                                gridView.setAdapter(monthsAdapter);
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });

                        avLoadingIndicatorView.hide();
                        festivals_ll.setVisibility(View.VISIBLE);

                    } else {
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), "Unexpected error occurred!", Toasty.LENGTH_SHORT, true).show();
                    }

                } catch (Exception e) {
                    // The catch takes any exception, not only JSON errors, so an empty year list
                    // is reported in the same way as a malformed reply.
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Volley's NoConnectionError extends NetworkError, so it is tested first to get
                // its own message; error types not listed here show no toast.
                if(error instanceof NoConnectionError){
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof TimeoutError) {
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

        GetFestivalYears getFestivalYears = new GetFestivalYears(responseListener, errorListener);
        SharedFunctions.getRequestQueue(getContext()).add(getFestivalYears);
    }
}
