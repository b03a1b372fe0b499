/*
 * Lists the festivals of one month in the coming year, each row linking to that festival's detail
 * screen. The zero-based month index arrives as a string argument. onCreateView labels today's
 * date and the chosen month, and after layout it places a guideline under the calendar block and
 * moves two more guidelines as the list scrolls. After a one-second delay, getEventList requests
 * that month as a number from 1 to 12. The reply is turned into one inflated row per festival with
 * dividers between rows, and on error a toast appears and the screen is left via back navigation.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.HTTPRequests.GetEventListNextYear;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EventListForNextYearFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 must parse as an int from 0 to 11. Integer.parseInt throws on null or non-numeric
     * text, and monthNames.get throws outside that range.
     */
    private String mParam1;
    private String mParam2;

    private Guideline guideline;
    private Guideline guidelineBottom;
    private Guideline guidelineTop;

    private LinearLayout eventListBlock;

    /**
     * Reassigned for each row while building the list, so after the loop they refer only to the
     * last row; click handlers use the clicked view, not these fields.
     */
    private FrameLayout events, divider;
    private ImageView FestivalImages;
    private TextView FestivalName, FestivalDate, currentDate;
    private LinearLayout linearLayout;
    private TextView selectedMonth;
    /**
     * Assigned inside the posted runnable in onCreateView; the scroll listener relies on them
     * being set first.
     */
    private ConstraintLayout.LayoutParams params, paramTop, paramBottom;

    private ScrollView scrollView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private List<String> monthNames;
    /**
     * Bottom guideline's original guidePercent, captured once so every scroll offset is subtracted
     * from a fixed base rather than piling up.
     */
    private Float percent;

    public EventListForNextYearFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EventListForNextYearFragment.
     */

    public static EventListForNextYearFragment newInstance(String param1, String param2) {
        EventListForNextYearFragment fragment = new EventListForNextYearFragment();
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
        final View view = inflater.inflate(R.layout._fragment_event_list, container, false);

        // List index matches Calendar.MONTH (0 is January), so it serves both the current-month
        // label and the mParam1 lookup.
        monthNames = new ArrayList<String>();
        monthNames.add("January");
        monthNames.add("February");
        monthNames.add("March");
        monthNames.add("April");
        monthNames.add("May");
        monthNames.add("June");
        monthNames.add("July");
        monthNames.add("August");
        monthNames.add("September");
        monthNames.add("October");
        monthNames.add("November");
        monthNames.add("December");

        guideline = view.findViewById(R.id.guideline);
        eventListBlock = view.findViewById(R.id.eventList);
        currentDate = view.findViewById(R.id.currentDate);
        linearLayout = view.findViewById(R.id.calenderBlock);
        selectedMonth = view.findViewById(R.id.selectedMonth);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        guidelineTop = view.findViewById(R.id.guidelineTop);
        guidelineBottom = view.findViewById(R.id.guidelineBottom);

        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();

        // Posting defers the code until after the layout pass; during onCreateView, getHeight()
        // would still return 0.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                // guideBegin is a pixel offset, so the guideline sits exactly at the bottom edge
                // of the calendar block.
                params.guideBegin = linearLayout.getHeight();
                guideline.setLayoutParams(params);

                percent = ((ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams()).guidePercent;

                paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
                paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();

                // The response handler also reads scrollView, so this runnable has to have run
                // before the reply is handled.
                scrollView = view.findViewById(R.id.scrollView);
                // Moves the guidelines along with the scroll position
                scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Each scrolled pixel moves the guidelines by 0.0001 of the height.
                        // Scrolling 500 px gives 0.05, so a base percent of 0.9 becomes 0.85 and
                        // the top guideline goes from 0 to -0.05.
                        float totalScroll = scrollView.getScrollY() * 0.0001f;

                        paramBottom.guidePercent = percent - totalScroll;
                        guidelineBottom.setLayoutParams(paramBottom);


                        paramTop.guidePercent = 0 - totalScroll;
                        guidelineTop.setLayoutParams(paramTop);
                    }
                });
            }
        });

        // get the current date
        Calendar calendar = Calendar.getInstance();

        // selected month of next year
        calendar.set(Calendar.MONTH, Integer.parseInt(mParam1));
        // The month is set from mParam1 and the year becomes the current year plus one; the day of
        // month is left at today's value.
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + 1);

        // get the first day and last day of the month
        int firstDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        // getActualMaximum accounts for the chosen year, so February of a leap year gives 29.
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Each part comes from a fresh Calendar, so the label shows today and not the adjusted
        // calendar; the zero-based month indexes monthNames directly.
        currentDate.setText("Today's Date: " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + " " +
                monthNames.get(Calendar.getInstance().get(Calendar.MONTH)) + " " +
                Calendar.getInstance().get(Calendar.YEAR));

        // Shows the selected month's name from the same zero-based index that is sent, plus one,
        // to the request.
        selectedMonth.setText(monthNames.get(Integer.parseInt(mParam1)));

        // The no-argument Handler posts to the current thread's looper, here the main thread, so
        // the request starts one second later on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                // Converts the zero-based index to a 1-based month number, so "0" (January) is
                // requested as 1.
                getEventList(Integer.parseInt(mParam1) + 1);
            }
        }, 1000);


        return view;
    }

    private void getEventList(int MonthNumber) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getBoolean("success")) {

                        // Getting the whole JSON Data as array from the response
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");

                        // Getting the length of the array
                        int length = jsonArray.length();

                        // Traversing the json array and adding a list item for each object
                        for (int i=0; i<length; i++) {
                            // Row building stops as soon as the fragment has no activity, since
                            // the inflater is taken from it.
                            if(getActivity() == null){
                                return;
                            }

                            // Inflated with a null parent, so the row gets its layout params only
                            // when addView attaches it below.
                            events = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.list_layout, null);

                            if(getActivity() == null){
                                return;
                            }

                            divider = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.divider, null);

                            FestivalImages = events.findViewById(R.id.festival_image);
                            FestivalName = events.findViewById(R.id.festival_name);
                            FestivalDate = events.findViewById(R.id.festival_date);

                            // Getting a single JSON Object and storing it in a JSON Object
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            try {
                                // Getting name and date of the single JSON object and showing them on the text views
                                FestivalName.setText(jsonObject.getString("festival_name"));
                                // The date is split on "-" and its three parts are reversed, so
                                // "A-B-C" is shown as "C-B-A". A value with fewer than three parts
                                // throws ArrayIndexOutOfBoundsException, which this catch does not
                                // handle.
                                String Date = jsonObject.getString("festival_date_next");
                                String[] DateChunks = Date.split("-");
                                Date = DateChunks[2] + "-" + DateChunks[1] + "-" + DateChunks[0];
                                FestivalDate.setText(Date);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The logo shows while the image loads and stays in place if loading
                            // fails.
                            Picasso.get()
                                    .load(Constants.FESTIVALS_IMAGES + jsonObject.getString("festival_img_file"))
                                    .placeholder(R.drawable.logo)
                                    .error(R.drawable.logo)
                                    .into(FestivalImages, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError(Exception e) {

                                        }
                                    });

                            // The tag carries festival_id to the click handler, which passes it on
                            // as the detail fragment's param1.
                            events.setTag(jsonObject.getString("festival_id"));

                            events.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Timber.d("Tourapp: Clicked: %s", v.getTag());

                                    try {
                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        // The four animations are, in order, enter, exit,
                                        // pop-enter and pop-exit, so back navigation fades as
                                        // well.
                                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                                        // Replacing the fragment and adding the transaction to the
                                        // back stack lets back return here. This screen's view is
                                        // then rebuilt, and the list is fetched again.
                                        fragmentTransaction.replace(R.id.layout_inflate, EventDescriptionFragment.newInstance(v.getTag().toString(), ""), "EventDescription");
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                    } catch (Exception e) {
                                        Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                                    }
                                }
                            });

                            // Adding view to the parent linear layout
                            eventListBlock.addView(events);
                            // Dividers go only between rows: three festivals give three rows and
                            // two dividers.
                            if(i < length-1){
                                eventListBlock.addView(divider);
                            }
                        }
                        avLoadingIndicatorView.hide();
                        // The list becomes visible only on this path; an empty "data" array still
                        // shows it, with no rows.
                        scrollView.setVisibility(View.VISIBLE);
                    } else {
                        // A reply with success false: the indicator is hidden, the raw reply is
                        // logged and a toast is shown.
                        avLoadingIndicatorView.hide();
                        Timber.d("Tourapp: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {

                    // If Jsonexception occurs then a toast error message will be displayed.

                    avLoadingIndicatorView.hide();
                    Timber.d("Tourapp: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // NoConnectionError extends NetworkError in Volley, so this order keeps the
                // specific connection message; unlisted error types show no toast.
                if (volleyError instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();

                } else if (volleyError instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
                // Reached on every error type, so a failed fetch always leaves the list screen.
                getActivity().onBackPressed();
            }
        };
        //Now both Listener and errorListeners are used to make a GetEventListNextYear request
        GetEventListNextYear getEventListNextYear = new GetEventListNextYear(String.valueOf(MonthNumber), responseListener, errorListener);
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(getActivity());
        requestQueue.add(getEventListNextYear);
    }
}
