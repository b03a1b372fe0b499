/*
 * Shows the rooms offered on each stay date, taken from a JSON reply passed in as an argument. The
 * user picks how many rooms of each category to book per date, and the choice is submitted as a
 * tentative booking. onCreateView parses the reply into roomsOnOffer, a TreeMap from stay date to
 * the Rooms offered that day, and builds a date heading plus one card per Rooms entry. Each card
 * opens a bottom dialog whose add and subtract buttons change that entry's selected count and
 * mirror every pick into Globals.roomsByStayDate; the submit button checks that map against the
 * rooms required per day. A valid selection goes out through submitRoomSelectionData with Volley,
 * and a successful reply replaces this fragment with GuestDetailsFragment carrying the returned
 * booking id.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.pelvenix.westbengaltourism.Activities.BookingActivity;
import com.pelvenix.westbengaltourism.CustomDataStructures.Rooms;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_TentativeBooking;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RoomSelectionForBooking#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RoomSelectionForBooking extends Fragment {
    /**
     * Running total of rooms selected across every category of one stay date. The add listener
     * resets and recomputes it on each press before comparing it with mParam3, so its value
     * between presses carries no meaning.
     */
    int count = 0;
    // Linear Layout
    private LinearLayout linearLayout;

    // Frame Layout
    private FrameLayout frameLayout;

    // ConstraintLayout
    private ConstraintLayout constraintLayout;

    // Rooms on offer per stay date
    private TreeMap<String, ArrayList<Rooms>> roomsOnOffer;

    // The Parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores the seven arguments and onCreate reads them back;
     * each key must match in both places.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";

    // Variables to hold the arguments
    private String mParam1;
    /**
     * mParam1, mParam2, mParam3 and mParam4 go into the tentative booking request, and mParam1 is
     * also handed to GuestDetailsFragment. mParam3 is parsed as an int wherever the per-day room
     * limit is checked, so it must hold a whole number.
     */
    private String mParam2;
    private String mParam3; // rooms per day.
    private String mParam4;
    private String mParam5;
    private String mParam6;
    /**
     * onCreateView calls isEmpty on this, so it must be non-null. It is expected to hold a boolean
     * success and, on success, a response array of room rows.
     */
    private String jsonResponseParam7; // JSON response

    // AV loading indicator view
    private AVLoadingIndicatorView avLoadingIndicatorView;

    // View Items
    private TextView headerTv;

    // FAB
    private FloatingActionButton floatingActionButton;
    /**
     * Aborts the flow through BookingActivity; like the submit button it stays hidden while a
     * request is in flight and is shown again when that request fails.
     */
    private FloatingActionButton cancelFab;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments travel only through the Bundle set in newInstance.
     */
    public RoomSelectionForBooking() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 The Parameter1
     * @param param2 The Parameter2
     * @param param3 The Parameter3
     * @param param4 The Parameter4
     * @param param5 The Parameter5
     * @param param6 The Parameter6
     * @param param7 The HTTP Response
     * @return A new instance of fragment RoomSelectionForBooking.
     */
    public static RoomSelectionForBooking newInstance(String param1, String param2, String param3, String param4, String param5, String param6, String param7) {
        // Every argument goes into a Bundle rather than a field, so the values survive the
        // framework recreating the fragment, for example after a configuration change; onCreate
        // unpacks them.
        RoomSelectionForBooking fragment = new RoomSelectionForBooking();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putString(ARG_PARAM5, param5);
        args.putString(ARG_PARAM6, param6);
        args.putString(ARG_PARAM7, param7);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every parameter field stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
            mParam4 = getArguments().getString(ARG_PARAM4);
            mParam5 = getArguments().getString(ARG_PARAM5);
            mParam6 = getArguments().getString(ARG_PARAM6);
            jsonResponseParam7 = getArguments().getString(ARG_PARAM7);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.fragment_room_selection_for_booking, container, false);

        // Initialize the LinearLayout
        linearLayout = view.findViewById(R.id.container);

        // Initialize the header TextView
        headerTv = view.findViewById(R.id.header);

        // Initialize the AV loading indicator view
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        // FAB
        floatingActionButton = view.findViewById(R.id.fab);
        cancelFab = view.findViewById(R.id.fab_cancel);

        // Initialize the sharedPreferences
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);

        // Read the logged in status
        sharedPreferences.getBoolean("wbtdclLoginStatus", false);

        // Get the logged in id
        String WBTDCLUserID = sharedPreferences.getString("WBTDCLUserID", "");

        // Initialize the globals HashMap
        Globals.roomsByStayDate = new HashMap<>();

        // Check if data exists
        if(!jsonResponseParam7.isEmpty()) {
            // Any JSONException aborts the rest of the building and shows toast 0x2B, for example
            // a missing success or stay_date key or a non-numeric rooms_avalible. Headings and
            // cards already added to the layout stay in place.
            try {
                // Create a JSONObject
                JSONObject jsonObject = new JSONObject(jsonResponseParam7); // Initialize the JSONObject
                boolean success = jsonObject.getBoolean("success"); // Get the success keyword value
                // Keys are stay_date strings and TreeMap keeps them in string order, so the date
                // sections appear sorted by that text, not in response order.
                roomsOnOffer = new TreeMap<>(); // Initialize the TreeMap

                if (success) {
                    // Only an array under response is handled; any other value builds nothing and
                    // shows no toast.
                    if(jsonObject.get("response") instanceof JSONArray) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        // An empty array leaves roomsOnOffer empty, yet the list and buttons below are
                        // still revealed.
                        if (jsonArray.length() > 0) {
                            // Groups the flat response rows by stay_date: the first row of a date
                            // creates its list and later rows append to it, so each list keeps
                            // response order. Rows A and B that share one date give a single key
                            // with the list [A, B].
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectInArray = jsonArray.getJSONObject(i);
                                String stayDate = jsonObjectInArray.getString("stay_date");
                                if (!roomsOnOffer.containsKey(stayDate)) {
                                    ArrayList<Rooms> roomsList = new ArrayList<>();
                                    // A negative rooms_avalible is clamped to 0, so a value of -2
                                    // shows as 0 and the card's click listener then refuses to
                                    // open the dialog.
                                    roomsList.add(new Rooms(jsonObjectInArray.getString("image"),
                                            jsonObjectInArray.getString("lodge_id"),
                                            jsonObjectInArray.getString("facilities"),
                                            jsonObjectInArray.getString("room_category"),
                                            jsonObjectInArray.getString("room_category_id"),
                                            jsonObjectInArray.getString("stay_date"),
                                            String.valueOf(Math.max(jsonObjectInArray.getInt("rooms_avalible"), 0)),
                                            jsonObjectInArray.getString("tariff"),
                                            0));
                                    roomsOnOffer.put(stayDate, roomsList);
                                } else {
                                    // Same construction as above, appended to the list that
                                    // already exists for this date.
                                    roomsOnOffer.get(stayDate).add(new Rooms(jsonObjectInArray.getString("image"),
                                            jsonObjectInArray.getString("lodge_id"),
                                            jsonObjectInArray.getString("facilities"),
                                            jsonObjectInArray.getString("room_category"),
                                            jsonObjectInArray.getString("room_category_id"),
                                            jsonObjectInArray.getString("stay_date"),
                                            String.valueOf(Math.max(jsonObjectInArray.getInt("rooms_avalible"), 0)),
                                            jsonObjectInArray.getString("tariff"),
                                            0));
                                }
                            }
                        }
                        // Iterate through the stay dates
                        for (String key : roomsOnOffer.keySet()) {

                            // Inflate the date text view
                            if(getActivity() != null) {
                                // Inflated without a parent so it can be added to linearLayout
                                // below. The key is split on '-' and its parts are shown in
                                // reverse order, so a key A-B-C displays as C-B-A.
                                frameLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout._textview, null);
                            }

                            // Split the data
                            String dateSplit[] = key.split("-");

                            // Initialize the date text view
                            TextView dateTextView = frameLayout.findViewById(R.id.textView);

                            // Display the date
                            dateTextView.setText(String.format("%s-%s-%s", dateSplit[2], dateSplit[1], dateSplit[0]));

                            // Add the date layout to the parent container.
                            linearLayout.addView(frameLayout);

                            // Create the layout holding the rooms of this date
                            LinearLayout roomLayout = new LinearLayout(getContext());
                            // Each date gets its own vertical column of room cards, full width and
                            // as tall as its cards, placed right under that date's heading.
                            LinearLayout.LayoutParams roomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            roomLayout.setLayoutParams(roomLayoutParams);
                            roomLayout.setOrientation(LinearLayout.VERTICAL);

                            // Get the rooms object
                            ArrayList<Rooms> rooms = roomsOnOffer.get(key);

                            // Loop through the list of rooms
                            for (int j = 0; j < rooms.size(); j++) {

                                // Inflate the constraint layout
                                if (getActivity() != null) {
                                    constraintLayout = (ConstraintLayout) getActivity().getLayoutInflater().inflate(R.layout.rooms, null);
                                }

                                // Get the details TextView
                                TextView roomCategoryTV = constraintLayout.findViewById(R.id.roomCategoryTv);
                                TextView roomAvailableTV = constraintLayout.findViewById(R.id.roomAvailableTv);
                                TextView roomSelectedTV = constraintLayout.findViewById(R.id.roomSelectedTv);
                                TextView roomTariffTV = constraintLayout.findViewById(R.id.roomTariffTv);
                                // Copied into a final local because the anonymous listeners below
                                // capture it, while j keeps changing.
                                final int index = j;

                                // The captured rooms list and index tie this card's dialog to one
                                // Rooms object, so its selected count persists across openings of
                                // the dialog.
                                constraintLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // If the rooms available is 0
                                        if (Integer.parseInt(rooms.get(index).getRoomsAvailable()) == 0) {
                                            // A category with 0 available, including values
                                            // clamped up from negatives, never opens the dialog.
                                            Toasty.warning(getActivity(), "No Room(s) Available!", Toasty.LENGTH_SHORT, false).show();
                                            return;
                                        }

                                        // DialogPlus
                                        DialogPlus dialog = DialogPlus.newDialog(getContext())
                                            .setContentHolder(new ViewHolder(R.layout.room_selection))
                                            .setGravity(Gravity.BOTTOM)
                                            .setExpanded(false)
                                            .setCancelable(true)
                                            .create();

                                        // Display the Dialog
                                        dialog.show();

                                        // Get a Holder View
                                        View dialogPlusView = dialog.getHolderView();

                                        // Set the Header of the Dialog
                                        TextView headerTV = dialogPlusView.findViewById(R.id.room_selection_header);

                                        // RoomsPerDay comes from Globals.bookings, not from
                                        // mParam3; when it is 1 the header switches to singular
                                        // wording, otherwise the layout's own text stays.
                                        if (Integer.parseInt(Globals.bookings.get("RoomsPerDay")) == 1) {
                                            headerTV.setText("Select Number of Room");
                                        }

                                        // Views
                                        Button add = dialogPlusView.findViewById(R.id.add_btn);
                                        Button subtract = dialogPlusView.findViewById(R.id.subtract_btn);
                                        Button ok = dialogPlusView.findViewById(R.id.btn_ok);
                                        // The counter starts at the entry's current selected
                                        // value, so reopening the dialog continues from earlier
                                        // picks.
                                        TextView numberCounter = dialogPlusView.findViewById(R.id.number_counter);

                                        // Initialize the TextView
                                        numberCounter.setText(String.valueOf(rooms.get(index).getSelected()));

                                        // Listener for the add button
                                        add.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // Default count
                                                count = 0;
                                                // Sums selected over every category of this card's
                                                // stay date. With mParam3 of 2 and one room each
                                                // already picked in two categories, count is 2, and
                                                // the press is refused even for a third category.
                                                String stayDate = rooms.get(index).getStayDate();
                                                ArrayList<Rooms> listOfRooms = roomsOnOffer.get(stayDate);
                                                for (Rooms listRoom : listOfRooms) {
                                                    count = count + listRoom.getSelected();
                                                }

                                                // If the rooms selected for this day reach the allowed number of rooms
                                                if (count >= Integer.parseInt(mParam3)) {
                                                    // The per-day limit is checked before availability,
                                                    // so a full day reports this message even when the
                                                    // tapped category still has rooms.
                                                    Toasty.warning(getActivity(), "You can only select " + mParam3 + " " + (Integer.parseInt(mParam3) == 1 ? "room" : "rooms") + " for each day!", Toasty.LENGTH_SHORT, false).show();
                                                    return;
                                                }

                                                // If rooms is >= to the number of rooms available.
                                                if (rooms.get(index).getSelected() >= Integer.parseInt(rooms.get(index).getRoomsAvailable())) {
                                                    // Second cap, on this category's own availability:
                                                    // with 3 available and 3 selected, the press stops
                                                    // here.
                                                    Toasty.warning(getActivity(), "No More Room(s) Available!", Toasty.LENGTH_SHORT, false).show();
                                                    return;
                                                }

                                                // Increment the counter
                                                rooms.get(index).setSelected(rooms.get(index).getSelected() + 1);

                                                // Change the TextView
                                                numberCounter.setText(String.valueOf(rooms.get(index).getSelected()));

                                                // Set the text for the selected rooms TextView
                                                roomSelectedTV.setText(String.format("%s %s", getString(R.string.room_selected), rooms.get(index).getSelected()));

                                                // Record the selected room for its stay date
                                                if (!Globals.roomsByStayDate.containsKey(stayDate)) {
                                                    // Each accepted press appends this Rooms object once
                                                    // more, so a date's list holds one entry per room
                                                    // picked and repeats an object picked twice. The
                                                    // submit check relies on that list size.
                                                    ArrayList<Rooms> roomsList = new ArrayList<>();
                                                    roomsList.add(rooms.get(index));
                                                    Globals.roomsByStayDate.put(stayDate, roomsList);
                                                } else {
                                                    Globals.roomsByStayDate.get(stayDate).add(rooms.get(index));
                                                }

                                            }
                                        });

                                        // Listener for the subtract button
                                        subtract.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // If nothing is selected
                                                if (rooms.get(index).getSelected() <= 0) {
                                                    // There is nothing to undo at zero; this keeps
                                                    // selected from going negative and leaves
                                                    // roomsByStayDate untouched.
                                                    return;
                                                }

                                                // Decrement the selected counter
                                                rooms.get(index).setSelected(rooms.get(index).getSelected() - 1);

                                                // Change the TextView
                                                numberCounter.setText(String.valueOf(rooms.get(index).getSelected()));

                                                // Set the text for the selected rooms TextView
                                                roomSelectedTV.setText(String.format("%s %s", getString(R.string.room_selected), rooms.get(index).getSelected()));

                                                // Removes the first entry with this category id, so
                                                // the list shrinks by exactly one in step with
                                                // selected. A date whose list empties keeps its key,
                                                // so submit then reports the mismatch through the
                                                // size check, not the key count.
                                                String stayDate = rooms.get(index).getStayDate();
                                                ArrayList<Rooms> list = Globals.roomsByStayDate.get(stayDate);
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (list.get(i).getRoomCategoryID().equals(rooms.get(index).getRoomCategoryID())) {
                                                        list.remove(i);
                                                        break;
                                                    }
                                                }

                                            }
                                        });

                                        // Listener for the OK button
                                        ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Only closes the dialog. Picks were already stored
                                                // on each add or subtract press, and closing the
                                                // dialog by cancelling keeps them too.
                                                dialog.dismiss();
                                            }
                                        });

                                    }
                                });

                                // Initial card texts. Later updates to the selected line come only
                                // from the dialog listeners, which captured this card's
                                // roomSelectedTV.
                                roomCategoryTV.setText(rooms.get(j).getRoomCategory());
                                roomAvailableTV.setText(String.format("%s %s", getString(R.string.room_available), rooms.get(j).getRoomsAvailable()));
                                roomSelectedTV.setText(String.format("%s %s", getString(R.string.room_selected), String.valueOf(rooms.get(j).getSelected())));
                                roomTariffTV.setText(String.format("%s%s", getResources().getString(R.string.inr_sign), rooms.get(j).getTariff()));
                                roomLayout.addView(constraintLayout);
                            }

                            // The date's column is added after its heading, so the container
                            // alternates heading, column, heading, column.
                            linearLayout.addView(roomLayout);
                        }

                        // Hide the AV Loading Indicator View
                        avLoadingIndicatorView.smoothToHide();

                        // Display the Linear Layout
                        linearLayout.setVisibility(View.VISIBLE);

                        // Display FAB
                        floatingActionButton.show();
                        // Reached even for an empty response array. In that case both maps have
                        // size 0, so the submit checks pass with nothing picked.
                        cancelFab.show();
                    }
                } else {
                    // When success is false the raw reply is logged and toast 0x2A is shown; no
                    // list is built.
                    Timber.d("Celadonz: Error:  %s", jsonResponseParam7);
                    Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x2A", Toasty.LENGTH_SHORT, true).show();
                }
            } catch (JSONException je) {
                Timber.d("Celadonz: Error:  %s", je.toString());
                Toasty.error(getActivity(), "Unexpected error occurred! Error Code: 0x2B", Toasty.LENGTH_SHORT, true).show();
            }
        }

        // Submit Data to the server
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each stay date offered in roomsOnOffer must have a key in Globals.roomsByStayDate, so a date with no
                // room picked fails here. Globals.roomsByStayDate only gains keys through the add button.
                if (roomsOnOffer.size() != Globals.roomsByStayDate.size()) {
                    Toasty.warning(getActivity(), "Required number of rooms doesn't match selected rooms.", Toasty.LENGTH_SHORT, false).show();
                    return;
                }

                // Only reached when every offered date has a key, so checking each key's list
                // covers every date.
                for (String key : Globals.roomsByStayDate.keySet()) {
                    // Globals.roomsByStayDate holds one entry per room picked, so a list's size is the total
                    // rooms picked that day. It must equal mParam3 exactly. For example, with
                    // mParam3 of 2, picking one Deluxe twice gives a list of two entries and
                    // passes.
                    if (Globals.roomsByStayDate.get(key).size() != Integer.parseInt(mParam3)) {
                        Toasty.warning(getActivity(), "Required number of rooms doesn't match selected rooms.", Toasty.LENGTH_SHORT, false).show();
                        return;
                    }
                }

                // The user id was read from MyPREFERENCES when the view was created and defaults
                // to an empty string when none is stored.
                submitRoomSelectionData(WBTDCLUserID);
            }
        });

        // Cancel Listener
        cancelFab.setOnClickListener(new View.OnClickListener() {
            // The host must be a BookingActivity, or this cast throws; requireActivity also throws
            // if the fragment is detached.
            @Override
            public void onClick(View view) {
                ((BookingActivity) requireActivity()).cancelBookingProcess();
            }
        });

        // Return the view
        return view;
    }

    /**
     * Sends the tentative booking request. It first hides the list, header and both buttons and
     * shows the loader, so nothing can be pressed again while waiting. Every failure path below
     * reverses exactly these steps, while success moves on to GuestDetailsFragment.
     */
    private void submitRoomSelectionData(String WBTDCLUserID) {

        // Display the Loader
        avLoadingIndicatorView.smoothToShow();

        // Hide the Linear Layout
        linearLayout.setVisibility(View.GONE);
        // The header is hidden alongside the list and is restored wherever the list is.
        headerTv.setVisibility(View.GONE);

        // Hide FAB
        floatingActionButton.hide();
        cancelFab.hide();

        // Response Listener
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the reply on the main thread even after the fragment is
                // detached, so without an activity the toast and view updates are skipped.
                if (getActivity() == null) return;

                // Process the JSON Response
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    // An empty server message is replaced by a fallback with code 0x2C; the
                    // message is shown only when success is false.
                    if (message.equalsIgnoreCase("")) {
                        message = "Unexpected error occurred! Error Code: 0x2C";
                    }

                    if (success) {
                        // On success, response holds the booking id as text, which is passed with
                        // mParam1 to GuestDetailsFragment.
                        String bookingId = jsonObject.getString("response");

                        try {
                            // Starting or committing the transaction can throw, for example when
                            // commit runs after the state is saved; the catch restores the screen
                            // so the user can try again.
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                            fragmentTransaction.replace(R.id.layout_inflate, GuestDetailsFragment.newInstance(bookingId, mParam1), "Guest Details");
                            // Added to the back stack so Back returns to this selection screen.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } catch (Exception ex) {
                            Toasty.error(getActivity(), "Error: " + ex.toString(), Toasty.LENGTH_SHORT, true).show();
                            avLoadingIndicatorView.smoothToHide();
                            linearLayout.setVisibility(View.VISIBLE);
                            headerTv.setVisibility(View.VISIBLE);

                            floatingActionButton.show();
                            cancelFab.show();
                        }

                    } else {
                        // The server refused: its message, or the 0x2C fallback, is shown and the
                        // screen is restored for another attempt.
                        Timber.d("Error:  %s", response);
                        Toasty.error(getActivity(), message, Toasty.LENGTH_SHORT, true).show();
                        avLoadingIndicatorView.smoothToHide();
                        linearLayout.setVisibility(View.VISIBLE);
                        headerTv.setVisibility(View.VISIBLE);

                        floatingActionButton.show();
                        cancelFab.show();
                    }

                } catch (JSONException je) {
                    // Reached for a reply that is not JSON or lacks a success or message key.
                    Timber.d("Error:  %s", je.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred! 0x2D", Toasty.LENGTH_SHORT, true).show();
                    avLoadingIndicatorView.smoothToHide();
                    linearLayout.setVisibility(View.VISIBLE);
                    headerTv.setVisibility(View.VISIBLE);

                    floatingActionButton.show();
                    cancelFab.show();
                }

            }
        };

        // Error Listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;

                // Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it
                // must be tested first. An error of none of these types shows no toast, but the
                // screen is still restored below.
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

                // Runs for every error type, so the list and both buttons come back after any
                // network failure.
                avLoadingIndicatorView.smoothToHide();
                linearLayout.setVisibility(View.VISIBLE);
                headerTv.setVisibility(View.VISIBLE);

                floatingActionButton.show();
                cancelFab.show();

            }
        };

        // Initialize the request for the tentative booking
        WBTDCL_TentativeBooking wbtdcl_tentativeBooking = new WBTDCL_TentativeBooking(mParam4, mParam1, mParam2, mParam3, WBTDCLUserID, responseListener, errorListener);

        // Create a Request Queue
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        // The request carries mParam4, mParam1, mParam2, mParam3 and the user id in that order.
        // The queue comes from SharedFunctions, and the two listeners above handle whichever
        // outcome arrives.
        queue.add(wbtdcl_tentativeBooking);

    }

}
