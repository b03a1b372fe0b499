/*
 * Builds a registration form, checks each field in a fixed order, and sends one registration
 * request once every check passes. onCreateView wires everything up. It takes the loading and
 * scroll views from the host, fills the country spinner through getCountries, sets up both
 * spinners, and attaches the register button's handler. While a request is pending, the form and
 * scroll container are hidden and the loading indicator is shown; each failure path shows them
 * again if the fragment is still attached. A successful registration saves the returned id and
 * username to shared preferences. Globals flags and the host's type then decide which screen or
 * fragment comes next.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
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
import android.widget.Toast;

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
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Activities.MyBookings;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.CustomDataStructures.Countries;
import com.pelvenix.westbengaltourism.HTTPRequests.GetCountries;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_Register;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Registration form shown inside LoginScreen. It validates every field locally before sending one
 * registration request. Its container views come from LoginScreen's layout when LoginScreen is
 * the host.
 */
public class RegisterFragment extends Fragment {
    /**
     * Bundle keys for the two values stored by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Input fields looked up in onCreateView; the click handler reads their text at each press of
     * the register button.
     */
    private EditText firstName, lastName, email, phone, state, address, postcode, identityNumber , username, password,
            confirmPassword;
    /**
     * Copies of the fragment arguments. They are only forwarded to
     * DateselectionForBooking.newInstance when no other destination applies after a successful
     * registration.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Values captured on the most recent click. The response listener reads _firstName, _lastName
     * and _email when the reply arrives, so it uses the values from the click that sent the
     * request.
     */
    private String _firstName, _lastName, _email, _phone, _country, _stateCountyProvince, _address, _postalCode,
            _identityType, _identityNumber,  _username, _password,_confirmPassword;
    /**
     * identityType is filled from idTypes; countrySpinner is filled later by getCountries.
     */
    private Spinner identityType, countrySpinner;
    /**
     * Labels for the identity spinner. The chosen label itself, for example "Passport", is sent as
     * the identity type.
     */
    private final String idTypes[] = {"Voter ID Card", "Aadhaar Card", "Passport", "PAN Card", "Driving License", "Photo ID Card issued by Central or State Govt"};
    /**
     * The fragment's own content view, hidden together with the host's scroll container while a
     * request runs.
     */
    private LinearLayout linearLayout;
    private ScrollView scrollviewContainer;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Position of the "IN" entry after sorting. It stays 0 when no entry has that code, so the
     * first country is selected instead.
     */
    private int indexOfIND;
    /**
     * Rebuilt empty on each getCountries call and filled by its response listener.
     */
    private ArrayList<Countries> countries;
    /**
     * Orders countries by String.compareTo on the name. This comparison is case-sensitive, so
     * "Zambia" sorts before "andorra".
     */
    Comparator<Countries> countriesComparator = new Comparator<Countries>() {
        @Override
        public int compare(Countries o1, Countries o2) {
            return o1.getCountryName().compareTo(o2.getCountryName());
        }
    };
    public RegisterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RegisterFragment.
     */
    public static RegisterFragment newInstance(String param1, String param2) {
        // Stores both values as arguments, which the fragment manager keeps across recreation, so
        // onCreate can read them back.
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor; both params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        // These three views must be set before getCountries runs, because it hides them straight
        // away, before its request is sent.
        linearLayout = v.findViewById(R.id.content);
        // Both belong to LoginScreen's layout. Other hosts have neither, so there they are
        // stand-ins that are never shown.
        scrollviewContainer = getActivity() instanceof LoginScreen ? getActivity().findViewById(R.id.scrollviewContainer) : new ScrollView(getContext());
        avLoadingIndicatorView = getActivity() instanceof LoginScreen ? getActivity().findViewById(R.id.avl) : new AVLoadingIndicatorView(getContext());
        // The fetch only starts here; its listener runs later on the main thread, by which time
        // countrySpinner below has been assigned.
        getCountries(v);
        firstName = v.findViewById(R.id.first_name);
        lastName = v.findViewById(R.id.last_name);
        email = v.findViewById(R.id.email);
        phone = v.findViewById(R.id.phone);
        countrySpinner = v.findViewById(R.id.country);
        state = v.findViewById(R.id.state);
        address = v.findViewById(R.id.address);
        postcode = v.findViewById(R.id.pinc_code);
        identityType = v.findViewById(R.id.id_proof_type);
        identityNumber = v.findViewById(R.id.id_proof_number);
        username = v.findViewById(R.id.username);
        password = v.findViewById(R.id.password);
        confirmPassword = v.findViewById(R.id.confirmPassword);

        // A spinner with a non-empty adapter selects its first entry by default, so
        // getSelectedItem is non-null at click time.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item, idTypes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        identityType.setAdapter(arrayAdapter);

        // Default country code used until the list arrives and a selection sets a new one.
        _country = "IN";

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter set in getCountries holds Countries objects, so the selected item
                // can be cast.
                Countries country = (Countries)adapterView.getSelectedItem();
                _country = country.getCountryCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        Button register = v.findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All text is read fresh on each click; nothing is trimmed.
                _firstName = firstName.getText().toString();
                _lastName = lastName.getText().toString();
                _email = email.getText().toString();
                _phone = phone.getText().toString();
                _stateCountyProvince = state.getText().toString();
                _address = address.getText().toString();
                _postalCode = postcode.getText().toString();
                _identityType = identityType.getSelectedItem().toString();
                _identityNumber = identityNumber.getText().toString();
                _username = username.getText().toString();
                _password = password.getText().toString();
                _confirmPassword = confirmPassword.getText().toString();

                // matches() must cover the whole string, so the reluctant +? behaves like +, and
                // an empty string never matches. p1 allows letters and whitespace, p3 digits only,
                // p4 letters and digits with no space, and p5 adds space and . , / : ' ( ) -.
                Pattern p1 = Pattern.compile("[a-zA-Z\\s]+?");
                Pattern p2 = Patterns.EMAIL_ADDRESS;
                Pattern p3 = Pattern.compile("[0-9]+?");
                Pattern p4 = Pattern.compile("[a-zA-Z0-9]+?");
                Pattern p5 = Pattern.compile("[a-zA-Z0-9\\s.,/:'()-]+?");

                // Each field is paired with one pattern. Names and state use p1, email uses the
                // platform email pattern, phone uses p3, postcode and username use p4, and
                // address, identity number and password use p5.
                Matcher m1 = p1.matcher(_firstName);
                Matcher m2 = p1.matcher(_lastName);
                Matcher m3 = p2.matcher(_email);
                Matcher m4 = p3.matcher(_phone);
                Matcher m5 = p1.matcher(_stateCountyProvince);
                Matcher m6 = p5.matcher(_address);
                Matcher m7 = p4.matcher(_postalCode);
                Matcher m8 = p5.matcher(_identityNumber);
                Matcher m9 = p4.matcher(_username);
                Matcher m10 = p5.matcher(_password);

                // First gate: any empty field shows the general warning. Only after this do the
                // format checks run in order; the first one that fails shows its own toast and
                // nothing is sent.
                if (!_firstName.isEmpty() && !_lastName.isEmpty() && !_email.isEmpty() && !_phone.isEmpty()
                        && !_country.isEmpty() && !_stateCountyProvince.isEmpty() && !_address.isEmpty()
                        && !_postalCode.isEmpty() && !_identityType.isEmpty() && !_identityNumber.isEmpty()
                        && !_username.isEmpty() && !_password.isEmpty() && !_confirmPassword.isEmpty()){
                    // A name such as "Mary Ann" passes because whitespace is allowed, while
                    // "O'Neil" fails on the apostrophe.
                    if(m1.matches() && m2.matches()){
                        if(m3.matches()){
                            // "9876543210" passes (10 digits, at most 15). "+919876543210" fails
                            // because '+' is not a digit.
                            if(m4.matches() && _phone.length() <= 15){
                                if(m5.matches()){
                                    if(m6.matches()){
                                        // "700001" passes p4 and the 10-character limit. "700 001"
                                        // fails on the space, and "12345678901" fails on length.
                                        if(m7.matches() && _postalCode.length() <= 10){
                                            if(m8.matches()){
                                                if(m9.matches()){
                                                    // The password may use only the p5 characters. A
                                                    // password such as "abc#1" is rejected because of
                                                    // '#'.
                                                    if(m10.matches()){
                                                        // Confirm Password has no pattern of its own, but it
                                                        // must equal a password that already passed p5.
                                                        if(_password.equals(_confirmPassword)) {
                                                            if (!_firstName.isEmpty() && !_lastName.isEmpty() && !_email.isEmpty() && !_phone.isEmpty()
                                                                    && !_address.isEmpty() && !_identityType.isEmpty() && !_identityNumber.isEmpty()
                                                                    && !_username.isEmpty() && !_password.isEmpty()) {

                                                                // The form is hidden before the request is queued;
                                                                // only the failure branches below show it again.
                                                                scrollviewContainer.setVisibility(View.GONE);
                                                                avLoadingIndicatorView.smoothToShow();
                                                                linearLayout.setVisibility(View.GONE);

                                                                // Runs when the server sends a reply. A reply with
                                                                // success false or unreadable JSON leads back to the
                                                                // form.
                                                                Response.Listener<String> listener = new Response.Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        // A reply can arrive after the fragment has left its
                                                                        // activity. Returning here avoids using a null
                                                                        // context for toasts, preferences and intents.
                                                                        if (getActivity() == null) return;
                                                                        try {
                                                                            JSONObject jsonResponse = new JSONObject(response);
                                                                            // getBoolean and getString throw JSONException when
                                                                            // a key is missing or has the wrong type; the catch
                                                                            // below handles it.
                                                                            boolean success = jsonResponse.getBoolean("success");
                                                                            String message = jsonResponse.getString("message");
                                                                            if (success) {
                                                                                // Only the first element of the "response" array is
                                                                                // read, for the new account's id and username.
                                                                                JSONArray jsonArray = jsonResponse.getJSONArray("response");
                                                                                JSONObject data = jsonArray.getJSONObject(0);
                                                                                String id = data.getString("id");
                                                                                String username = data.getString("username");
                                                                                Toasty.success(getActivity(), "Registration Successful.",Toast.LENGTH_LONG, true).show();
                                                                                // Marks the user as logged in and saves the account
                                                                                // id and username, plus the name (first and last
                                                                                // joined by one space) and email typed in the form.
                                                                                // apply updates memory at once and writes to disk in
                                                                                // the background.
                                                                                SharedPreferences sharedPreferences = getContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
                                                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                                editor.putBoolean("wbtdclLoginStatus", true);
                                                                                editor.putBoolean("loginStatus", true);
                                                                                editor.putString("WBTDCLUserID", id);
                                                                                editor.putString("WBTDCLUserName", username);
                                                                                editor.putString("Name", _firstName + " "+ _lastName);
                                                                                editor.putString("Email", _email);

                                                                                editor.apply();

                                                                                // As in LoginFragment: with no flag set, a
                                                                                // registration on LoginScreen goes home.
                                                                                if(Globals.redirectToHome || getActivity() instanceof LoginScreen && !Globals.redirectToDistrict && !Globals.redirectToPlace){
                                                                                    Intent intent = new Intent(getActivity(), HomeScreen.class);
                                                                                    startActivity(intent);
                                                                                    // finishAffinity ends this activity and the ones
                                                                                    // below it in the task, so Back does not return to
                                                                                    // the login screens.
                                                                                    getActivity().finishAffinity();
                                                                                }
                                                                                else if(Globals.redirectToDistrict){
                                                                                    Intent intent = new Intent(getContext(), DistrictDescription.class);
                                                                                    intent.putExtra("District", Globals.currentDistrict);
                                                                                    intent.putExtra("setRatingAsCurrent", true);
                                                                                    startActivity(intent);
                                                                                    getActivity().finishAffinity();
                                                                                }
                                                                                else if(Globals.redirectToPlace){
                                                                                    Intent intent = new Intent(getContext(), PlaceDescription.class);
                                                                                    intent.putExtra("Place", Globals.currentPlace);
                                                                                    intent.putExtra("setRatingAsCurrent", true);
                                                                                    startActivity(intent);
                                                                                    getActivity().finishAffinity();
                                                                                }
                                                                                else {
                                                                                    try {
                                                                                        // Any exception while building or committing the
                                                                                        // transaction is shown in a toast instead of
                                                                                        // crashing.
                                                                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                                                                        ft.setCustomAnimations(android.R.anim.fade_in,
                                                                                                android.R.anim.fade_out, android.R.anim.fade_in,
                                                                                                android.R.anim.fade_out);
                                                                                        // The two arguments given to newInstance are passed
                                                                                        // through unchanged to the booking date screen. The
                                                                                        // new fragment replaces whatever is in
                                                                                        // R.id.layout_inflate.
                                                                                        // In MyBookings, which has no property to book, the
                                                                                        // booking history is shown instead.
                                                                                        Fragment fragment = getActivity() instanceof MyBookings ? BookingHistoryFragment.newInstance(id) : DateselectionForBooking.newInstance(mParam1, mParam2);
                                                                                        // The tag "BookingDateSelection" is used whichever
                                                                                        // of the two fragments was chosen.
                                                                                        ft.replace(R.id.layout_inflate, fragment, "BookingDateSelection");
                                                                                        ft.commit();
                                                                                    } catch (Exception e) {
                                                                                        Toasty.error(getActivity(), "Error: " + e.toString(),Toast.LENGTH_SHORT, true).show();
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                // The server rejected the registration: the form
                                                                                // comes back and the server's own message is shown.
                                                                                scrollviewContainer.setVisibility(View.VISIBLE);
                                                                                avLoadingIndicatorView.smoothToHide();
                                                                                linearLayout.setVisibility(View.VISIBLE);
                                                                                Timber.d("Appdev: Error:  %s", response);
                                                                                Toasty.error(getActivity(), message,Toast.LENGTH_LONG, true).show();
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            // The reply could not be read as the expected JSON:
                                                                            // the form comes back with a generic error toast.
                                                                            scrollviewContainer.setVisibility(View.VISIBLE);
                                                                            avLoadingIndicatorView.smoothToHide();
                                                                            linearLayout.setVisibility(View.VISIBLE);
                                                                            Timber.d("Appdev: Error:  %s", e.toString());
                                                                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                                                                        }
                                                                        // Logs the raw reply on every path that gets past
                                                                        // the attachment check, success or not.
                                                                        Log.d("Resgister", response);
                                                                    }
                                                                };

                                                                // Runs on network-level failures, with no server
                                                                // body to parse.
                                                                Response.ErrorListener errorListener = new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        if (getActivity() == null) return;
                                                                        // In Volley, NoConnectionError is a subclass of
                                                                        // NetworkError, so it is tested first to get the
                                                                        // more specific message. Error types not listed here
                                                                        // show no toast, but the form is still restored
                                                                        // below.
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
                                                                        // Restores the form for every error type, so the
                                                                        // user can edit the fields and retry.
                                                                        scrollviewContainer.setVisibility(View.VISIBLE);
                                                                        avLoadingIndicatorView.smoothToHide();
                                                                        linearLayout.setVisibility(View.VISIBLE);
                                                                    }
                                                                };

                                                                // Only these nine form values go into the request.
                                                                // The country, state and postal code are checked
                                                                // above but not passed here.
                                                                WBTDCL_Register wbtdclRegister = new WBTDCL_Register(_firstName, _lastName, _email, _phone,
                                                                        _address, _identityType, _identityNumber, _username, _password, listener, errorListener);
                                                                // The request is queued on the queue returned by
                                                                // SharedFunctions.getRequestQueue; both listeners
                                                                // are called back once the request completes.
                                                                RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
                                                                queue.add(wbtdclRegister);
                                                            } else {
                                                                Toasty.warning(getContext(), "All fields are required.", Toast.LENGTH_SHORT, false).show();
                                                            }
                                                        }
                                                        else {
                                                            Toasty.warning(getActivity(), "The provided Password and Confirm Password do not match.",Toast.LENGTH_LONG, true).show();
                                                        }
                                                    }
                                                    else {
                                                        Toasty.warning(getActivity(), "Password can contain only letters, numbers, space and symbols like . , / : ' ( ) -", Toast.LENGTH_LONG, true).show();
                                                    }
                                                }
                                                else {
                                                    Toasty.warning(getActivity(), "Please provide a username containing numbers or letters only.", Toast.LENGTH_LONG, true).show();
                                                }
                                            } else {
                                                Toasty.warning(getActivity(), "Identity Proof Number can contain only letters, numbers, space and symbols like . , / : ' ( ) -", Toast.LENGTH_LONG, true).show();
                                            }
                                        }
                                        else {
                                            Toasty.warning(getActivity(), "Please provide a valid Postal Code containing numbers or letters (if applicable) up to 10 characters only.", Toast.LENGTH_LONG, true).show();
                                        }
                                    } else {
                                        Toasty.warning(getActivity(), "Address can contain only letters, numbers, space and symbols like . , / : ' ( ) -", Toast.LENGTH_LONG, true).show();
                                    }
                                } else {
                                    Toasty.warning(getActivity(), "State / County / Province name can contain letters only.", Toast.LENGTH_LONG, true).show();
                                }
                            }
                            else{
                                Toasty.warning(getActivity(), "Please provide a valid phone/mobile number within 15 digits.", Toast.LENGTH_LONG, true).show();
                            }
                        }
                        else{
                            Toasty.warning(getActivity(), "Please provide a valid email address.", Toast.LENGTH_LONG, true).show();
                        }
                    }
                    else{
                        Toasty.warning(getActivity(), "First Name and Last Name must contain letters only.", Toast.LENGTH_LONG, true).show();
                    }
                } else {
                    Toasty.warning(getActivity(), "All fields are required!",Toast.LENGTH_LONG, true).show();
                }
            }
        });

        return v;
    }
    /**
     * Fetches the country list, fills countrySpinner sorted by name, and preselects the "IN"
     * entry. The form stays hidden until this finishes or fails.
     */
    private void getCountries(View view) {
        // Starts a fresh list each time, so a repeat call does not add the countries twice.
        countries = new ArrayList<>();

        // The form is hidden while the list loads; each listener below shows it again.
        scrollviewContainer.setVisibility(View.GONE);
        avLoadingIndicatorView.smoothToShow();
        linearLayout.setVisibility(View.GONE);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Skips everything if the fragment has been detached before the reply arrives.
                if (getActivity() == null) return;
                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(response);
                    // "results" is an object whose member names are looked up through names().
                    // Their order does not matter because the list is sorted afterwards.
                    JSONObject results = jsonResponse.getJSONObject("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject result = results.getJSONObject(results.names().getString(i));
                        // Each country is built from the entry's "id", "name" and "currencyId"
                        // strings; a missing key jumps to the catch.
                        countries.add(new Countries(result.getString("id"), result.getString("name"), result.getString("currencyId")));
                    }
                    Collections.sort(countries, countriesComparator);

                    // The loop keeps the last position whose code equals "IN", ignoring case. With
                    // entries sorted as A, B, India, the index becomes 2.
                    indexOfIND = 0;
                    for (int i = 0; i < countries.size(); i++){
                        if (countries.get(i).getCountryCode().equalsIgnoreCase("IN")){
                            indexOfIND = i;
                        }
                    }
                    // The adapter holds the same Countries objects as the list, so getPosition
                    // below finds the chosen entry by equality.
                    final ArrayAdapter countriesArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, countries);
                    countriesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    countrySpinner.setAdapter(countriesArrayAdapter);
                    // Posting defers the selection to the view's message queue, after the new
                    // adapter is applied. The selection then fires onItemSelected, which sets
                    // _country to the chosen code.
                    countrySpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            countrySpinner.setSelection(countriesArrayAdapter.getPosition(countries.get(indexOfIND)));
                        }
                    });

                    scrollviewContainer.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.smoothToHide();
                    linearLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Timber.d("Error: %s", e.toString());
                    scrollviewContainer.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.smoothToHide();
                    linearLayout.setVisibility(View.VISIBLE);
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Without the list the form still shows, with the default country code.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch leaves the spinner unfilled but makes the form usable again.
                if (getActivity() == null) return;
                scrollviewContainer.setVisibility(View.VISIBLE);
                avLoadingIndicatorView.smoothToHide();
                linearLayout.setVisibility(View.VISIBLE);
            }
        };

        // The fetch runs on the same request queue as registration.
        GetCountries getCountries = new GetCountries( listener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getCountries);
    }


}
