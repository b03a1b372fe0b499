/*
 * Runs a currency converter screen: it downloads a country list, fills two swipeable pickers with
 * it, and converts an entered amount between the chosen countries' currencies through a web rate
 * lookup. onCreateView wires the views and queues the country request. That request's success
 * handler parses and sorts the countries, records the India and United States positions and calls
 * convert for a first rate. The Convert button reads the amount and both picker positions and
 * calls convert again only when something changed. The fields currentFrom, currentTo,
 * currentValue, multiplier and ready are shared by these callbacks, and ready keeps the button
 * from starting a second conversion while one is pending.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.CountriesAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Countries;
import com.pelvenix.westbengaltourism.HTTPRequests.GetConvertedRate;
import com.pelvenix.westbengaltourism.HTTPRequests.GetCountries;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CurrencyConverterFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ScrollView scrollView;
    private DiscreteScrollView scrollViewFrom, scrollViewTo;
    private TextView textView;
    private EditText editText;
    private Button button;
    /**
     * Null until the country response is parsed; its indices are the adapter positions of both
     * pickers, so it must stay in the sorted order the adapters were built from.
     */
    private List<Countries> countriesList;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Picker positions for the default source and target countries, found after sorting so they
     * match adapter positions; convert scrolls to them only on the first conversion.
     */
    private int India, USA;
    /**
     * False from view creation until a rate response arrives; the button ignores clicks while it
     * is false, so only one conversion is pending at a time.
     */
    private Boolean ready;
    /**
     * Amount to convert, kept across clicks; each rate response multiplies it by the fetched rate.
     */
    double multiplier = 1.0;
    /**
     * Currency codes of the last conversion request; the URL in convert is built from these
     * fields.
     */
    private String currentFrom, currentTo;
    /**
     * Raw input text of the last conversion, compared as text, so "1" and "1.0" count as different
     * amounts.
     */
    String currentValue = "";

    public CurrencyConverterFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle, which Android keeps across fragment re-creation;
     * onCreate reads them back.
     */
    public static CurrencyConverterFragment newInstance(String param1, String param2) {
        CurrencyConverterFragment fragment = new CurrencyConverterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_currency_converter, container, false);

        editText = view.findViewById(R.id.value);
        textView = view.findViewById(R.id.result);
        scrollViewFrom = view.findViewById(R.id.pickerFromCounties);
        scrollViewTo = view.findViewById(R.id.pickerToCounties);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        scrollView = view.findViewById(R.id.scrollView);
        button = view.findViewById(R.id.convert);
        ready = false;

        // Clears the "1.00" hint while the field is focused and puts it back when focus leaves.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setHint("");
                } else {
                    editText.setHint("1.00");
                }
            }
        });

        //  Get List of COuntries Volley Network Request and Response
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity; returning here
                // avoids touching views or toasts without a context.
                if (getActivity() == null) return;
                try {
                    countriesList = new ArrayList<>();

                    JSONObject cmdObject = new JSONObject(response);
                    JSONObject cmdResultsObject = cmdObject.getJSONObject("results");

                    for (int i = 0; i < cmdResultsObject.length(); i++) {
                        // Each value under "results" is an object for one country, looked up by
                        // its key name; the keys' order does not matter because the list is sorted
                        // next.
                        JSONObject cmdResultsSubObject = cmdResultsObject.getJSONObject(cmdResultsObject.names().getString(i));
                        Countries countries = new Countries(
                                cmdResultsSubObject.getString("id"),
                                cmdResultsSubObject.getString("name"),
                                cmdResultsSubObject.getString("currencyId")
                        );
                        countriesList.add(countries);
                    }

                    // Sorting by country name fixes the order both pickers show and the indices
                    // stored in India and USA.
                    Collections.sort(countriesList, countriesComparator);

                    for (int i = 0; i < countriesList.size(); i++) {
                        String currentCountry = countriesList.get(i).getCountryName();
                        // Matching is a case-insensitive substring test, and a later match
                        // overwrites an earlier one, so the last sorted name containing the text
                        // wins.
                        if (currentCountry.toLowerCase().contains("india")) {
                            India = i;
                            currentFrom = countriesList.get(i).getCurrencyCode();
                        }
                        if (currentCountry.toLowerCase().contains("united states of america")) {
                            USA = i;
                            currentTo = countriesList.get(i).getCurrencyCode();
                        }
                    }

                    scrollViewFrom.setSlideOnFling(true);
                    scrollViewFrom.setItemTransformer(new ScaleTransformer.Builder()
                            .setMaxScale(1.0f)
                            .setMinScale(0.8f)
                            .setPivotX(Pivot.X.CENTER)
                            .setPivotY(Pivot.Y.CENTER) // CENTER is a default one
                            .build());
                    // Both pickers get adapters over the same list, so a picker position indexes
                    // countriesList directly.
                    scrollViewFrom.setAdapter(new CountriesAdapter(getActivity(), countriesList));

                    scrollViewTo.setSlideOnFling(true);
                    scrollViewTo.setItemTransformer(new ScaleTransformer.Builder()
                            .setMaxScale(1.0f)
                            .setMinScale(0.8f)
                            .setPivotX(Pivot.X.CENTER)
                            .setPivotY(Pivot.Y.CENTER) // CENTER is a default one
                            .build());
                    scrollViewTo.setAdapter(new CountriesAdapter(getActivity(), countriesList));

                    // resetCountries is true here so that, once the first rate arrives, the
                    // pickers scroll to the India and United States positions.
                    convert(currentFrom, currentTo, true);
                } catch (JSONException e) {
                    Timber.d("Tourdev: Error:  %s", e.toString());
                    // A malformed response leaves countriesList non-null but possibly partial, and
                    // no conversion is started, so ready stays false.
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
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
                // Any failure, including error types without a toast, closes this screen by going
                // back.
                getActivity().onBackPressed();
            }
        };

        //  Get List of COuntries Volley Network Request and Response ---End---

        GetCountries getCountries = new GetCountries(successListener, errorListener);
        // Every request goes on the app's one request queue.
        SharedFunctions.getRequestQueue(getActivity()).add(getCountries);

        // Conversion

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Countries not loaded yet
                if (countriesList == null) {
                    // Before the country list arrives there are no picker positions to read.
                    return;
                }

                String value = editText.getText().toString();

                // Empty input keeps the previous multiplier, which starts at 1.0 to match the
                // "1.00" hint. Text that is no number, such as a lone ".", is not converted.
                if (!value.isEmpty()) {
                    try {
                        multiplier = Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                        Toasty.warning(getActivity(), "Please enter a valid amount.", Toast.LENGTH_SHORT, true).show();
                        return;
                    }
                }

                int fromCountryPosition = scrollViewFrom.getCurrentItem();
                int toCountryPosition = scrollViewTo.getCurrentItem();

                String tempFrom = countriesList.get(fromCountryPosition).getCurrencyCode();
                String tempTo = countriesList.get(toCountryPosition).getCurrencyCode();

                // Nothing is requested when both currencies and the input text match the last
                // conversion; an empty field matches the initial empty currentValue.
                if (currentFrom.equals(tempFrom) && currentTo.equals(tempTo) && currentValue.equals(value)) ; // Do Nothing
                else {
                    // Fields are updated only when a conversion actually starts, so a click
                    // ignored while busy does not change what the next comparison sees.
                    if (ready) {
                        ready = false;
                        currentValue = value;
                        currentFrom = tempFrom;
                        currentTo = tempTo;
                        // Fades the content out over 750 ms and shows the spinner; the rate
                        // callback reverses both.
                        scrollView.animate().alpha(0f).setDuration(750).setListener(null);
                        avLoadingIndicatorView.smoothToShow();
                        convert(currentFrom, currentTo, false);
                    }
                }

            }
        });

        return view;
    }

    //  --- Convert Countries Network Handler---

    private void convert(final String from, final String to, final Boolean resetCountries) {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                // Set before parsing, so a malformed rate response still lets the button start
                // another conversion.
                ready = true;
                try {

                    JSONObject cmdObject = new JSONObject(response);
                    // The compact response holds one key for the requested pair; its value is the
                    // rate, read as a string and parsed.
                    String cmdKey = cmdObject.names().get(0).toString();
                    String rateOfCurrency = cmdObject.getString(cmdKey);
                    double result = multiplier * Double.parseDouble(rateOfCurrency);

                    // Up to three decimals with no trailing zeros: multiplier 2 and rate "0.0121"
                    // give 0.0242, shown as "0.024"; 3.5 shows as "3.5".
                    DecimalFormat f = new DecimalFormat("#.###");
                    textView.setText(f.format(result));

                    // A Handler built here posts to the thread running this callback; after one
                    // second it restores the content, giving the 750 ms fade-out time to finish
                    // first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (resetCountries) {
                                scrollViewFrom.smoothScrollToPosition(India);
                                scrollViewTo.smoothScrollToPosition(USA);
                            }
                            avLoadingIndicatorView.smoothToHide();
                            scrollView.animate().alpha(1f).setDuration(750).setListener(null);
                        }
                    }, 1000);

                } catch (JSONException e) {
                    Timber.d("Tourdev: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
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
                // A failed rate request also leaves the screen, and ready stays false.
                getActivity().onBackPressed();
            }
        };

        // compact=ultra asks for the short form parsed above, a single pair key mapped to its
        // rate.
        String convertUrl = Constants.CURRENCY_URL + "convert?apiKey=YOUR_API_KEY&q=" + currentFrom + "_" + currentTo + "&compact=ultra";

        GetConvertedRate getConvertedRate = new GetConvertedRate(convertUrl, successListener, errorListener);
        SharedFunctions.getRequestQueue(getActivity()).add(getConvertedRate);
    }

    //  --- End of Convert Countries Network Handler---

    //  --- Countries List Sort Comparator ---

    Comparator<Countries> countriesComparator = new Comparator<Countries>() {
        @Override
        public int compare(Countries o1, Countries o2) {
            return o1.getCountryName().compareTo(o2.getCountryName());
        }
    };


}
