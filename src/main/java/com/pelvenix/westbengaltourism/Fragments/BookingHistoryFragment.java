/*
 * Shows a user's booking history fetched from a server for one year and an optional PNR, and lets
 * the user run the query again from a bottom-sheet search. onCreateView binds the views and starts
 * a first load with the user id from the arguments, an empty PNR and the current year. The footer
 * button opens loadSearchbox, whose own button checks the PNR and calls loadBookings again.
 * loadBookings hides the list and the no-record card, shows the loading indicator, and queues a
 * Volley request whose listeners build a fresh adapter, show the server's message, or show an
 * error toast. The view fields and selectedYear are shared by both methods.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.pelvenix.westbengaltourism.Adapters.MyBookingAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Bookings;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetBookingHistory;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class BookingHistoryFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the argument and onCreate reads it back into
     * mParam1, which every loadBookings call passes as the user id.
     */
    private static final String ARG_PARAM1 = "param1";

    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private CardView noRecordCardview;
    private TextView noRecordMsg;
    private MyBookingAdapter adapter;
    private ArrayList<Bookings> bookings;
    private LinearLayout footerLayout;
    private Button search1, search2;
    /**
     * maxYear is read from the device clock once, when the fragment object is created, so it does
     * not change while the object lives. Both year strings are parsed as integers to build the
     * spinner's range.
     */
    private String mParam1, bookingPnr = "", maxYear = new SimpleDateFormat("yyyy").format(new Date()), minYear = "2020";
    /**
     * Set to maxYear before the first load, reset to the newest year each time the search sheet
     * opens, and changed by the spinner; the search button reads it when clicked.
     */
    private String selectedYear = "";

    public BookingHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment BookingHistoryFragment.
     */
    public static BookingHistoryFragment newInstance(String param1) {
        BookingHistoryFragment fragment = new BookingHistoryFragment();
        // Arguments set through a Bundle are kept by the framework when the fragment is recreated,
        // which constructor parameters would not be.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments were set, mParam1 stays null and that null is what loadBookings
            // receives as the user id.
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_booking_history, container, false);
        // The title view is looked up in the host activity, not in this fragment's layout, so the
        // host must contain my_bookings_title or setText fails.
        TextView textView = requireActivity().findViewById(R.id.my_bookings_title);
        textView.setText(R.string.booking_history_header);
        avLoadingIndicatorView = v.findViewById(R.id.avl);
        scrollView = v.findViewById(R.id.scrollView2);
        recyclerView = v.findViewById(R.id.recyclerView);
        noRecordCardview = v.findViewById(R.id.booking_history_no_record_cv);
        noRecordMsg = v.findViewById(R.id.booking_history_no_record_msg_tv);
        footerLayout = v.findViewById(R.id.footerSearch);
        search1 = v.findViewById(R.id.search1);
        // Keeps the spinner's starting value in line with the year used by the first load.
        selectedYear = maxYear;
        loadBookings(mParam1, bookingPnr, maxYear);
        search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSearchbox();
            }
        });
        return v;
    }

    private void loadBookings(String userId, String pnrNo, String year) {
        // Each load starts a new list. The old adapter stays attached to the RecyclerView until a
        // successful response replaces it.
        bookings = new ArrayList<>();
        // Only the loading indicator stays visible while the request is in flight; the visibility
        // checks skip calls that would change nothing.
        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.setVisibility(View.GONE);
        }
        if (noRecordCardview.getVisibility() == View.VISIBLE) {
            noRecordCardview.setVisibility(View.GONE);
        }
        if (!avLoadingIndicatorView.isShown()) {
            avLoadingIndicatorView.smoothToShow();
        }
        // Response received from the server
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity; the Toasty
                // calls need that activity, so the response is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing or of the
                    // wrong kind, and the catch block below handles that.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    if (success) {
                        Object responseObj = jsonObject.getJSONArray("response");
                        if (responseObj instanceof JSONArray) {
                            JSONArray responses = jsonObject.getJSONArray("response");
                            int i = 0;
                            // An empty array leaves the list empty, yet the scroll view is still
                            // shown and the no-record card stays hidden.
                            while (i < responses.length()) {
                                JSONObject jsonObject1 = responses.getJSONObject(i);
                                // Every field is read with getString, so one entry missing any key
                                // aborts the whole list through the catch block.
                                String pp_count = jsonObject1.getString("pp_count"),
                                        id = jsonObject1.getString("id"),
                                        pnr_no = jsonObject1.getString("pnr_no"),
                                        blk_no = jsonObject1.getString("blk_no"),
                                        booking_date = jsonObject1.getString("booking_date"),
                                        destination = jsonObject1.getString("destination"),
                                        lodgeName = jsonObject1.getString("lodge_name"),
                                        checkInDate = jsonObject1.getString("check_in_date"),
                                        checkOutDate = jsonObject1.getString("check_out_date"),
                                        status = jsonObject1.getString("status");
                                bookings.add(new Bookings(pp_count, id, pnr_no, blk_no, booking_date, destination, lodgeName, checkInDate, checkOutDate, status));
                                i++;
                            }
                            avLoadingIndicatorView.smoothToHide();
                            scrollView.setVisibility(View.VISIBLE);
                            footerLayout.setVisibility(View.VISIBLE);
                            // A new adapter is built on this call's list for each successful load.
                            adapter = new MyBookingAdapter(getContext(), bookings, getFragmentManager());
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        }
                    } else {
                        // success false carries the server's message, which is shown both in the
                        // no-record card and as a toast.
                        avLoadingIndicatorView.smoothToHide();
                        noRecordCardview.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                        noRecordMsg.setText(message);
                        Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                    }
                } catch (Exception e) {
                    // After a parse failure neither the list nor the no-record card is visible;
                    // only the footer remains, so the user can search again.
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    avLoadingIndicatorView.smoothToHide();
                    footerLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        // error response received from the server
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first or it would get the generic network message. Error types not listed here
                // show no toast but still hide the indicator.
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
                // The search stays at hand to try again.
                avLoadingIndicatorView.smoothToHide();
                footerLayout.setVisibility(View.VISIBLE);
            }
        };

        WBTDCL_GetBookingHistory wbtdcl_getBookingHistory = new WBTDCL_GetBookingHistory(userId, pnrNo, year, responseListener, errorListener);
        // Every load sends the request again.
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(wbtdcl_getBookingHistory);
    }

    private void loadSearchbox() {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.layout_booking_history_search, null);
        // Each tap builds a new dialog and rebinds search2 to that dialog's button.
        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(view);
        dialog.show();
        // These views are in the sheet's layout, so they are looked up through the dialog.
        Spinner spinner = dialog.findViewById(R.id.year_spinner);
        EditText pnr_et = dialog.findViewById(R.id.pnr_et);
        search2 = dialog.findViewById(R.id.search2);

        List<String> years = new ArrayList<>();
        // Builds the inclusive range minYear to maxYear; if maxYear equals minYear the list holds
        // just that one year. The list is only non-empty while maxYear is not below minYear, and
        // the last-entry lookups below depend on that.
        for (int i = Integer.parseInt(minYear); i <= Integer.parseInt(maxYear); i++) years.add(String.valueOf(i));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, years);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Preselects the newest year, the last entry in the list.
        spinner.setSelection(adapter.getPosition(years.get(years.size() - 1)));
        // Each opening of the sheet starts from the newest year, whatever an earlier search used.
        selectedYear = years.get(years.size() - 1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedYear = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The year is read at click time, so it reflects the latest spinner choice.
                String yearToPass = selectedYear, pnrToPass = "";
                // An empty field leaves the PNR empty, so the request is sent with an empty PNR.
                if (!pnr_et.getText().toString().equalsIgnoreCase("") && pnr_et.getText() != null) {
                    // Upper-cased before both the check and the request; for example "ab12"
                    // becomes "AB12".
                    pnrToPass = pnr_et.getText().toString().toUpperCase();
                }
                // Only letters and digits pass, so "AB-12" is refused and the sheet stays open for
                // correction; an empty PNR skips this check.
                if (!pnrToPass.equalsIgnoreCase("") && !pnrToPass.matches("[a-zA-Z0-9]+")) {
                    Toasty.warning(getActivity(), "The Booking PNR contains invalid characters.", Toast.LENGTH_LONG, true).show();
                } else {
                    // The sheet closes before loadBookings resets the screen and shows the loading
                    // indicator.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    loadBookings(mParam1, pnrToPass, yearToPass);
                }
            }
        });
    }
}
