/*
 * Static helpers used from many screens, plus the one place the Volley RequestQueue lives.
 * getRequestQueue keeps the queue and the application it was made for in two static fields under
 * the class lock; getTicketOnEmail and the screens add their requests to that queue, and Volley
 * hands the replies to listeners that toast the outcome. The map helpers build geo: URIs and pass
 * them to whichever app takes ACTION_VIEW, and getFacilitiesString turns numeric JSON flags into
 * one comma-separated line.
 */
package com.pelvenix.westbengaltourism.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_GetTicketOnEmail;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Small functions shared by several screens: hiding the keyboard, opening a map app, building the
 * facilities text of an accommodation, asking the server to e-mail a ticket and the app's one
 * request queue.
 */
public class SharedFunctions {

    /**
     * Both fields are written only inside the synchronized getRequestQueue and always together, so
     * the queue always belongs to the application recorded beside it.
     */
    private static RequestQueue requestQueue;
    private static Context requestQueueContext;

    /**
     * The one request queue of the app, made on the first call with the application context, so
     * that its dispatcher threads are started once and not again for every request. It is made
     * anew only for another application, as a test runner that builds one per test hands in; the
     * queue it replaces is stopped.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // Keying on the application context keeps the queue from holding on to an activity, and
        // lets every activity and fragment of one app share the same queue.
        Context application = context.getApplicationContext();
        if (requestQueue == null || requestQueueContext != application) {
            // stop ends the replaced queue's dispatcher threads; requests still waiting in it are
            // not moved to the new queue.
            if (requestQueue != null) requestQueue.stop();
            requestQueue = Volley.newRequestQueue(application);
            requestQueueContext = application;
        }
        return requestQueue;
    }

    public static void hideKeyboardFromFragment(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard without conditions; the view only supplies the window token,
        // so any view attached to that window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard from whichever view has focus. With no focused view a throwaway view
     * gives the window token.
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens a map app searching for the query around the given point. Callers pass "0", "0" to
     * search around the user's own location.
     */
    public static void openGoogleMap(Context context, String lat, String lng, String query) {
        // Only the query is percent-encoded; lat and lng go in as given, so "0", "0" and "tea
        // garden" give geo:0,0?q=tea%20garden. startActivity throws ActivityNotFoundException when
        // no installed app handles geo: URIs.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + Uri.encode(query));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Opens a map app with a pin at the given point, labelled with the name.
     */
    public static void ShowONMap(Context context, String lat, String lng, String name) {
        // The q part repeats the coordinates and adds the encoded name in parentheses as the pin's
        // label: 23.0760, 87.3200 and a name "River Camp" give
        // geo:23.0760,87.3200?q=23.0760,87.3200(River%20Camp).
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Joins the facility flags of an accommodation into text, the same way the homestay sheet
     * does. Any non-zero flag means yes; hot water and attached only qualify water and washroom.
     * Example: meals 1, water 1, hot water 1, comod 0, plain 1, attached 0 give "Meals, Water
     * (Hot), Washroom". A missing or non-numeric flag throws JSONException.
     */
    public static String getFacilitiesString(JSONObject accommodation) throws JSONException {
        // getInt also accepts a numeric string such as "1", so the server may send the flags as
        // numbers or as strings.
        int Water = accommodation.getInt("facility_water");
        int Hotwater = accommodation.getInt("facility_hot_water");
        int AttachedBwashroom = accommodation.getInt("facility_attached_bathroom");
        int Hascomod = accommodation.getInt("facility_toilet_comod");
        int Hasplain = accommodation.getInt("facility_toilet_plain");
        int Meals = accommodation.getInt("facility_meals");

        final StringBuilder strFaciities = new StringBuilder();

        // Meals always comes first and so never needs a leading separator.
        if (Meals != 0) {
            strFaciities.append("Meals");
        }

        if (Water != 0) {
            // A separator is added only when something is already in the builder, so the text
            // never starts with ", "; with meals 0 and water 1 it starts with "Water".
            if (strFaciities.length() > 0)
                strFaciities.append(", ");
            strFaciities.append("Water");
            strFaciities.append(Hotwater != 0 ? " (Hot)" : "");
        }

        // Either toilet type counts as a washroom; with both zero the attached flag is ignored,
        // just as hot water is ignored when water is zero.
        if (Hascomod != 0 || Hasplain != 0) {
            if (strFaciities.length() > 0)
                strFaciities.append(", ");
            strFaciities.append("Washroom");
            strFaciities.append(AttachedBwashroom != 0 ? " (Attached)" : "");
        }

        // All six flags zero give an empty string.
        return strFaciities.toString();
    }

    /**
     * Asks the server to e-mail the ticket of a booking and toasts the server's message. The
     * year is the booking's year, as the server files bookings by year.
     */
    public static void getTicketOnEmail(final Context context, String bookingId, String year) {
        // The reply must carry both success and message; a missing one lands in the catch, which
        // shows the generic "Oops!" instead of the server's text.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    if (success) {
                        // The server's own message is toasted on either outcome, so its wording
                        // reaches the user unchanged.
                        Toasty.success(context, message, Toasty.LENGTH_SHORT, true).show();
                    } else {
                        Timber.d("Error:  %s", response);
                        Toasty.error(context, message, Toasty.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(context, "Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // Unlike the fragment listeners this one never leaves the screen, and an error of a type
        // not listed below shows no toast at all.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError, so the order of these checks decides
                // which message appears.
                if (error instanceof NoConnectionError) {
                    Toasty.error(context, "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(context, "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(context, "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(context, "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(context, "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(context, "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };

        // Both listeners keep context until the reply arrives and toast through it, so the
        // caller's context stays referenced for the life of the request.
        WBTDCL_GetTicketOnEmail getTicketOnEmail = new WBTDCL_GetTicketOnEmail(bookingId, year, responseListener, errorListener);
        SharedFunctions.getRequestQueue(context).add(getTicketOnEmail);
    }
}
