/*
 * Shows a username and password form, sends the pair as a WBTDCL_Login request on the queue from
 * SharedFunctions, and on a successful reply saves the user's details to the "MyPREFERENCES"
 * shared preferences and then moves on. While a request is in flight the form, the scroll
 * container and the content layout are hidden and the loading indicator is shown. Each JSON,
 * server-reported and Volley error path shows them again and hides the indicator. Where the app
 * goes after login depends first on the Globals redirect flags and then on which activity hosts
 * the fragment. The forgot-password and register links, and the booking branch after login,
 * replace this fragment inside R.id.layout_inflate and pass mParam1 and mParam2 on unchanged.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Activities.MyBookings;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_Login;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The fields below are written in onCreate and onCreateView and read later by the click and
 * network callbacks, so a callback always sees the values from the most recent view creation.
 */
public class LoginFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Both stay null when the fragment is built through the public constructor without arguments.
     * They are only forwarded to the booking, forgot-password and register fragments.
     */
    private String mParam1;
    private String mParam2;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ConstraintLayout constraintLayout;
    private ScrollView scrollviewContainer;
    /**
     * Both are overwritten on every login click with the raw field text. Nothing trims them, so a
     * field holding only spaces counts as non-empty and is sent.
     */
    private String _usernameEmail;
    private String _password;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        // The arguments go into the argument bundle rather than into fields, so that the framework
        // can recreate the fragment with the same values. onCreate reads them back.
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created with the no-argument constructor.
        // In that case the two params keep their null defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // Unlike the scroll view and the indicator, this layout comes from the fragment's own
        // inflated view, so it exists whatever the host activity is.
        constraintLayout = view.findViewById(R.id.content);
        // The scroll view and the loading indicator belong to LoginScreen's layout, not this
        // fragment's. Other hosts (BookingActivity, MyBookings) have neither, so there they are
        // stand-ins that are never shown.
        scrollviewContainer = getActivity() instanceof LoginScreen ? getActivity().findViewById(R.id.scrollviewContainer) : new ScrollView(getContext());
        avLoadingIndicatorView = getActivity() instanceof LoginScreen ? getActivity().findViewById(R.id.avl) : new AVLoadingIndicatorView(getContext());

        final EditText username = view.findViewById(R.id.username);
        final EditText password = view.findViewById(R.id.password);

        Button login = view.findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the fields are read, so the form is not left
                // covered while the request runs.
                SharedFunctions.hideKeyboardFromFragment(getContext(), v);
                _usernameEmail = username.getText().toString();
                _password = password.getText().toString();
                // Both fields must be non-empty before anything is sent. Otherwise only the
                // warning toast at the end appears, and the form stays visible.
                if (!_usernameEmail.isEmpty() && !_password.isEmpty()) {
                    scrollviewContainer.setVisibility(View.GONE);
                    avLoadingIndicatorView.smoothToShow();
                    constraintLayout.setVisibility(View.GONE);
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has left its activity. In
                            // that case getActivity() is null and the toasts and preferences below
                            // would have no context, so the reply is dropped.
                            if (getActivity() == null) return;
                            try {
                                // getBoolean and getString throw JSONException when "success" or
                                // "message" is missing or has the wrong type. That sends control
                                // to the catch below, which restores the form.
                                JSONObject jsonResponse = new JSONObject(response);
                                final boolean success = jsonResponse.getBoolean("success");
                                final String msg = jsonResponse.getString("message");
                                if (success) {
                                    // get("response") also throws when the key is absent. The
                                    // array check separates a user list from any other value the
                                    // server may put there.
                                    if (jsonResponse.get("response") instanceof JSONArray) {
                                        JSONArray jsonArray = jsonResponse.getJSONArray("response");
                                        if (jsonArray.length() == 0) {
                                            scrollviewContainer.setVisibility(View.VISIBLE);
                                            avLoadingIndicatorView.smoothToHide();
                                            constraintLayout.setVisibility(View.VISIBLE);
                                            Timber.d("Error:  %s", response);
                                            Toasty.error(getActivity(), "Unexpected error occurred! Please try again.", Toast.LENGTH_LONG, true).show();
                                        } else {
                                            // Only the first element is used, even if the array
                                            // holds more than one user.
                                            JSONObject userDetailsObject = jsonArray.getJSONObject(0);
                                            String _userId = userDetailsObject.getString("id");
                                            String _username = userDetailsObject.getString("username");
                                            // The two name parts are joined with one space. For
                                            // example, a first_name of "A" and a last_name of "B"
                                            // give "A B", and an empty last name leaves a trailing
                                            // space.
                                            String _name = String.format("%s %s", userDetailsObject.getString("first_name"), userDetailsObject.getString("last_name"));
                                            String _email = userDetailsObject.getString("email");
                                            // apply() updates the in-memory preferences at once
                                            // and writes to disk in the background, so the next
                                            // activity can already read the login flags.
                                            SharedPreferences.Editor editor = getContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit();
                                            editor.putBoolean("loginStatus", true);
                                            editor.putBoolean("wbtdclLoginStatus", true);
                                            editor.putString("WBTDCLUserID", _userId);
                                            editor.putString("WBTDCLUserName", _username);
                                            editor.putString("Name", _name);
                                            editor.putString("Email", _email);
                                            editor.apply();
                                            Toasty.success(getActivity(), "Login Successful.", Toast.LENGTH_LONG, true).show();
                                            try {
                                                // The flags are checked in this order and the first
                                                // true one wins. When none is set, a login on
                                                // LoginScreen goes home, and one inside a booking
                                                // screen continues to booking date selection in the
                                                // same container.
                                                if (Globals.redirectToHome || getActivity() instanceof LoginScreen && !Globals.redirectToDistrict && !Globals.redirectToPlace) {
                                                    Intent intent = new Intent(getActivity(), HomeScreen.class);
                                                    startActivity(intent);
                                                    // finishAffinity() closes this activity and the
                                                    // activities below it in the task that share its
                                                    // affinity, so Back from HomeScreen does not come
                                                    // back to the login form.
                                                    getActivity().finishAffinity();
                                                } else if (Globals.redirectToDistrict) {
                                                    Intent intent = new Intent(getActivity(), DistrictDescription.class);
                                                    // The district held in Globals is passed as the
                                                    // "District" extra. setRatingAsCurrent is set to
                                                    // true, and the place branch below does the same.
                                                    intent.putExtra("District", Globals.currentDistrict);
                                                    intent.putExtra("setRatingAsCurrent", true);
                                                    startActivity(intent);
                                                    getActivity().finishAffinity();
                                                } else if (Globals.redirectToPlace) {
                                                    Intent intent = new Intent(getActivity(), PlaceDescription.class);
                                                    intent.putExtra("Place", Globals.currentPlace);
                                                    intent.putExtra("setRatingAsCurrent", true);
                                                    startActivity(intent);
                                                    getActivity().finishAffinity();
                                                } else {
                                                    // This branch is reached only when no flag is set
                                                    // and the host is not LoginScreen. The login
                                                    // fragment is replaced in the host's container and
                                                    // pushed on the back stack without a name.
                                                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                                                            android.R.anim.fade_in, android.R.anim.fade_out);
                                                    // MyBookings has no property to book: there the
                                                    // login leads to the booking history.
                                                    transaction.replace(R.id.layout_inflate, getActivity() instanceof MyBookings ? BookingHistoryFragment.newInstance(_userId) : DateselectionForBooking.newInstance(mParam1, mParam2), "BookingDateSelection");
                                                    // Both possible fragments are added under the same
                                                    // tag, "BookingDateSelection".
                                                    transaction.addToBackStack(null);
                                                    transaction.commit();
                                                }
                                            } catch (Exception ex) {
                                                // Any exception thrown while navigating is shown as
                                                // its own toString in a short toast. The form views
                                                // are not restored on this path.
                                                Toasty.error(getActivity(), "Error: " + ex.toString(), Toast.LENGTH_SHORT, true).show();
                                            }
                                        }
                                    } else {
                                        // A successful reply without a user array is an error too.
                                        scrollviewContainer.setVisibility(View.VISIBLE);
                                        // This is the same restore-and-toast sequence as the
                                        // empty-array case: form back, indicator hidden, raw reply
                                        // logged.
                                        avLoadingIndicatorView.smoothToHide();
                                        constraintLayout.setVisibility(View.VISIBLE);
                                        Timber.d("Error:  %s", response);
                                        Toasty.error(getActivity(), "Unexpected error occurred! Please try again.", Toast.LENGTH_LONG, true).show();
                                    }
                                } else {
                                    // When success is false, the server's own "message" is shown
                                    // to the user instead of the generic text.
                                    scrollviewContainer.setVisibility(View.VISIBLE);
                                    avLoadingIndicatorView.smoothToHide();
                                    constraintLayout.setVisibility(View.VISIBLE);
                                    Timber.d("Error:  %s", response);
                                    Toasty.error(getActivity(), msg, Toast.LENGTH_LONG, true).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, or a missing or wrongly typed key anywhere in
                                // the success path (including the user fields), ends here. The
                                // preferences written so far are kept only if editor.apply()
                                // already ran.
                                scrollviewContainer.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.smoothToHide();
                                constraintLayout.setVisibility(View.VISIBLE);
                                Timber.d("Error:  %s", e.toString());
                                Toasty.error(getActivity(), "Oops! An error occurred during the Login process.", Toast.LENGTH_SHORT, true).show();
                            }
                        }
                    };
                    // The error type decides the toast text. NoConnectionError is tested before
                    // NetworkError because in Volley it is a subclass of NetworkError, so
                    // reversing the order would report every missing connection as a generic
                    // network error.
                    Response.ErrorListener errorResponse = new Response.ErrorListener() {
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
                            // These lines run for every error type, including any subclass not
                            // matched above, which shows no toast but still gets the form back.
                            scrollviewContainer.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.smoothToHide();
                            constraintLayout.setVisibility(View.VISIBLE);
                        }
                    };
                    // The request carries the username or email and the password exactly as typed.
                    // The two listeners above receive its outcome.
                    WBTDCL_Login request = new WBTDCL_Login(_usernameEmail, _password, responseListener, errorResponse);
                    // Each login click sends a new request.
                    RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
                    // Volley delivers both listeners on the main thread, which is why they can
                    // touch views and show toasts directly.
                    queue.add(request);
                } else {
                    // getContext() is used here because this runs during a click, while the
                    // fragment is attached.
                    Toasty.warning(getContext(), "Username & Password cannot be empty", Toast.LENGTH_SHORT, false).show();
                }
            }
        });

        TextView forget = view.findViewById(R.id.forget_password);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The login fragment is kept on the back stack under the name "Login", so Back
                    // from the forgot-password screen returns to this form.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    transaction.replace(R.id.layout_inflate, ForgotPasswordFragment.newInstance(mParam1, mParam2), "Forgot Password");
                    transaction.addToBackStack("Login");
                    transaction.commit();
                } catch (Exception ex) {
                    // A failed transaction, for example one committed after the host saved its
                    // state, is caught and shown as a toast instead of crashing.
                    Toasty.error(getActivity(), "Error: " + ex.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        Button register = view.findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Register uses the same replace-and-back-stack pattern and the same "Login"
                    // entry name as forgot password, so Back returns here too.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    transaction.replace(R.id.layout_inflate, RegisterFragment.newInstance(mParam1, mParam2), "Register");
                    transaction.addToBackStack("Login");
                    transaction.commit();
                } catch (Exception ex) {
                    Toasty.error(getActivity(), "Error: " + ex.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        TextView skipLogin = view.findViewById(R.id.skip_login);
        skipLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the host activity is finished here, unlike the finishAffinity() calls after
                // a successful login. The finishing activity can still start HomeScreen because
                // finish() does not destroy it at once.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), HomeScreen.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
