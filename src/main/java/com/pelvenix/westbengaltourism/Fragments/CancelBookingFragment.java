/*
 * Shows a booking's rooms night by night and sends a request to cancel the rooms the user ticks.
 * onCreate copies five string arguments into fields. onCreateView inflates the layout and queues a
 * PNR-details request on the shared Volley queue; its listener groups the returned rooms by stay
 * date into a sorted map and builds a date header and a column of checkbox rows for each date.
 * Checkbox clicks keep cancelRooms, a map from stay date to chosen room numbers, up to date. The
 * cancel button passes that map to cancelProcess, which queues the cancellation and, on success,
 * replaces this screen with the booking history.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.pelvenix.westbengaltourism.CustomDataStructures.CancellationBookings;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_DoCancellation;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetPnrDetailsForCancellation;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import de.ailis.pherialize.MixedArray;
import de.ailis.pherialize.Pherialize;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fragment whose screen is built only inside the details-response callback, so cancelBtn, avl and
 * the layouts below stay null until that request succeeds. cancelProcess must therefore only be
 * reached through the cancel button that callback wires up.
 */
public class CancelBookingFragment extends Fragment {
    /**
     * Bundle keys for the five arguments; newInstance writes them and onCreate reads them back in
     * the same order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    /**
     * Arguments are stored as plain strings. onCreate reads param1 to param5 as user id, user
     * name, password, booking id and PNR.
     */
    public static CancelBookingFragment newInstance(String param1, String param2, String param3, String param4, String param5) {
        CancelBookingFragment fragment = new CancelBookingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putString(ARG_PARAM5, param5);
        fragment.setArguments(args);
        return fragment;
    }

    private ConstraintLayout constraintLayout;
    private AVLoadingIndicatorView avLoadingIndicatorView, avl;
    /**
     * Stay date string mapped to that night's rooms. As a TreeMap it iterates keys in ascending
     * string order, which fixes the order of the date sections on screen.
     */
    private TreeMap<String, ArrayList<CancellationBookings>> bookings;
    private ArrayList<String> rooms;
    /**
     * Stay date mapped to the room numbers ticked for that date. This map is the payload handed to
     * the cancellation request.
     */
    private HashMap<String, ArrayList<String>> cancelRooms;
    private ArrayList<CancellationBookings> cancellationBookings;
    private LinearLayout linearLayout, bookingInfoLayout, bookedRoomsLayout, cancelBtnLayout;
    private FrameLayout frameLayout;
    /**
     * Copied from the arguments in onCreate and sent with both the details request and the
     * cancellation request.
     */
    private String wbtdclUserId, wbtdclUserName, wbtdclPassword, wbtdclBookingId,  wbtdclBookingPnr;
    /**
     * Filled from the first results1 entry of the details response and shown in the booking info
     * box.
     */
    private String bookingPnr, bookingDate, bookingCheckinDate, bookingCheckoutDate;
    private Button cancelBtn;

