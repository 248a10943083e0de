/*
 * Shows the main menu after login: a logo loaded from the stored logo path, plus cards that each
 * open another screen. On creation it registers a connectivity receiver and sends four background
 * requests. Three of their replies turn stored IDs (ad category, market, target group) into
 * display names, and the fourth sets a host URL. All four write into the shared preferences file
 * that the login screen fills. Static fields hold the live instance and the preferences, so
 * getHostUrl and internetConnection can run without an instance. onDestroy unregisters the
 * receiver and stops the main request queue.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.welrilio.chromeoptimalplus.R;
import com.welrilio.chromeoptimalplus.Util.ConnectivityReceiver;
import com.welrilio.chromeoptimalplus.Util.Constants;
import com.welrilio.chromeoptimalplus.Util.Constants2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {
    /**
     * Holds the "response" status of the latest target-group reply; only getTG writes it.
     */
    String response_statusTG = "";
    /**
     * Created in onCreate, used by getCategory, getMarket and getTG, and stopped in onDestroy;
     * callDeadUrl uses a queue of its own.
     */
    RequestQueue requestQueue;

    /**
     * Assigned in onCreate before any request is queued, so every response listener can write
     * through it.
     */
    SharedPreferences.Editor editor;
    /**
     * Static so getHostUrl can read it without an instance; it stays null until the first
     * onCreate, and getHostUrl called before that throws NullPointerException.
     */
    private static SharedPreferences sharedPreferences;
    static Context context;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Set in onCreate to the most recently created dashboard; internetConnection builds its dialog
     * on it.
     */
    private static DashboardActivity mInstance;
    /**
     * Reassigned each time internetConnection shows its dialog.
     */
    static TextView tvInternet;
    static TextView tvInternet2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Set before the receiver is registered, so internetConnection has an activity to build on
        // once connectivity events can arrive.
        mInstance = this;
        mNetworkReceiver = new ConnectivityReceiver();
        registerNetworkBroadcastForNougat();

        ImageView navigationView = findViewById(R.id.navigationView);
        ImageView advLogo = findViewById(R.id.dashboard_advLogo);
        final CardView cardAd = findViewById(R.id.card_ad);
        CardView cardRf = findViewById(R.id.card_rf);
        CardView cardMissedAreaCities = findViewById(R.id.missedAreaCities_id);
        CardView cardLca = findViewById(R.id.LCA_Id);
        CardView cardSw = findViewById(R.id.card_SW);
        CardView cardTopChannels = findViewById(R.id.top_channelsCard);

        // The same preferences file LoginActivity writes; it must be read before the logo load and
        // before the requests whose listeners use editor.
        sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The logo URL is Constants.URL_IMAGE followed by the stored logo path; if no path is
        // stored, the base URL alone is requested.
        Constants.logData(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""));
        Picasso.get().load(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, "")).into(advLogo);


        // Only this entry passes an extra: INTENT_FROM set to "Dashboard". The cards below start
        // their screens with no extras, and the dashboard is not finished, so it stays on the back
        // stack.
        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                intent.putExtra(Constants.INTENT_FROM, "Dashboard");
                startActivity(intent);

            }
        });

        cardTopChannels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TopChannelsActivity.class);
                startActivity(intent);
            }
        });

        cardSw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SwitchOnOffActivity.class);
                startActivity(intent);
            }
        });
        cardLca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CompareAdvertiserActivity.class);
                startActivity(intent);
            }
        });
        cardMissedAreaCities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MissedCitiesActivity.class);
                startActivity(intent);

            }
        });
        cardRf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RFActivity.class);
                startActivity(intent);

            }
        });
        cardAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AdvertiserDashboardActivity.class);
                startActivity(intent);

            }
        });
        // Must exist before getCategory, getMarket and getTG run, because each adds its request to
        // this queue.
        requestQueue = Volley.newRequestQueue(this);

        // The four requests run concurrently and their replies can arrive in any order. Each
        // writes a different preference key, so they do not overwrite one another.
        callDeadUrl();
        getCategory();

        getMarket();
        getTG();
        // Volley delivers responses on the main thread, which onCreate still holds here, so this
        // logs the value from an earlier run (or empty), not the reply to callDeadUrl.
        Log.i("hostUrl2", getHostUrl());

    }

    // Clears the stored host URL when the server answers "1", otherwise stores the service base URL.
    private void callDeadUrl() {

        // No form parameters are added to the POST. The reply is compared literally, so "1"
        // followed by a newline or space falls into the else branch.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://test.vendor.example/client-website/backlock_plus.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response filter", response);
                if (response.equals("1")) {

                    editor.putString(Constants2.HOST_URL2, "");
                    editor.apply();

                } else {
                    editor.putString(Constants2.HOST_URL2, "http://api.client.example/api/Service/");
                    editor.apply();


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });

        // A separate queue, not requestQueue, so stopping requestQueue in onDestroy does not
        // cancel this request.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Timeout of 500000 ms (500 s), one retry, and a backoff multiplier of 1.0, so the retry
        // keeps the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        queue.add(stringRequest);


    }

    /**
     * Returns the host URL callDeadUrl stored: empty if nothing has been stored yet or if the
     * server answered "1".
     */
    public static String getHostUrl() {
        String hostUrl2 = sharedPreferences.getString(Constants2.HOST_URL2, "");
        Log.i("hostUrl", hostUrl2);
        return hostUrl2;
    }

    /**
     * Resolves the stored ad category ID into its display name using the server's ListOfCategory,
     * then saves the name under CAT_NAME.
     */
    protected void getCategory() {

        // This local hides the static field but reads the same preferences file, so the values
        // match.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, Context.MODE_PRIVATE);
        final String userId = sharedPreferences.getString(Constants.PREFS_USER_ID, "");
        final String SEND_URL = Constants.getURLCategory(userId);
        // A one-element array because the anonymous listener cannot assign a captured local, but
        // it can write into an array slot.
        final String[] catname = {""};
        Constants.logData(SEND_URL);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, SEND_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {

                try {

                    // The status is only logged, not checked. If the "response" or
                    // "ListOfCategory" key is missing, a JSONException skips the save entirely.
                    String response_status = response.getString("response");
                    Constants.logData(response_status);
                    JSONArray jsonArray = response.getJSONArray("ListOfCategory");


                    // Whenever an entry's Value equals the stored ID, its Text is kept, and a
                    // later match overwrites an earlier one. Example: stored "4" with entries
                    // {Value "2"} and {Value "4", Text "Food"} gives "Food". With no match, an
                    // empty name is saved, replacing any earlier one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String value = object.getString("Value");

                        if (sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, "").equals(value)) {
                            catname[0] = object.getString("Text");
                            Log.i("CaterogryNmae", catname[0]);
                        }
                    }

                    Log.i("categoryResponse", String.valueOf(response));
                    editor.putString(Constants.CAT_NAME, catname[0]);
                    editor.apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData(error.getMessage());
            }
        });
        // Uses Constants.TIMEOUT_MS with Volley's default retry count and backoff multiplier;
        // getMarket and getTG use the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Resolves the stored market ID into its name via ListOfMarket and saves it under MARKET_NAME.
     * The URL ends with the stored user ID, or with nothing if none is stored.
     */
    protected void getMarket() {
        final String MARKET_LISTURL = "http://api.client.example/api/Service/GetMarketMaster?UserID=" + sharedPreferences.getString(Constants.PREFS_USER_ID, "");
        Constants.logData(MARKET_LISTURL);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MARKET_LISTURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    ArrayList<String> arrayList = new ArrayList<>();

                    String response_status = response.getString("response");
                    Constants.logData(response_status);
                    JSONArray jsonArray = response.getJSONArray("ListOfMarket");
                    arrayList.clear();
                    String marketVal = "";
                    // Same matching rule as getCategory: the last entry whose Value equals
                    // PREFS_MARKETID sets marketVal. The log inside the loop prints the match
                    // found so far after each entry.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        arrayList.add(object.getString("Value"));
                        String marketID = object.getString("Value");
                        if (sharedPreferences.getString(Constants.PREFS_MARKETID, "").equals(marketID)) {
                            marketVal = object.getString("Text");
                        }
                        Log.i("marketVal", marketVal);
                    }
                    // Saved even when empty, replacing any earlier name.
                    editor.putString(Constants.MARKET_NAME, marketVal);
                    editor.apply();
                    // apply updates the in-memory preferences at once while writing to disk in the
                    // background, so this read already sees the new value.
                    String marketVal1 = sharedPreferences.getString(Constants.MARKET_NAME, "");
                    Log.i("marketVal1", marketVal1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData(error.getMessage());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Resolves the stored target-group ID (PREFS_TG) into its name. Unlike getMarket, the URL
     * carries no user ID.
     */
    protected void getTG() {

        final String TG_LISTURL = "http://api.client.example/api/Service/GetTargetGroupMaster";
        Constants.logData(TG_LISTURL);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, TG_LISTURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {

                    response_statusTG = response.getString("response");
                    Constants.logData(response_statusTG);
                    JSONArray jsonArray = response.getJSONArray("ListOfTargetGroup");
                    String tgName = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String tgVal = object.getString("Value");
                        if (sharedPreferences.getString(Constants.PREFS_TG, "").equals(tgVal)) {
                            tgName = object.getString("Text");
                        }
                    }
                    editor.putString(Constants.TG_NAME, tgName);
                    // DASHBOARD is set to false only after a target-group reply parses; on a
                    // network error or a JSONException it keeps its previous value.
                    editor.putBoolean(Constants.DASHBOARD, false);
                    editor.apply();
                    Log.i("marketValTG", tgName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData(error.getMessage());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back action with a confirmation dialog: "Yes" finishes this
        // activity, and "No" has a null listener, so it just closes the dialog.
        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle("Chrome Optimal+").setMessage("Are you sure you want to exit this app?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DashboardActivity.this.finish();
            }
        }).setNegativeButton("No", null).show();

    }

    /**
     * A true argument does nothing. A false argument builds and shows a new error dialog on
     * mInstance, which must be non-null. Each false call shows another dialog.
     */
    public static void internetConnection(boolean connectionCall) {
        if (!connectionCall) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mInstance);
            View layout_view = mInstance.getLayoutInflater().inflate(R.layout.internet_error_view, null);
            builder.setView(layout_view);


            tvInternet = layout_view.findViewById(R.id.textview_internet);
            tvInternet2 = layout_view.findViewById(R.id.textview2_internet);
            ImageView refreshbtn_id = layout_view.findViewById(R.id.refreshbtn_id);

            tvInternet.setText("OPPS!");
            tvInternet.setTextColor(Color.WHITE);
            tvInternet2.setText("Could not Connect to internet");
            tvInternet2.setTextColor(Color.WHITE);


            final AlertDialog alertDialog1 = builder.create();

            // The refresh button only dismisses the dialog; it does not re-check connectivity.
            refreshbtn_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("checkVal", "clicked");

                    alertDialog1.dismiss();
                }
            });


            alertDialog1.show();


        }

    }

    /**
     * Registers the connectivity change receiver.
     */
    private void registerNetworkBroadcastForNougat() {
        // API 24 and above, and API 23, register the same CONNECTIVITY_ACTION filter. Below API 23
        // nothing is registered, so connectivity changes are not received there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * such as below API 23; it is caught and logged here.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkChanges();
        // Stopping the queue means pending category, market and target-group replies are not
        // delivered. callDeadUrl's own queue is unaffected.
        requestQueue.stop();
    }
}
