/*
 * Signs the user in by checking two text fields and sending their values to the login URL that
 * Constants.getUrlLogin builds. For user type "3" or "1" with status "success", it writes the
 * profile fields from the reply into the shared preferences that DashboardActivity reads, opens
 * the dashboard and finishes itself. A non-cancelable progress dialog covers the screen until
 * either listener dismisses it.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welrilio.chromeoptimalplus.R;
import com.welrilio.chromeoptimalplus.Util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Built on the application context and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        final TextView user_id = findViewById(R.id.user_id);
        final TextView password = findViewById(R.id.password);
        Button login_button = findViewById(R.id.login_button);

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so whitespace-only input counts as empty. The user ID is
                // checked first, so each tap shows at most one field error.
                String emailid = user_id.getText().toString().trim();
                String pass = password.getText().toString().trim();

                if (TextUtils.isEmpty(emailid)) {
                    user_id.setError("Please enter user id");
                } else if (TextUtils.isEmpty(pass)) {
                    password.setError("Please enter password");
                } else {
                    apiLogin(emailid, pass);
                }
            }
        });
    }

    private void apiLogin(final String emailid, final String password) {

        // The two false arguments make the dialog non-indeterminate and non-cancelable; both the
        // success and error listeners dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...", "Please Wait...", false, false);

        String url_login_get = Constants.getUrlLogin(emailid, password);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_login_get, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                progressDialog.dismiss();
                Constants.logData(response.toString());
                try {
                    String response_status = response.getString("response");
                    // UserType is read before the status check, so a reply without UserType throws
                    // JSONException and shows "Error Contact Support", even when the status is not
                    // "success".
                    final String user_type = response.getString("UserType");

                    if (response_status.equals("success")) {

                        // Types "3" and "1" store the same fields and open the dashboard. Any
                        // other type, for example "2", shows "Access Denied" and stays on this
                        // screen.
                        if (user_type.equals("3")) {
                            SharedPreferences sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedPreferences.edit();
                            // Any missing key throws at its getString call before apply runs, so
                            // none of these edits is saved.
                            editor1.putBoolean(Constants.PREFS_LOGGED_IN, true);
                            editor1.putString(Constants.PREFS_USER_ID, response.getString("UserID"));
                            editor1.putString(Constants.PREFS_ADVERTISER_ID, response.getString("AdvertiserID"));
                            editor1.putString(Constants.PREFS_ADVERTISER_NAME, response.getString("AdvertiserName"));
                            editor1.putString(Constants.PREFS_LOGO, response.getString("LogoPath"));
                            editor1.putString(Constants.PREFS_AGREEMENT_STDATE, response.getString("Agreement_Start_date"));
                            editor1.putString(Constants.PREFS_AGREEMENT_ENDDATE, response.getString("Agreement_End_date"));
                            editor1.putString(Constants.PREFS_REPORT_STDDATE, response.getString("Report_Start_Date"));
                            editor1.putString(Constants.PREFS_REPORT_ENDDDATE, response.getString("Report_End_date"));
                            editor1.putString(Constants.PREFS_MARKETID, response.getString("MarketID"));
                            editor1.putString(Constants.PREFS_TG, response.getString("TG"));
                            // DataUpToDate is written under two keys, PREFS_DATA_TODATE and
                            // PREFS_DATAupTOdaTE.
                            editor1.putString(Constants.PREFS_DATA_TODATE, response.getString("DataUpToDate"));
                            editor1.putString(Constants.PREFS_ADCATEGORY_ID, response.getString("AdCategoryID"));
                            editor1.putString(Constants.PREFS_DATAupTOdaTE, response.getString("DataUpToDate"));
                            // The typed ID goes under PREFS_USERID, separate from the server's
                            // UserID under PREFS_USER_ID.
                            editor1.putString(Constants.PREFS_USERID, emailid);
                            editor1.putString(Constants.PREFS_PASSWORD, password);
                            // apply updates the in-memory preferences before the dashboard starts,
                            // so its onCreate reads the new values.
                            editor1.apply();
                            Log.i("sharedPrefName", sharedPreferences.getString(Constants.PREFS_USER_ID, ""));


                            Constants.showToast(getApplicationContext(), "Welcome to Chrome Optimal");
                            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                            // Finishing removes the login screen from the back stack, so pressing
                            // back on the dashboard does not return here.
                            finish();

                        } else if (user_type.equals("1")) {
                            // Same writes as the type "3" branch.
                            SharedPreferences sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedPreferences.edit();
                            editor1.putBoolean(Constants.PREFS_LOGGED_IN, true);
                            editor1.putString(Constants.PREFS_USER_ID, response.getString("UserID"));
                            editor1.putString(Constants.PREFS_ADVERTISER_ID, response.getString("AdvertiserID"));
                            editor1.putString(Constants.PREFS_ADVERTISER_NAME, response.getString("AdvertiserName"));
                            editor1.putString(Constants.PREFS_LOGO, response.getString("LogoPath"));
                            editor1.putString(Constants.PREFS_AGREEMENT_STDATE, response.getString("Agreement_Start_date"));
                            editor1.putString(Constants.PREFS_AGREEMENT_ENDDATE, response.getString("Agreement_End_date"));
                            editor1.putString(Constants.PREFS_REPORT_STDDATE, response.getString("Report_Start_Date"));
                            editor1.putString(Constants.PREFS_REPORT_ENDDDATE, response.getString("Report_End_date"));
                            editor1.putString(Constants.PREFS_MARKETID, response.getString("MarketID"));
                            editor1.putString(Constants.PREFS_TG, response.getString("TG"));
                            editor1.putString(Constants.PREFS_DATA_TODATE, response.getString("DataUpToDate"));
                            editor1.putString(Constants.PREFS_ADCATEGORY_ID, response.getString("AdCategoryID"));
                            editor1.putString(Constants.PREFS_DATAupTOdaTE, response.getString("DataUpToDate"));
                            editor1.putString(Constants.PREFS_USERID, emailid);
                            editor1.putString(Constants.PREFS_PASSWORD, password);

                            editor1.apply();
                            Log.i("sharedPrefName", sharedPreferences.getString(Constants.PREFS_USER_ID, ""));
                            Constants.showToast(getApplicationContext(), "Welcome to Chrome Optimal");
                            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                            finish();

                        } else {
                            Toast.makeText(LoginActivity.this, "Access Denied", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached for any status other than "success".
                        Constants.showToast(getApplicationContext(), "Incorrect UserID or Password");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "Error Contact Support");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts, after the retry policy is used up, end here.
                progressDialog.dismiss();
                error.printStackTrace();
                Constants.showToast(getApplicationContext(), "We are having trouble accessing data! Try again later");
            }
        });
        // Constants.TIMEOUT_MS with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue means a login reply still pending is not delivered after this screen
        // is gone.
        requestQueue.stop();
    }

}
