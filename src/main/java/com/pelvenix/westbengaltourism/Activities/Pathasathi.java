/*
 * Fetches a hotel list with GetHotelsPathasathi on the shared Volley queue as soon as the screen
 * is created, and shows it in a searchable grid. The success listener accepts data either as an
 * object of keyed entries or as an array. It turns each entry into a Hotels item with a facilities
 * text from SharedFunctions, then attaches a HotelAdapter and a text watcher that filters it as
 * the search box changes. The container, grid and search box stay hidden until that list is built,
 * and request or parse failures are reported by toast.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.HotelAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Hotels;
import com.pelvenix.westbengaltourism.HTTPRequests.GetHotelsPathasathi;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Pathasathi extends AppCompatActivity {

    private LinearLayout linearLayout;
    private GridView gridView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private EditText editText;

    /**
     * Rebuilt from scratch on each successful reply and handed to the adapter, which the search
     * filter then works on.
     */
    private ArrayList<Hotels> hotels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pathasathi);

        setSupportActionBar(CustomToolbar.customToolbar(Pathasathi.this));

        linearLayout = findViewById(R.id.pathasathi_ll);
        gridView = findViewById(R.id.gridview);
        editText = findViewById(R.id.searchTag);
        avLoadingIndicatorView = findViewById(R.id.avl);

        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject json = new JSONObject(response);

                    boolean success = json.getBoolean("success");

                    if (success)
                    {
                        hotels = new ArrayList<>();

                        Object dataObject = json.get("data");

                        // The indicator is hidden before the emptiness checks, so an empty reply
                        // still stops it. The early returns below leave the grid and search box
                        // hidden and attach no adapter.
                        avLoadingIndicatorView.hide();

                        // data may come as an object of keyed entries instead of an array; both
                        // branches build the same Hotels fields and drop the key names.
                        if (dataObject instanceof JSONObject) {
                            JSONObject data = json.getJSONObject("data");

                            // If empty:
                            if(data.length() == 0) {
                                return;
                            }

                            // Walks the entries in the order names() lists them; each value must
                            // be an object, or getJSONObject throws.
                            for(int i = 0 ; i < data.names().length() ; i++)
                            {
                                JSONObject object = data.getJSONObject(data.names().getString(i));

                                String strFacility = SharedFunctions.getFacilitiesString(object);

                                // Every listed field is required: a missing key, or a category id
                                // that can't be read as an int, throws JSONException. The outer
                                // catch turns that into a toast, and no list is shown.
                                hotels.add(new Hotels(object.getInt("tour_place_accommodation_category_id"), object.getString("tour_place_accommodation"),
                                        object.getString("address"), object.getString("contact_no"), object.getString("email"), object.getString("img_file"),
                                        object.getString("latitude"), object.getString("longitude"), strFacility));

                            }
                        }

                        if (dataObject instanceof JSONArray) {
                            JSONArray data = json.getJSONArray("data");

                            // If empty:
                            if(data.length() == 0) {
                                return;
                            }

                            for(int i = 0 ; i < data.length() ; i++)
                            {
                                JSONObject object = data.getJSONObject(i);

                                String strFacility = SharedFunctions.getFacilitiesString(object);

                                hotels.add(new Hotels(object.getInt("tour_place_accommodation_category_id"), object.getString("tour_place_accommodation"),
                                        object.getString("address"), object.getString("contact_no"), object.getString("email"), object.getString("img_file"),
                                        object.getString("latitude"), object.getString("longitude"), strFacility));

                            }
                        }

                        // Adapter and watcher are created only after the list is complete, so
                        // filtering runs over the full set just fetched.
                        HotelAdapter hotelAdapter = new HotelAdapter(Pathasathi.this, hotels);
                        gridView.setAdapter(hotelAdapter);

                        editText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Filters on the whole box text after each edit; clearing the box
                                // passes an empty string to filter.
                                hotelAdapter.filter(s.toString());
                            }

                        });

                        avLoadingIndicatorView.hide();

                        // The three views appear together, only once the adapter is attached.
                        linearLayout.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // With success false the raw reply is logged and a generic toast appears;
                        // the loading indicator stays visible.
                        Timber.d("Error:  %s", response);
                        Toasty.error(getApplicationContext(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {

                    Timber.d("Error:  %s", e.toString());
                    Toasty.error(getApplicationContext(), "Oops!", Toast.LENGTH_SHORT, true).show();

                }
            }
        };

        Response.ErrorListener vErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As on the login screen, NoConnectionError comes before its superclass
                // NetworkError. Other error classes produce no toast, and this path does not hide
                // the indicator.
                if (error instanceof NoConnectionError) {
                    Toasty.error(getApplicationContext(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(getApplicationContext(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getApplicationContext(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(getApplicationContext(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(getApplicationContext(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(getApplicationContext(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        // Sent once per onCreate, so each new instance of the screen fetches the list again.
        GetHotelsPathasathi getHotelsPathasathi = new GetHotelsPathasathi(responseListener, vErrorListener);
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(Pathasathi.this);
        requestQueue.add(getHotelsPathasathi);

    }
}
