/*
 * Builds the update-contact POST for the lodge service entirely from Globals.bookings. No booking
 * data is passed to the constructor, so that shared map has to hold the booking's amounts, room
 * list and guest contact fields before this request is constructed. It copies the amount and guest
 * fields under the same key names and expands the comma-separated room category IDs into indexed
 * addc fields. The reply text goes to the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_UpdateContactDetails extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "updateContactInfo";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_UpdateContactDetails(Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        params.put("booking_id", Globals.bookings.get("booking_id"));
        params.put("total_discount_amount", Globals.bookings.get("total_discount_amount"));
        params.put("total_additional_charge", Globals.bookings.get("total_additional_charge"));
        params.put("gross_amount", Globals.bookings.get("gross_amount"));
        params.put("gst_amount", Globals.bookings.get("gst_amount"));
        params.put("total_amount", Globals.bookings.get("total_amount"));

        // split(",") drops trailing empty strings. For example, "4,7" gives two entries, while an
        // empty stored value gives a single empty entry.
        String[] roomIds = Globals.bookings.get("room_category_id").split(",");
        String[] rooms = Globals.bookings.get("rooms").split(",");
        // Integer.parseInt throws NumberFormatException when the stored number_of_rooms is not a
        // plain integer, which stops construction.
        int number_of_rooms = Integer.parseInt(Globals.bookings.get("number_of_rooms"));

        // Rows are 0-based. With room IDs 4 and 7, the body holds addc[room_cat][0]=4 and
        // addc[room_cat][1]=7, and every other addc column for those rows is sent blank.
        for (int i = 0; i < roomIds.length; i++) {
            params.put("addc[room_cat][" + i + "]", roomIds[i]);
            params.put("addc[name][" + i + "]", "");
            params.put("addc[price][" + i + "]", "");
            params.put("addc[qty][" + i + "]", "");
            params.put("addc[total_price][" + i + "]", "");
            params.put("addc[no_of_days][" + i + "]", "");
        }

        params.put("guest_fname", Globals.bookings.get("guest_fname"));
        params.put("guest_lname", Globals.bookings.get("guest_lname"));
        params.put("guest_email", Globals.bookings.get("guest_email"));
        params.put("guest_phone", Globals.bookings.get("guest_phone"));

        params.put("guest_address", Globals.bookings.get("guest_address"));
        params.put("guest_pin", Globals.bookings.get("guest_pin"));
        params.put("guest_city", Globals.bookings.get("guest_city"));
        params.put("guest_country_id", Globals.bookings.get("guest_country_id"));

        setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

}
