/*
 * Shows the events of one month as a scrolling list of image rows. The month index comes in as a
 * string argument and drives the month heading. After a one-second delay it is sent, made
 * one-based, with the second argument in a GetEventList request. The response handler inflates one
 * row per event, plus dividers, into eventListBlock, then hides the loader and reveals the scroll
 * view. A runnable posted after layout places the main guideline under the calendar block and
 * moves the top and bottom guidelines as the page scrolls. A failed request shows a typed toast
 * and leaves the fragment through the activity's back press.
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
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.HTTPRequests.GetEventList;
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

public class EventListFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 holds the month index as text and is parsed three times; mParam2 goes unchanged into
     * GetEventList.
     */
    private String mParam1;
    private String mParam2;
    private List<String> monthNames;
    private TextView selectedMonth;
    private LinearLayout eventListBlock, linearLayout;
    private TextView currentDate;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    private Guideline guideline, guidelineTop, guidelineBottom;
    /**
     * Layout params of the main guideline; its guideBegin is set once, after layout.
     */
    private ConstraintLayout.LayoutParams params;
    /**
     * Cached guideline params that the scroll listener mutates and re-applies on every scroll
     * event.
     */
    private ConstraintLayout.LayoutParams paramBottom, paramTop;
    // initial value of guidePercent
    private Float percent;

    /**
     * Assigned only inside the runnable posted from onCreateView, so it is null until that
     * runnable has run.
     */
    private ScrollView scrollView;

    public EventListFragment() {
        // Required empty public constructor
    }

    /**
     * param1 must parse as a month index from 0 to 11, or parseInt and monthNames.get throw in
     * onCreateView.
     */
    public static EventListFragment newInstance(String param1, String param2) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and Integer.parseInt(null) in onCreateView then
        // throws NumberFormatException.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout._fragment_event_list, container, false);

        // Index 0 to 11 lines up with Calendar.MONTH.
        monthNames = new ArrayList<>();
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

        // Posting defers this until after the view is laid out. Read any earlier,
        // linearLayout.getHeight() would still be 0.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                // guideBegin is in pixels, so content constrained to this guideline starts exactly
                // below the calendar block's measured height.
                params.guideBegin = linearLayout.getHeight();
                guideline.setLayoutParams(params);

                //calc initial percent for later use
                percent = ((ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams()).guidePercent;

                paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
                paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();
                scrollView = view.findViewById(R.id.scrollView);

                scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {

                        // The 0.0001 factor turns scrolled pixels into a guideline fraction. For
                        // example, scrollY 500 gives 0.05, so a bottom guideline starting at 0.3
                        // moves to 0.25 and the top one to -0.05.
                        float scrollYFiltered = scrollView.getScrollY() *.0001f;

                        // Measuring from the saved initial percent, not the current value, keeps
                        // the shift absolute, so scrolling back to 0 restores the original
                        // position.
                        paramBottom.guidePercent = percent - scrollYFiltered;
                        guidelineBottom.setLayoutParams(paramBottom);

                        paramTop.guidePercent = 0 - scrollYFiltered;
                        guidelineTop.setLayoutParams(paramTop);
                    }
                });
            }
        });

        Calendar calendar = Calendar.getInstance();
        // mParam1 must be a zero-based month index (0 to 11), matching Calendar.MONTH and the
        // monthNames list. parseInt throws on null or non-numeric input.
        calendar.set(Calendar.MONTH, Integer.parseInt(mParam1));
        int minDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        currentDate.setText("Today's Date: " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                + " " + monthNames.get(Calendar.getInstance().get(Calendar.MONTH)) + " "
                + Calendar.getInstance().get(Calendar.YEAR));

        // Uses the same zero-based index as the Calendar call above, so "2" shows March.
        selectedMonth.setText(monthNames.get(Integer.parseInt(mParam1)));

        // A no-argument Handler is bound to the calling thread's looper, here the main thread, so
        // the delayed request starts on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The fragment may have been detached during the one-second wait; without an
                // activity there is no request queue to use.
                if (getActivity() == null) return;
                // The server gets a one-based month: mParam1 "0" becomes 1 for January.
                getEventList(Integer.parseInt(mParam1) + 1);
            }
        }, 1000);

        return view;
    }

    /**
     * These views are overwritten on each loop pass; click handling reads the clicked view's own
     * tag, so each row still opens its own event.
     */
    private FrameLayout events, divider;
    private ImageView FestivalImages;
    private TextView FestivalName, FestivalDate;

    /**
     * Sends the month's event request and, on success, appends one clickable row per returned item
     * to eventListBlock.
     */
    private void getEventList(int month) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "success" key throws JSONException and lands in the outer catch,
                    // the same as malformed JSON.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                        for (int j = 0; j < length; j++) {

                            if (getActivity() == null)
                                return;
                            // Inflating with a null parent means the row layout's own layout_
                            // attributes are not applied as LayoutParams when it is added below.
                            events = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.list_layout,null);

                            if (getActivity() == null)
                                return;
                            divider = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.divider,null);

                            FestivalImages = events.findViewById(R.id.festival_image);
                            FestivalName = events.findViewById(R.id.festival_name);
                            FestivalDate = events.findViewById(R.id.festival_date);

                            JSONObject inobject = jsonArray.getJSONObject(j);
                            try {
                                FestivalName.setText(inobject.getString("festival_name"));
                                // Reverses a three-part dash-separated date, so "1-2-3" becomes
                                // "3-2-1". A value with fewer than three parts throws
                                // ArrayIndexOutOfBoundsException, which this JSONException catch
                                // does not handle.
                                String[] dateDissection = inobject.getString("festival_date").split("-");
                                String val = dateDissection[2]+"-"+dateDissection[1]+"-"+dateDissection[0];
                                FestivalDate.setText(val);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The image URL is the FESTIVALS_IMAGES prefix plus the file name. The
                            // logo is shown while loading and when loading fails, and the callback
                            // ignores both outcomes.
                            Picasso.get()
                                    .load(Constants.FESTIVALS_IMAGES + inobject.getString("festival_img_file"))
                                    .placeholder(R.drawable.logo)
                                    .error(R.drawable.logo)
                                    .into(FestivalImages, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError(Exception e) {

                                            }
                                        });

                            // The festival_id tag is what the click handler passes to
                            // EventDescriptionFragment. A missing id throws into the outer catch,
                            // which stops the loop while earlier rows stay shown.
                            events.setTag(inobject.getString("festival_id"));
                            events.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    Timber.d("Devlog: Clicked: %s", view.getTag());
                                    try {
                                        FragmentManager manager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = manager.beginTransaction();
                                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                                        // The description replaces whatever is in
                                        // R.id.layout_inflate. Adding to the back stack lets back
                                        // navigation return to this list.
                                        transaction.replace(R.id.layout_inflate, EventDescriptionFragment.newInstance(view.getTag().toString(),""), "EventDescription");
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    } catch (Exception e) {
                                        Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                                    }
                                }
                            });

                            eventListBlock.addView(events);

                            // Dividers go only between rows: three events give row, divider, row,
                            // divider, row.
                            if (j < length - 1)
                                eventListBlock.addView(divider);

                        }
                        avLoadingIndicatorView.hide();
                        // The list becomes visible only after every row is added; scrollView must
                        // already have been set by the posted layout runnable.
                        scrollView.setVisibility(View.VISIBLE);
                    } else {
                        // Here the loader is hidden but the scroll view keeps its layout-defined
                        // visibility, so no list is revealed.
                        avLoadingIndicatorView.hide();
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    avLoadingIndicatorView.hide();
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to get its own message. An error matching none of these shows no toast but
                // still triggers the back press below.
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
                // Every request error leaves this screen through the activity's back handling.
                getActivity().onBackPressed();
            }
        };

        // The month is sent as its decimal string, such as "12" for December.
        GetEventList getEventList = new GetEventList(mParam2, String.valueOf(month), responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getEventList);
    }

}
