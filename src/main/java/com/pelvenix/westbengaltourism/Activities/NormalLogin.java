/*
 * Signs a user in: the login button checks the two fields, hides the form behind a loading
 * indicator and posts email and password through LoginRequest on the shared Volley queue. The
 * success listener reads the reply's message as a boolean flag and checks the type of data to tell
 * an unknown email, a wrong password and a successful login apart. On success it stores the user
 * in the MyPREFERENCES preferences and opens the district, place or home screen picked by the
 * Globals redirect flags. The error listener shows a message from the server or a toast for the
 * Volley error type, then restores the form.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.pelvenix.westbengaltourism.HTTPRequests.LoginRequest;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NormalLogin extends AppCompatActivity {

    /**
     * Container of the form; hidden while a request is in flight and made visible again on the
     * failure paths below.
     */
    private LinearLayout content;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    private EditText email, password;
    /**
     * Set from the fields on each login tap, so they hold the values of the latest attempt.
     */
    private String strEmail, strPassword;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_login);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        content = findViewById(R.id.content);
        avLoadingIndicatorView = findViewById(R.id.avl);

        TextView register_link = findViewById(R.id.register);
        register_link.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens Register on top of this screen without finishing it, so Back returns to
                // the login form.
                Intent registerIntent = new Intent(NormalLogin.this, Register.class);
                startActivity(registerIntent);
            }
        });

        Button login_link = findViewById(R.id.login);
        login_link.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Closes the soft keyboard before validation, so it closes whether or not a
                // request is sent.
                SharedFunctions.hideKeyboardFromActivity(NormalLogin.this);

                strEmail = email.getText().toString();
                strPassword = password.getText().toString();

                // Only emptiness is checked; a field holding just spaces passes and is sent as
                // typed.
                if (strEmail.isEmpty() || strPassword.isEmpty()) {
                    Toasty.warning(NormalLogin.this, "Name & Password are Required.", Toast.LENGTH_SHORT, false).show();
                } else {
                    // Hiding the form while the indicator shows keeps the button from being tapped
                    // again until a failure path restores it.
                    content.setVisibility(View.GONE);
                    avLoadingIndicatorView.smoothToShow();


                    // Form parameters handed to LoginRequest under the keys email and password.
                    Map<String, String> myData = new HashMap<>();

                    myData.put("email", strEmail);
                    myData.put("password", strPassword);

                    Response.Listener<String> responseListener = new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject json = new JSONObject(response);

                                // getBoolean and getString throw JSONException when a key is
                                // missing, which lands in the catch below and restores the form.
                                boolean success = json.getBoolean("success");
                                String message = json.getString("message");

                                if (success) {
                                    Object objData = json.get("data");

                                    // An empty data array with a message that does not parse as
                                    // true means the email is unknown. Boolean.parseBoolean gives
                                    // true only for the text "true" in any letter case, so
                                    // "false", "" or any other text counts as false.
                                    if(objData instanceof JSONArray) {
                                        JSONArray jsonArrayData = json.getJSONArray("data");

                                        if (jsonArrayData.length() == 0 && !Boolean.parseBoolean(message)) {
                                            avLoadingIndicatorView.smoothToHide();
                                            content.setVisibility(View.VISIBLE);
                                            Toasty.warning(NormalLogin.this, "No account exists with this email.", Toast.LENGTH_SHORT, false).show();
                                        }
                                    }

                                    // An object in data means the account exists: message "true"
                                    // (any case) is a match, anything else a wrong password. Both
                                    // ifs test the same flag, so exactly one of them runs.
                                    if(objData instanceof JSONObject) {

                                        if(!Boolean.parseBoolean(message)){
                                            avLoadingIndicatorView.smoothToHide();
                                            content.setVisibility(View.VISIBLE);
                                            Toasty.warning(NormalLogin.this, "The provided password doesn't match.", Toast.LENGTH_SHORT, false).show();
                                        }

                                        if (Boolean.parseBoolean(message)) {

                                            Toasty.success(NormalLogin.this, "Login successful.", Toast.LENGTH_SHORT, false).show();

                                            // name and email must be present in the object; a
                                            // missing one throws into the catch after the success
                                            // toast has already appeared.
                                            JSONObject jsonUserData = json.getJSONObject("data");

                                            String strUserFirstName = jsonUserData.getString("name");
                                            String strUserEmail = jsonUserData.getString("email");

                                            // loginStatus, Name and Email in MyPREFERENCES record
                                            // the session for other screens; apply() writes them
                                            // in the background without blocking the redirect.
                                            SharedPreferences.Editor editor = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE).edit();
                                            editor.putBoolean("loginStatus", true);
                                            editor.putString("Name", strUserFirstName);
                                            editor.putString("Email", strUserEmail);
                                            editor.apply();

                                            // redirectToDistrict is tested before redirectToPlace,
                                            // so when both are set the district screen wins.
                                            if (Globals.redirectToDistrict) {

                                                Intent i = new Intent(NormalLogin.this, DistrictDescription.class);
                                                i.putExtra("District", Globals.currentDistrict);
                                                i.putExtra("setRatingAsCurrent", true);
                                                startActivity(i);
                                                // finishAffinity closes this activity and every one
                                                // below it in the task, so Back from the next screen
                                                // does not come back to login.
                                                finishAffinity();

                                            } else if (Globals.redirectToPlace) {

                                                Intent i = new Intent(NormalLogin.this, PlaceDescription.class);
                                                i.putExtra("Place", Globals.currentPlace);
                                                i.putExtra("setRatingAsCurrent", true);
                                                startActivity(i);
                                                finishAffinity();

                                            } else {
                                                Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
                                                startActivity(intent);
                                                finishAffinity();
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // With success false the form is restored and a generic error
                                    // is shown; the reply's message is not displayed.
                                    avLoadingIndicatorView.smoothToHide();
                                    content.setVisibility(View.VISIBLE);

                                    Toasty.error(NormalLogin.this, "An error occurred.", Toast.LENGTH_SHORT, true).show();
                                }

                            } catch (JSONException e) {
                                avLoadingIndicatorView.smoothToHide();
                                content.setVisibility(View.VISIBLE);

                                Timber.d("Celadonz: Error:  %s", e.toString());
                                Toasty.error(NormalLogin.this, "Oops!", Toast.LENGTH_SHORT, true).show();

                            }
                        }
                    };

                    Response.ErrorListener vErrorListener = new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            //Response body
                            if(error.networkResponse != null && error.networkResponse.data != null)
                            {
                                // Volley hands the HTTP error body over as raw bytes; it is
                                // decoded as UTF-8 and parsed as JSON.
                                String body = new String(error.networkResponse.data, StandardCharsets.UTF_8);

                                try {
                                    JSONObject json = new JSONObject(body);

                                    Boolean success = json.getBoolean("success");

                                    // Here success true marks a validation reply: message is an
                                    // object mapping field names to arrays of texts, and the first
                                    // text of the first field is shown. For
                                    // {"success":true,"message":{"email":["bad"],"password":["short"]}},
                                    // if names() lists email first, the toast reads bad.
                                    if(success)
                                    {
                                        JSONObject response = json.getJSONObject("message");

                                        JSONArray key = response.names();
                                        String strMessage = response.getJSONArray(key.getString(0)).getString(0);

                                        Toasty.error(NormalLogin.this, strMessage, Toast.LENGTH_SHORT, false).show();
                                    }
                                    else
                                    {

                                        Timber.d("Celadonz: Error:  %s", json.getString("message"));
                                        Toasty.error(NormalLogin.this, "An error occurred.", Toast.LENGTH_SHORT, false).show();
                                    }

                                }
                                catch (JSONException e)
                                {
                                    // A body that is not the expected JSON only logs the stack
                                    // trace; no toast appears, but the form is still restored
                                    // below.
                                    e.printStackTrace();
                                }
                            }
                            else {

                                // Without a body the toast depends on the error class.
                                // NoConnectionError is tested before NetworkError because in
                                // Volley it extends NetworkError; placed after it, the connection
                                // message would never appear. Other classes get no toast.
                                if (error instanceof NoConnectionError) {
                                    Toasty.error(NormalLogin.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                                } else if (error instanceof TimeoutError) {
                                    Toasty.error(NormalLogin.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                                } else if (error instanceof AuthFailureError) {
                                    Toasty.error(NormalLogin.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                                } else if (error instanceof ServerError) {
                                    Toasty.error(NormalLogin.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                                } else if (error instanceof NetworkError) {
                                    Toasty.error(NormalLogin.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                                } else if (error instanceof ParseError) {
                                    Toasty.error(NormalLogin.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                                }
                            }

                            // Reached on every path through this listener, including the JSON
                            // catch, so the form returns after any error response.
                            avLoadingIndicatorView.smoothToHide();
                            content.setVisibility(View.VISIBLE);
                        }
                    };

                    // LoginRequest receives the parameters and both listeners; Volley calls at
                    // most one of them for the request.
                    LoginRequest loginRequest = new LoginRequest(myData, responseListener, vErrorListener);
                    // Each tap on Login sends a new request.
                    RequestQueue requestQueue = SharedFunctions.getRequestQueue(NormalLogin.this);
                    requestQueue.add(loginRequest);
                }

            }
        });

    }

}
