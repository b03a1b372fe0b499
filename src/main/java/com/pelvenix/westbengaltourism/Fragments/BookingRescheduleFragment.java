/*
 * Shows the details of one booking and lets the user move its check-in date. When the view is
 * created it sends a reschedule lookup for the booking PNR and user id. On success it fills a
 * details box and groups the booked rooms under one header per stay date. Only then does it arm
 * the show button, which opens a bottom sheet with a date picker limited by the server's
 * `max_diff` day count. Submitting sends the chosen check-in date and, on success, replaces this
 * screen with the booking history for the same user.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelvenix.westbengaltourism.CustomDataStructures.RescheduleRooms;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetReschedule;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_UpdateReschedule;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds the parsed booking and the picker state in fields, so the lookup callback, the date picker
 * callback and the submit handler all read the same values.
 */
public class BookingRescheduleFragment extends Fragment {

    /**
     * Bundle keys for the two factory arguments. `onCreateView` reads the first as the user id and
     * the second as the booking PNR.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in `onCreate`. If the fragment was built without arguments both
     * stay null and are passed to the requests as null.
     */
    private String mParam1;
    private String mParam2;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private LinearLayout containerLayout, footerLayout, linearLayout, roomCategoryLayout;
    private FrameLayout frameLayout;
    /**
     * Booked rooms keyed by the server's stay-date string. A `TreeMap` keeps the keys sorted, and
     * for zero-padded year-first strings that order is date order.
     */
    private TreeMap<String, ArrayList<RescheduleRooms>> bookedRooms;
    /**
     * Scratch reference used only while grouping rows. It always points at the list that is stored
     * for the current stay date.
     */
    private ArrayList<RescheduleRooms> roomList;
/**
 * `mYear`, `mMonth` and `mDay` are set to today just before the picker opens and are its initial
 * selection. `mMonth` is zero-based, as `Calendar` gives it.
 */
private int mYear,mMonth,mDay, mHour, mMinute;
    /**
     * The lower-case pair holds day-first, unpadded strings for the buttons. The capitalised pair
     * below holds the same dates year-first, and that is the form the update request gets.
     */
    String _checkInDate = "";
    String _checkOutDate = "";
    String _CheckInDate = "";
    String _CheckOutDate = "";
    /**
     * Largest number of days ahead the check-in may be moved, taken from `max_diff`. It stays 0
     * until a successful response, and the response handler treats 0 as an error.
     */
    private int checkInDaysLimit = 0;

    public BookingRescheduleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BookingRescheduleFragment.
     */
    public static BookingRescheduleFragment newInstance(String param1, String param2) {
        // The arguments Bundle is kept across fragment re-creation, unlike constructor parameters.
        // That is why the values travel through it and are read back in `onCreate`.
        BookingRescheduleFragment fragment = new BookingRescheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the two fields are left null rather than failing here.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_booking_reschedule, container, false);
        // The loading indicator stays visible until the lookup has built the details box. The
        // container and footer are made visible only at that point.
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        containerLayout = view.findViewById(R.id.container);
        footerLayout = view.findViewById(R.id.reschedule_footer_layout);
        ((TextView)requireActivity().findViewById(R.id.my_bookings_title)).setText(R.string.booking_reschedule_header);


        // No listener is attached here. The button does nothing until a successful lookup sets
        // one, because the dialog needs the stay length from the response.
        final Button showBtn = view.findViewById(R.id.reschedule_dialog_show_btn);
        final String wbtdclUserId = mParam1;
        final String bookingPnr = mParam2;
        // A fresh map each time the view is created, so rebuilding the view from the back stack
        // does not append rooms to groups from an earlier response.
        bookedRooms = new TreeMap<>();



        // Parses the lookup reply. Any `JSONException` or other runtime failure while building the
        // views jumps to the catch below, which logs it and shows a generic error toast.
        final Response.Listener<String> responseListener = response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                final boolean success = jsonObject.getBoolean("success");
                final String message = jsonObject.getString("message");

