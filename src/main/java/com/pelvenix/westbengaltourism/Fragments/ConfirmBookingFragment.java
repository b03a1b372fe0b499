/*
 * Confirms a paid booking with the server, then shows the result and stores the booking under the
 * user in Firebase. The factory packs six strings into the fragment arguments, and onCreate reads
 * them back and turns the display amount into paisa. onCreateView folds the rooms in
 * Globals.roomsByStayDate into the shared Globals.bookings map and sends a WBTDCL_ConfirmBooking
 * request through the shared Volley queue. The response listener decides success, fills the PNR
 * and message views, asks for the ticket by email and writes Globals.bookings to the "bookings"
 * node, keyed by user ID and booking ID. The success, failure and parse-error paths each hide the
 * loader and reveal the content, as does the error listener while an activity is attached.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pelvenix.westbengaltourism.Activities.MyBookings;
import com.pelvenix.westbengaltourism.CustomDataStructures.Rooms;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_ConfirmBooking;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ConfirmBookingFragment extends Fragment {
    FirebaseDatabase database;
    DatabaseReference databaseReference, dbReference;
    String userID;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The third to sixth keys carry the payment ID, the amount text, the order ID and the payment
     * data. All of them reach the confirmation request, and only the amount is reshaped on the
     * way.
     */
    private static final String ARG_PARAM3 = "razorpayPaymentID";
    private static final String ARG_PARAM4 = "merchantAmount";
    private static final String ARG_PARAM5 = "razorpayOrderID";
    private static final String ARG_PARAM6 = "razorpayPaymentData";
    private String mParam1;
    private String mParam2;
    private String mRazorpayPaymentId;
    private String mMerchatAmount;
    /**
     * Derived in onCreate from mMerchatAmount. The request sends this value, not the display
     * string.
     */
    private String mMerchantAmountInPaisa;
    private String mRazorpayOrderId;
    private String mRazorpayPaymentData;
    private TextView pnrTv, textView;
    private ConstraintLayout constraintLayout;
    private HashMap<String, Integer> map;
    private Button button;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public ConfirmBookingFragment() {
        // Required empty public constructor
    }

    /**
     * The six strings map in order to param1, param2, the payment ID, the amount text, the order
     * ID and the payment data. Keeping them in the arguments Bundle lets the framework hand them
     * back when it recreates the fragment through the empty constructor.
     */
    public static ConfirmBookingFragment newInstance(String param1, String param2, String param3, String param4, String param5, String param6) {
        ConfirmBookingFragment fragment = new ConfirmBookingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putString(ARG_PARAM5, param5);
        args.putString(ARG_PARAM6, param6);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, and the request in onCreateView is then built
        // from nulls.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mRazorpayPaymentId = getArguments().getString(ARG_PARAM3);
            mMerchatAmount = getArguments().getString(ARG_PARAM4);
            // Strips commas, dots, the "Rs" prefix and spaces, then parses what remains, so "Rs
            // 1,234.50" becomes "123450", the rupee amount with its two decimal digits read as
            // paisa. Any other leftover character, or a value above Integer.MAX_VALUE, makes
            // parseInt throw NumberFormatException. A missing amount argument throws
            // NullPointerException. Both happen before the view exists.
            mMerchantAmountInPaisa = String.valueOf(Integer.parseInt(mMerchatAmount.replace(",", "").replace(".", "").replace("Rs", "").replace(" ", "")));
            mRazorpayOrderId = getArguments().getString(ARG_PARAM5);
            mRazorpayPaymentData = getArguments().getString(ARG_PARAM6);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_conform_booking, container, false);
        // Falls back to an empty string when no user ID has been saved. The same value is sent
        // with the request and used as the Firebase child key.
        userID = getActivity().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).getString("WBTDCLUserID", "");
        database = FirebaseDatabase.getInstance();
        // Points at the top-level "bookings" node; the success path writes below it as
        // bookings/userID/bookingId.
        databaseReference = database.getReference("bookings");
        pnrTv = view.findViewById(R.id.pnrMsgTv);
        textView = view.findViewById(R.id.text);
        button = view.findViewById(R.id.done);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        constraintLayout = view.findViewById(R.id.content);


        // Globals.roomsByStayDate holds the rooms grouped per key. Each key gets a comma-separated list of
        // room category names. A separate counter counts rooms per category ID and stay date, and
        // that count is stored as a string.
        for (String hotelDate : Globals.roomsByStayDate.keySet()) {
            StringBuilder rooms = new StringBuilder();
            for (Rooms room : Globals.roomsByStayDate.get(hotelDate)) {
                rooms.append(room.getRoomCategory()).append(", ");
                // For category ID 7 and stay date d the key reads
                // "cancel(opening_bracket)7(closing_bracket)(opening_bracket)d(closing_bracket)".
                // Three rooms with that pair across all the lists leave the value "3". An existing
                // value under such a key is read back with Integer.parseInt, so it must be
                // numeric.
                String key = "cancel(opening_bracket)" + room.getRoomCategoryID() + "(closing_bracket)" + "(opening_bracket)" + room.getStayDate() + "(closing_bracket)";
                if (!Globals.bookings.containsKey(key))
                    Globals.bookings.put(key, String.valueOf(1));
                else
                    Globals.bookings.put(key, String.valueOf(Integer.parseInt(Globals.bookings.get(key)) + 1));
            }
            // trim drops the trailing space and substring drops the trailing comma, so "Deluxe,
            // Suite, " becomes "Deluxe, Suite". This needs at least one room per key: an empty
            // list leaves rm empty, and substring(0, -1) throws.
            String rm = rooms.toString().trim();
            rm = rm.substring(0, rm.length() - 1);
            Globals.bookings.put(hotelDate, rm);
        }
        // Done opens MyBookings and finishes the host activity, so Back from there does not return
        // to this confirmation screen.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyBookings.class);
                startActivity(intent);
                requireActivity().finish();
            }
        });
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The context comes from the inflated layout that this listener already holds.
                Context context = constraintLayout.getContext();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = false;
                    // "success" is accepted as an integer, where any value above zero counts, or
                    // as a boolean. A string or any other type leaves success false, and the
                    // failure branch runs. A missing "success" or "message" key throws
                    // JSONException, which the catch below turns into fixed error text.
                    if (jsonResponse.get("success") instanceof Integer)
                        success = jsonResponse.getInt("success") > 0;
                    else if (jsonResponse.get("success") instanceof Boolean)
                        success = jsonResponse.getBoolean("success");
                    String message = jsonResponse.getString("message");

                    if (success) {
                        // The booking ID is read and then removed, so it becomes the Firebase
                        // child key below rather than a field inside the stored record. "Status"
                        // is added to the same record just before the write.
                        String bookingId = Globals.bookings.get("booking_id");
                        Globals.bookings.remove("booking_id");
                        String pnr = Globals.bookings.get("booking_pnr");
                        Globals.bookings.put("Status", "Payment Successful.");
                        // Failures while requesting the emailed ticket are only logged, so the
                        // confirmation is still shown and the booking still written.
                        try{
                            String requestYear = Globals.bookings.get("booking_year");
                            SharedFunctions.getTicketOnEmail(context, bookingId, requestYear);
                        }catch (Exception e){
                            Timber.d("Error:  %s. Error Code: 0x7A", e.toString());
                        }
                        pnrTv.setText(String.format("%s %s",context.getString(R.string.booking_history_pnr),pnr));
                        // confirmation_messages is formatted with the server message first and the
                        // PNR second.
                        textView.setText(context.getString(R.string.confirmation_messages, message, pnr));
                        avLoadingIndicatorView.smoothToHide();
                        constraintLayout.setVisibility(View.VISIBLE);

                        // Stores the whole Globals.bookings map, including the room lists and
                        // cancel counts built above, under bookings/userID/bookingId. Both
                        // listeners are empty, so the outcome of the write does not change what
                        // the user sees.
                        databaseReference.child(userID).child(bookingId).setValue(Globals.bookings)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                            }
                        });
                    } else {
                        // On a reply with success false, the server's own message is shown and the
                        // raw reply logged. The content with its Done button still appears, and
                        // nothing is written to Firebase.
                        textView.setText(message);
                        avLoadingIndicatorView.smoothToHide();
                        constraintLayout.setVisibility(View.VISIBLE);
                        Timber.d("Error:  %s", response);
                        Toasty.error(context, "Error Occurred! Error Code: 0x7B", Toasty.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks the expected keys ends here, with
                    // fixed text in place of the server message.
                    textView.setText("Something did not work properly!");
                    avLoadingIndicatorView.smoothToHide();
                    constraintLayout.setVisibility(View.VISIBLE);
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(context, "Error Occurred! Error Code: 0x7C", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // A toast tells the error; the loading indicator hides and the content with its Done
        // button shows, as on the other failure paths.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A detached fragment has no activity to show a toast on, so the handler returns
                // early and leaves the loader as it is.
                if (getActivity() == null) return;
                // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
                // first to get its own message. An error of any type not listed gets no toast, but
                // still reaches the two lines that reveal the content.
                if (error instanceof NoConnectionError)
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof TimeoutError)
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof AuthFailureError)
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof ServerError)
                    Toasty.error(getActivity(), "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof NetworkError)
                    Toasty.error(getActivity(), "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof ParseError)
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                avLoadingIndicatorView.smoothToHide();
                constraintLayout.setVisibility(View.VISIBLE);
            }
        };

        // mMerchantAmountInPaisa is sent, not the display amount. Volley delivers both listeners
        // on the main thread, so they can run only after this method has returned the view.
        WBTDCL_ConfirmBooking confirmReq = new WBTDCL_ConfirmBooking(mParam1, userID, mRazorpayPaymentId, mMerchantAmountInPaisa, mRazorpayOrderId, mRazorpayPaymentData, stringListener, errorListener);
        SharedFunctions.getRequestQueue(getActivity()).add(confirmReq);
        return view;
    }
}
