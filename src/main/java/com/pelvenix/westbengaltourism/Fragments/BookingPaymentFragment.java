/*
 * Shows the payment summary for one booking and runs the pay flow from it. onCreate reads a
 * booking ID and an earlier server reply from the arguments. onCreateView checks that reply's
 * success flag and, only when it is true, getDetails fetches the booking, stores its fields and
 * tariff strings in this object, fills the views and wires the pay button. A pay click runs a
 * fixed chain: updateContactDetails, then on success getOrderId, then on success startPayment,
 * which opens the checkout. One progress dialog is handed down this chain, and a step that fails
 * dismisses it and shows an error toast.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.razorpay.Checkout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetBookingDetails;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetPaymentOrderID;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_UpdateContactDetails;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BookingPaymentFragment extends Fragment {

    /**
     * Used only as the tag of the log line written when opening the checkout fails.
     */
    private static final String TAG = "BookingActivity";
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Holds the booking ID. It goes to the booking-details request and again with the order-ID
     * request in getOrderId.
     */
    private String mParam1;
    private String mParam2;
    /**
     * JSON text whose "success" flag decides in onCreateView whether booking details are fetched
     * at all. When this argument is absent, nothing is fetched and the layout stays as inflated.
     */
    private String jsonResponseParam3;

    /**
     * All of these start null and are set only by a successful booking-details reply. The pay
     * click and startPayment read them later, so they hold the values of the last reply received.
     */
    private String strUserFirstName, strUserLastName,
            strUserEmail, strUserMobNo, strUserState, strUserCountryId, strUserPinCode,
            strTotalDays, strPropertyId, strProperty, strPropertyDescription, strPropertyPhn, strPropertyEmail,
            strPropertyAddress, strPropertyImgName, strPropertyLocation, strLodgeAddress, strTotalAmt,
            strServiceCharge, strPayableAmt, strDayPrice, strTotalDiscountAmt, strGrossAmt, strGstAmt,
            strAddlDtl, strDiscDtl, strChckInDt, strChckOutDt, strBookingId, strBookingPnr, strNoOfRooms,
            strStayDt, strRoomCategoryId, strRoomBaseRate, strRoomsCount, order_id;

    /**
     * Maps local keys to tariff strings from the reply. The formatted values (with the "Rs."
     * prefix) feed the views and the stored total, and the raw values feed Globals.bookings. A
     * later reply overwrites entries under the same key.
     */
    private final HashMap<String, String> TariffDetails = new HashMap<>();
    /**
     * Filled from cat_arr with value-to-label pairs, keyed by value, so a repeated value keeps the
     * label that comes last.
     */
    private final HashMap<String, String> category = new HashMap<>();
    private final ArrayList<String> CategoryDetails = new ArrayList<>();

    private ImageView propertyImg;
    private TextView tvPropertyLocation, tvPropertyLodgeAddress, tvPropertyPhn,
            tvPropertyEmail, tvPropertyChckInDt, tvPropertyChckInMnthYr, tvPropertyChckOutDt,
            tvPropertyChckOutMnthYr, tvPropertyCharges, tvTotalDiscounts, tvTotalSrvcCharges,
            tvGrossAmt, tvGst, tvTotalAmt, tvTotalAmtFooter;
    private Button payBtn;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ConstraintLayout constraintLayout;
    /**
     * Replaced by a new instance on each startPayment call, so only the latest one is kept.
     */
    private Checkout checkout;


    public BookingPaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the three strings into the argument bundle so they come back in onCreate, including
     * when the system re-creates the fragment through the empty constructor.
     */
    public static BookingPaymentFragment newInstance(String param1, String param2, String param3) {
        BookingPaymentFragment fragment = new BookingPaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three stay null, and onCreateView then skips the fetch.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            jsonResponseParam3 = getArguments().getString(ARG_PARAM3);
        }
        // Loads the checkout library's resources before any pay click, so the checkout opens
        // faster later.
        Checkout.preload(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View bookingPayment = inflater.inflate(R.layout.fragment_booking_payment, container, false);

        // Views are bound before the fetch starts because the reply handler in getDetails writes
        // into these fields.
        propertyImg = bookingPayment.findViewById(R.id.imgvwProperty);
        tvPropertyLocation = bookingPayment.findViewById(R.id.tvPropertyLocation);
        tvPropertyLodgeAddress = bookingPayment.findViewById(R.id.tvPropertyLodgeAddress);
        tvPropertyPhn = bookingPayment.findViewById(R.id.tvPropertyPhn);
        tvPropertyEmail = bookingPayment.findViewById(R.id.tvPropertyEmail);
        tvPropertyChckInDt = bookingPayment.findViewById(R.id.tvPropertyChckInDt);
        tvPropertyChckInMnthYr = bookingPayment.findViewById(R.id.tvPropertyChckInMnthYr);
        tvPropertyChckOutDt = bookingPayment.findViewById(R.id.tvPropertyChckOutDt);
        tvPropertyChckOutMnthYr = bookingPayment.findViewById(R.id.tvPropertyChckOutMnthYr);
        tvPropertyCharges = bookingPayment.findViewById(R.id.tvPropertyCharges);
        tvTotalDiscounts = bookingPayment.findViewById(R.id.tvTotalDiscounts);
        tvTotalSrvcCharges = bookingPayment.findViewById(R.id.tvTotalSrvcCharges);
        tvGrossAmt = bookingPayment.findViewById(R.id.tvGrossAmt);
        tvGst = bookingPayment.findViewById(R.id.tvGst);
        tvTotalAmt = bookingPayment.findViewById(R.id.tvTotalAmt);
        tvTotalAmtFooter = bookingPayment.findViewById(R.id.tvTotalAmtFooter);
        payBtn = bookingPayment.findViewById(R.id.pay);

        // The indicator and the content container are switched by getDetails only once a booking
        // reply has been displayed.
        avLoadingIndicatorView = bookingPayment.findViewById(R.id.avl);
        constraintLayout = bookingPayment.findViewById(R.id.content);


        SharedPreferences settings = getContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        boolean isLoggedIn = settings.getBoolean("wbtdclLoginStatus", false);
        String userID = settings.getString("WBTDCLUserID", "");

        if (jsonResponseParam3 != null) {
            // Display the page
            try {
                JSONObject jsonObject = new JSONObject(jsonResponseParam3);
                boolean requestSuccess = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");
                // A present but empty message is replaced with a coded fallback, so a failure
                // toast is never blank.
                if (message.equalsIgnoreCase("")) {
                    message = "Unexpected error occurred! Error Code: 0x5A";
                }
                // Only a true flag starts the fetch. A missing "success" or "message" key throws
                // JSONException and ends in the 0x5B toast below.
                if (requestSuccess)
                    getDetails(mParam1);
                else {
                    // Error message will be displayed
                    Timber.d("Error:  %s", message);
                    Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                }
            } catch (JSONException e) {
                // Error message will be displayed
                Timber.d("Error:  %s", e.toString());
                Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x5B", Toast.LENGTH_SHORT, true).show();
            }
        }

        return bookingPayment;
    }

    /**
     * Replaces every "Rs. " (with its trailing space) with the rupee sign resource. For example,
     * "Rs. 1,180.00" becomes the sign followed by "1,180.00". Text without that prefix comes back
     * unchanged.
     */
    private String getRupeeSigned(String amount) {
        return amount.replace("Rs. ", getResources().getString(R.string.inr_sign));
    }

    // Method to send data array to server and fetch booking details
    private void getDetails(String bookingID) {

        // JSON parsing and showing data : OnSuccess
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            // Volley calls this on the main thread, so the views can be set directly from here.
            @Override
            public void onResponse(String response) {
                // If the fragment was detached while the request ran, the reply is dropped and
                // nothing is shown.
                if (getActivity() == null) return;
                String message;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean requestSuccess = jsonObject.getBoolean("success");
                    // The message is read before the flag is tested, so a reply without "message"
                    // fails as a JSONException even when it reports success.
                    message = jsonObject.getString("message");
                    if (message.equalsIgnoreCase("")) {
                        message = "Unexpected error occurred! Error Code: 0x5C";
                    }
                    if (requestSuccess) {
                        // Only the first element of the "response" array is used. An empty array
                        // throws JSONException and ends in the 0x5D toast.
                        JSONObject dataObj = jsonObject.getJSONArray("response").getJSONObject(0);
                        strPropertyId = dataObj.getString("property_id");
                        strProperty = dataObj.getString("property");
                        strPropertyDescription = dataObj.getString("description");
                        strPropertyPhn = dataObj.getString("phone");
                        strPropertyEmail = dataObj.getString("email_address");
                        strPropertyAddress = dataObj.getString("address");
                        strPropertyImgName = dataObj.getString("main_image_path");
                        strPropertyLocation = dataObj.getString("location");
                        strLodgeAddress = dataObj.getString("lodge_address");
                        strTotalAmt = dataObj.getString("tot_amt");
                        strServiceCharge = dataObj.getString("service_charge");
                        strPayableAmt = dataObj.getString("pay_amt");
                        strDayPrice = dataObj.getString("day_price");
                        strTotalDiscountAmt = dataObj.getString("tot_disc_amt");
                        strGrossAmt = dataObj.getString("gross_amt");
                        strGstAmt = dataObj.getString("gst_amt");
                        strAddlDtl = dataObj.getString("addl_dtl");
                        strDiscDtl = dataObj.getString("disc_dtl");
                        strChckInDt = dataObj.getString("checkin");
                        strChckOutDt = dataObj.getString("checkout");
                        strBookingPnr = dataObj.getString("pnr_no");
                        strBookingId = dataObj.getString("booking_id");
                        strNoOfRooms = dataObj.getString("number_of_rooms");
                        strStayDt = dataObj.getString("stay_date");
                        strRoomCategoryId = dataObj.getString("room_category_id");
                        strRoomBaseRate = dataObj.getString("room_base_rate");
                        strRoomsCount = dataObj.getString("rooms");
                        strUserFirstName = dataObj.getString("first_name");
                        strUserLastName = dataObj.getString("last_name");
                        strUserEmail = dataObj.getString("email");
                        strUserMobNo = dataObj.getString("mobile_number");
                        strUserState = dataObj.getString("state");
                        strUserPinCode = dataObj.getString("pin_code");
                        strUserCountryId = dataObj.getString("country_id");
                        // no_day is read from the top level of the reply, not from the booking
                        // object like the fields above.
                        strTotalDays = jsonObject.getString("no_day");

                        // Parse Tariff Details
                        JSONObject tariffDtlsObj = jsonObject.getJSONObject("tariff_dtls");
                        // Formatted values (max_discount_html, property_charge, gross_amt,
                        // gst_amount, all_total_amount) feed the views. The raw ones
                        // (max_discount, gross_amount, gst_amount_value, all_total_amount_text)
                        // are copied into Globals.bookings on the pay click.
                        TariffDetails.put("maxDiscountRndOff", tariffDtlsObj.getString("max_discount_html"));
                        TariffDetails.put("maxDiscount", tariffDtlsObj.getString("max_discount"));
                        TariffDetails.put("grossAmt", tariffDtlsObj.getString("gross_amount"));
                        TariffDetails.put("propertyCharge", tariffDtlsObj.getString("property_charge"));
                        TariffDetails.put("grossAmtAdjusted", tariffDtlsObj.getString("gross_amt"));
                        TariffDetails.put("gstAmt", tariffDtlsObj.getString("gst_amount"));
                        TariffDetails.put("gstAmtVal", tariffDtlsObj.getString("gst_amount_value"));
                        TariffDetails.put("allTotalAmt", tariffDtlsObj.getString("all_total_amount"));
                        TariffDetails.put("allTotalAmtVal", tariffDtlsObj.getString("all_total_amount_text"));

                        // Parse Category Details
                        JSONArray categoryDtlsArr = jsonObject.getJSONArray("cat_arr");
                        for (int i = 0; i < categoryDtlsArr.length(); i++) {
                            // Every element must carry both "value" and "label". A missing key
                            // throws, and the display steps below are skipped for this reply.
                            CategoryDetails.add(i, category.put(categoryDtlsArr.getJSONObject(i).getString("value"), categoryDtlsArr.getJSONObject(i).getString("label")));
                        }

                        // Displaying Property image using Picasso
                        String propertyImgUrl = Constants.WBTDCL_LODGE_MAIN_IMAGE + strPropertyImgName;
                        // Loads the image asynchronously. The logo shows while loading and stays
                        // if loading fails, and that failure only writes a log line.
                        Picasso.get().load(propertyImgUrl).placeholder(R.drawable.logo).error(R.drawable.logo).into(propertyImg, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                Timber.d("Error: %s%s", propertyImgUrl, strPropertyImgName);
                            }
                        });

                        // Display property details
                        tvPropertyLocation.setText(strPropertyLocation);
                        tvPropertyLodgeAddress.setText(strLodgeAddress);
                        tvPropertyPhn.setText(strPropertyPhn);
                        tvPropertyEmail.setText(strPropertyEmail);

                        // Display Check-in and Check-out date
                        String[] monArr = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
                                "Oct", "Nov", "Dec"};
                        // Set CheckIn Date
                        String checkinDate = strChckInDt;
                        // The date is split on "-" and read as year, month and day. The month part
                        // is parsed to an int and made zero-based, so "03" gives 3 - 1 = 2, which
                        // is "Mar". That is shown as "Mar" plus the year part, and the day part
                        // goes to its own view.
                        String[] checkinSplitted = checkinDate.split("-");
                        tvPropertyChckInDt.setText(checkinSplitted[2]);
                        tvPropertyChckInMnthYr.setText(monArr[Integer.parseInt(checkinSplitted[1]) - 1] + " " + checkinSplitted[0]);
                        // Set CheckOut Date
                        String checkoutDate = strChckOutDt;
                        String[] checkoutSplitted = checkoutDate.split("-");
                        tvPropertyChckOutDt.setText(checkoutSplitted[2]);
                        tvPropertyChckOutMnthYr.setText(monArr[Integer.parseInt(checkoutSplitted[1]) - 1] + " " + checkoutSplitted[0]);

                        // Property Tariff details
                        tvPropertyCharges.setText(getRupeeSigned(TariffDetails.get("propertyCharge")));
                        // Every key read here was put into TariffDetails earlier in this same
                        // reply, so each lookup finds a value before it is passed to
                        // getRupeeSigned.
                        tvTotalDiscounts.setText(getRupeeSigned(TariffDetails.get("maxDiscountRndOff")));
                        tvTotalSrvcCharges.setText(getRupeeSigned(""));
                        tvGrossAmt.setText(getRupeeSigned(TariffDetails.get("grossAmtAdjusted")));
                        tvGst.setText(getRupeeSigned(TariffDetails.get("gstAmt")));
                        tvTotalAmt.setText(getRupeeSigned(TariffDetails.get("allTotalAmt")));
                        // The footer repeats the same formatted total shown in the summary.
                        tvTotalAmtFooter.setText(getRupeeSigned(TariffDetails.get("allTotalAmt")));

                        // PaymentGateway integration
                        payBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Display progress dialog
                                final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                                // Cancelable is off, so the user cannot close the dialog. Only a
                                // step of the request chain dismisses it.
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#039BE5"));
                                pDialog.setTitleText("Initializing Payment..");
                                pDialog.setCancelable(false);
                                pDialog.show();

                                // Copies booking, tariff and guest values into the shared
                                // Globals.bookings map before any request of the pay chain is
                                // queued. Each click overwrites the same keys.
                                Globals.bookings.put("booking_id", strBookingId);
                                Globals.bookings.put("booking_pnr", strBookingPnr);

                                // booking_year is the device's current year at click time, not the
                                // year of the check-in date.
                                Calendar calendar = Calendar.getInstance();
                                String yearString = String.valueOf(calendar.get(Calendar.YEAR));
                                Globals.bookings.put("booking_year", yearString);
                                Globals.bookings.put("number_of_rooms", strNoOfRooms);
                                Globals.bookings.put("room_category_id", strRoomCategoryId);
                                Globals.bookings.put("rooms", strRoomsCount);
                                Globals.bookings.put("no_of_days", strTotalDays);
                                // Raw tariff values are stored here, not the rupee-formatted
                                // strings shown on screen.
                                Globals.bookings.put("total_discount_amount", TariffDetails.get("maxDiscount"));

                                Globals.bookings.put("total_additional_charge", "");

                                Globals.bookings.put("gross_amount", TariffDetails.get("grossAmt"));
                                Globals.bookings.put("gst_amount", TariffDetails.get("gstAmtVal"));
                                Globals.bookings.put("total_amount", TariffDetails.get("allTotalAmtVal"));
                                Globals.bookings.put("guest_fname", strUserFirstName);
                                Globals.bookings.put("guest_lname", strUserLastName);
                                Globals.bookings.put("guest_email", strUserEmail);
                                Globals.bookings.put("guest_phone", strUserMobNo);
                                Globals.bookings.put("guest_address", ""); // Guest address remains blank
                                Globals.bookings.put("guest_pin", strUserPinCode);
                                // guest_city takes the "state" field of the reply.
                                Globals.bookings.put("guest_city", strUserState);
                                Globals.bookings.put("guest_country_id", strUserCountryId);

                                // Saving booking details to SharedPreferences
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit();
                                // Stored in the same "MyPREFERENCES" file that onCreateView reads.
                                // The total is the formatted "allTotalAmt" string, not a bare
                                // number.
                                editor.putString("BookingID", strBookingId);
                                editor.putString("PNR", strBookingPnr);
                                editor.putString("totalAmount", TariffDetails.get("allTotalAmt"));
                                // commit writes synchronously, so these values are saved before
                                // the contact request is queued.
                                editor.commit();

                                // Update Contact details
                                updateContactDetails(pDialog);

                                // These run as soon as updateContactDetails has queued its
                                // request, without waiting for any reply.
                                avLoadingIndicatorView.smoothToHide();
                                constraintLayout.setVisibility(View.VISIBLE);
                            }
                        });

                        // The content becomes visible only on this success path. On a failed
                        // reply, a parse error or a network error, the indicator and container
                        // stay as inflated.
                        avLoadingIndicatorView.smoothToHide();
                        constraintLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        // Error message will be displayed
                        Timber.d("Error:  %s", response);
                        // The server's own message, or the 0x5C fallback, is shown when the reply
                        // reports failure.
                        Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    // Error message will be displayed
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x5D", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        // JSON parsing and showing data : OnError
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;

                // NoConnectionError is tested before NetworkError because in Volley it is a
                // subclass of NetworkError. In the reverse order the connection message would
                // never appear. An error of any type not listed shows no toast.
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

        // The request carries the booking ID and both listeners. It is queued on the queue from
        // SharedFunctions, and the reply comes back later through the listeners above.
        WBTDCL_GetBookingDetails GetBookingDetails = new WBTDCL_GetBookingDetails(bookingID, responseListener, errorListener);

        // Add the request to the RequestQueue.
        SharedFunctions.getRequestQueue(getActivity()).add(GetBookingDetails);
    }

    // Method to send request to server to update the user contact details
    private void updateContactDetails(final SweetAlertDialog progressDialog) {

        // JSON parsing and showing data : OnSuccess
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On a detached fragment this returns before touching the dialog passed in, so the
                // dialog is not dismissed here.
                if (getActivity() == null) return;
                String message;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean requestSuccess = jsonObject.getBoolean("success");
                    message = jsonObject.getString("message");
                    if (message.equalsIgnoreCase("")) {
                        message = "Unexpected error occurred! Error Code: 0x5E";
                    }
                    if (requestSuccess) {
                        // On success the same dialog is handed on. It stays open until getOrderId
                        // or startPayment dismisses it.
                        getOrderId(progressDialog);
                    }
                    else {
                        // On a reported failure the chain stops here: the dialog closes and no
                        // order ID is requested.
                        progressDialog.dismissWithAnimation();
                        // Error message will be displayed
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismissWithAnimation();
                    // Error message will be displayed
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x5F", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        // JSON parsing and showing data : OnError
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Each network error closes the dialog first, even when its type matches none of
                // the toasts below.
                progressDialog.dismissWithAnimation();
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
        // Only the two listeners are passed in. This method hands no booking data to the request
        // itself.
        WBTDCL_UpdateContactDetails UpdateContactDetails = new WBTDCL_UpdateContactDetails(responseListener, errorListener);
        // Add the request to the RequestQueue.
        SharedFunctions.getRequestQueue(getActivity()).add(UpdateContactDetails);
    }

    // Method to get the payment order id from the server
    private void getOrderId(final SweetAlertDialog progressDialog) {
        // Strips the formatting down to a rupee decimal string. For example, "Rs. 1,180.00" loses
        // "," to become "Rs. 1180.00", loses "Rs." to become " 1180.00", and loses the space to
        // become "1180.00".
        final String total = TariffDetails.get("allTotalAmt").replace(",", "").replace("Rs.", "").replace(" ", "");
        // JSON parsing and showing data : OnSuccess
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                String message;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean requestSuccess = jsonObject.getBoolean("success");
                    message = jsonObject.getString("message");
                    if (message.equalsIgnoreCase("")) {
                        // The fallback text only appears if the reply reports failure, since a
                        // successful reply never shows the message.
                        message = "Unexpected error occurred! Error Code: 0x5G";
                    }
                    if (requestSuccess) {
                        // get throws a JSONException when "data" is missing, which leads to the
                        // 0x5H toast. The payment starts only when "data" is an object; any other
                        // "data" gets the same toast.
                        if (jsonObject.get("data") instanceof JSONObject) {
                            // The "payment_id" inside "data" becomes the checkout's order_id
                            // option in startPayment.
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            String paymentId = jsonData.getString("payment_id");
                            // startPayment takes over the dialog and dismisses it whether the
                            // checkout opens or fails to open.
                            startPayment(paymentId, progressDialog);
                        } else {
                            progressDialog.dismissWithAnimation();
                            Timber.d("Error:  %s", response);
                            Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x5H", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                    else {
                        progressDialog.dismissWithAnimation();
                        // Error message will be displayed
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismissWithAnimation();
                    // Error message will be displayed
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x5H", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        // JSON parsing and showing data : OnError
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressDialog.dismissWithAnimation();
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
        // The booking ID and the rupee decimal total from above go out with this request.
        WBTDCL_GetPaymentOrderID GetPaymentOrderID = new WBTDCL_GetPaymentOrderID(mParam1, total, responseListener, errorListener);
        // Add the request to the RequestQueue.
        SharedFunctions.getRequestQueue(getActivity()).add(GetPaymentOrderID);
    }

    // Start Payment by passing in payment details
    private void startPayment(String payID, SweetAlertDialog progressDialog) {

        // Produces the amount in paise by dropping the decimal point. "Rs. 1,180.00" becomes "Rs.
        // 1180.00", then "Rs 118000" (the "." of "Rs." goes too, which is why "Rs" is removed
        // without a dot), then " 118000", and finally "118000". This equals paise only when the
        // text has exactly two decimal digits.
        final String total = TariffDetails.get("allTotalAmt").replace(",", "").replace(".", "").replace("Rs", "").replace(" ", "");

        /*
          You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        checkout = new Checkout();

        // Provide Razorpay Api Key
        checkout.setKeyID(Constants.RAZORPAY_API_KEY);

        // set your logo here
        checkout.setImage(R.drawable.logo);

        // Captured once so that the same activity reference is passed to checkout.open below.
        final FragmentActivity activity = getActivity();

        try {
            JSONObject options = new JSONObject();

            options.put("name", "WEST BENGAL TOURISM DEVELOPMENT CORPORATION LIMITED");
            // The checkout description is the guest's full name from the booking reply.
            options.put("description", strUserFirstName + " " + strUserLastName);
            options.put("theme.color", "#039be5");

            // Ties the checkout to the order that the server created in getOrderId.
            options.put("order_id", payID);

            // The "amount" that follows is the paise string built at the top of this method, in
            // INR.
            options.put("currency", "INR");

            //pass amount in currency subunits
            options.put("amount", total);

            // Prefills the checkout with the guest's name, email and mobile number from the
            // booking reply.
            JSONObject prefill = new JSONObject();
            prefill.put("name", strUserFirstName + " " + strUserLastName);
            prefill.put("email", strUserEmail);
            prefill.put("contact", strUserMobNo);

            JSONObject notes = new JSONObject();
            // The booking PNR travels with the payment as a note.
            notes.put("soolegal_order_id", strBookingPnr);

            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            // Retry settings go to the checkout as given: retry enabled, with a max_count of 4.
            retryObj.put("max_count", 4);

            options.put("prefill", prefill);
            options.put("notes", notes);
            options.put("send_sms_hash", true);
            options.put("retry", retryObj);

            // The dialog is dismissed just before the checkout opens, so it does not stay over the
            // checkout screen.
            progressDialog.dismissWithAnimation();
            // Launches the checkout from the activity. This method returns right after, and no
            // payment result is read here.
            checkout.open(activity, options);
        } catch (Exception e) {
            // Any exception while building the options or opening the checkout closes the dialog
            // and is only logged. The user sees no toast.
            progressDialog.dismissWithAnimation();
            Timber.e(e, "Error in starting Razorpay Transaction!");
            Timber.tag(TAG).d("Error Code: 0x5I. Razorpay Transaction Error: %s.", e.toString());
        }
    }
}
