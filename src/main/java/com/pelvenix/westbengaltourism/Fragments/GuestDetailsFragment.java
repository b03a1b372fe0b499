/*
 * Collects the guests of each room of a booking before the discount step. On creation it fetches
 * the booking's room count, the discounts on offer and any discount already applied, then builds a
 * header, an add-guest bar and a guest list for each room. Guests and each room's current discount
 * live in the shared TreeMaps Globals.guests and Globals.roomDiscounts, keyed by room number
 * string, which getGuestDetails resets before the other methods read them. Adding a guest or
 * picking a discount first asks the server for the best discount through getMaxDiscounts, and a
 * pending guest is stored only in that request's success path. The submit button checks every
 * room's guests and ID proof, then calls submitGuestDetails, which on success moves on to
 * BookingDiscountFragment.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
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
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.pelvenix.westbengaltourism.Activities.BookingActivity;
import com.pelvenix.westbengaltourism.CustomDataStructures.Discounts;
import com.pelvenix.westbengaltourism.CustomDataStructures.RoomGuests;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetAgeMaxDiscount;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetBelowAgeMaxDiscount;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetGuestDetailsOfBookingID;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetMaximumDiscount;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_UpdateGuestDetails;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Use the {@link GuestDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuestDetailsFragment extends Fragment {

    private ConstraintLayout constraintLayout;
    /**
     * Loading indicator shown while the booking is fetched and while guests are submitted; every
     * failure path hides it again.
     */
    private AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * Discounts the server offers for this booking, filled by getGuestDetails; selectDiscount
     * builds one radio button per entry and uses each id, parsed as an int, as the button's view
     * id.
     */
    protected ArrayList<Discounts> discountArray;
    /**
     * Discounts already applied to the booking; when non-empty, this same list object becomes
     * every room's initial entry in Globals.roomDiscounts and supplies the header text.
     */
    protected ArrayList<Discounts> appliedDiscountArray;

    /**
     * Taken from the booking response; when the response array has several entries, the last one
     * wins.
     */
    private String lodgeID;

    /**
     * Room header most recently inflated by the room loop; it is reassigned on each iteration and
     * read again when a discount button is clicked.
     */
    private FrameLayout frameLayout;
    /**
     * Add-adult/add-child bar most recently inflated by the room loop, reassigned on each
     * iteration like frameLayout.
     */
    private FrameLayout addGuestFrameLayout;

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Holds the booking ID once onCreateView copies it into bookingID; mParam2 is passed on
     * unchanged to BookingDiscountFragment after a successful submit.
     */
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String mParam4;
    private String mParam5;
    private String mParam6;

    /**
     * Progress dialog of the latest discount request. Each getMaxDiscounts call replaces it, and
     * the response and error listeners dismiss whichever dialog is stored at the moment they run.
     */
    private SweetAlertDialog pDialog;

    /**
     * Row view for one guest, re-inflated for each guest by listGuests before being added to the
     * room's container.
     */
    private LinearLayout guestDetailsLayout;

    /**
     * Scratch reference to one room's guest list. The submit check, the child check, the discount
     * dialog, addGuest and addGuestToList all reassign it. It points at the list held in
     * Globals.guests, so adding to it changes the map's list.
     */
    private ArrayList<RoomGuests> roomGuests;
    /**
     * Preselected discount id of the room whose discount dialog is open; selectDiscount sets it
     * and its radio listener sends it as the previous id.
     */
    private String discountId;

    /**
     * Set by the gender radio listener in the guest dialog and reset to "" each time a dialog
     * opens, so an empty value means no gender was picked.
     */
    private String guestGenderStr;

    private boolean guestCancerPatientCheck;

    /**
     * Booking sent with every request here; copied from mParam1 before the first request.
     */
    private String bookingID;

    /**
     * Room count as text from the server, parsed with Integer.parseInt both to build the rooms and
     * to check on submit that Globals.guests holds that many rooms.
     */
    private String roomsPerDay;
    private String property;

    private LinearLayout linearLayout;
    private FloatingActionButton floatingActionButton, cancelFloatingActionButton;

    private final int count = 0;
    /**
     * addGuest refuses an adult when the room already has this many; with 2 adults present a third
     * is refused, but a child can still be added.
     */
    private final int adultLimitPerRoom = 2;
    /**
     * addGuest refuses a child when the room already has this many children.
     */
    private final int childLimitPerRoom = 1;
    /**
     * Ages at or above this count as senior: 60 is senior, 59 is not. This decides which discount
     * endpoint is called.
     */
    private final int seniorCitizenAge = 60;
    /**
     * Child ages run from this bound to the upper bound inclusive. The age pattern in addGuest
     * already rejects "0", so accepted child ages are 1 to 8.
     */
    private final int childGuestAgeLowerLimit = 0;
    private final int childGuestAgeUpperLimit = 8;
    /**
     * Adult ages start at 9. The check uses >= on the upper bound, so 100 is refused and the
     * accepted adult range is 9 to 99.
     */
    private final int adultGuestAgeLowerLimit = 9;
    private final int adultGuestAgeUpperLimit = 100;

    /**
     * Discount id sent to the age endpoint when the room has a senior guest.
     */
    private final String seniorCitizenDiscountId = "1";
    /**
     * Discount id sent to the below-age endpoint when the room has no senior guest.
     */
    private final String belowAgeDiscountId = "0";

    /**
     * Choice made in the discount dialog: "" for the default button (view id 0), otherwise the
     * checked button's id as text.
     */
    private String checkedDiscount;

    /**
     * Spinner filled with idTypes; the selected label text is stored as the guest's ID proof name.
     */
    private Spinner idCards;
    private final String[] idTypes = {
            "Aadhaar Card",
            "Voter ID Card",
            "Passport",
            "Pan Card",
            "Driving License",
            "Photo ID card issued by Central or State Govt"
    };


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments go through newInstance instead.
     */
    public GuestDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GuestDetailsFragment.
     */
    public static GuestDetailsFragment newInstance(String param1, String param2) {
        // Arguments are stored in a Bundle so they survive recreation; onCreate reads them back
        // under the same keys.
        GuestDetailsFragment fragment = new GuestDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_guest_details, container, false);

        // These views are held in fields because the network callbacks show and hide them after
        // this method has returned.
        linearLayout = root.findViewById(R.id.container);
        avLoadingIndicatorView = root.findViewById(R.id.avl);
        constraintLayout = root.findViewById(R.id.content);
        floatingActionButton = root.findViewById(R.id.fab);
        cancelFloatingActionButton = root.findViewById(R.id.fab_cancel);

        SharedPreferences pref = getContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        boolean wbtdclLoginStatus = pref.getBoolean("wbtdclLoginStatus", false);
        String wbtdclUserId = pref.getString("WBTDCLUserID", "");

        // bookingID must be set before getGuestDetails runs, because its request is built from
        // this field.
        bookingID = mParam1;
        // Starts the asynchronous load; the room layouts and the submit button appear only in its
        // success callback.
        getGuestDetails();

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map must hold exactly roomsPerDay rooms. With 2 rooms booked and guests only
                // in room "1", the size is 1 and the warning shows.
                if (Globals.guests.isEmpty() || Globals.guests.size() != Integer.parseInt(roomsPerDay)) {
                    Toasty.warning(getActivity(), "Please enter guest details for all the selected rooms." , Toast.LENGTH_LONG, true).show();
                } else {
                    // Validate the guest details of every room
                    for (String key : Globals.guests.keySet()) {
                        // TreeMap keys iterate in string order, so with ten or more rooms the
                        // order is "1", "10", "2"; the first failing room in that order is the one
                        // reported.
                        roomGuests = Globals.guests.get(key);
                        // Deleting the last guest leaves an empty list under the room's key, so
                        // the room still counts toward the size check above; this branch catches
                        // it.
                        if (roomGuests.isEmpty() || roomGuests.size() == 0) {
                            Toasty.warning(getActivity(), "Please enter guest details for Family " + key , Toast.LENGTH_LONG, true).show();
                            return;
                        } else {
                            if (!roomGuests.isEmpty()) {
                                // Warns when the first guest of the room has neither an ID type
                                // nor an ID number. addGuest stores either both or neither.
                                if ((roomGuests.get(0).getGuestIdProofName().isEmpty() && roomGuests.get(0).getGuestIdProofNo().isEmpty())
                                    || roomGuests.get(0).getGuestIdProofName().equalsIgnoreCase("")
                                    && roomGuests.get(0).getGuestIdProofNo().equalsIgnoreCase("")) {
                                    Toasty.warning(getActivity(), "ID Proof Details is required for First guest of Family " + key , Toast.LENGTH_LONG, true).show();
                                    return;
                                }
                            }

                            // The flag stays true unless at least one guest in the room has both
                            // an ID type and an ID number.
                            boolean flag = true;
                            for (RoomGuests guest: roomGuests) {
                                if (!guest.getGuestIdProofName().isEmpty() && !guest.getGuestIdProofNo().isEmpty()
                                        && !guest.getGuestIdProofName().equalsIgnoreCase("")
                                        && !guest.getGuestIdProofNo().equalsIgnoreCase("")) {
                                    flag = false;
                                }
                            }

                            if (flag) {
                                Toasty.warning(getActivity(), "ID Proof Details is required for at least one guest of Family " + key , Toast.LENGTH_LONG, true).show();
                                return;
                            }
                        }
                    }

                    // SUBMIT   -   The GUEST DETAILS
                    submitGuestDetails(bookingID);
                }
            }
        });

        // The host activity must be a BookingActivity; otherwise the cast throws
        // ClassCastException.
        cancelFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BookingActivity)requireActivity()).cancelBookingProcess();
            }
        });

        return root;
    }

    /**
     * Resets both global maps and the discount lists, then requests the booking's details. On
     * success it fills roomsPerDay, lodgeID, property and the two discount lists, reveals the
     * content and builds rooms 1 to roomsPerDay. Each room gets a header with a discount picker,
     * an add-guest bar and an empty guest container. On failure the spinner is hidden and only the
     * cancel button is shown, so the content stays hidden.
     */
    private void getGuestDetails() {
        // New maps are created here so that guests from an earlier booking held in the shared
        // Globals do not count toward this one. Later steps read these maps without null checks.
        Globals.guests = new TreeMap<>();
        Globals.roomDiscounts = new TreeMap<>();
        discountArray = new ArrayList<>();
        appliedDiscountArray = new ArrayList<>();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Skips callbacks that arrive after the fragment has detached, when getActivity
                // returns null and toasts or resources would fail.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    // Fallback text, shown only by the failure branch below.
                    if (message.equalsIgnoreCase("")) {
                        message = "Unexpected error occurred! Error Code: 0x3A";
                    }

                    if (success) {
                        // "response" may hold a non-array value. Then lodge, room count and
                        // property keep their previous values; with no room count yet, the
                        // parse below throws and ends in the 0x3B toast.
                        if (jsonObject.get("response") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response");

                            // Every entry overwrites the same three fields.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                lodgeID = jsonObject1.getString("lodge_id");
                                roomsPerDay = jsonObject1.getString("rooms_per_day");
                                property = jsonObject1.getString("property");
                            }
                        }

                        // Ids from this array become radio view ids in selectDiscount, so each one
                        // must parse as an int there.
                        if (jsonObject.get("discount_array") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("discount_array");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                discountArray.add(new Discounts(
                                        jsonObject1.getString("disc_chg_type_id"),
                                        jsonObject1.getString("disc_chg_name")
                                ));
                            }
                        }

                        // Only the first applied discount is used later, for the headers and as
                        // each room's initial discount.
                        if (jsonObject.get("applied_discount_array") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("applied_discount_array");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    appliedDiscountArray.add(new Discounts(
                                            jsonObject1.getString("disc_chg_type_id"),
                                            jsonObject1.getString("disc_chg_name")
                                    ));
                                }
                            }
                        }

                        // Content and both buttons are revealed before the room views are built,
                        // all within this same callback on the main thread.
                        avLoadingIndicatorView.smoothToHide();
                        linearLayout.setVisibility(View.VISIBLE);
                        floatingActionButton.show();
                        cancelFloatingActionButton.show();

                        // inflate layout according to no. of rooms
                        for (int i = 1; i <= Integer.parseInt(roomsPerDay); i++) {

                            // Inflating with a null parent drops the root's XML layout_
                            // attributes; the views are attached later with addView.
                            if (getActivity() != null)
                                frameLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.guest_room_header, null);

                            if (getActivity() != null)
                                addGuestFrameLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout._add_guest, null);

                            // Room numbers are 1-based strings. They are the keys of both global
                            // maps and are captured by the click listeners below, so each room's
                            // listeners act on their own room.
                            String roomNo = String.valueOf(i);

                            TextView roomNoText = frameLayout.findViewById(R.id.textView);
                            TextView btnDiscountSelect = frameLayout.findViewById(R.id.btnDiscountSelect);
                            TextView applied_discount = frameLayout.findViewById(R.id.applied_discount_txt);

                            Resources res = getResources();
                            roomNoText.setText(String.format(res.getString(R.string.guest_details_title), roomNo));


                            // Every room starts with the same appliedDiscountArray object. A room
                            // gets its own list only when getMaxDiscounts stores a new one.
                            if (!appliedDiscountArray.isEmpty()) {
                                Globals.roomDiscounts.put(roomNo, appliedDiscountArray);
                            } else {
                                // Placeholder with an empty id and name, so
                                // Globals.roomDiscounts.get(roomNo).get(0) works for this room; an
                                // empty id reads as no discount in selectDiscount and addGuest.
                                ArrayList<Discounts> disc = new ArrayList<>();
                                disc.add(new Discounts("", ""));
                                Globals.roomDiscounts.put(roomNo, disc);
                            }

                            // No-discount text when nothing is applied, or when the first applied
                            // entry has an empty name and an empty id.
                            if (appliedDiscountArray.isEmpty()) {
                                applied_discount.setText(getString(R.string.no_discount_applied_string));
                            } else {
                                if (appliedDiscountArray.get(0).getDiscountName().equalsIgnoreCase("")
                                && appliedDiscountArray.get(0).getDiscountId().equalsIgnoreCase("")) {
                                    applied_discount.setText(getString(R.string.no_discount_applied_string));
                                } else {
                                    applied_discount.setText(
                                            String.format(
                                                    res.getString(R.string.applied_discount_string),
                                                    appliedDiscountArray.get(0).getDiscountName()
                                            )
                                    );
                                }
                            }

                            // Header first; the add bar and the guest container follow, so each
                            // room's views stay together in linearLayout.
                            linearLayout.addView(frameLayout);


                            // roomNo and applied_discount are captured per iteration, but
                            // frameLayout is the field, read when the button is clicked.
                            btnDiscountSelect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectDiscount(view, frameLayout, roomNo, applied_discount);
                                }
                            });

                            // View to insert Guest Details Layout
                            LinearLayout linearLayout1 = new LinearLayout(getContext());
                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            linearLayout1.setLayoutParams(lparams);
                            // Bottom padding separates one room's guest list from the next room's
                            // header.
                            linearLayout1.setPadding(0, 0, 0, 10);
                            linearLayout1.setOrientation(LinearLayout.VERTICAL);

                            // Add Guests
                            TextView addAdult = addGuestFrameLayout.findViewById(R.id.addAdult);
                            // Adults need no earlier guest; addGuest applies the per-room limits.
                            addAdult.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    addGuest(view, linearLayout1, roomNo, "ADULT", applied_discount);
                                }
                            });

                            TextView addChild = addGuestFrameLayout.findViewById(R.id.addChild);
                            addChild.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A child needs an adult already in the room. For example, a
                                    // room holding only a child is still refused, because
                                    // adultCount stays 0.
                                    int adultCount = 0;
                                    if (Globals.guests.containsKey(roomNo)) {
                                        roomGuests = Globals.guests.get(roomNo);
                                        for (RoomGuests roomGuest: roomGuests) {
                                            if (roomGuest.getGuestType().equalsIgnoreCase("ADULT"))
                                                adultCount++;
                                        }
                                        if (adultCount == 0) {
                                            Toasty.warning(getActivity(), "Enter details of an Adult Guest first for the Room." , Toast.LENGTH_LONG, true).show();
                                        } else {
                                            addGuest(view, linearLayout1, roomNo, "CHILD", applied_discount);
                                        }
                                    } else {
                                        Toasty.warning(getActivity(), "Enter details of an Adult Guest first for the Room." , Toast.LENGTH_LONG, true).show();
                                    }
                                }
                            });

                            // ADD GUEST LAYOUT
                            linearLayout.removeView(addGuestFrameLayout);
                            // For each room, the children end up in the order header, add-guest
                            // bar, guest container, so room 2's views follow room 1's.
                            linearLayout.addView(addGuestFrameLayout);
                            // GUEST DETAILS LAYOUT
                            linearLayout.removeView(linearLayout1);
                            linearLayout.addView(linearLayout1);
                        }

                    } else {
                        // On failure the content and the submit button stay hidden; only cancel is
                        // offered.
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                        avLoadingIndicatorView.smoothToHide();
                        cancelFloatingActionButton.show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    // NumberFormatException comes from parsing roomsPerDay, for example when the
                    // server sends a non-numeric count.
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x3B", Toast.LENGTH_SHORT, true).show();
                    avLoadingIndicatorView.smoothToHide();
                    cancelFloatingActionButton.show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error toast depends on the Volley error subclass. Either way the spinner
                // hides and only cancel stays available.
                if (getActivity() == null) return;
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
                avLoadingIndicatorView.smoothToHide();
                cancelFloatingActionButton.show();
            }
        };

        WBTDCL_GetGuestDetailsOfBookingID guestDetails = new WBTDCL_GetGuestDetailsOfBookingID(
                bookingID,
                responseListener,
                errorListener
        );
        // Queued on the shared Volley queue; Volley delivers both listeners on the main thread, so
        // they may touch views directly.
        SharedFunctions.getRequestQueue(getActivity()).add(guestDetails);
    }

    // SELECT DISCOUNT
    private void selectDiscount(View view, FrameLayout frameLayout, String roomNo, TextView applied_discount) {
        // Opens a radio dialog with a default (no discount) button and one button per offered
        // discount, preselecting the room's current discount. A user change sends an OTHERS
        // request to getMaxDiscounts with the old and new ids and a senior flag. Any exception
        // while building the dialog, including a non-numeric discount id, ends in the 0x3C toast.
        try {

            // With no offered discounts there is nothing to choose, so no dialog opens.
            if (!discountArray.isEmpty()) {
                DialogPlus selectDiscountDialog = DialogPlus.newDialog(getContext())
                        .setContentHolder(new ViewHolder(R.layout._layout_select_discount))
                        .setGravity(Gravity.CENTER)
                        .setExpanded(false)
                        .setCancelable(true)
                        .create();

                selectDiscountDialog.show();
                final View discountDialog = selectDiscountDialog.getHolderView();

                discountId = "";
                // The preselection comes from the room's first stored discount; for rooms built by
                // getGuestDetails the room has an entry and get(0) exists.
                if (!Globals.roomDiscounts.isEmpty() && !Globals.roomDiscounts.get(roomNo).isEmpty()) {
                    discountId = Globals.roomDiscounts.get(roomNo).get(0).getDiscountId().equalsIgnoreCase("")
                            ? "" : Globals.roomDiscounts.get(roomNo).get(0).getDiscountId();
                }

                RadioGroup radioGroup = discountDialog.findViewById(R.id.discountRg);

                // View id 0 stands for no discount; the listener turns 0 back into "".
                RadioButton defaultBtn = new RadioButton(getContext());
                defaultBtn.setId(0);
                defaultBtn.setText(getResources().getString(R.string.select_default_discount));
                defaultBtn.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_slab_regular));
                defaultBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                defaultBtn.setTextAppearance(getContext(), R.style.WBTourism_RadioButton);

                // The default button is preselected when the room's id is "0" or "", the ids the
                // no-discount placeholder and the below-age request use.
                if (discountId.equalsIgnoreCase("0") || discountId.equalsIgnoreCase("")) {
                    defaultBtn.setChecked(true);
                }

                radioGroup.addView(defaultBtn);

                for (int i = 0; i < discountArray.size(); i++) {
                    final RadioButton radioButton = new RadioButton(getContext());
                    // The discount id becomes the view id, so the checked id is the discount id
                    // itself: id "3" gives button id 3 and checkedDiscount "3".
                    radioButton.setId(Integer.parseInt(discountArray.get(i).getDiscountId()));
                    radioButton.setText(discountArray.get(i).getDiscountName());
                    radioButton.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_slab_regular));
                    radioButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    radioButton.setTextAppearance(getContext(), R.style.WBTourism_RadioButton);

                    if (discountId.equalsIgnoreCase(discountArray.get(i).getDiscountId())) {
                        radioButton.setChecked(true);
                    }
                    radioGroup.addView(radioButton);
                }

                checkedDiscount = "";

                // The listener is attached after the preselecting setChecked calls, so opening the
                // dialog sends no request; only a user choice does.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                        // Example: checking the default button gives "", checking discount 2 gives
                        // "2".
                        checkedDiscount = checkedId == 0 ? "" : String.valueOf(checkedId);

                        // "1" when any guest in this room is 60 or older, else "0".
                        String isAnySeniorCitizen = "0";
                        if (Globals.guests.containsKey(roomNo)) {
                            roomGuests = Globals.guests.get(roomNo);
                            for (RoomGuests roomGuest: roomGuests) {
                                // Stored ages passed addGuest's digit pattern, so parseInt
                                // succeeds on them.
                                if (Integer.parseInt(roomGuest.getGuestAge()) >= seniorCitizenAge) {
                                    isAnySeniorCitizen = "1";
                                }
                            }
                        }

                        // Discount "3", named single occupancy in the message, is refused when the
                        // room already has 2 or more guests. With one guest it goes through; with
                        // two guests the warning shows and the dialog stays open.
                        if (!Globals.guests.containsKey(roomNo)
                                || Globals.guests.get(roomNo).size() <= 1
                                || !checkedDiscount.equalsIgnoreCase("3")) {

                            // Sends the previous id from the discountId field and the new choice;
                            // the dialog closes at once without waiting for the response.
                            getMaxDiscounts("OTHERS", applied_discount, bookingID, roomNo, discountId, checkedDiscount, isAnySeniorCitizen);
                            selectDiscountDialog.dismiss();

                        } else {
                            Toasty.warning(getActivity(), "For the applied Single Occupancy discount, maximum 1 guest can be added for a room.", Toast.LENGTH_LONG, true).show();
                        }
                    }
                });
            } else {
                Toasty.error(getActivity(), "No discounts available.", Toast.LENGTH_SHORT, true).show();
            }
        } catch (Exception e) {
            // Covers failures while building the dialog; failures inside the later radio callback
            // are not caught here.
            Timber.d("Error:  %s", e.toString());
            Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x3C", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Checks the room's limits, then opens the guest entry dialog. Its add button validates the
     * input, builds a RoomGuests and asks for the best discount. The guest is stored only when
     * that request succeeds, through the DiscountParams handed to getMaxDiscounts.
     */
    private void addGuest(
            View view,
            LinearLayout linearLayout1,
            String roomNo,
            String guestType,
            TextView applied_discount_txt
    ) {
        // idProofAvailableAdult counts any guest with both ID fields filled; children never have
        // them, because their ID fields are hidden and left empty.
        int adultCount = 0, childCount = 0, seniorCitizenCount = 0, idProofAvailableAdult = 0;

        // Count the guests already added to the room
        if (Globals.guests.containsKey(roomNo)) {
            roomGuests = Globals.guests.get(roomNo);
            for (RoomGuests roomGuest: roomGuests) {
                if (roomGuest.getGuestType().equalsIgnoreCase("ADULT"))
                    adultCount++;
                if (roomGuest.getGuestType().equalsIgnoreCase("CHILD"))
                    childCount++;
                if (Integer.parseInt(roomGuest.getGuestAge()) >= seniorCitizenAge)
                    seniorCitizenCount++;
                if (!roomGuest.getGuestIdProofName().equalsIgnoreCase("")
                        && !roomGuest.getGuestIdProofNo().equalsIgnoreCase("")) {
                    idProofAvailableAdult++;
                }
            }
        }

        // While discount "3" is set on the room, any guest already present blocks another. For
        // example, one adult present means the dialog does not open.
        if (Globals.roomDiscounts.containsKey(roomNo)
                && Globals.roomDiscounts.get(roomNo).size() > 0) {
            if (Globals.roomDiscounts.get(roomNo).get(0).getDiscountId().equalsIgnoreCase("3")
                    && (adultCount > 0 || childCount > 0)) {
                Toasty.warning(getActivity(), "For the applied Single Occupancy discount, maximum 1 guest can be added for a room.", Toast.LENGTH_LONG, true).show();
                return;
            }
        }

        // Example: with 2 adults present, adding an ADULT is refused, while adding a CHILD still
        // passes this check if no child is present.
        if ((adultCount >= adultLimitPerRoom) && guestType.equalsIgnoreCase("ADULT")) {
            Toasty.error(getActivity(), "You can add maximum " + adultLimitPerRoom + " adults for a room", Toast.LENGTH_LONG, true).show();
            return;
        } else if ((childCount >= childLimitPerRoom) && guestType.equalsIgnoreCase("CHILD")) {
            Toasty.error(getActivity(), "You can add maximum " + childLimitPerRoom + " child for a room", Toast.LENGTH_LONG, true).show();
            return;
        }

        DialogPlus addGuestDialog = DialogPlus.newDialog(getContext())
                .setContentHolder(new ViewHolder(R.layout.guest_details_entry))
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        addGuestDialog.show();
        final View guestDialog = addGuestDialog.getHolderView();

        // Children get no ID fields; their ID values are left empty below.
        if (guestType.equalsIgnoreCase("CHILD")) {
            guestDialog.findViewById(R.id.guestIdType).setVisibility(View.GONE);
            guestDialog.findViewById(R.id.guestIdNo).setVisibility(View.GONE);
        }

        // idCards and guestIdType refer to the same spinner view.
        idCards = guestDialog.findViewById(R.id.guestIdType);
        ArrayAdapter<String> idArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, idTypes);
        idArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idCards.setAdapter(idArrayAdapter);

        final EditText guestName = guestDialog.findViewById(R.id.guestName);
        final RadioGroup genderRadioGroup = guestDialog.findViewById(R.id.gender);
        // Reset so a gender chosen in an earlier dialog does not carry over.
        guestGenderStr = "";
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.genderMale:
                        guestGenderStr = "male";
                        break;
                    case R.id.genderFemale:
                        guestGenderStr = "female";
                        break;
                    case R.id.genderOthers:
                        guestGenderStr = "other";
                        break;
                    default:
                        break;
                }
            }
        });

        final EditText guestAge = guestDialog.findViewById(R.id.guestAge);

        final Spinner guestIdType = guestDialog.findViewById(R.id.guestIdType);
        final EditText guestIdNo = guestDialog.findViewById(R.id.guestIdNo);


        final Button guestAddBtn = guestDialog.findViewById(R.id.guestAddBtn);
        // Copies of the counts taken when the dialog opened, needed because the anonymous listener
        // can only read effectively final locals.
        int finalAdultCount = adultCount;
        int finalIdProofAvailableAdult = idProofAvailableAdult;
        int finalSeniorCitizenCount = seniorCitizenCount;
        guestAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The name is upper-cased before the check, and the pattern allows only letters
                // and spaces: "RAM KUMAR" passes, "O'NEIL" fails.
                String name = guestName.getText().toString().toUpperCase();
                String age = guestAge.getText().toString();
                String gender = guestGenderStr;
                boolean isCancerPatient = guestCancerPatientCheck;

                if (name.isEmpty()) {
                    guestName.requestFocus();
                    Toasty.warning(getActivity(), "Please enter guest full name.", Toast.LENGTH_LONG, true).show();
                    return;
                } else if (!name.matches("[a-zA-Z ]+")) {
                    guestName.requestFocus();
                    Toasty.warning(getActivity(), "The Guest name must contain alphabets only.", Toast.LENGTH_LONG, true).show();
                    return;
                } else if (age.isEmpty()) {
                    guestAge.requestFocus();
                    Toasty.warning(getActivity(), "Please enter guest age.", Toast.LENGTH_LONG, true).show();
                    return;
                } else if (!age.matches("[1-9]{1}[0-9]{0,2}")) {
                    guestAge.requestFocus();
                    Toasty.warning(getActivity(), "Please enter digits only.", Toast.LENGTH_LONG, true).show();
                    return;
                } else {

                    int guestAgeInt = Integer.parseInt(age);

                    // Applies only to CHILD guests: age 9 as a child is refused, age 8 passes.
                    if (guestAgeInt < childGuestAgeLowerLimit || guestAgeInt > childGuestAgeUpperLimit) {
                        if (guestType.equalsIgnoreCase("CHILD")) {
                            guestAge.requestFocus();
                            Toasty.warning(getActivity(), "Children between the age of " + childGuestAgeLowerLimit + " to " + childGuestAgeUpperLimit + " years are allowed to be added as Child.", Toast.LENGTH_LONG, true).show();
                            return;
                        }
                    }

                    // ADULT guests must be 9 to 99: 8 and 100 are refused. The message prints the
                    // upper limit minus one, which is 99.
                    if ((guestAgeInt < adultGuestAgeLowerLimit || guestAgeInt >= adultGuestAgeUpperLimit) && guestType.equalsIgnoreCase("ADULT")) {
                        guestAge.requestFocus();
                        Toasty.warning(getActivity(), "Please enter a proper age from " + adultGuestAgeLowerLimit + " years and above up to " + (adultGuestAgeUpperLimit - 1) + " Years for the adult guest.", Toast.LENGTH_LONG, true).show();
                        return;
                    }

                    if (gender.isEmpty()) {
                        Toasty.warning(getActivity(), "Please select guest gender.", Toast.LENGTH_LONG, true).show();
                        return;
                    }
                    String guestIdTypeStr = "", guestIdNoStr = "";
                    // ID data is stored only when a number was typed; the type is then read from
                    // the spinner, which has a selected item once its adapter is set.
                    if (!guestType.equalsIgnoreCase("CHILD") && !guestIdNo.getText().toString().equalsIgnoreCase("")) {
                        guestIdTypeStr = guestIdType.getSelectedItem().toString();
                        guestIdNoStr = guestIdNo.getText().toString();
                    }
                    // An adult without an ID number is refused when the room has no adult yet or
                    // no guest with ID. For example, a second adult without ID is accepted when
                    // the first adult gave one.
                    if ((guestIdNoStr.isEmpty() && guestType.equalsIgnoreCase("ADULT") && (finalAdultCount == 0 || finalIdProofAvailableAdult == 0))) {
                        Toasty.warning(getActivity(), "Please enter a valid ID No. for at least one adult guest of the room.", Toast.LENGTH_LONG, true).show();
                        return;
                    }

                    // Room's current discount id, sent as the previous id; this local shadows the
                    // field of the same name.
                    String discountId = "";
                    if (!Globals.roomDiscounts.isEmpty() && !Globals.roomDiscounts.get(roomNo).isEmpty()) {
                        discountId = Globals.roomDiscounts.get(roomNo).get(0).getDiscountId().equalsIgnoreCase("")
                                ? "" : Globals.roomDiscounts.get(roomNo).get(0).getDiscountId();
                    }

                    RoomGuests roomGuest = new RoomGuests(roomNo, guestType, name, age, gender, guestIdTypeStr, guestIdNoStr);

                    // No senior citizen in the room: below-age discount
                    if (guestAgeInt < seniorCitizenAge) {
                        if (finalSeniorCitizenCount == 0) {

                            String checkedDiscountId = belowAgeDiscountId;

                            if (finalSeniorCitizenCount > 0) {
                                checkedDiscountId = seniorCitizenDiscountId;
                            }

                            // Bundles the guest, its dialog and the room container so the response
                            // handler can store the guest and redraw the list.
                            DiscountParams discountParams = new DiscountParams(roomGuest, addGuestDialog, linearLayout1);
                            getMaxDiscounts("BELOW_AGE", applied_discount_txt, bookingID,
                                    roomNo, discountId, checkedDiscountId, discountParams);
                        }
                    }

                    // A senior citizen in the room: age-based discount
                    if (guestAgeInt >= seniorCitizenAge || finalSeniorCitizenCount > 0) {

                        // This condition is the exact opposite of the one above (guest under 60
                        // and no senior present), so each tap sends exactly one discount request.
                        DiscountParams discountParams = new DiscountParams(roomGuest, addGuestDialog, linearLayout1);
                        getMaxDiscounts("ABOVE_AGE", applied_discount_txt, bookingID,
                                roomNo, discountId, seniorCitizenDiscountId, discountParams);
                    }
                    // The dialog stays open until addGuestToList closes it after a successful
                    // response.
                    return;
                }
            }
        });
    }

    /**
     * Rebuilds a room's guest rows from Globals.guests: it clears the container, then inflates one
     * row per guest with a delete button. It runs after each add and each delete, so the index
     * captured by each delete listener matches the current list.
     */
    private void listGuests(LinearLayout linearLayout1, String roomNo, TextView applied_discount_txt) {
        // Removes the old rows first, so the rebuilt list shows no duplicates.
        linearLayout1.removeAllViewsInLayout();
        if (Globals.guests.containsKey(roomNo)) {
            for (String key : Globals.guests.keySet()) {
                // Compares references, so it matches only when the key is the same String object
                // as roomNo; the keys are put by addGuestToList with the roomNo handed down from
                // the room loop.
                if (key == roomNo) {
                    ArrayList<RoomGuests> roomGuestsList = Globals.guests.get(key);
                    for (int j = 0; j < roomGuestsList.size(); j++) {

                        if (getActivity() != null)
                            guestDetailsLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.guest_detail, null);

                        TextView guestNameTxt = guestDetailsLayout.findViewById(R.id.guestNameTxt);
                        TextView guestAgeTxt = guestDetailsLayout.findViewById(R.id.guestAgeTxt);
                        TextView guestGenderTxt = guestDetailsLayout.findViewById(R.id.guestGenderTxt);
                        TextView guestIdTypeTxt = guestDetailsLayout.findViewById(R.id.guestIdTypeTxt);
                        TextView guestIdNoTxt = guestDetailsLayout.findViewById(R.id.guestIdNoTxt);

                        guestNameTxt.setText(String.valueOf(roomGuestsList.get(j).getGuestName()));
                        guestAgeTxt.setText(String.valueOf(roomGuestsList.get(j).getGuestAge()));
                        guestGenderTxt.setText(
                                String.valueOf(roomGuestsList.get(j).getGuestGender())
                                        .toUpperCase()
                        );
                        // The ID rows are made visible only when both ID fields are filled;
                        // otherwise they keep their visibility from the row layout.
                        if (!String.valueOf(roomGuestsList.get(j).getGuestIdProofName()).equalsIgnoreCase("")
                                && !String.valueOf(roomGuestsList.get(j).getGuestIdProofNo()).equalsIgnoreCase("")) {
                            guestDetailsLayout.findViewById(R.id.guest_id_type_section).setVisibility(View.VISIBLE);
                            guestDetailsLayout.findViewById(R.id.guest_id_no_section).setVisibility(View.VISIBLE);
                        }
                        guestIdTypeTxt.setText(String.valueOf(roomGuestsList.get(j).getGuestIdProofName()));
                        guestIdNoTxt.setText(String.valueOf(roomGuestsList.get(j).getGuestIdProofNo()));

                        // Copy of j for the listener. Example: with guests [A, B], deleting A
                        // removes index 0, and the rebuild then gives B index 0.
                        int guestIndex = j;
                        ImageView deleteGuestButton = guestDetailsLayout.findViewById(R.id.deleteGuestButton);
                        deleteGuestButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The room's key stays even when its list becomes empty; the
                                // submit check then reports that room.
                                Globals.guests.get(roomNo).remove(guestIndex);
                                // The senior check is recomputed on the remaining guests to decide
                                // which discount endpoint applies now.
                                boolean isSeniorCitizen = false;
                                for (RoomGuests roomGst: Globals.guests.get(roomNo)) {
                                    if (Integer.parseInt(roomGst.getGuestAge()) >= seniorCitizenAge) isSeniorCitizen = true;
                                }
                                // With a senior still present, the age endpoint is asked with the
                                // room's current id and the senior id "1"; when the room has no
                                // stored discount, null is sent as the previous id.
                                if (isSeniorCitizen) {
                                    if (!Globals.roomDiscounts.get(roomNo).isEmpty()) {
                                        ArrayList<Discounts> discounts = Globals.roomDiscounts.get(roomNo);
                                        getMaxDiscounts("ABOVE_AGE", applied_discount_txt, bookingID, roomNo, discounts.get(0).getDiscountId(), seniorCitizenDiscountId);
                                    } else {
                                        getMaxDiscounts("ABOVE_AGE", applied_discount_txt, bookingID, roomNo, null, seniorCitizenDiscountId);
                                    }

                                } else if (!isSeniorCitizen) {
                                    // Without a senior, the below-age endpoint is asked with the
                                    // room's current id and the booking's first applied id as the
                                    // choice, or "" when nothing was applied.
                                    String disc = "";
                                    if (!appliedDiscountArray.isEmpty()) disc = appliedDiscountArray.get(0).getDiscountId();
                                    if (!Globals.roomDiscounts.get(roomNo).isEmpty()) {
                                        ArrayList<Discounts> discounts = Globals.roomDiscounts.get(roomNo);
                                        getMaxDiscounts("BELOW_AGE", applied_discount_txt, bookingID, roomNo, discounts.get(0).getDiscountId(), disc);
                                    } else {
                                        getMaxDiscounts("BELOW_AGE", applied_discount_txt, bookingID, roomNo, "0", disc);
                                    }

                                    // The header is set right away from the room's current entry;
                                    // the request's response later overwrites it.
                                    Resources res = getResources();
                                    if (Globals.roomDiscounts.get(roomNo).isEmpty() && appliedDiscountArray.isEmpty()) {
                                        applied_discount_txt.setText(R.string.no_discount_applied_string);
                                    } else {
                                        applied_discount_txt.setText(
                                                String.format(
                                                        res.getString(R.string.applied_discount_string),
                                                        Globals.roomDiscounts.get(roomNo).get(0).getDiscountName()
                                                )
                                        );
                                    }
                                }
                                // Redraws the room so the remaining rows get fresh indexes.
                                listGuests(linearLayout1, roomNo, applied_discount_txt);
                            }
                        });

                        linearLayout1.addView(guestDetailsLayout);
                    }
                }
            }
        }
    }

    /**
     * Each overload fills the missing DiscountParams or senior flag with null; the eight-argument
     * version does the work.
     */
    private void getMaxDiscounts(String type, TextView applied_discount_txt, String bookingID,
                                 String roomNo, String discountId, String checkedDiscount) {
        getMaxDiscounts(type, applied_discount_txt, bookingID,
                roomNo, discountId, checkedDiscount, null, null);
    }

    private void getMaxDiscounts(String type, TextView applied_discount_txt, String bookingID,
                                 String roomNo, String discountId, String checkedDiscount,
                                 DiscountParams discountParams) {
        getMaxDiscounts(type, applied_discount_txt, bookingID,
                roomNo, discountId, checkedDiscount, discountParams, null);
    }

    /**
     * The senior flag is sent only by the OTHERS request.
     */
    private void getMaxDiscounts(String type, TextView applied_discount_txt, String bookingID,
                                 String roomNo, String discountId, String checkedDiscount,
                                 String isAnySeniorCitizen) {
        getMaxDiscounts(type, applied_discount_txt, bookingID,
                roomNo, discountId, checkedDiscount, null, isAnySeniorCitizen);
    }

    /**
     * Shows a blocking progress dialog and sends the request chosen by type: OTHERS, BELOW_AGE or
     * ABOVE_AGE. A response holding discountId and discountName becomes the room's only discount
     * and updates the header. With DiscountParams it also stores the pending guest; otherwise only
     * the progress dialog closes.
     */
    private void getMaxDiscounts(String type, TextView applied_discount_txt, String bookingID,
                                 String roomNo, String discountId, String checkedDiscount,
                                 DiscountParams discountParams, String isAnySeniorCitizen) {

        // A new list per call, so after a response the room has its own list instead of sharing
        // appliedDiscountArray with the other rooms.
        ArrayList<Discounts> disc = new ArrayList<>();
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#039BE5"));
        pDialog.setTitleText("Please wait..");
        // Not cancelable: only the listeners below close it, so the user cannot start another
        // action while the request runs.
        pDialog.setCancelable(false);
        pDialog.show();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (type.equalsIgnoreCase("OTHERS")) {
                        if (jsonObject instanceof JSONObject) {
                            // Both keys are needed; a response without them gives the 0x3D toast
                            // and leaves the room's discount unchanged.
                            if (jsonObject.has("discountId") && jsonObject.has("discountName")) {
                                disc.add(new Discounts(
                                        jsonObject.getString("discountId"),
                                        jsonObject.getString("discountName")
                                ));

                                Resources res = getResources();
                                // && binds tighter than ||, so the no-discount text shows when
                                // both the name and the id are empty. disc cannot be empty here,
                                // because an entry was just added.
                                if (disc.get(0).getDiscountName().equalsIgnoreCase("")
                                && disc.get(0).getDiscountId().equalsIgnoreCase("") || disc.isEmpty()) {
                                    applied_discount_txt.setText(getString(R.string.no_discount_applied_string));
                                } else {
                                    applied_discount_txt.setText(
                                            String.format(
                                                    res.getString(R.string.applied_discount_string),
                                                    disc.get(0).getDiscountName()
                                            )
                                    );
                                }

                                // Replaces the room's list, which may until now be the shared
                                // appliedDiscountArray.
                                Globals.roomDiscounts.put(roomNo, disc);

                                // With a pending guest, addGuestToList stores it, redraws the list
                                // and closes both dialogs; otherwise only the progress dialog
                                // closes.
                                if (discountParams != null && discountParams instanceof DiscountParams) {
                                    RoomGuests roomGuest = discountParams.roomGuest;
                                    DialogPlus addGuestDialog = discountParams.dialogPlus;
                                    LinearLayout linearLayout1 = discountParams.layout;
                                    addGuestToList(roomNo, roomGuest, addGuestDialog, applied_discount_txt, linearLayout1, pDialog, true);
                                } else {
                                    pDialog.dismiss();
                                }
                            } else {
                                Timber.d("Error:  %s", response);
                                Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x3D", Toast.LENGTH_SHORT, true).show();
                                pDialog.dismiss();
                            }
                        } else {
                            Timber.d("Error:  %s", response);
                            Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x3D", Toast.LENGTH_SHORT, true).show();
                            pDialog.dismiss();
                        }
                    } else if (type.equalsIgnoreCase("BELOW_AGE") || type.equalsIgnoreCase("ABOVE_AGE")) {
                        // Same handling as OTHERS, but the failure toasts carry no error code.
                        if (jsonObject instanceof JSONObject) {
                            if (jsonObject.has("discountId") && jsonObject.has("discountName")) {
                                disc.add(new Discounts(
                                        jsonObject.getString("discountId"),
                                        jsonObject.getString("discountName")
                                ));

                                Resources res = getResources();
                                if (disc.get(0).getDiscountName().equalsIgnoreCase("")
                                        && disc.get(0).getDiscountId().equalsIgnoreCase("") || disc.isEmpty()) {
                                    applied_discount_txt.setText(getString(R.string.no_discount_applied_string));
                                } else {
                                    applied_discount_txt.setText(
                                            String.format(
                                                    res.getString(R.string.applied_discount_string),
                                                    disc.get(0).getDiscountName()
                                            )
                                    );
                                }

                                Globals.roomDiscounts.put(roomNo, disc);

                                if (discountParams != null && discountParams instanceof DiscountParams) {
                                    RoomGuests roomGuest = discountParams.roomGuest;
                                    DialogPlus addGuestDialog = discountParams.dialogPlus;
                                    LinearLayout linearLayout1 = discountParams.layout;
                                    addGuestToList(roomNo, roomGuest, addGuestDialog, applied_discount_txt, linearLayout1, pDialog, true);
                                } else {
                                    pDialog.dismiss();
                                }
                            } else {
                                Timber.d("Error:  %s", response);
                                Toasty.error(getActivity(), "Unexpected error occurred!", Toast.LENGTH_SHORT, true).show();
                                pDialog.dismiss();
                            }

                        } else {
                            Timber.d("Error:  %s", response);
                            Toasty.error(getActivity(), "Unexpected error occurred!", Toast.LENGTH_SHORT, true).show();
                            pDialog.dismiss();
                        }
                    }

                } catch (Exception e) {
                    // Catches any exception, including ones thrown in addGuestToList, and closes
                    // the progress dialog so the screen is not left blocked.
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x3E", Toast.LENGTH_SHORT, true).show();
                    pDialog.dismiss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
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
                // Every error subclass ends with the progress dialog dismissed.
                pDialog.dismiss();
            }
        };

        RequestQueue requestQueue = SharedFunctions.getRequestQueue(getActivity());

        // A String switch compares with equals and is case-sensitive, unlike the equalsIgnoreCase
        // checks in the response listener.
        switch (type) {
            case "OTHERS":
                requestQueue.add(
                        new WBTDCL_GetMaximumDiscount(
                                bookingID, discountId, checkedDiscount, isAnySeniorCitizen, responseListener, errorListener
                        )
                );
                break;
            case "BELOW_AGE":
                requestQueue.add(
                        new WBTDCL_GetBelowAgeMaxDiscount(
                                bookingID, discountId, checkedDiscount, responseListener, errorListener
                        )
                );
                break;
            case "ABOVE_AGE":
                requestQueue.add(
                        new WBTDCL_GetAgeMaxDiscount(
                                bookingID, discountId, checkedDiscount, responseListener, errorListener
                        )
                );
                break;
        }
    }

    /**
     * Carries what a discount response needs to finish adding a guest: the guest, its open entry
     * dialog and the room's list container.
     */
    private static class DiscountParams{
        RoomGuests roomGuest;
        DialogPlus dialogPlus;
        LinearLayout layout;

        DiscountParams(RoomGuests roomGuest, DialogPlus addGuestDialog, LinearLayout linearLayout1) {
            this.roomGuest = roomGuest;
            this.dialogPlus = addGuestDialog;
            this.layout = linearLayout1;
        }
    }

    /**
     * Appends the guest to the room's list in Globals.guests, creating the list for the room's
     * first guest. The rows are redrawn and the entry dialog closed only while that dialog is
     * still showing. The progress dialog passed in is dismissed in every case.
     */
    private void addGuestToList(String roomNo, RoomGuests roomGuest,
                                DialogPlus addGuestDialog, TextView applied_discount_txt, LinearLayout linearLayout1,
                                SweetAlertDialog pDialog, boolean add) {


        if (add) {

            // The new list goes into the map and into the roomGuests field, so both point to the
            // same list.
            if (!Globals.guests.containsKey(roomNo)) {
                roomGuests = new ArrayList<>();
                roomGuests.add(roomGuest);
                Globals.guests.put(roomNo, roomGuests);
            } else {
                roomGuests = Globals.guests.get(roomNo);
                roomGuests.add(roomGuest);
            }

            // dismiss dialog box and show new guest in the list
            if (addGuestDialog.isShowing()) {
                // If the user closed the entry dialog during the request, the guest is still
                // stored but its row appears only at the room's next redraw.
                listGuests(linearLayout1, roomNo, applied_discount_txt);
                addGuestDialog.dismiss();
            }
        }

        // Closes the progress dialog even when add is false.
        pDialog.dismiss();

    }

    /**
     * Hides the content and buttons and sends the update request for bookingID. On success it
     * replaces this fragment in R.id.layout_inflate with BookingDiscountFragment; every failure
     * path restores the content and both buttons.
     */
    private void submitGuestDetails(String bookingID) {
        avLoadingIndicatorView.smoothToShow();
        linearLayout.setVisibility(View.GONE);
        floatingActionButton.hide();
        cancelFloatingActionButton.hide();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                // Logs the raw response before parsing, so malformed replies can still be seen.
                Log.d("SubmitGuestDet", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    // The fallback text is shown only when success is false.
                    if (message.equalsIgnoreCase("")) {
                        message = "Unexpected error occurred! Error Code: 0x3F";
                    }

                    if (success) {
                        try {
                            // A failing transaction, for example a commit after the state was
                            // saved, which throws IllegalStateException, is caught below and the
                            // form is shown again.
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                            fragmentTransaction.replace(R.id.layout_inflate, BookingDiscountFragment.newInstance(bookingID, mParam2), "Discount Info");
                            // Added to the back stack, so back navigation returns to this
                            // fragment.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                            avLoadingIndicatorView.smoothToHide();
                            linearLayout.setVisibility(View.VISIBLE);
                            floatingActionButton.show();
                            cancelFloatingActionButton.show();
                        }


                    } else {
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                        avLoadingIndicatorView.smoothToHide();
                        linearLayout.setVisibility(View.VISIBLE);
                        floatingActionButton.show();
                        cancelFloatingActionButton.show();
                    }
                } catch (JSONException e) {
                    Timber.d("Error:  %s", e.toString());
                    // A reply that is not valid JSON, or lacks success or message, ends here with
                    // the form restored.
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x3G", Toast.LENGTH_SHORT, true).show();
                    avLoadingIndicatorView.smoothToHide();
                    linearLayout.setVisibility(View.VISIBLE);
                    floatingActionButton.show();
                    cancelFloatingActionButton.show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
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
                // After any network error the form comes back so the user can retry the submit.
                avLoadingIndicatorView.smoothToHide();
                linearLayout.setVisibility(View.VISIBLE);
                floatingActionButton.show();
                cancelFloatingActionButton.show();
            }
        };

        WBTDCL_UpdateGuestDetails submitGuestDetails = new WBTDCL_UpdateGuestDetails(
                bookingID,
                responseListener,
                errorListener
        );
        // Sent on the shared queue, like the other requests in this fragment.
        SharedFunctions.getRequestQueue(getActivity()).add(submitGuestDetails);
    }
}