                if (success){

                    // `getInt` throws if `max_diff` is missing, so a reply without it ends in the
                    // catch block.
                    checkInDaysLimit = jsonObject.getInt("max_diff");
                    if (checkInDaysLimit == 0){
                        Toasty.error(getActivity(), "Unprecedented error occured!", Toast.LENGTH_SHORT, true).show();
                    } else {

                        String pnr = "", booking_time = "", lodge_name = "", rooms_per_day = "",
                                check_in_date = "", check_out_date = "", check_inout_diff = "";


                        // `getJSONArray` throws a `JSONException` when `response` is absent or is
                        // not an array. Such a reply goes to the outer catch.
                        Object object = jsonObject.getJSONArray("response");
                        if (object instanceof JSONArray) {
                            final JSONArray jsonArray = jsonObject.getJSONArray("response");
                            // The booking-level fields are read from the first row only. They are
                            // assumed to repeat on every row, while the room fields differ per
                            // row.
                            final JSONObject firstRow = jsonArray.getJSONObject(0);

                            pnr = firstRow.getString("pnr_no");
                            booking_time = firstRow.getString("booking_time");
                            lodge_name = firstRow.getString("lodge_name");
                            rooms_per_day = firstRow.getString("rooms_per_day");
                            check_in_date = firstRow.getString("check_in_date");
                            check_out_date = firstRow.getString("check_out_date");
                            check_inout_diff = firstRow.getString("check_inout_diff");

                            // Group the booked rooms by stay date
                            for(int j = 0; j < jsonArray.length(); j++){
                                final JSONObject row = jsonArray.getJSONObject(j);

                                final String stay_date = row.getString("stay_date");
                                final String room_category = row.getString("room_category");
                                final String no_of_rooms = row.getString("no_of_rooms");

                                // On the first row for a date a new list is created and stored.
                                // Later rows for that date append to the stored list. With rows
                                // for two dates, A, A, B, the map ends up as A with two rooms and
                                // B with one.
                                if (!bookedRooms.containsKey(stay_date)) {

                                    roomList = new ArrayList<>();

                                    roomList.add(new RescheduleRooms(stay_date, room_category, no_of_rooms));
                                    bookedRooms.put(stay_date, roomList);

                                } else {

                                    roomList = bookedRooms.get(stay_date);
                                    roomList.add(new RescheduleRooms(stay_date, room_category, no_of_rooms));
                                    bookedRooms.put(stay_date, roomList);
                                }

                            }

                            // `booking_time` is split on a space, and its first part is taken as a
                            // year-month-day date. The three dash-separated parts are then printed
                            // in reverse order, so yyyy-MM-dd is shown as dd-MM-yyyy.
                            final String[] booking_time_values = booking_time.split(" ");

                            final String date_values = booking_time_values[0];

                            final String[] date_sections = date_values.split("-");

                            final String[] CheckInDate_bundle_values = check_in_date.split("-");
                            final String[] CheckOutDate_bundle_values = check_out_date.split("-");

                            final FragmentActivity activity = getActivity();

                            if (activity != null) {
                                // Inflated with a null parent so it can be added by hand to
                                // `containerLayout` below. If the activity is gone, the field
                                // keeps whatever it held before.
                                linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.booking_details_box, null);
                            }

                            final LinearLayout propDetSec = linearLayout.findViewById(R.id.booking_det_property_section);
                            final LinearLayout roomsNoSec = linearLayout.findViewById(R.id.booking_det_rooms_no_section);

                            final TextView pnrTv = linearLayout.findViewById(R.id.booking_det_pnr);
                            final TextView dateTv = linearLayout.findViewById(R.id.booking_det_date);
                            final TextView propertyTv = linearLayout.findViewById(R.id.booking_det_property);
                            final TextView roomsNoTv = linearLayout.findViewById(R.id.booking_det_rooms_no);
                            final TextView checkInDateTv = linearLayout.findViewById(R.id.cancel_booking_checkin_date);
                            final TextView checkOutDateTv = linearLayout.findViewById(R.id.cancel_booking_checkout_date);

                            propDetSec.setVisibility(View.VISIBLE);
                            roomsNoSec.setVisibility(View.VISIBLE);

                            pnrTv.setText(pnr);
                            dateTv.setText(String.format("%s-%s-%s", date_sections[2], date_sections[1], date_sections[0]));
                            propertyTv.setText(lodge_name);
                            roomsNoTv.setText(rooms_per_day);
                            // The check-in and check-out dates are reversed in the same way as the
                            // booking date. Each must split into at least three dash-separated
                            // parts, or an index exception is caught below.
                            checkInDateTv.setText(String.format("%s-%s-%s", CheckInDate_bundle_values[2], CheckInDate_bundle_values[1], CheckInDate_bundle_values[0]));
                            checkOutDateTv.setText(String.format("%s-%s-%s", CheckOutDate_bundle_values[2], CheckOutDate_bundle_values[1], CheckOutDate_bundle_values[0]));


                            containerLayout.addView(linearLayout);

                            // The keys are visited in the `TreeMap`'s sorted order, so the headers
                            // come out earliest stay date first.
                            for (String aStayDate : bookedRooms.keySet()) {

                                final FragmentActivity bdcActivity = getActivity();

                                if (bdcActivity != null) {
                                    frameLayout = (FrameLayout) bdcActivity.getLayoutInflater().inflate(R.layout.cancellation_date_header, null);
                                }
                                final String[] _stay_date = aStayDate.split("-");
                                final String displayDate = _stay_date[2] + "-" + _stay_date[1] + "-" + _stay_date[0];
                                ((TextView) frameLayout.findViewById(R.id.cancellationRoomHeaderTv)).setText(String.format("%s", displayDate));

                                linearLayout.addView(frameLayout);

                                // A new vertical column per stay date holds that date's room rows,
                                // directly under its header. The padding values are raw pixels,
                                // since `setPadding` does not scale them for density.
                                final LinearLayout roomDetSection = new LinearLayout(getContext());

                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                roomDetSection.setLayoutParams(linearParams);
                                roomDetSection.setPadding(13, 0, 13, 0);
                                roomDetSection.setOrientation(LinearLayout.VERTICAL);

                                final ArrayList<RescheduleRooms> roomDetailsArrayList = bookedRooms.get(aStayDate);

                                for (int k = 0; k < roomDetailsArrayList.size(); k++) {

                                    if (getActivity() != null) {
                                        roomCategoryLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cancel_booking_room_details, null);
                                    }

                                    // Each pass inflates a new row layout and adds it to the
                                    // column.
                                    final CheckBox[] checkBox = new CheckBox[1];
                                    final TextView roomNoTv = roomCategoryLayout.findViewById(R.id.canRoomNoTxt);
                                    final TextView guestNameTv = roomCategoryLayout.findViewById(R.id.canGuestNameTxt);
                                    final TextView roomCatTv = roomCategoryLayout.findViewById(R.id.canRoomCategory);
                                    final TextView roomPriceTv = roomCategoryLayout.findViewById(R.id.canRoomBaseRate);
                                    final TextView roomDisTv = roomCategoryLayout.findViewById(R.id.canRoomDiscount);

                                    final TextView statusTv = roomCategoryLayout.findViewById(R.id.canRoomStatus);
                                    checkBox[0] = roomCategoryLayout.findViewById(R.id.canRoomNoCheck);

                                    // These rows reuse the cancellation row layout. The checkbox,
                                    // guest name, price, discount and status are hidden, so each
                                    // row shows only the room count and the category.
                                    checkBox[0].setVisibility(View.GONE);
                                    guestNameTv.setVisibility(View.GONE);

                                    roomPriceTv.setVisibility(View.GONE);
                                    roomDisTv.setVisibility(View.GONE);


                                    statusTv.setVisibility(View.GONE);

                                    // Each row reads as the localised "number of rooms" label
                                    // followed by the count the server sent for that category and
                                    // date.
                                    roomNoTv.setText(String.format("%s %s", getResources().getString(R.string.no_of_rooms_txt), roomDetailsArrayList.get(k).getRoomCount()));
                                    roomCatTv.setText(roomDetailsArrayList.get(k).getRoomCategory());

                                    roomDetSection.addView(roomCategoryLayout);
                                }

                                linearLayout.addView(roomDetSection);


                            }

                            // The loading indicator, details box, container and footer change
                            // together. The user never sees a half-built list.
                            avLoadingIndicatorView.smoothToHide();
                            linearLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.VISIBLE);
                            footerLayout.setVisibility(View.VISIBLE);

