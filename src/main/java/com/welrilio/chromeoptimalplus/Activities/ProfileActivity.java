/*
 * Shows the stored advertiser's name and logo and serves as a menu for moving to the app's other
 * screens. Each menu entry compares the INTENT_FROM extra sent by the caller with a fixed screen
 * key. If they differ, it starts that screen and sets RESULT_OK. If they match, it sets
 * RESULT_CANCELED. Either way it then finishes itself. Logging out, after a confirmation dialog,
 * clears every stored preference and restarts at the login screen in a new task.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrilio.chromeoptimalplus.R;
import com.welrilio.chromeoptimalplus.Util.Constants;

public class ProfileActivity extends AppCompatActivity {
    LinearLayout nav_Top10,nav_dashboard,nav_competition,nav_inputrf,nav_missedcities,nav_search;
    TextView log_out,profile_name,profile_details;
    ImageView close_btn,image_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Key of the screen that opened this menu; every navigation handler below tests it against
        // its own key so the screen the user came from is not opened a second time.
        final String fromIntent = getIntent().getStringExtra(Constants.INTENT_FROM);

        nav_dashboard           = findViewById(R.id.nav_dashboard);
        nav_competition         = findViewById(R.id.nav_competition);
        nav_inputrf             = findViewById(R.id.nav_inputrf);
        nav_missedcities        = findViewById(R.id.nav_missedcities);
        nav_Top10               = findViewById(R.id.nav_topBrandChannel);
        log_out                 = findViewById(R.id.log_out);
        close_btn               = findViewById(R.id.close_btn);

        profile_name            = findViewById(R.id.profile_name);
        profile_details         = findViewById(R.id.profile_details);
        image_profile           = findViewById(R.id.image_profile);

        nav_search              = findViewById(R.id.nav_searchOnOff);


        // The same preferences file is read for the header and cleared by the logout handler,
        // which captures it, hence final.
        final SharedPreferences sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA,MODE_PRIVATE);

        // Falls back to an empty string when no name was stored, so the label is blank rather than
        // failing.
        profile_name.setText(sharedPreferences.getString(Constants.PREFS_ADVERTISER_NAME,""));
        profile_details.setText("");
        Constants.logData(Constants.URL_IMAGE+sharedPreferences.getString(Constants.PREFS_LOGO,""));

        // The logo path saved at login is appended to the image base URL and Picasso loads it in
        // the background; with no stored path the request goes to the base URL alone.
        Picasso.get().load(Constants.URL_IMAGE+sharedPreferences.getString(Constants.PREFS_LOGO,"")).into(image_profile);


        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set here, so a caller waiting for a result receives the activity
                // default, RESULT_CANCELED.
                finish();
            }
        });

        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle("Chrome Optimal+")
                                .setMessage("Are you sure you want to logout?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Removes every key, including the logged-in flag and
                                        // saved credentials, so the splash screen's check of the
                                        // flag (default false) sends the next launch to the login
                                        // screen.
                                        editor.clear();
                                        editor.apply();
                                        finish();
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        // Together these flags drop every activity in the current
                                        // task, so Back cannot return to screens of the logged-out
                                        // user.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("No", null).show();
                    }
                });
            }
        });

        nav_dashboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Example: opened from the dashboard with "AdvertiserDashboard", tapping Dashboard
                // only finishes with RESULT_CANCELED, returning to the existing dashboard instead
                // of stacking a new one.
                if (!fromIntent.equals("AdvertiserDashboard")){
                    startActivity(new Intent(getApplicationContext(),AdvertiserDashboardActivity.class));
                    // RESULT_OK tells a caller that started this menu for a result that a
                    // different screen has been opened.
                    setResult(RESULT_OK);
                }else
                    setResult(RESULT_CANCELED);

                finish();
            }
        });

        nav_competition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern keyed on "Competition".
                if (!fromIntent.equals("Competition")){
                    startActivity(new Intent(getApplicationContext(),CompareAdvertiserActivity.class));
                    setResult(RESULT_OK);
                }else
                    setResult(RESULT_CANCELED);

                finish();
            }
        });

        nav_inputrf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern keyed on "InputRF".
                if (!fromIntent.equals("InputRF")){
                    startActivity(new Intent(getApplicationContext(),RFActivity.class));
                    setResult(RESULT_OK);
                }else
                    setResult(RESULT_CANCELED);

                finish();
            }
        });

        nav_missedcities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern keyed on "MissedCities".
                if (!fromIntent.equals("MissedCities")){
                    startActivity(new Intent(getApplicationContext(),MissedCitiesActivity.class));
                    setResult(RESULT_OK);
                }else
                    setResult(RESULT_CANCELED);

                finish();
            }
        });

        nav_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern keyed on "SearchOnOff"; the view is found under nav_searchOnOff.
                if (!fromIntent.equals("SearchOnOff")){
                    startActivity(new Intent(getApplicationContext(),SwitchOnOffActivity.class));
                    setResult(RESULT_OK);
                }else
                    setResult(RESULT_CANCELED);

                finish();
            }
        });

        nav_Top10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern keyed on "Top10Channels"; the view is found under
                // nav_topBrandChannel.
                if (!fromIntent.equals("Top10Channels")){
                    startActivity(new Intent(getApplicationContext(),TopChannelsActivity.class));
                    setResult(RESULT_OK);
                }else
                    setResult(RESULT_CANCELED);

                finish();
            }
        });

    }
}
