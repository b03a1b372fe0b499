/*
 * Lets a user ask for a password reset by email. onCreateView binds the email field and wires the
 * reset button. A click validates the address, hides the form behind the loader and queues a
 * WBTDCL_ForgotPassword request with that address. The response listener shows the server's
 * message and, on success, replaces the layout_inflate container's content with LoginFragment,
 * passing the same two arguments. Every outcome, including network errors, brings the form back
 * and hides the loader.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.HTTPRequests.WBTDCL_ForgotPassword;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ForgotPasswordFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate and passed unchanged to LoginFragment.newInstance after
     * a successful reset.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Shown while the request runs and hidden again on each reply path.
     */
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private LinearLayout linearLayout;
    private ScrollView scrollviewContainer;

    private EditText email;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments Bundle, so they survive when the framework recreates the
     * fragment.
     */
    public static ForgotPasswordFragment newInstance(String param1, String param2) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        linearLayout = layout.findViewById(R.id.content);
        // The scroll container and the loader belong to LoginScreen's layout, not this fragment's.
        // Other hosts have neither, so there they are stand-ins that are never shown.
        scrollviewContainer = getActivity() instanceof LoginScreen ? getActivity().findViewById(R.id.scrollviewContainer) : new ScrollView(getContext());
        avLoadingIndicatorView = getActivity() instanceof LoginScreen ? getActivity().findViewById(R.id.avl) : new AVLoadingIndicatorView(getContext());

        // init the field variables
        email = layout.findViewById(R.id.email);

        // init the button
        Button reset = layout.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so the current field content is validated. The
                // checks run in order, so an empty field gets its own message before the format
                // check.
                String Email_Txt = email.getText().toString();
                if(Email_Txt.isEmpty())
                {
                    Toasty.warning(getContext(), "Please provide the Email Address", Toasty.LENGTH_SHORT, true).show();
                }
                else
                if (!Patterns.EMAIL_ADDRESS.matcher(Email_Txt).matches()) {
                    // Patterns.EMAIL_ADDRESS must match the whole text, so text with a trailing
                    // space or a second word fails here.
                    Toasty.warning(getContext(), "Please enter a valid email address.", Toasty.LENGTH_SHORT, true).show();
                }
                else
                {
                    if (!Email_Txt.isEmpty()) {
                        // The listeners below undo these three steps: the container and the form
                        // go back to VISIBLE and the loader hides.
                        scrollviewContainer.setVisibility(View.GONE);
                        avLoadingIndicatorView.smoothToShow();
                        linearLayout.setVisibility(View.GONE);

                        Response.Listener<String> responseListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Skips all UI work once the fragment has no activity, since the
                                // toasts and the fragment manager need one.
                                if (getActivity() == null) return;
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    boolean success = jsonObject.getBoolean("success");
                                    // message is read before success is checked, so a reply
                                    // without a message throws JSONException and takes the catch
                                    // path even when success is true.
                                    String message = jsonObject.getString("message");

                                    if (success){
                                        Toasty.success(getActivity(), message, Toasty.LENGTH_SHORT, true).show();

                                        // Replaces the fragment in R.id.layout_inflate with a new
                                        // LoginFragment tagged "Login". The four animations are
                                        // enter, exit, pop-enter and pop-exit, all fades.
                                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                                        fragmentTransaction.replace(R.id.layout_inflate, LoginFragment.newInstance(mParam1, mParam2), "Login");
                                        fragmentTransaction.commit();

                                        // Visibility is restored on success too, so the login form
                                        // appears with the container shown and the loader hidden.
                                        scrollviewContainer.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        avLoadingIndicatorView.smoothToHide();

                                    } else {
                                        scrollviewContainer.setVisibility(View.VISIBLE);
                                        avLoadingIndicatorView.smoothToHide();
                                        linearLayout.setVisibility(View.VISIBLE);

                                        // When the server refuses, the form is restored first,
                                        // then the raw reply is logged and the server's message is
                                        // shown.
                                        Timber.d("Error:  %s", response);
                                        Toasty.error(getActivity(), message, Toasty.LENGTH_SHORT, true).show();
                                    }

                                } catch (JSONException e) {
                                    // A malformed reply or a missing key brings the form back and
                                    // shows a short generic toast.
                                    e.printStackTrace();
                                    scrollviewContainer.setVisibility(View.VISIBLE);
                                    avLoadingIndicatorView.smoothToHide();
                                    linearLayout.setVisibility(View.VISIBLE);

                                    Timber.d("Error:  %s", e.toString());
                                    Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                                }
                            }
                        };

                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() == null) return;

                                // Tested before NetworkError because Volley's NoConnectionError
                                // extends it; unlisted error types skip the toast but still
                                // restore the form below.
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

                                // Runs for every error type, after any toast.
                                scrollviewContainer.setVisibility(View.VISIBLE);
                                avLoadingIndicatorView.smoothToHide();
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        };

                        // The request carries the address exactly as typed, untrimmed.
                        WBTDCL_ForgotPassword forgot_password = new WBTDCL_ForgotPassword(Email_Txt, responseListener, errorListener);
                        // Uses the activity as context.
                        SharedFunctions.getRequestQueue(getActivity()).add(forgot_password);
                    } else {
                        Toasty.warning(getContext(), "All fields are required.", Toasty.LENGTH_SHORT, false).show();
                    }
                }
            }
        });


        return layout;
    }


}