    public CancelBookingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the no-arg constructor is used directly; the fields then
        // stay null.
        if (getArguments() != null) {
            wbtdclUserId = getArguments().getString(ARG_PARAM1);
            wbtdclUserName = getArguments().getString(ARG_PARAM2);
            wbtdclPassword = getArguments().getString(ARG_PARAM3);
            wbtdclBookingId =  getArguments().getString(ARG_PARAM4);
            wbtdclBookingPnr = getArguments().getString(ARG_PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cancel_booking, container, false);
        // container is the parent that each dynamically inflated section is appended to, in the
        // order the response callback adds them.
        linearLayout = view.findViewById(R.id.container);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        constraintLayout = view.findViewById(R.id.content);
        // Both maps are replaced each time the view is created, so selections and rooms from an
        // earlier view do not carry over.
        bookings = new TreeMap<>();
        cancelRooms = new HashMap<>();

        // Parses the details JSON and builds the whole screen. Any exception thrown while parsing
        // or building lands in the catch below and shows a generic error toast.
        Response.Listener responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has detached; returning early avoids
                // using a missing activity and its resources.
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");

                    if (success) {
                        // Both values are fetched as plain Objects so their types can be checked
                        // before they are read as arrays.
                        Object jsonResponse = object.get("response");
                        Object jsonResponse1 = object.get("results1");

                        // If either value is not a JSON array, nothing is rendered and no toast is
                        // shown, so the loading indicator stays on.
                        if (jsonResponse instanceof JSONArray && jsonResponse1 instanceof JSONArray) {
                            JSONArray jsonArray1 = object.getJSONArray("response");
                            JSONArray jsonArray2 = object.getJSONArray("results1");

                            // Index 0 is read from both arrays. An empty array throws here and
                            // falls to the catch.
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(0);

                            bookingPnr = jsonObject2.getString("pnr_no");
                            bookingDate = jsonObject2.getString("booking_date");
                            bookingCheckinDate = jsonObject2.getString("stay_date_from");
                            bookingCheckoutDate = jsonObject2.getString("stay_date_to");
                            // The booking id comes from the first response row rather than from
                            // the argument. It is captured later by the cancel button handler and
                            // passed to cancelProcess.
                            String bookingId = jsonObject1.getString("booking_hd_id");

                            // Each row of response is one room on one night. Rows are appended
                            // under their stay_date, so a room booked for three nights appears in
                            // three date groups.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                // The guest info is always taken from the first results1 entry,
                                // whatever the current row is.
                                String name = jsonArray2.getJSONObject(0).getString("guest_adult_child_info");
                                // The guest info is a PHP-serialized nested array. It is looked up
                                // by the key "room_" plus the row's myroom_no (room "3" gives
                                // "room_3"), then by its "name" array, and the first name is shown
                                // as the guest.
                                MixedArray array = Pherialize.unserialize(name).toArray();
                                MixedArray array1 = array.getArray("room_" + jsonObject.getString("myroom_no"));
                                MixedArray array2 = array1.getArray("name");
                                String guestName = array2.getString(0);

                                // The first row for a date creates that date's list. Later rows
                                // for the same date append to the list already in the map, so
                                // putting it back again changes nothing.
                                if (!bookings.containsKey(jsonObject.getString("stay_date"))) {
                                    cancellationBookings = new ArrayList<>();
                                    cancellationBookings.add(new CancellationBookings(jsonObject.getString("myroom_no"),
                                            jsonObject.getString("stay_date"),
                                            guestName,
                                            jsonObject.getString("room_category"),
                                            jsonObject.getString("room_base_rate"),
                                            jsonObject.getString("disc_amt"),
                                            jsonObject.getString("b_c")));
                                    bookings.put(jsonObject.getString("stay_date"), cancellationBookings);
                                } else {
                                    cancellationBookings = bookings.get(jsonObject.getString("stay_date"));
                                    cancellationBookings.add(new CancellationBookings(jsonObject.getString("myroom_no"),
                                            jsonObject.getString("stay_date"),
                                            guestName,
                                            jsonObject.getString("room_category"),
                                            jsonObject.getString("room_base_rate"),
                                            jsonObject.getString("disc_amt"),
                                            jsonObject.getString("b_c")));
                                    bookings.put(jsonObject.getString("stay_date"), cancellationBookings);
                                }
                            }

                            if (getActivity() != null) {
                                // Each section is inflated without a parent and attached with
                                // addView, so layout params are not taken from container here.
                                bookingInfoLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.booking_details_box, null);
                            }

                            TextView bookingPnrTV = bookingInfoLayout.findViewById(R.id.booking_det_pnr);
                            TextView bookingDateTV = bookingInfoLayout.findViewById(R.id.booking_det_date);
                            TextView bookingCheckinTV = bookingInfoLayout.findViewById(R.id.cancel_booking_checkin_date);
                            TextView bookingCheckoutTV = bookingInfoLayout.findViewById(R.id.cancel_booking_checkout_date);

                            bookingPnrTV.setText(bookingPnr);

                            // Dates are split on "-" and shown with the three tokens reversed, so
                            // yyyy-MM-dd text is displayed as dd-MM-yyyy. Input that yields fewer
                            // than three tokens throws and reaches the catch.
                            String[] dateTokens = bookingDate.split("-");
                            String[] checkinDateTokens = bookingCheckinDate.split("-");
                            String[] checkoutDateTokens = bookingCheckoutDate.split("-");

                            // The first token of booking_date is kept for cancelProcess, which
                            // forwards it to the ticket e-mail call.
                            String bookingValidationYear = dateTokens[0];

                            bookingDateTV.setText(String.format("%s-%s-%s", dateTokens[2], dateTokens[1], dateTokens[0]));
                            bookingCheckinTV.setText(String.format("%s-%s-%s", checkinDateTokens[2], checkinDateTokens[1], checkinDateTokens[0]));
                            bookingCheckoutTV.setText(String.format("%s-%s-%s", checkoutDateTokens[2], checkoutDateTokens[1], checkoutDateTokens[0]));

                            // The booking info box is added before the date sections, so it
                            // appears at the top of the list.
                            linearLayout.addView(bookingInfoLayout);

                            if (getActivity() != null) {
                                // The cancel button row is inflated once per response. Only the
                                // button and spinner references are taken now; the row is appended
                                // after all date sections.
                                cancelBtnLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cancel_button_layout, null);
                            }
                            cancelBtn = cancelBtnLayout.findViewById(R.id.bookingCancel);
                            avl = cancelBtnLayout.findViewById(R.id.avlBtn);

