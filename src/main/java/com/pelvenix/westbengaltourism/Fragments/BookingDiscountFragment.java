/*
 * Shows the per-room discount details of one booking and lets the user confirm or cancel it.
 * onCreateView inflates the layout, wires the two floating buttons and calls
 * getDetailsOfBookingId. That method queues a Volley request and, on reply, builds a header plus
 * one row per room through getDiscountView inside the container layout. The confirm button calls
 * propertyBookingUpdate, which hides the list and the buttons while a second request runs, then
 * either swaps in BookingPaymentFragment with the raw reply or restores the list. The cancel
 * button hands control to the host BookingActivity, and the booking id in mParam1 feeds both
 * requests and the next fragment.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvenix.westbengaltourism.Activities.BookingActivity;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetDetailsOfBookingId;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_PropertyBookingUpdate;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BookingDiscountFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; both must match or the values read back as
     * null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 is the booking id sent with both requests; mParam1 and mParam2 are both forwarded to
     * BookingPaymentFragment on success.
     */
    private String mParam1;
    private String mParam2;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * linearLayout holds the header and every room row, and its visibility toggles opposite to the
     * loading indicator. discountDetailsLayout is reassigned on each getDiscountView call, so it
     * refers only to the latest row.
     */
    private LinearLayout linearLayout,discountDetailsLayout;
    private ConstraintLayout constraintLayout;

    /**
     * Holds whichever header the details reply inflated: the room header on success or the
     * no-discount layout.
     */
    private FrameLayout frameLayout;

    /**
     * Both buttons are shown only once the details have rendered, and hidden while the update
     * request is pending.
     */
    private FloatingActionButton floatingActionButton,cancelFloatingButton;

    public BookingDiscountFragment() {
        // Required empty public constructor
    }

    public static BookingDiscountFragment newInstance(String param1, String param2) {
        BookingDiscountFragment fragment = new BookingDiscountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null and is sent to both requests as null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_booking_discount, container, false);

        linearLayout =view.findViewById(R.id.container);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        constraintLayout = view.findViewById(R.id.content);
        floatingActionButton = view.findViewById(R.id.fab);
        cancelFloatingButton = view.findViewById(R.id.fab_cancel);

        SharedPreferences sharedpreferences = getContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        sharedpreferences.getBoolean("wbtdclLoginStatus", false);
        sharedpreferences.getString("WBTDCLUserID", "");

        // Volley delivers replies on the main thread after onCreateView has returned, so the views
        // looked up above exist by the time the callbacks run.
        getDetailsOfBookingId(mParam1,view);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mParam1 at click time, so it sends the same id that loaded the details.
                propertyBookingUpdate(mParam1);
            }
        });

        // The host must be a BookingActivity; any other host makes the cast throw
        // ClassCastException on click.
        cancelFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BookingActivity)requireActivity()).cancelBookingProcess();
            }
        });

        return view;
    }

    private void getDetailsOfBookingId(String bookingId,View view){
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    // A missing message key throws JSONException, which the catch turns into the
                    // 0x4B toast.
                    String message = jsonResponse.getString("message");

                    // Replaces an empty server message with a coded fallback, so the toast in the
                    // final else is never blank.
                    if (message.equalsIgnoreCase("")) {
                        message = "Unexpected error occurred! Error Code: 0x4A";
                    }
                    if (success) {
                        // A success reply must carry results_temp; each entry becomes one room
                        // row.
                        JSONArray jsonArray = jsonResponse.getJSONArray("results_temp");
                        if (getActivity() != null)
                            frameLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.guest_room_header, null);
                        TextView headingtxt = frameLayout.findViewById(R.id.textView);
                        TextView btnDiscSel = frameLayout.findViewById(R.id.btnDiscountSelect);
                        TextView appliedDiscTxt = frameLayout.findViewById(R.id.applied_discount_txt);
                        headingtxt.setText(String.format(getResources().getString(R.string.room_disc_det_heading)));
                        // The header layout also carries a discount-select button and an
                        // applied-discount label, both hidden here because this screen only lists
                        // discounts.
                        btnDiscSel.setVisibility(View.GONE);
                        appliedDiscTxt.setVisibility(View.GONE);

                        // Added before the loop so the header sits above the rows in the vertical
                        // container.
                        linearLayout.addView(frameLayout);

                        // Rows are appended in array order; an empty array leaves only the header
                        // on screen.
                        for(int count=0; count<jsonArray.length(); count++) {
                            JSONObject object = jsonArray.getJSONObject(count);

                            // A full-width vertical wrapper per room, which getDiscountView fills
                            // with one detail row.
                            LinearLayout discountLayout = new LinearLayout(getContext());
                            discountLayout.setLayoutParams(new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                            discountLayout.setPadding(0, 0, 0, 0);
                            discountLayout.setOrientation(LinearLayout.VERTICAL);

                            // A missing field throws JSONException and ends the loop; rows already
                            // added stay in the container and control moves to the catch.
                            getDiscountView(view, object, discountLayout);

                            linearLayout.addView(discountLayout);
                        }

                        // The list and the buttons are revealed only after every row has been
                        // built.
                        avLoadingIndicatorView.smoothToHide();
                        linearLayout.setVisibility(View.VISIBLE);
                        floatingActionButton.show();
                        cancelFloatingButton.show();
                    }
                    else if(!success && jsonResponse.getString("response").equalsIgnoreCase("")){
                        if (getActivity() != null) {
                            frameLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.no_discount_layout, null);
                        }
                        TextView headingtxt = frameLayout.findViewById(R.id.textView);
                        TextView discountMsg = frameLayout.findViewById(R.id.discount_msg_tv);
                        Resources resource = getResources();
                        headingtxt.setText(String.format(resource.getString(R.string.room_disc_det_heading)));
                        discountMsg.setText(String.format(resource.getString(R.string.no_discount_msg)));
                        linearLayout.addView(frameLayout);

                        avLoadingIndicatorView.smoothToHide();
                        linearLayout.setVisibility(View.VISIBLE);
                        floatingActionButton.show();
                        cancelFloatingButton.show();
                    }
                    else {
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), message, Toasty.LENGTH_SHORT, true).show();
                    }
                }  catch (JSONException e) {
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x4B", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // Error Listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;

                // NoConnectionError extends NetworkError in Volley, so it is tested first; a
                // VolleyError of any other type shows no toast.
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

        WBTDCL_GetDetailsOfBookingId getDetailsOfBookingId = new WBTDCL_GetDetailsOfBookingId(bookingId, responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getDetailsOfBookingId);
    }

    /**
     * Inflates one discount_detail row for a single room, fills it from the JSON object and
     * appends it to discountLayout. The keys myroom_no, stay_date, room_category, room_base_rate
     * and disc_amt are required, and name is optional.
     */
    private void getDiscountView(View view,JSONObject object,LinearLayout discountLayout) throws JSONException{
        if (getActivity() != null)
            discountDetailsLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.discount_detail, null);

        TextView roomno = discountDetailsLayout.findViewById(R.id.tvDiscRoomNo);
        TextView bookingdt = discountDetailsLayout.findViewById(R.id.tvDiscBookingDt);
        TextView roomtype = discountDetailsLayout.findViewById(R.id.tvDiscRoomType);
        TextView roompricetxt = discountDetailsLayout.findViewById(R.id.tvDiscRoomPrice);
        TextView roompriceamt = discountDetailsLayout.findViewById(R.id.tvDiscRoomPriceAmt);
        TextView roomdisctxt = discountDetailsLayout.findViewById(R.id.tvDiscRoomDisc);
        TextView roomdiscamt = discountDetailsLayout.findViewById(R.id.tvDiscRoomDiscAmt);

        Resources res = getResources();
        roomno.setText(String.format(res.getString(R.string.disc_det_room_no_txt),object.getString("myroom_no")));
        // stay_date comes as yyyy-MM-dd, shown as dd-MM-yyyy
        String[] date= object.getString("stay_date").split("-");
        // stay_date must split into at least three dash-separated parts; fewer makes the indexing
        // throw ArrayIndexOutOfBoundsException, which the caller's JSONException handler does not
        // catch.
        bookingdt.setText(date[2]+"-"+date[1]+"-"+date[0]);
        roomtype.setText(object.getString("room_category"));
        roompricetxt.setText(res.getString(R.string.disc_det_room_rate_txt));
        // The currency sign is prefixed to the raw string with no number formatting, so "1500.00"
        // shows as the sign followed by 1500.00.
        roompriceamt.setText(String.format("%s%s",res.getString(R.string.inr_sign),object.getString("room_base_rate")));
        // isNull is true both for a missing key and for JSON null; those cases and an empty name
        // all show the fallback label.
        if(!object.isNull("name") && !object.getString("name").equalsIgnoreCase("")){
            roomdisctxt.setText(object.getString("name"));
        }
        else {
            roomdisctxt.setText("No Discount Applied");
        }
        // disc_amt is read even when no discount name is present, so the key must still exist.
        roomdiscamt.setText(String.format("%s%s",res.getString(R.string.inr_sign),object.getString("disc_amt")));
        discountLayout.addView(discountDetailsLayout);
    }

    /**
     * Sends the update for bookingId. The four views are hidden first so the user cannot tap
     * confirm again while the request is in flight, and each failure path restores the same four
     * views.
     */
    private void propertyBookingUpdate(String bookingId){
        avLoadingIndicatorView.smoothToShow();
        linearLayout.setVisibility(View.GONE);
        floatingActionButton.hide();
        cancelFloatingButton.hide();
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    String message = jsonResponse.getString("message");

                    if(message.equalsIgnoreCase("")){
                        message =  "Unexpected error occurred! Error Code: 0x4C";
                    }
                    if (success) {
                        try{
                            // Replaces the content of R.id.layout_inflate with
                            // BookingPaymentFragment and passes the whole reply string as its
                            // third argument; addToBackStack lets the back button return to this
                            // screen.
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,android.R.anim.fade_in, android.R.anim.fade_out);
                            fragmentTransaction.replace(R.id.layout_inflate, BookingPaymentFragment.newInstance(mParam1, mParam2,response), "Discount Info");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        catch(Exception e) {
                            Toasty.error(getActivity(), "Error: "+e.toString(), Toasty.LENGTH_SHORT, true).show();
                            avLoadingIndicatorView.smoothToHide();
                            linearLayout.setVisibility(View.VISIBLE);
                            floatingActionButton.show();
                            cancelFloatingButton.show();
                        }
                    }
                    else {
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), message, Toasty.LENGTH_SHORT, true).show();
                        avLoadingIndicatorView.smoothToHide();
                        linearLayout.setVisibility(View.VISIBLE);
                        floatingActionButton.show();
                        cancelFloatingButton.show();
                    }
                }  catch (JSONException e) {
                    Timber.d("Error:  %s", e.toString());
                    // The message or success key is missing, or the reply is not JSON; the list
                    // and the buttons are brought back so the user can retry.
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x4D", Toasty.LENGTH_SHORT, true).show();
                    avLoadingIndicatorView.smoothToHide();
                    linearLayout.setVisibility(View.VISIBLE);
                    floatingActionButton.show();
                    cancelFloatingButton.show();
                }
            }
        };

        // Error Listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;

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
                // Runs after every error type, including those that match no branch above, so the
                // screen never stays stuck on the indicator.
                avLoadingIndicatorView.smoothToHide();
                linearLayout.setVisibility(View.VISIBLE);
                floatingActionButton.show();
                cancelFloatingButton.show();
            }
        };

        // Queued on the shared request queue; the loading UI hidden above stays hidden until one
        // of the two callbacks restores it.
        WBTDCL_PropertyBookingUpdate request = new WBTDCL_PropertyBookingUpdate(bookingId,responseListener,errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(request);
    }

}
