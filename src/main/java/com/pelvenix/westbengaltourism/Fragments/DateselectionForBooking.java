/*
 * Lets the user pick check-in and check-out dates and a room count for one property, then asks the
 * server which rooms are available. onCreateView starts a property-details request. Its success
 * handler reads the check-in horizon and calls dateSelection, which reveals the form and wires up
 * the click listeners. The pickers write two strings per date into shared fields: a day-month-year
 * one for display and a year-month-day one for requests. The check-out bounds are computed from
 * the check-in string. Next stores a summary in Globals.bookings and calls
 * submitDateSelectionData, whose success swaps in RoomSelectionForBooking with the raw response.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetDetailsOfProperty;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetRooms;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Cancel casts the host to BookingActivity, so this fragment must be shown inside that activity.
 */
public class DateselectionForBooking extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings for onCreate to read back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ConstraintLayout constraintLayout;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * mParam1 is the first argument of both requests and is stored under "ID" in Globals.bookings;
     * mParam2 is only stored under "Name".
     */
    private String mParam1;
    private String mParam2;
    Button checkInDate, checkOutDate;
    private int mYear, mMonth, mDay, mHour, mMinute;
    TextView roomCountTv;
    Button btnRoomAdd, btnRoomSubtract;
    /**
     * Maximum number of days ahead a check-in may be. It is set from the server's days_before
     * value before the form becomes usable.
     */
    private int checkInDaysLimit;
    /**
     * Length cap for the check-out picker, whose max date is check-in plus this many days. A value
     * of 7 allows at most seven nights.
     */
    private final int checkOutDaysLimit = 7;
    /**
     * The lower-case fields hold unpadded day-month-year strings, shown on the buttons and stored
     * in Globals.bookings. The capitalised fields hold year-month-day strings sent in the rooms
     * request. An empty string means not yet chosen.
     */
    String _checkInDate = "", _checkOutDate = "",
            _CheckInDate = "", _CheckOutDate = "";
    /**
     * Room count, kept between 1 and 5 by the add and subtract buttons.
     */
    int _rooms = 1;

    FloatingActionButton next, cancel;

    public DateselectionForBooking() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments Bundle so they survive the system recreating the
     * fragment; onCreate reads them back.
     */
    public static DateselectionForBooking newInstance(String param1, String param2) {
        DateselectionForBooking fragment = new DateselectionForBooking();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, which leaves
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dateselection_for_booking, container, false);
        constraintLayout = view.findViewById(R.id.container);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        checkInDate = view.findViewById(R.id.checkInSelection);
        checkOutDate = view.findViewById(R.id.checkOutSelection);
        roomCountTv = view.findViewById(R.id.room_counter);
        btnRoomAdd = view.findViewById(R.id.add_btn);
        btnRoomSubtract = view.findViewById(R.id.subtract_btn);
        next = view.findViewById(R.id.fab);
        cancel = view.findViewById(R.id.fab_cancel);

        // Shows the current count, which keeps its last value when the view is rebuilt from the
        // back stack.
        roomCountTv.setText(String.valueOf(_rooms));

        // Handles the property-details reply: a JSON object with success, message and a response
        // array whose first element carries days_before.
        Response.Listener<String> getPropertyListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment is detached; toasts need an activity, so
                // the reply is dropped in that case.
                if (getActivity() == null) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean responseSuccess = obj.getBoolean("success");
                    String responseMessage = obj.getString("message");
                    // A blank server message is replaced with a generic one so a refusal still
                    // shows readable text.
                    if (responseMessage.equalsIgnoreCase("")) {
                        responseMessage = "Unexpected error occurred! Error Code: 0x1A";
                    }

                    if (responseSuccess) {
                        JSONArray responseData = obj.getJSONArray("response");
                        JSONObject property = responseData.getJSONObject(0);
                        checkInDaysLimit = property.getInt("days_before");
                        // dateSelection is called only here, so no picker or button listener
                        // exists until checkInDaysLimit has been read.
                        dateSelection(view);
                    } else {
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), responseMessage, Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException | ParseException e) {
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x1B", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener getPropertyErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch to get its own message. Error types that match
                // none of the branches show nothing.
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

        // Fetches details for mParam1 through the shared request queue. The view is returned at
        // once and filled in when the reply lands.
        WBTDCL_GetDetailsOfProperty request = new WBTDCL_GetDetailsOfProperty(mParam1, getPropertyListener, getPropertyErrorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getContext());
        queue.add(request);

        return view;
    }

    /**
     * Fragment fields outlive the view when this fragment returns from the back stack. Saved dates
     * are therefore copied onto the newly inflated buttons, and the dependent controls are
     * re-enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!_checkInDate.isEmpty()) {
            checkInDate.setText(_checkInDate);
            checkOutDate.setEnabled(true);
        }
        if (!_checkOutDate.isEmpty()) {
            checkOutDate.setText(_checkOutDate);
            next.setEnabled(true);
        }
    }

    /**
     * Reveals the form and attaches the click handlers. The date pickers read checkInDaysLimit, so
     * this must run after it is set.
     */
    private void dateSelection(@NonNull View view) throws ParseException {
        avLoadingIndicatorView.smoothToHide();
        constraintLayout.setVisibility(View.VISIBLE);
        next.show();
        cancel.show();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
        // Parsed once and captured by the check-in listener. Before this moment, the check-in
        // picker starts from a fixed day instead of today.
        Date strDt = sdformat.parse("01-11-2021");

        checkInDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                final Calendar d = Calendar.getInstance();
                // For mParam1 values in this list, or once the current time is past strDt, the
                // picker starts from today. Calling c.add with 0 days leaves c at now.
                String[] noSelf = {"7", "9", "12", "23", "57"};
                if (new Date().after(strDt) || Arrays.asList(noSelf).contains(mParam1)) {
                    c.add(Calendar.DATE, 0);
                } else {
                    // Calendar months are zero-based here, matching the picker's monthOfYear
                    // argument.
                    c.set(2021, 10, 1);
                }
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // Earliest allowed day as an unpadded day-month-year string. It is parsed with the
                // same pattern as the picked date, so both become midnight values and compare by
                // day.
                String today = mDay + "-" + (mMonth + 1) + "-" + mYear;
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both formats are built from the picker's zero-based month plus one.
                        _checkInDate = (dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        _CheckInDate = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                        try {
                            Date date1 = sdformat.parse(today);
                            Date date2 = sdformat.parse(_checkInDate);
                            // Rejects a pick before the earliest allowed day. SimpleDateFormat
                            // accepts unpadded digits when parsing, so a string like 5-3-year
                            // still matches dd-MM-yyyy.
                            if (date1.compareTo(date2) > 0) {
                                Toasty.warning(getActivity(), "Check-In date must be any present or any future date!", Toast.LENGTH_SHORT, false).show();
                                return;
                            }
                            if (date2.compareTo(date1) > checkInDaysLimit) {
                                Toasty.warning(getActivity(), "Check-In date must be within the next " + checkInDaysLimit + " days!", Toast.LENGTH_SHORT, false).show();
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        checkInDate.setText(_checkInDate);

                        // Defaults check-out to the next day. Calendar is lenient, so day 31 plus
                        // 1 in a 31-day month rolls into day 1 of the following month, and the
                        // year rolls over the same way after the last month.
                        final Calendar c1 = Calendar.getInstance();
                        c1.set(year, monthOfYear, dayOfMonth + 1);
                        _checkOutDate = (c1.get(Calendar.DAY_OF_MONTH) + "-" + (c1.get(Calendar.MONTH) + 1) + "-" + c1.get(Calendar.YEAR));
                        _CheckOutDate = (c1.get(Calendar.YEAR) + "-" + (c1.get(Calendar.MONTH) + 1) + "-" + c1.get(Calendar.DAY_OF_MONTH));
                        checkOutDate.setText(_checkOutDate);
                        // Check-out becomes usable once a check-in is accepted, because its
                        // listener parses _CheckInDate.
                        checkOutDate.setEnabled(true);
                    }
                }, mYear, mMonth, mDay);
                // Picker bounds run from c (today or the fixed day) to checkInDaysLimit days after
                // now, since d is always based on now. With a limit of 30, the range is today
                // through today plus 30.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                d.add(Calendar.DATE, checkInDaysLimit);
                datePickerDialog.getDatePicker().setMaxDate(d.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        checkOutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // Splits the year-month-day check-in into year, month and day. A check-in must
                // already be chosen, or parseInt gets an empty string.
                String[] date = _CheckInDate.trim().split("-");
                // Moves c to the day after check-in, converting the month back to zero-based.
                // Leniency handles month and year ends.
                c.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]) + 1);
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Here "today" is the day after check-in, so the first test below rejects any
                // check-out before that day.
                String today = mDay + "-" + (mMonth + 1) + "-" + mYear;

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        _checkOutDate = (dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        _CheckOutDate = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        try {
                            Date date1 = sdformat.parse(today);
                            Date date2 = sdformat.parse(_checkInDate);
                            Date date3 = sdformat.parse(_checkOutDate);
                            // With check-in on day 10, date1 is day 11. Picking day 10 makes date1
                            // later, so this warning fires.
                            if (date1.compareTo(date3) > 0) {
                                Toasty.warning(getActivity(), "Check-Out cannot be earlier than today!", Toast.LENGTH_SHORT, false).show();
                                return;
                            }
                            // A same-day or earlier check-out gives a compareTo of 0 or a positive
                            // value and is rejected.
                            if (date2.compareTo(date3) > 0 || date2.compareTo(date3) == 0) {
                                Toasty.warning(getActivity(), "Check-Out Date cannot be same or earlier than Check In Date!", Toast.LENGTH_SHORT, false).show();
                                return;
                            }
                            if (date3.compareTo(date1) > checkOutDaysLimit) {
                                Toasty.warning(getActivity(), "Check-Out date must be within the next " + checkOutDaysLimit + " days!", Toast.LENGTH_SHORT, false).show();
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Only the button text changes here; the fields above already hold the new
                        // date.
                        checkOutDate.setText(_checkOutDate);
                    }
                }, mYear, mMonth, mDay);
                // The minimum is check-in plus one day, and the maximum adds checkOutDaysLimit
                // minus one. A check-in on day 10 allows days 11 through 17 with the limit of 7.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                c.add(Calendar.DATE, checkOutDaysLimit - 1);
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        btnRoomAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the count at 5 rooms; the count only changes through these two buttons.
                if (_rooms >= 5) {
                    Toasty.warning(getActivity(), "You can select up to a maximum of 5 rooms.", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                _rooms++;
                roomCountTv.setText(String.valueOf(_rooms));
            }
        });

        btnRoomSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the count at 1, so it never reaches zero.
                if (_rooms == 1) {
                    Toasty.warning(getActivity(), "Minimum 1 room is required to be selected.", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                _rooms--;
                roomCountTv.setText(String.valueOf(_rooms));
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room count travels as a string to both Globals.bookings and the request.
                String strRooms = String.valueOf(_rooms);
                // Checks the request-format fields. Choosing a check-in also fills the check-out
                // fields, so one pick can be enough to proceed.
                if (_CheckInDate.isEmpty() || _CheckOutDate.isEmpty()) {
                    Toasty.warning(getActivity(), "Please select both Check-In Date and Check-Out Date.", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                if (_rooms <= 0) {
                    Toasty.warning(getActivity(), "Please select at least one room.", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                // A fresh map each time drops any summary left from an earlier submit, and TreeMap
                // keeps the keys sorted by name. Dates holds the display strings joined by " to ".
                Globals.bookings = new TreeMap<>();
                Globals.bookings.put("ID", mParam1);
                Globals.bookings.put("Name", mParam2);
                Globals.bookings.put("RoomsPerDay", strRooms);
                Globals.bookings.put("Dates", _checkInDate + " to " + _checkOutDate);

                submitDateSelectionData(strRooms);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BookingActivity) requireActivity()).cancelBookingProcess();
            }
        });

    }


    /**
     * Hides the form while the rooms request runs. On success it replaces this fragment with room
     * selection. A refusal, error or parse failure brings the form back so the user can try again.
     */
    private void submitDateSelectionData(String strRooms) {

        // Hides the form and buttons so Next cannot start a second request while this one runs.
        // The failure paths below restore them while the fragment is attached; success swaps out
        // the fragment instead.
        avLoadingIndicatorView.smoothToShow();
        constraintLayout.setVisibility(View.GONE);
        next.hide();
        cancel.hide();

        Response.Listener<String> submitDateSelectionListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean responseSuccess = obj.getBoolean("success");
                    String responseMessage = obj.getString("message");
                    if (responseMessage.equalsIgnoreCase("")) {
                        responseMessage = "Unexpected error occurred! Error Code: 0x1C";
                    }
                    if (responseSuccess) {
                        try {
                            // Replaces the container with room selection, passing both date
                            // formats, the room count, mParam1 and the raw reply for that fragment
                            // to parse. addToBackStack lets Back return here with the fields
                            // intact.
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                            transaction.replace(R.id.layout_inflate, RoomSelectionForBooking.newInstance(_CheckInDate, _CheckOutDate, strRooms, mParam1, _checkInDate, _checkOutDate, response), "Rooms");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } catch (Exception e) {
                            // An exception from the transaction brings the form back and shows the
                            // exception text.
                            Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                            avLoadingIndicatorView.smoothToHide();
                            constraintLayout.setVisibility(View.VISIBLE);
                            next.show();
                            cancel.show();
                        }

                    } else {
                        // A reply with success false shows the server message and restores the
                        // form.
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), responseMessage, Toast.LENGTH_SHORT, true).show();
                        avLoadingIndicatorView.smoothToHide();
                        constraintLayout.setVisibility(View.VISIBLE);
                        next.show();
                        cancel.show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or missing keys land here.
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x1D", Toast.LENGTH_SHORT, true).show();
                    avLoadingIndicatorView.smoothToHide();
                    constraintLayout.setVisibility(View.VISIBLE);
                    next.show();
                    cancel.show();
                }
            }
        };

        Response.ErrorListener submitDateSelectionErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Same ordering as the property error handler: NoConnectionError is tested before
                // its parent NetworkError.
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

                // The form is restored after any error type, including ones with no toast.
                avLoadingIndicatorView.smoothToHide();
                constraintLayout.setVisibility(View.VISIBLE);
                next.show();
                cancel.show();
            }
        };

        // Sends mParam1, the year-month-day dates and the room count. Volley delivers the
        // callbacks above on the main thread, so they can touch views directly.
        WBTDCL_GetRooms request = new WBTDCL_GetRooms(mParam1, _CheckInDate, _CheckOutDate, strRooms, submitDateSelectionListener, submitDateSelectionErrorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(request);

    }

}
