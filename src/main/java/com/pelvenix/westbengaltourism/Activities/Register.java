/*
 * Runs the sign-up screen. It reads the form fields, checks them in order (required fields, email
 * shape, password length, then password strength) and sends them through a RegisterRequest on the
 * app's shared Volley queue. While the request is running, the form is hidden behind a loading
 * indicator. On success it saves a logged-in flag plus the returned name and email to
 * SharedPreferences, then opens a district page, a place page or the home screen, depending on the
 * flags in Globals. The date picker and the Register button share state only through
 * strDateOfBirth, which stays empty if no date is ever picked.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.pelvenix.westbengaltourism.HTTPRequests.RegisterRequest;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Register extends AppCompatActivity {
    /**
     * Shown in place of linearLayout while the request runs; every path that keeps this activity
     * open hides it again.
     */
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private LinearLayout linearLayout;
    private EditText name, email, phone, address, city, country, password;
    /**
     * Snapshots taken from the fields on each Register tap, except strDateOfBirth, which only the
     * date picker writes.
     */
    private String strName, strEmail, strPhone, strAddress, strCity, strCountry, strPassword, strDateOfBirth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        country = findViewById(R.id.country);
        password = findViewById(R.id.password);
        linearLayout = findViewById(R.id.content);
        avLoadingIndicatorView = findViewById(R.id.avl);
        // Supplies only the date the picker first shows (today); the picked date is never written
        // back, so each reopening starts at today again.
        final Calendar myCalendar = Calendar.getInstance();
        // Starts empty so that an unpicked birth date is sent as an empty value rather than null.
        strDateOfBirth = "";
        final Button dob = findViewById(R.id.dob);
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(Register.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int Year, int month, int day) {
                        // DatePicker months are zero-based, so one is added, and month and day are
                        // zero-padded. For example, year 1995, month 2 and day 7 become
                        // "1995-03-07" for the server.
                        strDateOfBirth = "" + Year + "-" + (month+1 < 10 ? "0"+(month+1) : month+1) + "-" + (day < 10 ? "0"+day : day);
                        // The button shows the same date in day/month/year order, so that example
                        // reads "07/03/1995".
                        dob.setText(new StringBuilder()
                                .append(day < 10 ? "0"+day : day).append("/")
                                .append(month+1 < 10 ? "0"+(month+1) : month+1)
                                .append("/").append(Year));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        Button register = findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedFunctions.hideKeyboardFromActivity(Register.this);
                strName = name.getText().toString();
                strEmail = email.getText().toString();
                strPhone = phone.getText().toString();
                strAddress = address.getText().toString();
                strCity = city.getText().toString();
                strCountry = country.getText().toString();
                strPassword = password.getText().toString();
                // Phone, address, city, country and birth date are optional and may be sent empty.
                if(strName.isEmpty() || strPassword.isEmpty() || strEmail.isEmpty()){
                    Toasty.warning(Register.this, "Name, Email & Password are Required.", Toasty.LENGTH_SHORT, false).show();
                } else {
                    if(!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()){
                        Toasty.warning(Register.this, "Please enter a valid email address.", Toasty.LENGTH_SHORT, false).show();
                    } else if(strPassword.length()<8){
                        Toasty.warning(Register.this, "Password should be of at least 8 characters.", Toasty.LENGTH_SHORT, false).show();
                    } else {
                        // The password must contain a digit, an uppercase letter and one of
                        // @#$%^&+=!, with no whitespace and at least 8 characters. "Secret1!"
                        // passes; "secret1!" fails for lack of a capital, and "Secret 1!" fails on
                        // the space.
                        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{8,}$");
                        Matcher m = pattern.matcher(strPassword);
                        if(!m.matches()){
                            Toasty.warning(Register.this, "Password must contain one capital letter, one number and one symbol.", Toasty.LENGTH_SHORT, false).show();
                        } else {
                            // Hides the form so it can't be submitted twice while the request is
                            // running.
                            linearLayout.setVisibility(View.GONE);
                            avLoadingIndicatorView.smoothToShow();
                            Map<String, String> registerHashMap = new HashMap<>();
                            registerHashMap.put("name",strName);
                            registerHashMap.put("date_of_birth", strDateOfBirth);
                            registerHashMap.put("email",strEmail);
                            registerHashMap.put("phone",strPhone);
                            registerHashMap.put("address", strAddress);
                            registerHashMap.put("city", strCity);
                            registerHashMap.put("country", strCountry);
                            registerHashMap.put("password",strPassword);

                            Response.Listener<String> responseListener = new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonResponse = new JSONObject(response);
                                        // getBoolean and getString throw JSONException if either
                                        // key is missing, which routes to the catch below and
                                        // restores the form.
                                        boolean success = jsonResponse.getBoolean("success");
                                        String message = jsonResponse.getString("message");
                                        if (success) {
                                            JSONObject details = jsonResponse.getJSONObject("data");
                                            Toasty.success(Register.this, message, Toasty.LENGTH_SHORT, false).show();
                                            String Name = details.getString("name");
                                            String Email = details.getString("email");
                                            // Writes the login state that other screens can read.
                                            // apply() saves to disk asynchronously, so the
                                            // navigation below does not wait for it.
                                            SharedPreferences sp = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putBoolean("loginStatus", true);
                                            editor.putString("Name", Name);
                                            editor.putString("Email", Email);
                                            editor.apply();
                                            // District redirection is checked before place
                                            // redirection, so if both flags are set, the district
                                            // page wins. Both branches pass setRatingAsCurrent so
                                            // the target screen knows it was reached after login.
                                            if(Globals.redirectToDistrict){
                                                Intent intent = new Intent(Register.this, DistrictDescription.class);
                                                intent.putExtra("District", Globals.currentDistrict);
                                                intent.putExtra("setRatingAsCurrent",true);
                                                startActivity(intent);
                                                // finishAffinity closes this activity and those
                                                // beneath it in the task, so Back can't return to
                                                // the registration form.
                                                finishAffinity();
                                            } else if(Globals.redirectToPlace){
                                                Intent intent = new Intent(Register.this, PlaceDescription.class);
                                                intent.putExtra("Place", Globals.currentPlace);
                                                intent.putExtra("setRatingAsCurrent",true);
                                                startActivity(intent);
                                                finishAffinity();
                                            } else {
                                                Intent intent;
                                                intent = new Intent(getApplicationContext(), HomeScreen.class);
                                                startActivity(intent);
                                                finishAffinity();
                                            }
                                        } else {
                                            avLoadingIndicatorView.smoothToHide();
                                            linearLayout.setVisibility(View.VISIBLE);
                                            Toasty.error(Register.this, "An error occurred.", Toasty.LENGTH_SHORT, true).show();
                                        }
                                    } catch (JSONException e) {
                                        avLoadingIndicatorView.smoothToHide();
                                        linearLayout.setVisibility(View.VISIBLE);
                                        Timber.d("Celadonz: Error:  %s", e.toString());
                                        Toasty.error(Register.this, "Oops!", Toasty.LENGTH_SHORT, true).show();
                                    }
                                }
                            };
                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Errors without a server response fall through to the type checks below
                                    if(error.networkResponse != null && error.networkResponse.data!=null) {
                                        // Volley hands over the raw body bytes, which are decoded
                                        // as UTF-8 before JSON parsing.
                                        String responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                        try {
                                            JSONObject errorStatus = new JSONObject(responseBody);
                                            boolean success = errorStatus.getBoolean("success");
                                            if (success) {
                                                JSONObject messageArray = errorStatus.getJSONObject("message");
                                                // Takes the first key of the "message" object and
                                                // then the first string in its array. For example,
                                                // {"success":true,"message":{"email":["taken"]}}
                                                // shows "taken".
                                                JSONArray messages = messageArray.getJSONArray(messageArray.names().getString(0));
                                                String message = messages.getString(0);
                                                Toasty.error(Register.this, message, Toasty.LENGTH_SHORT, false).show();
                                            } else {
                                                Timber.d("Celadonz: Error:  %s",errorStatus.getString("message"));
                                                Toasty.error(Register.this, "An error occurred.", Toasty.LENGTH_SHORT, false).show();
                                            }
                                        } catch (JSONException e) {
                                            // A body that is not the expected JSON is only logged,
                                            // with no toast; the form is still restored below.
                                            e.printStackTrace();
                                        }
                                    } else if (error instanceof NoConnectionError) {
                                        Toasty.error(Register.this, "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                                    } else if (error instanceof TimeoutError) {
                                        Toasty.error(Register.this, "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                                    } else if (error instanceof AuthFailureError) {
                                        Toasty.error(Register.this, "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                                    } else if (error instanceof ServerError) {
                                        Toasty.error(Register.this, "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                                    } else if (error instanceof NetworkError) {
                                        Toasty.error(Register.this, "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                                    } else if (error instanceof ParseError) {
                                        Toasty.error(Register.this, "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                                    }
                                    // Runs for every error type, including any that match no
                                    // branch above, so the form always comes back after a failure.
                                    avLoadingIndicatorView.smoothToHide();
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            };
                            RegisterRequest registerRequest = new RegisterRequest(registerHashMap, responseListener, errorListener);
                            // Takes the queue from SharedFunctions rather than creating one here,
                            // so this request goes through the app's shared queue.
                            RequestQueue queue = SharedFunctions.getRequestQueue(Register.this);
                            queue.add(registerRequest);
                        }
                    }
                }

            }
        });
    }
}
