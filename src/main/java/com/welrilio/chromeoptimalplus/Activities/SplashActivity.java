/*
 * Plays a fade-in on the splash layout and, when it ends, routes by the stored logged-in flag. A
 * logged-in user goes straight to the dashboard while a login request with the saved email and
 * password runs in the background. Anyone else goes to the login screen. A success answer for user
 * type "3" or "1" rewrites the session fields in preferences. A refusal clears the flag and sends
 * the user back to login. The splash finishes right after starting the next screen, so the request
 * listeners use the application context, which outlives it.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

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

public class SplashActivity extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Assigned in onCreate and read later by the animation-end callback and by the response
     * listener, so it must be set before the animation starts.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA,MODE_PRIVATE);
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.animation_fade_in);
        // The listener is attached before startAnimation so onAnimationEnd, which does the
        // routing, is delivered.
        fadeIn.setAnimationListener(this);

        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        mainLayout.startAnimation(fadeIn);

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent i = null;
        // The default false sends a fresh install, or one whose preferences were cleared by
        // logout, to the login screen.
        if (sharedPreferences.getBoolean(Constants.PREFS_LOGGED_IN,false)){
            // This only queues the request; the dashboard opens at once on the previously stored
            // data, whatever the server later answers.
            callLoginUrl();
            i = new Intent(getApplicationContext(),DashboardActivity.class);
        }else{
            i = new Intent(getApplicationContext(),LoginActivity.class);
        }

        startActivity(i);
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private void callLoginUrl(){
        // Credentials saved by an earlier login; missing keys give empty strings.
        final String emailid = sharedPreferences.getString(Constants.PREFS_USERID,"");
        final String password = sharedPreferences.getString(Constants.PREFS_PASSWORD,"");

        // The login URL carries the password, so it is not logged.
        String url = Constants.getUrlLogin(emailid,password);
        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Constants.logData(response.toString());
                try {
                    // Both keys are read before the success test, so a response lacking UserType
                    // ends in the catch block with the support toast, even for a refusal.
                    String success = response.getString("response");
                    String userType = response.getString("UserType");

                    // A success answer with a user type other than "3" or "1" writes nothing and
                    // leaves the stored session as it was.
                    if (success.equals("success")) {
                        if (userType.equals("3")) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(Constants.PREFS_LOGGED_IN, true);
                            // DataUpToDate is stored under this key and again under
                            // PREFS_DATA_TODATE below, so readers of either key see the same
                            // value.
                            editor.putString(Constants.PREFS_DATAupTOdaTE, response.getString("DataUpToDate"));
                            editor.putString(Constants.PREFS_USER_ID, response.getString("UserID"));
                            editor.putString(Constants.PREFS_ADVERTISER_ID, response.getString("AdvertiserID"));
                            editor.putString(Constants.PREFS_ADVERTISER_NAME, response.getString("AdvertiserName"));
                            editor.putString(Constants.PREFS_LOGO, response.getString("LogoPath"));
                            editor.putString(Constants.PREFS_AGREEMENT_STDATE, response.getString("Agreement_Start_date"));
                            editor.putString(Constants.PREFS_AGREEMENT_ENDDATE, response.getString("Agreement_End_date"));
                            editor.putString(Constants.PREFS_REPORT_STDDATE, response.getString("Report_Start_Date"));
                            editor.putString(Constants.PREFS_REPORT_ENDDDATE, response.getString("Report_End_date"));
                            editor.putString(Constants.PREFS_MARKETID, response.getString("MarketID"));
                            editor.putString(Constants.PREFS_TG, response.getString("TG"));
                            editor.putString(Constants.PREFS_DATA_TODATE, response.getString("DataUpToDate"));
                            editor.putString(Constants.PREFS_ADCATEGORY_ID, response.getString("AdCategoryID"));
                            // Credentials are written back so the next launch can repeat this
                            // check.
                            editor.putString(Constants.PREFS_USERID, emailid);
                            editor.putString(Constants.PREFS_PASSWORD, password);


                            // Nothing reaches preferences until apply, so a missing key in the
                            // middle of these puts throws first and none of this response's fields
                            // are saved.
                            editor.apply();
                            // apply updates the in-memory preferences immediately, so this read
                            // already shows the new UserID.
                            Log.i("sharedPrefName", sharedPreferences.getString(Constants.PREFS_USER_ID, ""));
                        }else if (userType.equals("1")){
                            // Writes the same fields as the type "3" branch; both branches must
                            // change together when a field is added.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(Constants.PREFS_LOGGED_IN, true);
                            editor.putString(Constants.PREFS_DATAupTOdaTE, response.getString("DataUpToDate"));
                            editor.putString(Constants.PREFS_USER_ID, response.getString("UserID"));
                            editor.putString(Constants.PREFS_ADVERTISER_ID, response.getString("AdvertiserID"));
                            editor.putString(Constants.PREFS_ADVERTISER_NAME, response.getString("AdvertiserName"));
                            editor.putString(Constants.PREFS_LOGO, response.getString("LogoPath"));
                            editor.putString(Constants.PREFS_AGREEMENT_STDATE, response.getString("Agreement_Start_date"));
                            editor.putString(Constants.PREFS_AGREEMENT_ENDDATE, response.getString("Agreement_End_date"));
                            editor.putString(Constants.PREFS_REPORT_STDDATE, response.getString("Report_Start_Date"));
                            editor.putString(Constants.PREFS_REPORT_ENDDDATE, response.getString("Report_End_date"));
                            editor.putString(Constants.PREFS_MARKETID, response.getString("MarketID"));
                            editor.putString(Constants.PREFS_TG, response.getString("TG"));
                            editor.putString(Constants.PREFS_DATA_TODATE, response.getString("DataUpToDate"));
                            editor.putString(Constants.PREFS_ADCATEGORY_ID, response.getString("AdCategoryID"));
                            editor.putString(Constants.PREFS_USERID, emailid);
                            editor.putString(Constants.PREFS_PASSWORD, password);

                            editor.apply();
                            Log.i("sharedPrefName", sharedPreferences.getString(Constants.PREFS_USER_ID, ""));
                        }
                    } else {
                        // the stored login is refused: log out and go back to the login screen
                        sharedPreferences.edit().putBoolean(Constants.PREFS_LOGGED_IN, false).apply();
                        // These flags clear the task, removing the dashboard that was already
                        // opened.
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
                // A network failure or timeout leaves the stored session untouched, and the user
                // stays on the dashboard.
                error.printStackTrace();
                Constants.showToast(getApplicationContext(),"We are having trouble accessing data! Try again later");
            }
        });
        // Each attempt waits TIMEOUT_MS, with Volley's default retry count and backoff multiplier.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));

        // A new queue is created on each call and this single request is added to it.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(loginRequest);

    }
}
