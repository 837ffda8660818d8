/*
 * Creates an account from name, password, mobile number and email, then opens the Dashboard. The
 * register button runs Validate, a connection check and registerUser, which posts a JSON body with
 * the entered values and fixed empty values for the fields the form does not collect. When the
 * message is "Success", the handler starts the Dashboard, finishes this screen and saves the
 * returned seqId under "seq_Id" in the "seqId" preferences that other screens read. Any other
 * message is shown as a toast.
 */
package com.renratix.renratix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norratec.utils.AppConstants;
import com.norratec.utils.CommonUtilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity {

    EditText reg_name, reg_password, reg_cnfrm_password, reg_mobile, reg_email_address;
    Button register;
    String seqno;
    private HashMap<String, String> postDataParams = null;
    private ProgressDialog pDialog;
    /**
     * Per-attempt timeout: 5 × 60 × 1000 = 300000 ms.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5 * 60 * 1000; // 5 minutes

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        reg_name = findViewById(R.id.reg_username);
        reg_password = findViewById(R.id.reg_password);
        reg_cnfrm_password = findViewById(R.id.reg_cnfrm_password);
        reg_mobile = findViewById(R.id.reg_mobile);
        reg_email_address = findViewById(R.id.reg_email_address);
        register = findViewById(R.id.register);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate()) {
                    // The request is sent only when Validate passes and a connection is available.
                    if (CommonUtilities.isConnectionAvailable(getApplicationContext())) {
                        registerUser();

                    } else {
                        CommonUtilities.ShowToastMessage(RegistrationActivity.this, getResources().getString(R.string.internet_connection));
                    }

                }
            }
        });

    }

    /**
     * Checks in order and marks only the first failing field: empty name, empty password,
     * confirmation not exactly equal to the password, mobile shorter than 9 characters, then an
     * email that is empty or fails Patterns.EMAIL_ADDRESS. For example, password "abc" with
     * confirmation "abc " fails the third check. Returns true only when all five pass.
     */
    private boolean Validate() {
        boolean status = false;

        if (reg_name.getText().length() == 0) {

            reg_name.setError("Enter your full name");

        } else if (reg_password.getText().length() == 0) {
            reg_password.setError("Enter your password");

        } else if (!(reg_cnfrm_password.getText().toString().equals(reg_password.getText().toString()))) {

            reg_cnfrm_password.setError("Password should be same");
        } else if (reg_mobile.getText().length() < 9) {
            reg_mobile.setError("Invalid Mobile number");

        } else if ((reg_email_address.getText().length() == 0) || (!Patterns.EMAIL_ADDRESS.matcher(reg_email_address.getText().toString()).matches())) {
            // Invalid mail id

            reg_email_address.setError("Invalid email");
        } else {
            status = true;
        }
        return status;
    }


    private void registerUser() {
        // Values are trimmed here, after Validate has checked the untrimmed text.
        final String name = reg_name.getText().toString().trim();
        final String mobile = reg_mobile.getText().toString().trim();
        final String email = reg_email_address.getText().toString().trim();
        final String password = reg_password.getText().toString().trim();
        final String url = AppConstants.BASE_URL + AppConstants.REGISTER;

        JSONObject postDataParams = new JSONObject();
        try {
            // seqId is "0" and the fields this form does not collect are empty strings.
            postDataParams.put("seqId", "0");
            postDataParams.put("name", name);
            postDataParams.put("userName", "");
            postDataParams.put("password", password);
            postDataParams.put("oldPassword", "");
            postDataParams.put("emailAddress", email);
            postDataParams.put("deviceId", "");
            postDataParams.put("deviceType", "");
            postDataParams.put("mobileNo", mobile);
            postDataParams.put("secretKey", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST
                , url, postDataParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.hide();
                Log.v("Response=======!", "" + response);

                // optString returns "" for a missing "message", so this comparison does not throw.
                if (response.optString("message").equalsIgnoreCase("Success")) {
                    try {
                        final JSONObject jsonObject = response.getJSONObject("objresult");
                        Log.d("objresult", jsonObject.toString());
                        Log.d("seqno", jsonObject.optString("seqId"));
                        Log.d("emailaddress", jsonObject.optString("emailAddress"));
                        Log.d("fullname", jsonObject.optString("name"));
                        // startActivity and finish come before the id is saved, but the rest of
                        // this callback still runs because finish only schedules the screen's
                        // closing.
                        startActivity(new Intent(RegistrationActivity.this, Dashboard.class));
                        finish();
                        seqno = jsonObject.optString("seqId");
                        SharedPreferences sp_status_id = getSharedPreferences("seqId", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = sp_status_id.edit();
                        editor1.putString("seq_Id", seqno);
                        // commit writes synchronously, so seq_Id is stored before the callback
                        // returns.
                        editor1.commit();
                        Log.d("seqno=>", "" + seqno);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Shown even if parsing threw, because the catch only logs.
                    Toast.makeText(RegistrationActivity.this, "Registration Successful", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(RegistrationActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failure, including after retries run out: hides the dialog and
                // shows the generic error string.
                pDialog.hide();
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_txt), Toast.LENGTH_LONG).show();
                Log.d("login", "Authentication Failed ====>" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Content-Type", "application/json; charset=utf-8");

                params.put("name", name);
                params.put("userName", "");
                params.put("password", password);
                params.put("emailAddress", email);
                params.put("deviceId", "0");
                params.put("deviceType", "0");
                params.put("mobileNo", mobile);
                return params;
            }
        };


        // Each attempt waits up to 300000 ms, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Shown before the request is queued so that both callbacks can hide it.
        pDialog = new ProgressDialog(RegistrationActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        Volley.newRequestQueue(this).add(jsonObjectRequest);


    }
}