                            // One header and one vertical column of room rows is added per stay
                            // date, in the TreeMap's ascending key order.
                            for (String key : bookings.keySet()) {
                                if (getActivity() != null) {
                                    frameLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cancellation_date_header, null);
                                }

                                // Same token reversal as the booking dates, used for the header
                                // text.
                                String[] tokens = key.split("-");
                                String cancelHeader = tokens[2] + "-" + tokens[1] + "-" + tokens[0];

                                TextView cancelHeaderTV = frameLayout.findViewById(R.id.cancellationRoomHeaderTv);
                                cancelHeaderTV.setText(String.format(getResources().getString(R.string.cancellation_date_header), cancelHeader));
                                linearLayout.addView(frameLayout);

                                // This column holds one date's room rows. Its padding is passed in
                                // raw pixels, as setPadding expects.
                                LinearLayout ll = new LinearLayout(getContext());
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                ll.setLayoutParams(layoutParams);
                                ll.setPadding(13, 0, 13, 0);
                                ll.setOrientation(LinearLayout.VERTICAL);

                                ArrayList<CancellationBookings> bs = bookings.get(key);

                                // Each room row gets its own checkbox. The anonymous listener
                                // captures this date's key and list (bs), so a click always acts
                                // on the correct date group.
                                for (int i = 0; i < bs.size(); i++) {
                                    if (getActivity() != null) {
                                        bookedRoomsLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cancel_booking_room_details, null);
                                    }

                                    final CheckBox cb = bookedRoomsLayout.findViewById(R.id.canRoomNoCheck);
                                    TextView canRoomNoText = bookedRoomsLayout.findViewById(R.id.canRoomNoTxt);
                                    TextView canGuestNameText = bookedRoomsLayout.findViewById(R.id.canGuestNameTxt);
                                    TextView canRoomCategory = bookedRoomsLayout.findViewById(R.id.canRoomCategory);
                                    TextView canRoomBaseRate = bookedRoomsLayout.findViewById(R.id.canRoomBaseRate);
                                    TextView canRoomDiscount = bookedRoomsLayout.findViewById(R.id.canRoomDiscount);
                                    TextView canRoomStatus = bookedRoomsLayout.findViewById(R.id.canRoomStatus);

