/*
 * Shows the user's bookings as cards, and a tapped card opens a bottom sheet filled by a Volley
 * ticket-details request on the shared request queue. From that sheet the user can email the
 * ticket, swap the layout_inflate container for a reschedule fragment, or re-enter a password to
 * send a cancellation-details request whose success opens the cancel fragment. Binding also
 * resolves the user's email from Firebase provider data or stored preferences and points a
 * database reference at the "bookings" node, both kept in adapter fields. The context must be an
 * Activity, because the sheet and room rows are inflated through its layout inflater.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pelvenix.westbengaltourism.CustomDataStructures.Bookings;
import com.pelvenix.westbengaltourism.Fragments.BookingRescheduleFragment;
import com.pelvenix.westbengaltourism.Fragments.CancelBookingFragment;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetPnrDetailsForCancellation;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetTicketDetails;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("ALL")
public class MyBookingAdapter extends RecyclerView.Adapter<MyBookingAdapter.ViewHolder>
{
    DatabaseReference dbReference;
    DatabaseReference databaseReference;
    FirebaseDatabase database;
    FirebaseAuth firebaseAuth;
    FirebaseUser User;
    /**
     * Keeps the last resolved value across binds; when there is neither a Firebase user nor a
     * stored login, the previous value stays.
     */
    String email;
    /**
     * Binding and getItemCount both read this list, so its contents decide which cards exist and
     * what they show.
     */
    private final ArrayList<Bookings> bookings;
    private final Context context;
    /**
     * Used to replace the R.id.layout_inflate container when moving to the reschedule or cancel
     * screen.
     */
    private final FragmentManager fragmentManager;
    /**
     * Reassigned for each room row inflated in a sheet, so it refers only to the most recently
     * added row.
     */
    private ConstraintLayout constraintLayout;


    /**
     * Holds the views of one my_booking_list card so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView bookingPnr;
        private final TextView propertyName;
        private final TextView checkIncheckOutDate;
        private final TextView status;
        private final CardView cardView;

        public ViewHolder (View view)
        {
            super(view);

            bookingPnr = view.findViewById(R.id.booking_pnr);
            propertyName = view.findViewById(R.id.property_name);
            checkIncheckOutDate = view.findViewById(R.id.checkin_checkout_date);
            status = view.findViewById(R.id.status);
            cardView = view.findViewById(R.id.container);
        }
    }

    public MyBookingAdapter(Context context, ArrayList<Bookings> bookings, FragmentManager fragmentManager)
    {
        this.context = context;
        this.bookings = bookings;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_booking_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        // The user and email are worked out again on every bind rather than once per adapter.
        firebaseAuth = FirebaseAuth.getInstance();
        User = firebaseAuth.getCurrentUser();

        SharedPreferences prefs = context.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        boolean loginstatus = prefs.getBoolean("loginStatus", false);

        if(User != null)
        {
            for (UserInfo profile : User.getProviderData())
            {
                if (profile.getEmail() != null)
                    email = profile.getEmail();
            }

        }
        else if (loginstatus)
        {
            // The stored login is consulted only when there is no Firebase user.
            email = prefs.getString("Email", "");
        }

        //In Firebase, '.' is a path separator, so if we want to save a value containing '.',
        // like an email address, we need to replace the '.' with another allowable character.
        if (email != null)
            email = (email).replaceAll("\\.", "(dot)");

        database = FirebaseDatabase.getInstance();
        //database reference pointing to bookings node
        databaseReference = database.getReference("bookings");

        // Every field is read through the holder's current adapter position, not the position
        // captured when binding started.
        viewHolder.bookingPnr.setText(bookings.get(viewHolder.getAdapterPosition()).getPnrNo());
        viewHolder.propertyName.setText(bookings.get(viewHolder.getAdapterPosition()).getLodgeName());
        // Dates arrive as yyyy-MM-dd and are reordered to dd-MM-yyyy; a date with fewer than three
        // '-' parts throws ArrayIndexOutOfBoundsException.
        String[] checkInDate = bookings.get(viewHolder.getAdapterPosition()).getCheckInDate().split("-");
        String[] checkOutDate = bookings.get(viewHolder.getAdapterPosition()).getCheckOutDate().split("-");
        String checkIn = checkInDate[2] + "-" + checkInDate[1] + "-" + checkInDate[0];
        String checkOut = checkOutDate[2] + "-" + checkOutDate[1] + "-" + checkOutDate[0];
        viewHolder.checkIncheckOutDate.setText(String.format("%s To %s", checkIn, checkOut));
        viewHolder.status.setText(bookings.get(viewHolder.getAdapterPosition()).getStatus());

        viewHolder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read again at click time, so the sheet opens the booking the
                // card shows now, even if items moved after binding.
                MyBookingAdapter.this.getDialog
                        (
                                v,
                                bookings.get(viewHolder.getAdapterPosition()).getPpCount(),
                                bookings.get(viewHolder.getAdapterPosition()).getBookingId(),
                                bookings.get(viewHolder.getAdapterPosition()).getBookingDate(),
                                bookings.get(viewHolder.getAdapterPosition()).getStatus()
                        );
            }
        });
    }

    @Override
    public int getItemCount() { return bookings.size(); }

    /**
     * Opens the details sheet at once and fills it when the ticket-details response arrives; the
     * button handlers are wired inside that response, so they only become active after a
     * successful load.
     */
    private void getDialog(final View view, final String ppCount, final String bookingId, final String bookingDate, final String statusStr)
    {
        // The year is the text before the first '-', for example yyyy from yyyy-MM-dd; it goes
        // both with the details request and with the ticket email.
        final String bookingYear = bookingDate.split("-")[0];

        LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
        View dialogView;
        // There is no parent here because the view becomes the sheet's content.
        dialogView = layoutInflater.inflate(R.layout.booking_details, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(dialogView);
        dialog.show();

        final TextView propertyName = dialog.findViewById(R.id.property_name);
        final TextView bookingPnr = dialog.findViewById(R.id.booking_pnr);
        final TextView bookingCheckinDate = dialog.findViewById(R.id.booking_checkin_date);
        final TextView bookingCheckoutDate = dialog.findViewById(R.id.booking_checkout_date);
        final TextView roomsPerDay = dialog.findViewById(R.id.rooms_per_day);
        final TextView totalAmount = dialog.findViewById(R.id.total_amount);
        final TextView dia_status = dialog.findViewById(R.id.statusVal);
        final LinearLayout rooms = dialog.findViewById(R.id.rooms);
        final Button getTicket = dialog.findViewById(R.id.get_ticket_btn);
        final Button rescheduleBtn = dialog.findViewById(R.id.reschedule_btn);
        final Button cancel = dialog.findViewById(R.id.cancel);
        final LinearLayout reconfirmSection = dialog.findViewById(R.id.reconfirmSection);

        Response.Listener<String> responseListener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject json = new JSONObject(response);
                    boolean status = json.getBoolean("success");

                    if (status)
                    {
                        if (json.getJSONArray("response") instanceof JSONArray)
                        {
                            // Only the first element of the "response" array fills the sheet.
                            JSONObject dataObject = json.getJSONArray("response").getJSONObject(0);
                            propertyName.setText(dataObject.getString("property"));
                            bookingPnr.setText(dataObject.getString("booking_id"));

                            // This is the same yyyy-MM-dd to dd-MM-yyyy reordering used for the
                            // card.
                            String[] checkInDate = dataObject.getString("checkin").split("-");
                            String[] checkOutDate = dataObject.getString("checkout").split("-");

                            String checkIn = checkInDate[2] + "-" + checkInDate[1] + "-" + checkInDate[0];
                            String checkOut = checkOutDate[2] + "-" + checkOutDate[1] + "-" + checkOutDate[0];

                            bookingCheckinDate.setText(checkIn);
                            bookingCheckoutDate.setText(checkOut);
                            roomsPerDay.setText(dataObject.getString("number_of_rooms"));
                            totalAmount.setText(context.getResources().getString(R.string.inr_sign) + dataObject.getString("pay_amt"));
                            // The status shown comes from the list item, not from the response.
                            dia_status.setText(statusStr);

                            // This booking_id comes from the response, while bookingId came from
                            // the list item; reschedule and cancellation use this one as the PNR.
                            final String bookingIdValue = dataObject.getString("booking_id");

                            ArrayList<String> room_array = new ArrayList<>();
                            JSONArray jsonArray = json.getJSONArray("results2");

                            // Room categories are reduced to distinct values in first-seen order;
                            // for example, results2 with Deluxe, Deluxe, Suite gives two rows,
                            // Deluxe then Suite.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                final String roomCategory = jsonObject.getString("room_category");

                                if (!room_array.contains(roomCategory))
                                {
                                    room_array.add(roomCategory);
                                }
                            }

                            for (final String room : room_array)
                            {
                                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                                // Each row is inflated fresh and appended to the rooms container.
                                constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.daywise_rooms, null);
                                TextView dayWiseRooms = constraintLayout.findViewById(R.id.day_wise_rooms);
                                dayWiseRooms.setText(room);
                                rooms.addView(constraintLayout);
                            }

                            // The status match ignores case; for any other status the button and
                            // reconfirm visibility are left as the layout defines them.
                            if (statusStr.equalsIgnoreCase("ACTIVE") || statusStr.equalsIgnoreCase("PART CANCELLED"))
                            {
                                reconfirmSection.setVisibility(View.GONE);
                                // A count of 0 shows reschedule and cancel, and any other count
                                // hides them; a non-numeric ppCount throws NumberFormatException,
                                // which the catch below turns into an "Oops!" toast.
                                if(Integer.parseInt(ppCount) == 0)
                                {
                                    rescheduleBtn.setVisibility(View.VISIBLE);
                                    cancel.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    rescheduleBtn.setVisibility(View.GONE);
                                    cancel.setVisibility(View.GONE);
                                }
                            }

                            getTicket.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // The ticket email uses the list item's bookingId together
                                    // with the year taken from its booking date.
                                    SharedFunctions.getTicketOnEmail(context,bookingId,bookingYear);

                                }
                            });

                            rescheduleBtn.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    SharedPreferences prefs_1 = context.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
                                    String wbtdclUserId = prefs_1.getString("WBTDCLUserID", "");
                                    String wbtdclUserName = prefs_1.getString("WBTDCLUserName", "");

                                    // The action buttons are hidden before the sheet is dismissed
                                    // and the reschedule fragment replaces the screen.
                                    getTicket.setVisibility(View.GONE);
                                    rescheduleBtn.setVisibility(View.GONE);
                                    cancel.setVisibility(View.GONE);

                                    MyBookingAdapter.this.bookingReschedule(dialog, bookingIdValue, wbtdclUserId);
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    getTicket.setVisibility(View.GONE);
                                    rescheduleBtn.setVisibility(View.GONE);
                                    cancel.setVisibility(View.GONE);
                                    // Cancelling first shows the password section; nothing is sent
                                    // until cancelProceed is pressed.
                                    reconfirmSection.setVisibility(View.VISIBLE);

                                    final TextView reconfirmPasswordTxt = dialog.findViewById(R.id.reconfirmPasswordTxt);
                                    Button cancelProceed = dialog.findViewById(R.id.cancelProceed);
                                    cancelProceed.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            SharedPreferences prefs_1 = context.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
                                            String wbtdclUserId = prefs_1.getString("WBTDCLUserID", "");
                                            String wbtdclUserName = prefs_1.getString("WBTDCLUserName", "");
                                            String wbtdclPassword = reconfirmPasswordTxt.getText().toString();

                                            // The empty password is checked first so its warning
                                            // takes precedence; the next branch is reached only
                                            // when the stored user id or user name is empty.
                                            if(wbtdclPassword.equalsIgnoreCase(""))
                                            {
                                                Toasty.warning(context, "Please enter your West Bengal Tourism Account password to confirm.", Toasty.LENGTH_LONG).show();
                                            }

                                            else if(wbtdclUserId.equalsIgnoreCase("") || wbtdclUserName.equalsIgnoreCase("") || wbtdclPassword.equalsIgnoreCase(""))
                                            {
                                                Toasty.error(context, "Oops! Error occurred. Please try again..", Toasty.LENGTH_LONG).show();
                                            }

                                            else
                                            {
                                                // This passes the list item's bookingId as the
                                                // booking id and the response's booking_id as the
                                                // PNR.
                                                MyBookingAdapter.this.bookingCancellation(dialog, wbtdclUserId, wbtdclUserName, wbtdclPassword, bookingId, bookingIdValue);
                                            }
                                        }
                                    });


                                }
                            });

                            final AVLoadingIndicatorView avi = dialog.findViewById(R.id.avl);
                            final ScrollView scrollView = dialog.findViewById(R.id.booking_details_scrollview);
                            // The loading indicator is hidden and the details are shown only on
                            // this success path, so on any failure the sheet keeps showing the
                            // indicator.
                            avi.smoothToHide();
                            scrollView.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            Toasty.error(context, "Oops!", Toasty.LENGTH_SHORT, true).show();
                        }
                    }
                    else
                    {
                        Toasty.error(context, "Oops!", Toasty.LENGTH_SHORT, true).show();
                    }
                }
                catch (Exception e)
                {
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(context, "Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // Each Volley error subclass gets its own toast, and any other kind of VolleyError shows
        // nothing; NoConnectionError extends NetworkError in Volley, so it has to be tested first.
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (error instanceof NoConnectionError)
                {
                    Toasty.error(context, "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof TimeoutError)
                {
                    Toasty.error(context, "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof AuthFailureError)
                {
                    Toasty.error(context, "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof ServerError)
                {
                    Toasty.error(context, "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof NetworkError)
                {
                    Toasty.error(context, "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof ParseError)
                {
                    Toasty.error(context, "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // The request is keyed by the list item's bookingId and the booking year.
        WBTDCL_GetTicketDetails getTicketDetails = new WBTDCL_GetTicketDetails(bookingId, bookingYear, responseListener, errorListener);
        // Every sheet opened sends its request on the app's one request queue.
        RequestQueue queue = SharedFunctions.getRequestQueue(context);
        queue.add(getTicketDetails);
    }

    /**
     * Dismisses the sheet, then replaces the layout_inflate container with a reschedule fragment
     * tagged "RescheduleBooking"; the user id is passed on even if it is empty.
     */
    private void bookingReschedule(BottomSheetDialog dialog, String bookingIdValue, String wbtdclUserId)
    {
        //Dismiss bottom sheet dialog to inflate new fragment.
        if(dialog.isShowing()) {dialog.dismiss();}

        Fragment fragment;
        fragment = BookingRescheduleFragment.newInstance(wbtdclUserId,bookingIdValue);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_inflate,fragment, "RescheduleBooking");
        fragmentTransaction.commit();
    }

    /**
     * Sends the stored user id and name, the re-entered password, and the PNR for cancellation
     * details; only a success reply moves on to the cancel screen.
     */
    private void bookingCancellation(final BottomSheetDialog dialog, final String wbtdclUserId, final String wbtdclUserName, final String wbtdclPassword, final String wbtdclBookingId, final String wbtdclBookingPnr)
    {
        Response.Listener<String> responseListener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject json = new JSONObject(response);
                    boolean status = json.getBoolean("success");

                    if (status)
                    {
                        //Dismiss bottom sheet dialog to inflate new fragment.
                        if(dialog.isShowing()) {dialog.dismiss();}

                        Fragment fragment;
                        // The cancel fragment receives the same credentials plus both the list
                        // booking id and the response PNR.
                        fragment = CancelBookingFragment.newInstance(wbtdclUserId, wbtdclUserName, wbtdclPassword, wbtdclBookingId, wbtdclBookingPnr);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.layout_inflate,fragment, "CancelBooking");
                        fragmentTransaction.commit();
                    }
                    else
                    {
                        Toasty.error(context, "Oops!", Toasty.LENGTH_SHORT, true).show();
                    }
                }
                catch (Exception e)
                {
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(context, "Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // The error-to-toast mapping is the same as for the details request, including testing
        // NoConnectionError before NetworkError.
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (error instanceof NoConnectionError)
                {
                    Toasty.error(context, "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof TimeoutError)
                {
                    Toasty.error(context, "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof AuthFailureError)
                {
                    Toasty.error(context, "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof ServerError)
                {
                    Toasty.error(context, "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof NetworkError)
                {
                    Toasty.error(context, "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                }
                else if (error instanceof ParseError)
                {
                    Toasty.error(context, "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // This goes to the same shared request queue as the details request.
        WBTDCL_GetPnrDetailsForCancellation getPnrDetailsForCancellation = new WBTDCL_GetPnrDetailsForCancellation(wbtdclUserId, wbtdclUserName, wbtdclPassword, wbtdclBookingPnr, responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(context);
        queue.add(getPnrDetailsForCancellation);
    }

}
