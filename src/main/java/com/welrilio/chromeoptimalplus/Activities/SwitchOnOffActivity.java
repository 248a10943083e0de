/*
 * Drives a filter screen that fills dropdowns from a web service, lets the user pick category,
 * advertiser, market, target group, brand, genres, channel and a date range, then fetches an
 * on/off table and a universe summary for those choices. onCreate wires the views, reads the
 * session and agreement dates from shared preferences, and starts the category, market and
 * target-group requests. Picking a category loads advertisers, picking an advertiser loads brands,
 * genres and channels, and ticking genres reloads channels. Each choice lives in a string ID field
 * where "-1" means nothing chosen, and apply only sends the data requests once the mandatory IDs
 * are set. A successful table hides the filter panel, and back, the header buttons or the summary
 * strip bring it back.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.squareup.picasso.Picasso;
import com.welrilio.chromeoptimalplus.Adapters.SwitchOnOffAdapter;
import com.welrilio.chromeoptimalplus.Models.CategoryModel;
import com.welrilio.chromeoptimalplus.Models.SwitchOnOffModel;
import com.welrilio.chromeoptimalplus.R;
import com.welrilio.chromeoptimalplus.Util.Constants;
import com.thomashaertel.widget.MultiSpinner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley hands responses to the main thread, so every listener below changes views and the shared
 * selection fields directly, without locking. Selection state is spread over the ID strings, the
 * CategoryModel lists and the text views, and each response handler rewrites all three for its own
 * dropdown.
 */
public class SwitchOnOffActivity extends AppCompatActivity {

    /**
     * Each spinner is opened by a click on its matching selected* TextView, which shows the
     * current choice. Genre uses MultiSpinner so that several genres can be ticked at once.
     */
    Spinner categorySpinner, advertiserSpinner, marketSpinner, tgSpinner, brandSpinner, channelSpinner;
    MultiSpinner genreSpinner;
    /**
     * The selected* views show each pick inside the filter panel and forward clicks to their
     * spinner. The show* views repeat a chosen value, and several of them are hidden again
     * whenever their ID goes back to "-1".
     */
    TextView selectedCategory, selectedAdvertiser, selectedMarket, selectedTG, selectedFromDate, selectedToDate,
            selectedBrand, selectedGenre, selectedChannel, showAdvertiser, showMarket, showTG,
            showFromDate, showToDate, showBrand, showGenre, showChannel, showCategory;
    /**
     * Filled only from the universe response: the grouped total universe, the rounded mean
     * switched-off count per channel, and the mean switch-off percentage with a trailing % sign.
     */
    TextView tvUniverse, tvMissedUniverse, tvSwitchOffCount;
    /**
     * filters is the panel that holds the dropdowns. It is hidden only by a successful showData,
     * and the other click handlers and onBackPressed make it visible again.
     */
    LinearLayout applyButton, filters, selected_filters, linearLayoutBtn;
    RecyclerView recyclerView;
    /**
     * Placeholder text shown while the matching ID is "-1". The dropdowns that have a placeholder
     * row use the literal "Select", which has the same text.
     */
    String defaultText = "Select";
    RequestQueue requestQueue;
    ImageView top_advLogo;
    ImageView back_top, nav_top;
    /**
     * Holds the OnOffList array from the last successful data response, which showData reads. The
     * keys of its first object decide the table's columns.
     */
    JSONArray dashboardData;
    /**
     * Channel rows from the last universe response. They are kept here so showUniverse can read
     * them after getUniverse has checked that at least one row exists.
     */
    JSONArray jsonArrayUniverse;
    /**
     * Every ID starts as "-1", the value meaning nothing chosen. The URL builders turn each "-1"
     * that is followed by & into an empty value. The date fields hold URL-encoded yyyy-MM-dd text,
     * and selectedGenreID can hold several IDs joined by commas.
     */
    String selectedCategoryID, selectedAdvertiserID, selectedMarketID, selectedTGID, selectedFromDateText,
            selectedToDateText, selectedBrandID, selectedGenreID, selectedChannelID;
    /**
     * Each list lines up index for index with the text list given to its spinner's adapter, so a
     * spinner position maps straight to a model. The market, TG, advertiser and brand lists start
     * with a "Select"/"-1" placeholder at position 0. The category, genre and channel lists have
     * no placeholder.
     */
    ArrayList<CategoryModel> categoryModels, advertiserModels, marketModels, tgModels, brandModels, genreModels, channelModels;
    /**
     * Adapter data for the channel spinner. It must stay in the same order as channelModels,
     * because a spinner position is used as an index into that list.
     */
    ArrayList<String> channelTextList;
    SharedPreferences sharedPreferences;
    String user_id, prefCategory;