                                    canRoomNoText.setText(String.format(getResources().getString(R.string.cancellation_room_no), bs.get(i).getRoomNo()));
                                    canGuestNameText.setText(bs.get(i).getRoomGuestName());
                                    canRoomCategory.setText(bs.get(i).getRoomCategory());
                                    canRoomBaseRate.setText(String.format(getResources().getString(R.string.cancellation_room_base_rate), getString(R.string.inr_sign), bs.get(i).getRoomBaseRate()));
                                    canRoomDiscount.setText(String.format(getResources().getString(R.string.cancellation_room_discount), getString(R.string.inr_sign), bs.get(i).getRoomDiscount()));

                                    // Status "b" and "c" are matched case-insensitively. Any other
                                    // status leaves the layout's default text and keeps the
                                    // checkbox enabled.
                                    if (bs.get(i).getRoomStatus().equalsIgnoreCase("b")) {
                                        canRoomStatus.setText(getResources().getString(R.string.status_booked_string));
                                        canRoomStatus.setTextColor(getResources().getColor(R.color.colorDarkGreen));
                                    }
                                    // Cancelled rooms have their checkbox disabled, so they can
                                    // never be added to cancelRooms.
                                    if (bs.get(i).getRoomStatus().equalsIgnoreCase("c")) {
                                        cb.setEnabled(false);
                                        canRoomStatus.setText(getResources().getString(R.string.status_cancelled_string));
                                        canRoomStatus.setTextColor(getResources().getColor(R.color.colorRed));
                                    }

                                    // Final copy so the anonymous listener can capture the
                                    // current index.
                                    final int k = i;

                                    cb.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Ticking adds the room number to the list for this
                                            // date, creating the list the first time any room of
                                            // that date is ticked.
                                            if (cb.isChecked()) {
                                                if (!cancelRooms.containsKey(key)) {
                                                    rooms = new ArrayList<>();
                                                    rooms.add(bs.get(k).getRoomNo());
                                                    cancelRooms.put(key, rooms);
                                                } else {
                                                    rooms = cancelRooms.get(key);
                                                    rooms.add(bs.get(k).getRoomNo());
                                                    cancelRooms.put(key, rooms);
                                                }
                                            } else {
                                                // Unticking removes the room number by value from
                                                // the date's list. The list stays in the map even
                                                // when empty, so the map is not empty after any
                                                // tick.
                                                if (cancelRooms.containsKey(key)) {
                                                    rooms = cancelRooms.get(key);
                                                    rooms.remove(bs.get(k).getRoomNo());
                                                }
                                            }

