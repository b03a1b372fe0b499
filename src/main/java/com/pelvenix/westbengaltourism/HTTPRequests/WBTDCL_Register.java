/*
 * Builds the registration POST to the users service from the profile and login values the user
 * entered, each stored under a fixed form key, and sends the raw reply to the listener. Besides
 * the caller's values it adds fixed fields, so the body holds more entries than the constructor
 * has parameters.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_Register extends StringRequest {

    private static final String URL = Constants.WBTDCL_USERS + "registration_api";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_Register(String firstName,
                          String lastName,
                          String email,
                          String mobileNumber,
                          String address,
                          String identityProofType,
                          String identityNumber,
                          String userName,
                          String passWord,
                          Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // Caller values are stored as given; none is trimmed or checked for format here.
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("email", email);
        params.put("mobile_number", mobileNumber);
        params.put("address", address);
        params.put("identity_proof_type", identityProofType);
        params.put("identity_number", identityNumber);
        params.put("username", userName);
        // The password goes out twice, under pass_word and psw, with the same value.
        params.put("pass_word", passWord);
        params.put("psw", passWord);

        // country_id, state and sex are not taken from the caller and are always sent as empty
        // strings.
        params.put("country_id", "");
        params.put("state", "");
        params.put("sex", "");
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