    Merlin merlin;
    LinearLayout bottomLayout;
    /**
     * Set on the first disconnect so that the "Internet Connected" snackbar appears only after a
     * loss has been seen. Once set it stays true, so every later reconnect shows the snackbar.
     */
    boolean InterNetFlag = false;
    /**
     * Shared format for the dates shown on screen and sent to the server. Locale.US keeps the
     * digits in ASCII whatever the device language is.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The agreement dates come from shared preferences and set the range the date pickers allow.
     * UniverseValue keeps the raw Universe string from the last universe response.
     */
    String agreementStartDate = "", agreementEndDate = "",UniverseValue="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_on_off);

        // Both callback kinds are enabled here. The callbacks below fire only while Merlin is
        // bound, which is between onResume and onPause.
        merlin = new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().build(this);
        bottomLayout = findViewById(R.id.bottomS);
        // On a lost connection, record the loss so the next reconnect is announced, then show the
        // curve_two snackbar.
        merlin.registerDisconnectable(new Disconnectable() {
            @Override
            public void onDisconnect() {
                InterNetFlag = true;
                noInternet(bottomLayout, "No Internet");
            }
        });
        // Reconnects are announced only after a disconnect has been seen, so no snackbar appears
        // on the first bind.
        merlin.registerConnectable(new Connectable() {
            @Override
            public void onConnect() {
                if (InterNetFlag) {
                    setInternet(bottomLayout, "No Internet");
                }
            }
        });

        categorySpinner = findViewById(R.id.categorySpinner);
        advertiserSpinner = findViewById(R.id.advertiserSpinner);
        marketSpinner = findViewById(R.id.marketSpinner);
        tgSpinner = findViewById(R.id.tgSpinner);
        brandSpinner = findViewById(R.id.brandSpinner);
        genreSpinner = findViewById(R.id.genreSpinner);
        channelSpinner = findViewById(R.id.channelSpinner);
        top_advLogo = findViewById(R.id.top_advLogo);

        tvUniverse = findViewById(R.id.totalUniverse);
        tvMissedUniverse = findViewById(R.id.uniSwitchOff);
        tvSwitchOffCount = findViewById(R.id.switchOffCount);
        selectedCategory = findViewById(R.id.selectedCategory);
        selectedAdvertiser = findViewById(R.id.selectedAdvertiser);
        selectedMarket = findViewById(R.id.selectedMarket);
        selectedTG = findViewById(R.id.selectedTG);
        selectedFromDate = findViewById(R.id.selectedFromDate);
        selectedToDate = findViewById(R.id.selectedToDate);
        selectedBrand = findViewById(R.id.selectedBrand);
        selectedGenre = findViewById(R.id.selectedGenre);
        selectedChannel = findViewById(R.id.selectedChannel);
        applyButton = findViewById(R.id.apply_button);
        showAdvertiser = findViewById(R.id.showAdvertiser);
        showMarket = findViewById(R.id.showMarket);
        showTG = findViewById(R.id.showTG);
        showFromDate = findViewById(R.id.showFromDate);
        showToDate = findViewById(R.id.showToDate);
        showBrand = findViewById(R.id.showBrand);
        showGenre = findViewById(R.id.showGenre);
        showChannel = findViewById(R.id.showChannel);
        showCategory = findViewById(R.id.showCategory);
        filters = findViewById(R.id.filters);
        back_top = findViewById(R.id.back_top);
        nav_top = findViewById(R.id.nav_top);
        selected_filters = findViewById(R.id.selected_filters);
        recyclerView = findViewById(R.id.recycler_id_SW);
        linearLayoutBtn = findViewById(R.id.llInsideScroll);

        // Tells RecyclerView that adapter changes do not resize the view itself. The linear layout
        // manager lists the rows vertically.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(SwitchOnOffActivity.this));

        // Every selection starts unset. The apply check needs all of them except TG and genre, so
        // those two may stay "-1" and are then sent empty.
        selectedCategoryID = "-1";
        selectedAdvertiserID = "-1";
        selectedMarketID = "-1";
        selectedTGID = "-1";
        selectedFromDateText = "-1";
        selectedToDateText = "-1";
        selectedBrandID = "-1";
        selectedGenreID = "-1";
        selectedChannelID = "-1";

        // Each selector shows the placeholder until its data arrives. The date selectors are
        // overwritten a few lines below with the default range.
        selectedCategory.setText(defaultText);
        selectedAdvertiser.setText(defaultText);
        selectedMarket.setText(defaultText);
        selectedTG.setText(defaultText);
        selectedFromDate.setText(defaultText);
        selectedToDate.setText(defaultText);
        selectedBrand.setText(defaultText);
        selectedGenre.setText(defaultText);
        selectedChannel.setText(defaultText);

        // One queue serves every request of this activity and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(SwitchOnOffActivity.this);

        sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, MODE_PRIVATE);
        user_id = sharedPreferences.getString(Constants.PREFS_USER_ID, "");
        prefCategory = sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, "");
        agreementStartDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_STDATE, "");
        agreementEndDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_ENDDATE, "");
        // Without a stored user ID the screen closes before any listener or request is set up. The
        // request queue and Merlin already exist at this point, so onDestroy can still stop the
        // queue.
        if (user_id.equals("")) {
            finish();
            return;
        }
        // Both calendars start at the current time. If the parsing below fails they keep that
        // time, and the pickers' min and max bounds then both sit at about today.
        final Calendar calStartDate = Calendar.getInstance();
        final Calendar calEndDate = Calendar.getInstance();
        try {
            // Date.parse reads the stored text loosely and returns epoch milliseconds as a long,
            // which format accepts as a Number. Formatting to yyyy,MM,dd and parsing back drops
            // the time of day, so each bound becomes midnight in the default time zone. An empty
            // or unreadable preference makes Date.parse throw, and that is caught below.
            SimpleDateFormat sdfAgreement = new SimpleDateFormat("yyyy,MM,dd");
            String sdEnd = sdfAgreement.format(Date.parse(agreementEndDate));
            String sdStart = sdfAgreement.format(Date.parse(agreementStartDate));
            calEndDate.setTime(sdfAgreement.parse(sdEnd));
            calStartDate.setTime(sdfAgreement.parse(sdStart));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("agreement", "start :" + agreementStartDate + "    end:" + agreementEndDate);

        // The lists are created before any request is queued, so the response handlers can always
        // clear them and append to them.
        categoryModels = new ArrayList<>();
        advertiserModels = new ArrayList<>();
        brandModels = new ArrayList<>();
        genreModels = new ArrayList<>();
        marketModels = new ArrayList<>();
        tgModels = new ArrayList<>();
        channelModels = new ArrayList<>();
        channelTextList = new ArrayList<>();

        // Each selected* TextView forwards a tap to its spinner, so the dropdown opens from the
        // visible text. The spinner's own listener then writes the choice back into that TextView.
        selectedCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categorySpinner.performClick();
            }
        });

        selectedAdvertiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advertiserSpinner.performClick();
            }
        });

        selectedMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                marketSpinner.performClick();
            }
        });

        selectedTG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tgSpinner.performClick();
            }
        });

        selectedBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandSpinner.performClick();
            }
        });

        selectedGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genreSpinner.performClick();
            }
        });

        selectedChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                channelSpinner.performClick();
            }
        });
        // The llInsideScroll area, like back_top and selected_filters below, only reopens the
        // filter panel.
        linearLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filters.setVisibility(View.VISIBLE);
            }
        });

        // The logo URL is the image base URL followed by the stored logo name. With no stored
        // name, the request goes to the base URL alone.
        Constants.logData(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""));
        Picasso.get().load(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, "")).into(top_advLogo);
        //Set default dates to one month
        Date dateNow = new Date();
        // The "to" date defaults to today, and the same Date object is then moved back to make the
        // "from" date.
        selectedToDate.setText(simpleDateFormat.format(dateNow));
        // DAY_IN_MILLIS × 30 is 86,400,000 × 30 = 2,592,000,000 ms, so the "from" date is exactly
        // thirty 24-hour days before now.
        dateNow.setTime(dateNow.getTime() - DateUtils.DAY_IN_MILLIS * 30);
        selectedFromDate.setText(simpleDateFormat.format(dateNow));
        try {
            // URLEncoder leaves digits and hyphens unchanged, so an encoded yyyy-MM-dd value has
            // the same text as the displayed one. These assignments also move both date IDs off
            // "-1", so the dates already pass the apply check.
            selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
            selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
            showFromDate.setText(selectedFromDate.getText().toString());
            showToDate.setText(selectedToDate.getText().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // calender belongs to the "from" pickers only. It starts at the current moment and keeps
        // every change the user makes, so the next pick starts from the last one.
        final Calendar calender = Calendar.getInstance();
        // Writes the chosen hour and minute into calender and rewrites the "from" field. The
        // yyyy-MM-dd format shows only the date part of the result.
        TimePickerDialog fromTimePicker = new TimePickerDialog(SwitchOnOffActivity.this,R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                calender.set(Calendar.HOUR, hours);
                calender.set(Calendar.MINUTE, minutes);
                selectedFromDate.setText(simpleDateFormat.format(calender.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, calender.get(Calendar.HOUR), calender.get(Calendar.MINUTE), true);

        // Month arrives zero-based from the DatePicker, which matches what Calendar.MONTH expects.
        // The new date goes into the shared calender, and then the field, the encoded ID and the
        // summary view are all refreshed together.
        final DatePickerDialog fromDatePicker = new DatePickerDialog(this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calender.set(Calendar.YEAR, year);
                calender.set(Calendar.MONTH, month);
                calender.set(Calendar.DAY_OF_MONTH, day);
                selectedFromDate.setText(simpleDateFormat.format(calender.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH) - 30);
        // The bounds are set again on every tap, max before min, from the agreement calendars, so
        // the dialog only offers dates inside the agreement period.
        selectedFromDate.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fromDatePicker.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                        fromDatePicker.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                        fromDatePicker.show();
                    }
                });

        // A separate calendar for the "to" pickers, so picking one end of the range never moves
        // the other end.
        final Calendar toCalender = Calendar.getInstance();
        TimePickerDialog toTimePicker = new TimePickerDialog(SwitchOnOffActivity.this,R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                toCalender.set(Calendar.HOUR, hours);
                toCalender.set(Calendar.MINUTE, minutes);
                selectedToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, toCalender.get(Calendar.HOUR), toCalender.get(Calendar.MINUTE), true);

        // Mirrors the "from" date listener but writes to toCalender, selectedToDateText and
        // showToDate.
        final DatePickerDialog toDatePicker = new DatePickerDialog(this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                toCalender.set(Calendar.YEAR, year);
                toCalender.set(Calendar.MONTH, month);
                toCalender.set(Calendar.DAY_OF_MONTH, day);
                selectedToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, toCalender.get(Calendar.YEAR), toCalender.get(Calendar.MONTH), toCalender.get(Calendar.DAY_OF_MONTH));
        // Uses the same agreement bounds as the "from" picker. Nothing here keeps the "to" date on
        // or after the "from" date.
        selectedToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePicker.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                toDatePicker.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                toDatePicker.show();
            }
        });

        // The category, advertiser, market, both dates, brand and channel must all be set; TG and
        // genre are optional. getData and getUniverse are then queued together, each with its own
        // progress dialog, and their responses may arrive in either order.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCategoryID.equals("-1") || selectedAdvertiserID.equals("-1") ||
                        selectedMarketID.equals("-1") || selectedFromDateText.equals("-1") ||
                        selectedToDateText.equals("-1") || selectedBrandID.equals("-1") || selectedChannelID.equals("-1")) {
                    Constants.showToast(getApplicationContext(), "Please select all mandatory fields");
                } else {
                    getData();
                    getUniverse();
                }
            }
        });
        // These three lists do not depend on any other choice, so they load at once. Advertiser,
        // brand, genre and channel load later in the cascade that starts when a category is
        // picked.
        getCategory();
        getMarket();
        getTG();

        // The back arrow in the header only shows the filter panel again. Leaving the screen goes
        // through onBackPressed instead.
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filters.setVisibility(View.VISIBLE);
            }
        });
        selected_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filters.setVisibility(View.VISIBLE);
            }
        });
        // Opens the profile screen through startActivityForResult under request code 101.
        nav_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                intent.putExtra(Constants.INTENT_FROM, "SearchOnOff");
                // The INTENT_FROM extra tells ProfileActivity which screen opened it.
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Shows a long snackbar on bottomLayout with fixed text and a curve_three background.
     * runOnUiThread makes the call work from any thread, and it runs at once when already on the
     * main thread.
     */
    private void setInternet(final LinearLayout bottomLayout, final String Message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar
                        = Snackbar.make(bottomLayout, "Internet Connected", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.curve_three));
                snackbar.show();

            }
        });
    }

    /**
     * Same pattern as setInternet, with its own fixed text and a curve_two background.
     */
    private void noInternet(final LinearLayout bottomLayout, final String Message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar;
                snackbar = Snackbar.make(bottomLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.curve_two));
                snackbar.show();

            }
        });
    }

    /**
     * The two false arguments make the dialog not indeterminate and not cancelable, so only the
     * listeners below can close it. replaceAll("-1&", "&") empties each value that is "-1" and
     * followed by &, for example "tg=-1&" becomes "tg=&". A "-1" at the very end of the URL has no
     * & after it and is left as it is.
     */
    private void getUniverse() {
        final ProgressDialog progressDialog = ProgressDialog.show(SwitchOnOffActivity.this, "Processing...", "Please Wait...", false, false);
        String url = Constants.getUniverseOnOff(selectedAdvertiserID, selectedBrandID, selectedMarketID,
                selectedTGID, selectedChannelID, selectedGenreID,
                selectedCategoryID, selectedFromDateText, selectedToDateText).replaceAll("-1&", "&");
        Constants.logData(url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    // The Universe value is read as text and parsed as a double. DecimalFormat
                    // uses only the last grouping size in the pattern, which is four here, so
                    // 12345678 is shown as "1234,5678".
                    UniverseValue = response.getString("Universe");
                    DecimalFormat formatter = new DecimalFormat("#,##,###,####");
                    String yourFormattedString = formatter.format(Double.parseDouble(UniverseValue));
                    tvUniverse.setText(yourFormattedString);
                    // getString returns the field's text whether the server sent a string or a
                    // structure. The added brackets let a comma-separated run of objects parse as
                    // one array, so {..},{..} gives two elements.
                    jsonArrayUniverse = new JSONArray("["+response.getString("ListOfChannel")+"]");
                    if (jsonArrayUniverse.length() > 0) {
                        // Summary figures are computed only when at least one channel row came
                        // back, so showUniverse never divides by a zero count.
                        showUniverse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads one percentage and one switched-off count from each channel row. The % sign is
     * stripped so the text parses as a float, and RUNNING COUNT is only logged. Both totals are
     * then divided by the number of rows.
     */
    private void showUniverse() {
        try {
            ArrayList<Float> switchOffPercentList = new ArrayList<>();
            ArrayList<Float> switchedOffList = new ArrayList<>();
            for (int i = 0; i < jsonArrayUniverse.length(); i++) {
                JSONObject jsonObject = jsonArrayUniverse.getJSONObject(i);

                String switchOff = jsonObject.getString("SWITCHED OFF");
                switchOff = switchOff.replace("%", "");
                String running = jsonObject.getString("RUNNING COUNT");
                String switchedOff = jsonObject.getString("SWITCHED OFF COUNT");

                switchedOffList.add(Float.parseFloat(switchedOff));
                switchOffPercentList.add(Float.parseFloat(switchOff));
                Log.i("switchOff",  switchOff + "running" + running + "switchOffCount" + switchedOff);

            }
            // Worked example: rows with 10% and 25% and counts 3 and 8 give a total of 35 and 11.
            // The means are 17.5 and 5.5, which are shown as "17.5%" and "6".
            float totalPerc = 0;
            float totalSwitchedCount=0;
            for(int i=0;i<switchOffPercentList.size();i++){
                totalPerc+=switchOffPercentList.get(i);
            }
            for(int j=0;j<switchedOffList.size();j++) {
                totalSwitchedCount+=switchedOffList.get(j);
            }
            int channelCount = switchedOffList.size();
            Log.i("totalPerc", String.valueOf(totalPerc));
            // Float.parseFloat(String.valueOf(size)) only turns the row count into a float, so two
            // rows divide by 2.0.
            float meanSwitchOffPercent = totalPerc / Float.parseFloat(String.valueOf(switchOffPercentList.size()));

            Log.i("totalPerc", String.valueOf(meanSwitchOffPercent));
            // DecimalFormat rounds half-even by default. With "#", a mean count of 5.5 becomes "6"
            // but 4.5 becomes "4", and "#.##" keeps at most two decimals, so 12.345 becomes
            // "12.34".
            DecimalFormat dft = new DecimalFormat("#");
            DecimalFormat df = new DecimalFormat("#.##");

            String meanSwitchOffPercentText = df.format(meanSwitchOffPercent);
            String meanSwitchedOffCountText = dft.format(totalSwitchedCount/channelCount);
            tvMissedUniverse.setText(meanSwitchedOffCountText);

            tvSwitchOffCount.setText(meanSwitchOffPercentText + "%");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the data URL from the advertiser, market, TG and category stored in preferences, with
     * brand, channel and genre left empty, plus the current date fields. Unlike getData, it reads
     * OnOffList directly as an array, checks no "response" status, and reopens the filters on a
     * network error.
     */
    private void getDefaultData() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);
        String url = Constants.getURLSwitchOnOff(
                sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""),
                "",
                sharedPreferences.getString(Constants.PREFS_MARKETID, ""),
                sharedPreferences.getString(Constants.PREFS_TG, ""),
                "", "",
                sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""),
                String.valueOf(selectedFromDateText),
                String.valueOf(selectedToDateText)).replaceAll("-1&", "&");
        Constants.logData(url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("response", response.toString());
                progressDialog.dismiss();
                try {
                    dashboardData = response.getJSONArray("OnOffList");
                    if (dashboardData.length() > 0) {
                        Constants.showToast(getApplicationContext(), "Tap on Points to see Details");
                        showData();
                    } else {
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                filters.setVisibility(View.VISIBLE);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends every current selection. Success needs a "response" field equal to "success" and a
     * non-empty OnOffList. Every failure shows the same "No spots" toast and leaves the filter
     * panel as it was.
     */
    protected void getData() {
        final ProgressDialog progressDialog = ProgressDialog.show(SwitchOnOffActivity.this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);
        String url = Constants.getURLSwitchOnOff(selectedAdvertiserID, selectedBrandID, selectedMarketID,
                selectedTGID, selectedChannelID, selectedGenreID, selectedCategoryID,
                selectedFromDateText, selectedToDateText).replaceAll("-1&", "&");
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    if (response.getString("response").equals("success")) {
                        // getString followed by new JSONArray accepts the list whether the server
                        // sends it as a JSON array or as a string holding one.
                        dashboardData = new JSONArray(response.getString("OnOffList"));
                        if (dashboardData.length() > 0) {
                            Constants.showToast(getApplicationContext(), "Tap on Points to see Details");
                            showData();
                        } else {
                            Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                        }
                    } else {
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });

        // Each request uses the shared timeout from Constants with Volley's default retry count
        // and backoff multiplier. The same settings are used for every request in this class.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Turns dashboardData into table rows and a header. Android's JSONObject keeps keys in the
     * order they were parsed, so the first row's key order defines the columns. The first six keys
     * never become columns. For example, nine keys give three value columns and three headers. Any
     * exception, including a row that lacks a key, ends in the "No Data Found" toast with the
     * filters still open.
     */
    protected void showData() {

        try {

            ArrayList<String> generalItems = new ArrayList<String>();
            Iterator<String> keys = dashboardData.getJSONObject(0).keys();
            while (keys.hasNext()) {
                generalItems.add(keys.next());
            }

            ArrayList<SwitchOnOffModel> dashboardModelList = new ArrayList<>();
            dashboardModelList.clear();
            String StateName, MarketName, City_Name, HEadEndName;
            for (int i = 0; i < dashboardData.length(); i++) {
                // Each row's values are looked up by the first row's key names, so every row must
                // use the same keys as the first one.
                JSONObject jsonObject = dashboardData.getJSONObject(i);
                StateName = jsonObject.getString("StateName");
                MarketName = jsonObject.getString("MarketName");
                City_Name = jsonObject.getString("City_village_Name");
                HEadEndName = jsonObject.getString("HEadEndName");
                ArrayList<String> itemValues = new ArrayList<String>();
                // values from the seventh key on are the dynamic columns
                for (int j = 6; j < generalItems.size(); j++) {
                    itemValues.add(jsonObject.getString(generalItems.get(j).trim()));
                }
                dashboardModelList.add(new SwitchOnOffModel(
                        StateName, MarketName, City_Name, HEadEndName, itemValues
                ));
            }

            // Old headers are removed first, so a new result never adds to a previous header row.
            LinearLayout linearLayout = findViewById(R.id.linearLayout_dynamic);
            linearLayout.removeAllViews();

            // One header per dynamic column, each 150 dp wide, converted to pixels for the screen;
            // at density 2.0 that is 300 px. The view ID is the column's key index, so the first
            // header gets ID 6.
            for (int a = 6; a < generalItems.size(); a++) {
                TextView textView = new TextView(SwitchOnOffActivity.this);

                float dpWidth = 150;
                int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, getResources().getDisplayMetrics());

                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        widthPx,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                textView.setText(generalItems.get(a).toUpperCase());
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setId(a);
                linearLayout.addView(textView);
            }
            // The adapter gets the full key list, including the six fixed keys, together with the
            // rows built above.
            SwitchOnOffAdapter switchOnOffAdapter = new SwitchOnOffAdapter(getApplicationContext(), dashboardModelList,
                    generalItems);
            recyclerView.setAdapter(switchOnOffAdapter);
            switchOnOffAdapter.notifyDataSetChanged();
            // The filter panel is hidden only after the adapter is in place, so a failed parse
            // keeps the filters visible.
            filters.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(getApplicationContext(), "No Data Found");
        }
    }

    /**
     * The category list has no placeholder row. Android reports the initial position 0 to the
     * listener after the adapter is set, so the first category is chosen and getAdvertiser runs
     * without a tap, unless its value is "-1".
     */
    protected void getCategory() {

        String url = Constants.getURLCategory(user_id);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    ArrayList<String> categoryText = new ArrayList<>();
                    if (status.equals("success")) {
                        // The list is cleared only on a "success" status. Any other status leaves
                        // the old models and adapter in place.
                        categoryModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfCategory");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            categoryModels.add(new CategoryModel(jsonObject.getString("Text"),
                                    jsonObject.getString("Value")));
                            categoryText.add(jsonObject.getString("Text"));
                        }
                        selectedCategory.setText(defaultText);
                        selectedCategoryID = "-1";
                        categorySpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, categoryText));
                        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Constants.logData(i + " " + categoryModels.get(i).getText());
                                selectedCategory.setText(categoryModels.get(i).getText());
                                selectedCategoryID = categoryModels.get(i).getValue();
                                if (!selectedCategoryID.equals("-1")) {
                                    showCategory.setText(selectedCategory.getText().toString());
                                    getAdvertiser();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "Please contact support");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * The market list, unlike categories, starts with a "Select"/"-1" row. Its initial selection
     * therefore keeps the ID at "-1" and hides showMarket until a real market is picked.
     */
    protected void getMarket() {
        String url = Constants.getURLMarket(user_id);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    ArrayList<String> marketText = new ArrayList<>();
                    if (status.equals("success")) {
                        marketModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfMarket");
                        marketModels.add(new CategoryModel("Select", "-1"));
                        marketText.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            marketModels.add(new CategoryModel(jsonObject.getString("Text"),
                                    jsonObject.getString("Value")));
                            marketText.add(jsonObject.getString("Text"));
                        }
                        selectedMarket.setText(defaultText);
                        selectedMarketID = "-1";
                        marketSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, marketText));
                        marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Constants.logData(i + " " + marketModels.get(i).getText());
                                selectedMarket.setText(marketModels.get(i).getText());
                                selectedMarketID = marketModels.get(i).getValue();
                                if (!selectedMarketID.equals("-1")) {
                                    showMarket.setText(selectedMarket.getText().toString());
                                    showMarket.setVisibility(View.VISIBLE);

                                } else {
                                    showMarket.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "Please contact support");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the target groups, which do not depend on the user or on any other choice. The
     * placeholder row lets the user clear the optional TG filter again.
     */
    protected void getTG() {
        String url = Constants.getURLTG();
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    ArrayList<String> tgText = new ArrayList<>();
                    if (status.equals("success")) {
                        tgModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfTargetGroup");
                        tgModels.add(new CategoryModel("Select", "-1"));
                        tgText.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            tgModels.add(new CategoryModel(jsonObject.getString("Text"),
                                    jsonObject.getString("Value")));
                            tgText.add(jsonObject.getString("Text"));
                        }
                        showTG.setVisibility(View.GONE);
                        selectedTG.setText(defaultText);
                        selectedTGID = "-1";
                        tgSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, tgText));
                        tgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Constants.logData(i + " " + tgModels.get(i).getText());
                                selectedTG.setText(tgModels.get(i).getText());
                                selectedTGID = tgModels.get(i).getValue();
                                if (!selectedTGID.equals("-1")) {
                                    showTG.setText(selectedTG.getText().toString());
                                    showTG.setVisibility(View.VISIBLE);
                                } else {
                                    showTG.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "Please contact support");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Runs each time a real category is picked. It resets the advertiser to "-1" and puts the
     * placeholder row first, so the initial selection does not start the brand, genre and channel
     * requests.
     */
    protected void getAdvertiser() {
        String url = Constants.getURLAdvertiser(selectedCategoryID);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    ArrayList<String> advertiserText = new ArrayList<>();
                    if (status.equals("success")) {
                        advertiserModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfAdvertiser");
                        advertiserModels.add(new CategoryModel("Select", "-1"));
                        advertiserText.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            advertiserModels.add(new CategoryModel(jsonObject.getString("Text"),
                                    jsonObject.getString("Value")));
                            advertiserText.add(jsonObject.getString("Text"));
                        }
                        selectedAdvertiser.setText(defaultText);
                        selectedAdvertiserID = "-1";
                        advertiserSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, advertiserText));
                        advertiserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Constants.logData(i + " " + advertiserModels.get(i).getText());
                                selectedAdvertiser.setText(advertiserModels.get(i).getText());
                                selectedAdvertiserID = advertiserModels.get(i).getValue();
                                // A real advertiser starts three requests. The channel lists are
                                // cleared first because getChannel only appends to them. Choosing
                                // the placeholder only hides showAdvertiser and leaves the brand,
                                // genre and channel lists as they were.
                                if (!selectedAdvertiserID.equals("-1")) {
                                    showAdvertiser.setText(selectedAdvertiser.getText().toString());
                                    showAdvertiser.setVisibility(View.VISIBLE);
                                    getBrand();
                                    getGenre();
                                    channelModels.clear();
                                    channelTextList.clear();
                                    getChannel("", selectedAdvertiserID);
                                } else {
                                    showAdvertiser.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "Please contact support");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Brands depend on the user, the advertiser and the category together. Each load resets the
     * brand to "-1" behind a placeholder row, so the user must pick a brand again before apply is
     * accepted.
     */
    protected void getBrand() {
        String url = Constants.getURLBrand(user_id, selectedAdvertiserID, selectedCategoryID);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    ArrayList<String> brandText = new ArrayList<>();
                    if (status.equals("success")) {
                        brandModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfBrand");
                        brandModels.add(new CategoryModel("Select", "-1"));
                        brandText.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            brandModels.add(new CategoryModel(jsonObject.getString("Text"),
                                    jsonObject.getString("Value")));
                            brandText.add(jsonObject.getString("Text"));
                        }
                        selectedBrand.setText(defaultText);
                        selectedBrandID = "-1";
                        brandSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, brandText));
                        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Constants.logData(i + " " + brandModels.get(i).getText());
                                selectedBrand.setText(brandModels.get(i).getText());
                                selectedBrandID = brandModels.get(i).getValue();
                                if (!selectedBrandID.equals("-1")) {
                                    showBrand.setText(selectedBrand.getText().toString());
                                    showBrand.setVisibility(View.VISIBLE);
                                } else {
                                    showBrand.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "Please contact support");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Genres load per advertiser into a MultiSpinner, without a placeholder row. The listener
     * receives one boolean per list item, and those positions index genreModels directly.
     */
    protected void getGenre() {
        String url = Constants.getURLGenre(selectedAdvertiserID);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    ArrayList<String> genreText = new ArrayList<>();
                    if (status.equals("success")) {
                        genreModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfGenre");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            genreModels.add(new CategoryModel(jsonObject.getString("Text"),
                                    jsonObject.getString("Value")));
                            genreText.add(jsonObject.getString("Text"));
                        }
                        showGenre.setVisibility(View.GONE);
                        selectedGenre.setText(defaultText);
                        selectedGenreID = "-1";
                        genreSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(),
                                        android.R.layout.simple_spinner_dropdown_item,genreText),
                                false, new MultiSpinner.MultiSpinnerListener() {
                                    @Override
                                    public void onItemsSelected(boolean[] selected) {
                                        // Joins the ticked IDs and names with commas. For example,
                                        // ticking the first and third of values 3, 5 and 9 gives
                                        // "3,9".
                                        StringBuilder idText = new StringBuilder();
                                        StringBuilder keyText = new StringBuilder();
                                        for (int i = 0; i < selected.length; i++) {
                                            if (selected[i]) {
                                                idText.append(genreModels.get(i).getValue()).append(",");
                                                keyText.append(genreModels.get(i).getText()).append(",");
                                            }
                                        }
                                        // With nothing ticked the genre goes back to "-1" and the
                                        // summary is hidden. The channel list from before stays as
                                        // it was.
                                        if (idText.toString().equals("")) {
                                            selectedGenre.setText(defaultText);
                                            selectedGenreID = "-1";
                                            showGenre.setVisibility(View.GONE);
                                        } else {
                                            // Removes the trailing comma added by the loop, so
                                            // "3,9," becomes "3,9".
                                            idText = new StringBuilder(idText.substring(0, idText.length() - 1));
                                            keyText = new StringBuilder(keyText.substring(0, keyText.length() - 1));
                                            selectedGenre.setText(keyText.toString());
                                            selectedGenreID = idText.toString();
                                            showGenre.setVisibility(View.VISIBLE);
                                            showGenre.setText(selectedGenre.getText().toString());
                                            // The channel lists are cleared once, and then one
                                            // request per ticked genre is sent. Their responses
                                            // all add to the same lists, so the spinner ends up
                                            // with the channels of every ticked genre.
                                            channelModels.clear();
                                            channelTextList.clear();
                                            String[] genreIds = selectedGenreID.split(",");
                                            for(String id : genreIds){
                                                getChannel(id,selectedAdvertiserID);
                                            }
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "Please contact support");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * An empty genreId asks for all of the advertiser's channels, and any other value asks for
     * that genre's channels only. A channel returned for two genres is added twice.
     */
    protected void getChannel(String genreId,String advertiserId) {
        String url;
        if(!genreId.equals(""))
            url = Constants.getURLChannel(genreId,advertiserId);
        else
            url = Constants.getChannelAdv(advertiserId);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    if (status.equals("success")) {
                        JSONArray jsonArray = response.getJSONArray("ListOfChannel");
                        // both lists are cleared by the caller and accumulate across genres
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            channelModels.add(new CategoryModel(jsonObject.getString("Text"),
                                    jsonObject.getString("Value")));
                            channelTextList.add(jsonObject.getString("Text"));
                            // Collections.sort is stable, and both lists receive items in the same
                            // order under the same case-insensitive key, so position i in the text
                            // list still names channelModels.get(i). Sorting inside the loop gives
                            // the same final order as sorting once after it.
                            Collections.sort(channelTextList, String.CASE_INSENSITIVE_ORDER);
                            Collections.sort(channelModels, new Comparator<CategoryModel>() {
                                @Override
                                public int compare(CategoryModel channelModel1, CategoryModel channelModel2) {
                                    return channelModel1.getText().compareToIgnoreCase(channelModel2.getText());
                                }
                            });
                        }
                        // After sorting, index 0 is the alphabetically first channel received so
                        // far (none while the list is empty). It is rebound on every response,
                        // because responses for several genres can arrive in any order.
                        showChannel.setText(channelTextList.isEmpty() ? "" : channelTextList.get(0));
                        // The channel list has no placeholder row. Once an adapter with at least
                        // one channel is set, the initial onItemSelected at position 0 sets the ID
                        // to the first channel, which satisfies apply's channel check.
                        selectedChannelID = "-1";
                        channelSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, channelTextList));
                        channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Position i is a valid index here because channelTextList and
                                // channelModels are kept the same length and in the same order.
                                Constants.logData(i + " " + channelModels.get(i).getText());
                                selectedChannel.setText(channelModels.get(i).getText());
                                selectedChannelID = channelModels.get(i).getValue();
                                showChannel.setText(selectedChannel.getText().toString());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.showToast(getApplicationContext(), "Please contact support");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * When results are showing, the first back press only brings the filter panel back. A back
     * press while the filters are visible leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (filters.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else
            filters.setVisibility(View.VISIBLE);
    }

    /**
     * Merlin's connect and disconnect callbacks are delivered only while it is bound, which is
     * from here until onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        merlin.bind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        merlin.unbind();
    }

    /**
     * Stopping the shared queue halts its dispatcher threads once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

}