                                            // The button is enabled whenever the map has any key.
                                            // Because emptied lists remain, this can stay enabled
                                            // with nothing ticked, so the click handler below
                                            // checks the list sizes again.
                                            if (!cancelRooms.isEmpty()) {
                                                cancelBtn.setEnabled(true);
                                                cancelBtn.setClickable(true);
                                            } else {
                                                cancelBtn.setEnabled(false);
                                                cancelBtn.setClickable(false);
                                            }
                                        }
                                    });

                                    ll.addView(bookedRoomsLayout);
                                }
                                linearLayout.addView(ll);
                            }

                            // removeView does nothing if the row is not a child yet. Removing and
                            // re-adding keeps the cancel row as the last child, below every date
                            // section.
                            linearLayout.removeView(cancelBtnLayout);
                            linearLayout.addView(cancelBtnLayout);

                            // The list becomes visible only after it is fully built, replacing the
                            // loading indicator.
                            avLoadingIndicatorView.smoothToHide();
                            linearLayout.setVisibility(View.VISIBLE);

                            // Runs the real selection check; this handler is the only path to
                            // cancelProcess.
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // flag becomes true if at least one date still has a ticked
                                    // room. Keys whose lists were emptied by unticking do not
                                    // count.
                                    boolean flag = false;
                                    for (String key : cancelRooms.keySet()) {
                                        if (cancelRooms.get(key).size() > 0) flag = true;
                                    }

                                    if (!flag) {
                                        Toasty.warning(CancelBookingFragment.this.getContext(), "Please select at least one room for cancellation!", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Passes the booking id and year captured from this
                                        // response, not the fragment arguments.
                                        cancelProcess(bookingId, bookingValidationYear);
                                    }
                                }
                            });
                        }
                    } else {
                        // A false success flag shows the same generic toast as a parse failure.
                        Toasty.error(CancelBookingFragment.this.getContext(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (Exception e) {
                    // Only the exception text is logged; the user sees the generic toast.
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(CancelBookingFragment.this.getContext(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        // Maps Volley error types to toasts. Error types not listed here produce no toast.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before the NetworkError branch or that branch would catch it.
                if (error instanceof NoConnectionError) {
                    Toasty.error(CancelBookingFragment.this.getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(CancelBookingFragment.this.getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(CancelBookingFragment.this.getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(CancelBookingFragment.this.getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(CancelBookingFragment.this.getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(CancelBookingFragment.this.getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        // The details are fetched again each time the view is created.
        WBTDCL_GetPnrDetailsForCancellation wbtdcl_getPnrDetailsForCancellation = new WBTDCL_GetPnrDetailsForCancellation(wbtdclUserId, wbtdclUserName, wbtdclPassword, wbtdclBookingPnr, responseListener, errorListener);
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(CancelBookingFragment.this.getContext());
        // The request runs asynchronously; the view is returned at once and is filled in only when
        // the listener fires.
        requestQueue.add(wbtdcl_getPnrDetailsForCancellation);

        return view;
    }

    /**
     * Sends cancelRooms for the PNR. While the request is in flight, the button is hidden and the
     * row's spinner is shown. Every failure path restores the button so the user can retry.
     */
    private void cancelProcess(final String booking_id, final String booking_year) {
        // The button is disabled before the request is queued, so repeated taps cannot queue
        // duplicate cancellations.
        cancelBtn.setEnabled(false);
        cancelBtn.setClickable(false);
        cancelBtn.setVisibility(View.GONE);
        avl.setVisibility(View.VISIBLE);

        // On success, triggers the ticket e-mail and navigates away. On any failure, the button
        // state is restored.
        Response.Listener responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the fragment has detached, the reply is ignored, including a success, so no
                // navigation or e-mail call happens.
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");

                    if (success) {
                        // Uses the booking id and year from the details response to ask for the
                        // updated ticket by e-mail.
                        SharedFunctions.getTicketOnEmail(getContext(), booking_id, booking_year);

                        // Replaces the fragment in the activity's layout_inflate container. Adding
                        // the transaction to the back stack lets Back return to this screen.
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                                android.R.anim.fade_out,
                                android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        fragmentTransaction.replace(R.id.layout_inflate, BookingHistoryFragment.newInstance(wbtdclUserId), "BookingHistoryFragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        Toasty.success(getActivity(), "Cancellation successful!", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(CancelBookingFragment.this.getContext(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        cancelBtn.setEnabled(true);
                        cancelBtn.setClickable(true);
                        cancelBtn.setVisibility(View.VISIBLE);
                        avl.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(CancelBookingFragment.this.getContext(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    cancelBtn.setEnabled(true);
                    cancelBtn.setClickable(true);
                    cancelBtn.setVisibility(View.VISIBLE);
                    avl.setVisibility(View.GONE);
                }
            }
        };

        // Same type-to-toast mapping as the details request. Here the button is restored after any
        // error type, including ones that show no toast.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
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
                cancelBtn.setEnabled(true);
                cancelBtn.setClickable(true);
                cancelBtn.setVisibility(View.VISIBLE);
                avl.setVisibility(View.GONE);
            }
        };
        // cancelRooms is passed as the map held by this fragment, so it still holds every date key
        // that was ever ticked, including emptied lists.
        WBTDCL_DoCancellation wbtdcl_doCancellation = new WBTDCL_DoCancellation(wbtdclUserId, wbtdclUserName, wbtdclPassword, wbtdclBookingPnr, cancelRooms, responseListener, errorListener);
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(CancelBookingFragment.this.getContext());
        requestQueue.add(wbtdcl_doCancellation);
    }
}
