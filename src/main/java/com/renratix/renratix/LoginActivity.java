/*
 * Signs a user in with mobile number and password and opens the Dashboard on success. onCreate
 * fills both fields from "loginPrefs" when "saveLogin" is stored as true. The login button runs
 * Validate, then a connection check, then loginUser, which posts the credentials as a JSON body.
 * The response handler saves or clears the remembered credentials according to the checkbox,
 * stores the returned seqId under "seq_Id" in the "seqId" preferences that other screens read, and
 * starts the Dashboard. The register button opens RegistrationActivity.
 */
package com.renratix.renratix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    Button login;
    EditText mobile_number, login_password;
    Button register;
    String username = "", pass = "";
    String seqno;
    CheckBox remember_me;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Read from preferences with false as default; controls whether the fields are prefilled.
     */
    private Boolean saveLogin;
    /**
     * Per-attempt timeout: 5 × 60 × 1000 = 300000 ms.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5 * 60 * 1000; // 5 minutes
    private HashMap<String, String> postDataParams = null;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        login = findViewById(R.id.login);
        mobile_number = findViewById(R.id.login_variable);
        login_password = findViewById(R.id.password);
        register = findViewById(R.id.register);
        remember_me = findViewById(R.id.remember_me);


        // Private preferences holding the remember-me flag and the saved username and password.
        // The editor is created once here and reused by the response handler.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        saveLogin = loginPreferences.getBoolean("saveLogin", false);

        // Only a stored true flag prefills the fields and ticks the checkbox.
        if (saveLogin == true) {
            mobile_number.setText(loginPreferences.getString("username", ""));
            login_password.setText(loginPreferences.getString("password", ""));
            remember_me.setChecked(true);
        }


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless both fields pass Validate and a connection is available.
                if (Validate()) {
                    if (CommonUtilities.isConnectionAvailable(getApplicationContext())) {
                        loginUser();

                    } else {
                        CommonUtilities.ShowToastMessage(LoginActivity.this, getResources().getString(R.string.internet_connection));
                    }

                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Checks in order and marks only the first failing field: a mobile number shorter than 9
     * characters, then an empty password. For example, "12345678" (8 characters) fails. Lengths
     * are of the raw text, so spaces count here even though loginUser trims them. Returns true
     * only when both checks pass.
     */
    private boolean Validate() {
        boolean check = false;
        if (mobile_number.getText().length() < 9) {

            mobile_number.setError("Enter your registered mobile number ");

        } else if (login_password.getText().length() == 0) {
            login_password.setError("Enter your password");

        } else {
            check = true;
        }

        return check;
    }

    private void loginUser() {
        // Trimmed once here; the same values are sent and, when remembered, saved.
        final String username = mobile_number.getText().toString().trim();
        final String password = login_password.getText().toString().trim();
        final String url = AppConstants.BASE_URL + AppConstants.LOGIN;
        // Body is {"username": ..., "password": ...}; this local shadows the postDataParams field.
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("username", username);
            postDataParams.put("password", password);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST
                , url, postDataParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.hide();
                Log.v("response", "" + response);

                // Hides the keyboard opened from the mobile number field.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobile_number.getWindowToken(), 0);

                // Credentials are saved only when the box is ticked and the message is "Success".
                // A failed login with the box ticked leaves earlier saved values as they were. An
                // unticked box clears all of loginPrefs, whether or not the login succeeded.
                if (remember_me.isChecked() && response.optString("message").equalsIgnoreCase("Success")) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("username", username);
                    loginPrefsEditor.putString("password", password);
                    loginPrefsEditor.apply();

                } else if (!remember_me.isChecked()) {
                    loginPrefsEditor.clear();
                    loginPrefsEditor.apply();
                }
                if (response.optString("message").equalsIgnoreCase("Success")) {
                    JSONArray info;
                    try {
                        JSONObject objresult = response.getJSONObject("objresult");

                        // Each element of "loginUser" writes "seq_Id" in turn, so the last
                        // element's seqId remains; optString gives "" when seqId is missing.
                        info = objresult.getJSONArray("loginUser");
                        Log.d("seqno", info.toString());
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject jsonObject1 = info.getJSONObject(i);
                            Log.d("seqId", jsonObject1.optString("seqId"));
                            Log.d("emailAddress", jsonObject1.optString("emailAddress"));
                            Log.d("name", jsonObject1.optString("name"));
                            Log.d("mobileNo", jsonObject1.optString("mobileNo"));
                            seqno = jsonObject1.optString("seqId");


                            SharedPreferences sp_status_id = getSharedPreferences("seqId", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sp_status_id.edit();
                            editor1.putString("seq_Id", seqno);
                            // commit writes synchronously, so the id is stored before this
                            // callback goes on to start the next screen.
                            editor1.commit();
                            Log.d("seqno=>", "" + seqno);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if parsing threw, because the catch only logs; the login screen
                    // stays in the back stack behind the Dashboard.
                    Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(LoginActivity.this, Dashboard.class));
                } else {

                    Toast.makeText(LoginActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failure, including after retries run out: hides the dialog and
                // shows the generic error string.
                pDialog.hide();

                Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_txt), Toast.LENGTH_LONG).show();
                Log.d("login", "Authentication Failed ====>" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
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
        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

}