                            // A final copy of the stay length that the click listener can capture.
                            // It is the number of days added to a chosen check-in to get the
                            // check-out date.
                            final String checkInOutDiff = check_inout_diff;

                            showBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getRescheduleDialog(v, checkInOutDiff, bookingPnr, wbtdclUserId);
                                }
                            });

                        } else {
                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        }

                    }



                } else {
                    Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                }


            } catch (Exception e){

                // Parse and view-building failures are logged at debug level and reported with the
                // same generic toast as a reply without an array.
                Timber.d("Error:  %s", e.toString());
                Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();

            }
        };

        // Exactly one toast is shown per known Volley error type. `NoConnectionError` is tested
        // before `NetworkError` because it is a subclass of it. Any other `VolleyError` subtype
        // shows nothing.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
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

            }
        };

        // The lookup is queued once per view creation through the shared request queue, and its
        // reply arrives on the main thread.
        final WBTDCL_GetReschedule wbtdclGetReschedule = new WBTDCL_GetReschedule(bookingPnr, wbtdclUserId, responseListener, errorListener);

        final RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(wbtdclGetReschedule);

        return view;
    }

    /**
     * Builds and shows the reschedule bottom sheet. `check_in_out_diff` must parse as an integer,
     * because the picker callback passes it to `Integer.parseInt` to derive the check-out date.
     */
    private void getRescheduleDialog(final View anchorView, final String check_in_out_diff, final String pnr, final String guestId){

        View sheetView = requireActivity().getLayoutInflater().inflate(R.layout.reschedule_date_selection, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(sheetView);
        dialog.show();

        // Day-first pattern used only to compare the picked day with today. It parses the unpadded
        // strings built below, because numeric fields separated by dashes are read whatever their
        // digit count.
        final SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
        final Button checkInDate = dialog.findViewById(R.id.checkInSelection);
        final Button checkOutDate = dialog.findViewById(R.id.checkOutSelection);
        final Button showButton = dialog.findViewById(R.id.reschedule_dialog_show_btn);
        final AVLoadingIndicatorView avl = dialog.findViewById(R.id.avl);
        final ScrollView container = dialog.findViewById(R.id.reschedule_dialog_container);

        checkInDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // `cldr` marks today and becomes the picker's minimum date. `mCal` is moved
                // forward by `checkInDaysLimit` days and becomes the maximum date.
                final Calendar cldr = Calendar.getInstance();
                final Calendar mCal = Calendar.getInstance();
                cldr.add(Calendar.DAY_OF_MONTH, 0);

                mYear = cldr.get(Calendar.YEAR);
                mMonth = cldr.get(Calendar.MONTH);
                mDay = cldr.get(Calendar.DAY_OF_MONTH);
                // Today as an unpadded day-month-year string. Once parsed it is midnight today, so
                // it compares cleanly with the picked day, which also parses to midnight.
                final String today = mDay + "-" + (mMonth+1) + "-" + mYear ;

                final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both forms are built from the picker values, and `monthOfYear` is
                        // zero-based, hence the +1.
                        _checkInDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        _CheckInDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                        try {
                            final Date currentDate = sdformat.parse(today);
                            final Date InDate = sdformat.parse(_checkInDate);

                            // A second guard besides the picker's minimum date. A day before today
                            // shows a warning and leaves both buttons unchanged. The fields set
                            // just above, however, already hold the rejected date.
                            if (currentDate.compareTo(InDate) > 0){
                                Toasty.warning(getActivity(), "Check-In date must be any present or any future date!", Toast.LENGTH_SHORT, false).show();
                                return;
                            }

                            long difference = InDate.compareTo(currentDate);
                            if (difference > checkInDaysLimit) {

                                Toasty.warning(getActivity(), "Check-In date must be within the next " + String.valueOf(checkInDaysLimit) + " days!", Toast.LENGTH_SHORT, false).show();

                                return;
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Reached only if neither guard returned. The check-out button is updated
                        // in the same step so the two dates always show the same stay length.
                        checkInDate.setText(_checkInDate);

                        // Check-out date keeps the original length of stay
                        final Calendar calendar = Calendar.getInstance();
                        // `Calendar` is lenient by default, so a day past the month's end rolls
                        // over. For example, day 30 plus a stay of 3 in a 30-day month becomes day
                        // 3 of the next month, and the month and year read below reflect that.
                        calendar.set(year, monthOfYear, dayOfMonth+Integer.parseInt(check_in_out_diff));

                        final int checkDate = calendar.get(Calendar.DAY_OF_MONTH);
                        final int checkMonth = calendar.get(Calendar.MONTH)+1;
                        final int checkYear = calendar.get(Calendar.YEAR);

                        _checkOutDate = checkDate + "-" + checkMonth + "-" + checkYear;

                        _CheckOutDate = checkYear + "-" + checkMonth + "-" + checkDate;
                        checkOutDate.setText(_checkOutDate);

                    }
                }, mYear, mMonth, mDay);


                // The picker cannot select outside today through today plus `checkInDaysLimit`
                // days. A limit of 5, for instance, allows six selectable days, today included.
                datePickerDialog.getDatePicker().setMinDate(cldr.getTimeInMillis());
                mCal.add(Calendar.DAY_OF_MONTH, checkInDaysLimit);
                datePickerDialog.getDatePicker().setMaxDate(mCal.getTimeInMillis());

                datePickerDialog.show();
            }
        });

        // Hides the form and shows the spinner while the update runs. Only the failure reply below
        // restores the form.
        showButton.setOnClickListener(v -> {
            avl.smoothToShow();
            container.setVisibility(View.INVISIBLE);

            /*** Volley Request Starts Here ***/
            final Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Stops if the fragment has been detached before the reply arrives, because
                    // the toasts and the fragment transaction below need the activity.
                    if (getActivity() == null) return;
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        final boolean success = jsonObject.getBoolean("success");
                        final String message = jsonObject.getString("message");

                        if (success){

                            // Dismisses the sheet before the transaction replaces this fragment,
                            // so the dialog does not outlive the screen that opened it.
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }

                            Toasty.success(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                            // Puts the booking history for the same user in the `layout_inflate`
                            // container. Because it is added to the back stack, pressing Back
                            // returns to this screen.
                            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                                    android.R.anim.fade_in, android.R.anim.fade_out);

                            fragmentTransaction.replace(R.id.layout_inflate, BookingHistoryFragment.newInstance(guestId), "BookingHistoryFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();


                        } else {
                            Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                            // A rejected update shows the server's message and restores the form
                            // so the user can pick another date.
                            container.setVisibility(View.VISIBLE);
                            avl.smoothToHide();
                        }

                    } catch (Exception e){
                        Timber.d("Error:  %s", e.toString());
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                }
            };

            // Uses the same per-type error toasts as the lookup.
            final Response.ErrorListener errorListener = new Response.ErrorListener() {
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

                }
            };

            // Only the PNR, the check-in string last set by the picker (year-first) and the guest
            // id are sent. The computed check-out date is shown to the user but never sent.
            final WBTDCL_UpdateReschedule wbtdclUpdateReschedule = new WBTDCL_UpdateReschedule(pnr, _CheckInDate, guestId,
                    responseListener, errorListener);

            // The update is sent through the shared queue. Each tap of the submit button queues a
            // new request with the current field values.
            final RequestQueue queue = SharedFunctions.getRequestQueue(requireActivity());
            queue.add(wbtdclUpdateReschedule);

        });



    }
}
