/*
 * Lets a signed-in user compare advertisers or brands over a date range as a line chart of spot
 * counts, ratings or durations, with a strip of detail cards beneath it. onCreate reads the user
 * and agreement dates from shared preferences, wires the filter widgets and queues Volley requests
 * that fill the category, market, target-group and time spinners; picking a category leads to
 * advertiser lookups, and picking advertisers leads to brand, genre and channel lookups. At
 * start-up, getDefaultAdvertiser feeds getDataDefault to load a default comparison. The apply
 * button sends getData with the user's own choices. Both store the response in response_data and
 * call showData, which redraws the chart from the series that showFlag selects.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.squareup.picasso.Picasso;
import com.welrilio.chromeoptimalplus.Adapters.CompareBottomAdapter;
import com.welrilio.chromeoptimalplus.Models.CategoryModel;
import com.welrilio.chromeoptimalplus.Models.CompareBottomItemModel;
import com.welrilio.chromeoptimalplus.R;
import com.welrilio.chromeoptimalplus.Util.Constants;
import com.thomashaertel.widget.MultiSpinner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state is held entirely in fields that the widget listeners and the Volley
 * callbacks share. Volley delivers results on the main thread, so these fields are not touched
 * concurrently. When a list response arrives, it resets its own selection to "-1" and its label to
 * the default text, replacing whatever was chosen before.
 */
public class CompareAdvertiserActivity extends AppCompatActivity {
    Spinner categorySpinner, marketSpinner, tgSpinner, fromTimeSpinner, toTimeSpinner;
    MultiSpinner advertiserSpinner;
    MultiSpinner brandSpinner, genreSpinner, channelSpinner;
    ImageView top_advLogo, back_top, nav_top;
    LineChart lineChart;
    TextView selectedCategory, selectedAdvertiser, selectedMarket, selectedTG, selectedToTime, selectedChannel, selectedFromTime;
    TextView selectedFromDate, selectedToDate, selectedBrand, selectedGenre;
    TextView week,showAdvertiser, showGRP, showCategory, showMarket, showTG, showFromDate, showToDate, showBrand, showGenre, showChannel, showFromTime, showToTime;
    TextView showSpots, showDuration;
    TextView compareAdvertiser, compareBrand;
    ArrayList<CategoryModel> categoryModels, marketModels, toTimeModel, fromTimeModel, tgModels, advertiserModels, brandModels, genreModels, channelModels;
    ArrayList<String> brandTextList, genreTextList, channelTextList;
    LinearLayout applyButton;
    /**
     * showFlag selects the series to draw: 1 for spots, 2 for ratings, 3 for durations. showFlag2
     * selects the comparison mode sent to the server: 1 for advertiser, 2 for brand. Mode 2 also
     * makes a brand choice mandatory in the apply check.
     */
    int showFlag, showFlag2;
    /**
     * Palette for the series. Chart line j and detail card j both take colors[j % 15], so series
     * with j = 15 and j = 16 reuse colors[0] and colors[1].
     */
    int[] colors;
    RequestQueue requestQueue;
    /**
     * defaultText is the label each filter shows while nothing is chosen. response_status holds
     * the "response" field last read by getData or getDataDefault.
     */
    String response_status, defaultText = "Select",prefCategory;
    /**
     * Rows of the series currently drawn, one JSON object per x position, each holding a "Date"
     * key plus one key per compared item. showData and the chart tap listener both index into it
     * by row.
     */
    JSONArray dashboardData;
    /**
     * The last successful compare response. Keeping it lets a tab switch re-parse its SpotJson,
     * RatingJson or DurationJson string without a new request. It stays null until a compare call
     * succeeds.
     */
    JSONObject response_data;
    SharedPreferences sharedPreferences;
    /**
     * Each selected*ID holds "-1" until a value is chosen. Multi-select fields hold comma-joined
     * values such as "7,9". The two date texts hold URL-encoded MM/dd/yyyy strings, so each slash
     * goes out as %2F.
     */
    String user_id, selectedCategoryID, selectedAdvertiserID, selectedMarketID, selectedTGID, selectedFromTimeId, selectedToTimeID, selectedFromDateText;
    String selectedToDateText, selectedBrandID, selectedGenreID, selectedChannelID, api_url, selectedFromTimetext, selectedToTimeText;
    LinearLayout bottomLayout, linearLayoutBtn, brandBlock, filters;
    RecyclerView recyclerview_bottom;
    Merlin merlin;
    LinearLayout selected_filters;
    /**
     * Format for every displayed and requested date. Locale.US keeps the digits and month layout
     * fixed whatever the device locale is.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    /**
     * Raw agreement-window strings from preferences. They are converted into calendars in onCreate
     * and then bound the two date pickers.
     */
    String agreementStartDate = "", agreementEndDate = "";
    /**
     * prefDateUP2 is the raw data-up-to string from preferences. dateUP2DATE is its MM/dd/yyyy
     * form and stays empty if parsing fails.
     */
    String prefDateUP2="", dateUP2DATE="";
    /**
     * Of these three calendars, only calDataToDate is set by onCreate. onCreate declares local
     * calStartDate and calEndDate that hide the first two fields, and the date-picker listeners
     * read those locals.
     */
    final Calendar calStartDate = Calendar.getInstance();
    final Calendar calEndDate = Calendar.getInstance();
    final Calendar calDataToDate = Calendar.getInstance();
    /**
     * Thirty days before the data-up-to day, in MM/dd/yyyy, used as the start of the default
     * comparison. It stays null when the parse in onCreate fails.
     */
    String defaultfromDate;
    /**
     * Values of every advertiser in the user's stored category. getDefaultAdvertiser fills it
     * before getDataDefault builds its advertiser list from it.
     */
    ArrayList<String> arrayListAdvDefault=new ArrayList<>();
    /**
     * Written by the Merlin callbacks. noNetFlag becomes true at the first disconnect and is never
     * cleared, so after one loss every later reconnect shows the connected Snackbar.
     */
    boolean InterNetFlag = false;
    boolean noNetFlag = false;

    /**
     * Order matters here. The layout is set before any findViewById, and the user check runs
     * before any request is queued. The lists and the colour array exist before any response or
     * chart callback can touch them. The lookups and the default comparison are queued last, and
     * Volley delivers their results later on the main thread in whatever order they finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_advertiser);

        // Merlin reports changes only while bound. onResume binds it and onPause unbinds it, so
        // connection changes while the screen is paused produce no Snackbar.
        merlin = new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().build(this);

        bottomLayout = findViewById(R.id.bottom11);
        // On loss of connection, the flag that enables the reconnect message is armed and the
        // no-internet Snackbar is anchored to bottomLayout.
        merlin.registerDisconnectable(new Disconnectable() {
            @Override
            public void onDisconnect() {
                InterNetFlag = false;
                noNetFlag = true;
                noInternet(bottomLayout, "No Internet");
            }
        });

        // A connect event shows the connected Snackbar only once a disconnect has been seen, so a
        // connect with no earlier loss stays silent.
        merlin.registerConnectable(new Connectable() {
            @Override
            public void onConnect() {
                InterNetFlag = true;

                if (noNetFlag) {
                    setInternet(bottomLayout, "No Internet");
                }
            }
        });

        // Each pair of views works together: a spinner holds the choices, and a label next to it
        // (selected*) shows the current choice. The show* labels repeat the choices in the summary
        // strip above the chart.
        categorySpinner = findViewById(R.id.categorySpinner);
        advertiserSpinner = findViewById(R.id.advertiserSpinner);
        marketSpinner = findViewById(R.id.marketSpinner);
        tgSpinner = findViewById(R.id.tgSpinner);
        brandSpinner = findViewById(R.id.brandSpinner);
        genreSpinner = findViewById(R.id.genreSpinner);
        channelSpinner = findViewById(R.id.channelSpinner);
        top_advLogo = findViewById(R.id.top_advLogo);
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
        toTimeSpinner = findViewById(R.id.toTimeSpinner);
        fromTimeSpinner = findViewById(R.id.fromTimeSpinner);
        selectedFromTime = findViewById(R.id.selectedFromTime);
        selectedToTime = findViewById(R.id.selectedTotime);
        showCategory = findViewById(R.id.showCategory);
        showFromTime = findViewById(R.id.showFromTime);
        showToTime = findViewById(R.id.showToTime);
        showAdvertiser = findViewById(R.id.showAdvertiser);
        showMarket = findViewById(R.id.showMarket);
        showTG = findViewById(R.id.showTG);
        showFromDate = findViewById(R.id.showFromDate);
        showToDate = findViewById(R.id.showToDate);
        showBrand = findViewById(R.id.showBrand);
        showGenre = findViewById(R.id.showGenre);
        showChannel = findViewById(R.id.showChannel);
        showSpots = findViewById(R.id.showSpots);
        showGRP = findViewById(R.id.showGRP);
        showDuration = findViewById(R.id.showDuration);
        compareAdvertiser = findViewById(R.id.CompareAdvertiser);
        compareBrand = findViewById(R.id.CompareBrand);
        brandBlock = findViewById(R.id.brandBlock);
        lineChart = findViewById(R.id.LineChart);
        linearLayoutBtn = findViewById(R.id.llInsideScroll);
        week = findViewById(R.id.week);
        recyclerview_bottom = findViewById(R.id.recyclerview_bottom);
        filters = findViewById(R.id.filters);
        back_top = findViewById(R.id.back_top);
        nav_top = findViewById(R.id.nav_top);
        selected_filters = findViewById(R.id.selected_filters);

        // Every filter starts at "-1". The apply check tests for this marker, and getData and
        // getDataDefault strip it out of the request URL.
        selectedCategoryID = "-1";
        selectedAdvertiserID = "-1";
        selectedMarketID = "-1";
        selectedTGID = "-1";
        selectedFromDateText = "-1";
        selectedToDateText = "-1";
        selectedBrandID = "-1";
        selectedGenreID = "-1";
        selectedChannelID = "-1";
        selectedToTimeID = "-1";
        selectedFromTimeId = "-1";

        // The two time labels are not set here. getfromTimeData and getToTimeData set them when
        // their lists arrive.
        selectedCategory.setText(defaultText);
        selectedAdvertiser.setText(defaultText);
        selectedMarket.setText(defaultText);
        selectedTG.setText(defaultText);
        selectedFromDate.setText(defaultText);
        selectedToDate.setText(defaultText);
        selectedBrand.setText(defaultText);
        selectedGenre.setText(defaultText);
        selectedChannel.setText(defaultText);

        // One queue serves every request made by this activity, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        // Reads the session values from private preferences. An empty user ID makes onCreate end
        // the activity a few lines below.
        sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, MODE_PRIVATE);
        user_id = sharedPreferences.getString(Constants.PREFS_USER_ID, "");
        prefCategory = sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, "");

        agreementStartDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_STDATE, "");
        agreementEndDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_ENDDATE,"");
        prefDateUP2 = sharedPreferences.getString(Constants.PREFS_DATAupTOdaTE, "");

        Log.i("prefCategory", prefCategory);

        // finish() only schedules the close, so onCreate stops here and queues no requests with
        // an empty user ID.
        if (user_id.equals("")) {
            finish();
            return;
        }

        // These locals hide the fields of the same name. The parse below sets them, and the
        // from-date and to-date click listeners read them as the pickers' bounds. If parsing
        // fails, both keep the moment onCreate ran.
        Calendar calEndDate = Calendar.getInstance();
        Calendar calStartDate = Calendar.getInstance();

        // The stored agreement and data-up-to strings are read with Date.parse, written out as
        // "yyyy,MM,dd" and parsed back, which drops the time of day, so each calendar lands on
        // local midnight of its day. Any parse failure jumps to the catch: the later values stay
        // unset (defaultfromDate stays null and dateUP2DATE stays "") and the calendars keep the
        // current time.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd");
            String agreementEnd = sdf.format(Date.parse(agreementEndDate));
            String agreementStart = sdf.format(Date.parse(agreementStartDate));
            calEndDate.setTime(sdf.parse(agreementEnd));
            calStartDate.setTime(sdf.parse(agreementStart));

            String dateUpTo = sdf.format(Date.parse(prefDateUP2));
            calDataToDate.setTime(sdf.parse(dateUpTo));

            // dateUP2DATE is the data-up-to day as MM/dd/yyyy. getDataDefault uses it as the end
            // of the default comparison.
            dateUP2DATE = simpleDateFormat.format(calDataToDate.getTimeInMillis());
            // The offset 30L * 24 * 3600 * 1000 is 2,592,000,000 ms, which is larger than the int
            // limit of 2,147,483,647. The leading long keeps the product from overflowing.
            // Subtracting it from midnight of the data-up-to day gives the default start, thirty
            // 24-hour steps earlier.
            defaultfromDate = simpleDateFormat.format(calDataToDate.getTimeInMillis()- 30L * 24 * 3600 * 1000);

        }  catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("agreement", "start :" + agreementStartDate + "    end:" + agreementEndDate);

        // All lists start empty. Response handlers clear and refill them, and each model list
        // lines up index for index with the labels its spinner shows.
        categoryModels = new ArrayList<>();
        advertiserModels = new ArrayList<>();
        brandModels = new ArrayList<>();
        genreModels = new ArrayList<>();
        marketModels = new ArrayList<>();
        tgModels = new ArrayList<>();
        channelModels = new ArrayList<>();
        channelTextList = new ArrayList<>();
        genreTextList = new ArrayList<>();
        brandTextList = new ArrayList<>();
        toTimeModel = new ArrayList<>();
        fromTimeModel = new ArrayList<>();

        // The palette is read once from resources with a null theme. Series colours are picked
        // from it by position.
        colors = new int[]{getResources().getColor(R.color.curve_two, null), getResources().getColor(R.color.curve_three, null), getResources().getColor(R.color.curve_four, null),
                getResources().getColor(R.color.curve_one, null), getResources().getColor(R.color.colorAccent, null), getResources().getColor(android.R.color.holo_orange_light, null),
                getResources().getColor(android.R.color.holo_purple, null), getResources().getColor(android.R.color.black, null),
                getResources().getColor(R.color.one, null), getResources().getColor(R.color.two, null), getResources().getColor(R.color.three, null), getResources().getColor(R.color.four, null),
                getResources().getColor(R.color.five, null), getResources().getColor(R.color.six, null), getResources().getColor(R.color.seven, null), getResources().getColor(R.color.eight1, null),
        };

        // The logo file name from preferences is appended to the image base URL, and Picasso loads
        // the image asynchronously into the header view.
        Constants.logData(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""));
        Picasso.get().load(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, "")).into(top_advLogo);

        // Each label forwards its taps to its spinner through performClick, which opens that
        // spinner's picker. The spinner's listener then writes the chosen text back into the
        // label.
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

        selectedFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromTimeSpinner.performClick();
            }
        });

        selectedToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTimeSpinner.performClick();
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

        // This button, the back arrow and the selected-filter strip all reopen the filters panel,
        // which showData hides after drawing.
        linearLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filters.setVisibility(View.VISIBLE);
            }
        });

        // Sets the starting range for a request the user makes: the to-date is today and the
        // from-date is 30 days earlier. The (long) cast keeps the 2,592,000,000 ms offset from
        // overflowing an int.
        Date currenttime = new Date();
        selectedToDate.setText(simpleDateFormat.format(currenttime));

        currenttime.setTime(currenttime.getTime() - (long) 30 * 24 * 60 * 60 * 1000);
        selectedFromDate.setText(simpleDateFormat.format(currenttime));

        // UTF-8 URL encoding turns each slash into %2F. The encoded copies go into getData's
        // request, and the plain text goes into the summary labels. UTF-8 is always available, so
        // the catch is not expected to run.
        try {
            selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
            selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
            showFromDate.setText(selectedFromDate.getText().toString());
            showToDate.setText(selectedToDate.getText().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // c holds the from-date while it is being picked and starts at the current moment. A date
        // choice updates only the year, month and day, so the time of day stays at its current
        // value.
        final Calendar c = Calendar.getInstance();
        TimePickerDialog fromTime = new TimePickerDialog(CompareAdvertiserActivity.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                c.set(Calendar.HOUR, hourOfDay);
                c.set(Calendar.MINUTE, minute);

                selectedFromDate.setText(simpleDateFormat.format(c.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, c.get(Calendar.HOUR), c.get(Calendar.MINUTE), true);

        // When a day is picked, it is formatted, encoded again into selectedFromDateText and
        // copied to the summary label, so the request and the display stay in step.
        final DatePickerDialog fromScheduleDate = new DatePickerDialog(CompareAdvertiserActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                selectedFromDate.setText(simpleDateFormat.format(c.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), (c.get(Calendar.DATE) - 30));

        // The bounds are set again each time the picker opens, from onCreate's local agreement
        // calendars. If the preference dates failed to parse, both bounds are the moment onCreate
        // ran, and only that day can be picked.
        selectedFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromScheduleDate.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                fromScheduleDate.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                fromScheduleDate.show();
            }
        });

        // c2 plays the same role for the to-date, starting at the current moment.
        final Calendar c2 = Calendar.getInstance();
        TimePickerDialog toTime = new TimePickerDialog(CompareAdvertiserActivity.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                c2.set(Calendar.HOUR, hourOfDay);
                c2.set(Calendar.MINUTE, minute);

                selectedToDate.setText(simpleDateFormat.format(c2.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, c2.get(Calendar.HOUR), c2.get(Calendar.MINUTE), true);

        // Same update path as the from-date picker, but it writes selectedToDateText and
        // showToDate, and its first shown day is today.
        final DatePickerDialog toScheduleDate = new DatePickerDialog(CompareAdvertiserActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c2.set(Calendar.YEAR, year);
                c2.set(Calendar.MONTH, monthOfYear);
                c2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                selectedToDate.setText(simpleDateFormat.format(c2.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DATE));

        // The to-date picker uses the same agreement bounds as the from-date picker. Nothing stops
        // a to-date earlier than the from-date.
        selectedToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toScheduleDate.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                toScheduleDate.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                toScheduleDate.show();
            }
        });

        // Apply queues getData only when every mandatory filter holds a value other than "-1".
        // Genre and channel may stay unset. Brand is required only in brand mode (showFlag2 == 2).
        // For example, in advertiser mode with everything chosen except the to-time, a toast
        // appears and no request is sent.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCategoryID.equals("-1") || selectedAdvertiserID.equals("-1") || selectedFromDateText.equals("-1") || selectedToDateText.equals("-1") ||
                        selectedMarketID.equals("-1") || selectedTGID.equals("-1") || selectedToTimeID.equals("-1") || selectedFromTimeId.equals("-1") ||
                        (showFlag2 == 2 && selectedBrandID.equals("-1") ) ) {
                    Constants.showToast(getApplicationContext(), "Please select all mandatory fields");
                } else {
                    getData();
                }
            }
        });

        // These five lookups go out together and may finish in any order, since none depends on
        // another's result. Choices for advertiser, brand, genre and channel follow later from the
        // user's selections.
        getCategory();
        getMarket();
        getTG();
        getfromTimeData();
        getToTimeData();

        // Styles the chart: both y axes and all grid lines are off, so only the lines, their point
        // values and the white x labels at the bottom are drawn. showData turns the legend off
        // again when it draws.
        lineChart.invalidate();
        lineChart.refreshDrawableState();
        lineChart.setDrawBorders(false);
        lineChart.getAxisLeft().setDrawGridLines(false);


        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getLegend().setEnabled(true);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setTextColor(Color.WHITE);
        lineChart.getXAxis().setTextSize(16);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.setExtraOffsets(30, 20, 30, 20);

        // The x index of a tapped point is its row in dashboardData. The handler shows that row's
        // label and rebuilds the detail cards from its values, using the key order of row 0 for
        // every row.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                ArrayList<String> item_names = new ArrayList<>();
                try {
                    // Keeps only the text before the first space of the row's Date value as the
                    // header label.
                    week.setText(dashboardData.getJSONObject(entry.getXIndex()).getString("Date").trim().split(" ")[0]);
                    Iterator<String> itr = dashboardData.getJSONObject(0).keys();

                    while (itr.hasNext()) {
                        item_names.add(itr.next());
                    }

                    // the first key is the "Date" column
                    item_names.remove(0);

                    // Reads the tapped row by its x index, so the cards show values for that point
                    // rather than for row 0.
                    JSONObject data = dashboardData.getJSONObject(entry.getXIndex());

                    ArrayList<CompareBottomItemModel> compareBottomItemModels = new ArrayList<>();
                    compareBottomItemModels.clear();
                    for (int j = 0; j < item_names.size(); j++) {
                        CompareBottomItemModel compareBottomItemModel = new CompareBottomItemModel();
                        compareBottomItemModel.setItemName(item_names.get(j).trim());
                        compareBottomItemModel.setItemValue(data.getString(item_names.get(j)).trim());
                        // Card j gets the same colour as chart line j, because both use colors[j %
                        // 15] over the same key order.
                        compareBottomItemModel.setColorCode(colors[j % 15]);
                        compareBottomItemModels.add(compareBottomItemModel);
                    }

                    CompareBottomAdapter compareBottomAdapter = new CompareBottomAdapter(getApplicationContext(), compareBottomItemModels, showFlag);
                    recyclerview_bottom.setAdapter(compareBottomAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Spots is the starting tab. The three tab handlers keep exactly one tab highlighted and
        // redraw from the stored response only when the active tab changes.
        showFlag = 1;
        showSpots.setBackgroundResource(R.drawable.buttomshape_tab);
        showSpots.setTextColor(getResources().getColor(R.color.colorWhite, null));

        showSpots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the tab is already active, so repeated taps cause no redraw.
                // Before any compare response exists, showData fails on the null response and
                // shows "No Data Found".
                if (showFlag != 1) {
                    showSpots.setBackgroundResource(R.drawable.buttomshape_tab);
                    showGRP.setBackground(null);
                    showDuration.setBackground(null);

                    showSpots.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    showGRP.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showDuration.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showFlag = 1;
                    showData();
                }
            }
        });

        // The GRP tab selects the RatingJson series, whose point labels OptimalValueFormatter2
        // formats with up to two decimals.
        showGRP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showFlag != 2) {
                    showSpots.setBackground(null);
                    showGRP.setBackgroundResource(R.drawable.buttomshape_tab);
                    showDuration.setBackground(null);

                    showSpots.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showGRP.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    showDuration.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showFlag = 2;
                    showData();
                }
            }
        });

        // The duration tab selects the DurationJson series, labelled as whole numbers in the same
        // way as spots.
        showDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showFlag != 3) {
                    showSpots.setBackground(null);
                    showGRP.setBackground(null);
                    showDuration.setBackgroundResource(R.drawable.buttomshape_tab);

                    showSpots.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showGRP.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showDuration.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    showFlag = 3;
                    showData();
                }
            }
        });

        // The back arrow does not leave the screen. It reopens the filters panel, as the back
        // press does in onBackPressed.
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filters.setVisibility(View.VISIBLE);
            }
        });

        selected_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filters.setVisibility(View.VISIBLE);
            }
        });

        // Opens the profile screen and waits for its result. onActivityResult closes this screen
        // too when the profile screen returns RESULT_OK under the same request code.
        nav_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                intent.putExtra(Constants.INTENT_FROM, "Competition");
                startActivityForResult(intent, 101);
            }
        });

        // Advertiser mode is the starting comparison. Switching mode only changes the flag, the
        // highlight and the visibility of the brand block, and sends nothing until the next apply.
        showFlag2 = 1;
        compareAdvertiser.setBackgroundResource(R.drawable.buttomshape_tab);
        compareAdvertiser.setTextColor(getResources().getColor(R.color.colorWhite, null));

        compareAdvertiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showFlag2 != 1) {
                    showFlag2 = 1;
                    brandBlock.setVisibility(View.GONE);
                    compareAdvertiser.setBackgroundResource(R.drawable.buttomshape_tab);
                    compareAdvertiser.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    compareBrand.setBackground(null);
                    compareBrand.setTextColor(getResources().getColor(R.color.colorFilterText, null));
                }
            }
        });

        compareBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brand mode shows the brand block. From then on, the apply check also requires
                // selectedBrandID to be set.
                if (showFlag2 != 2) {
                    showFlag2 = 2;
                    brandBlock.setVisibility(View.VISIBLE);
                    compareAdvertiser.setBackground(null);
                    compareAdvertiser.setTextColor(getResources().getColor(R.color.colorFilterText, null));
                    compareBrand.setBackgroundResource(R.drawable.buttomshape_tab);
                    compareBrand.setTextColor(getResources().getColor(R.color.colorWhite, null));
                }
            }
        });

        // The detail cards scroll horizontally. setHasFixedSize tells the RecyclerView that its
        // own size does not depend on the adapter's contents.
        recyclerview_bottom.setHasFixedSize(true);
        recyclerview_bottom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Starts the default chain: getDefaultAdvertiser loads the advertisers of the stored
        // category and then calls getDataDefault.
        getDefaultAdvertiser();
    }

    /**
     * Requests a first comparison without user input. It uses the market, target group and
     * category stored in preferences, no channel, genre or brand, fixed time parameters, and the
     * 30-day window that ends on the data-up-to day. The summary labels are filled from stored
     * names before the response arrives. It needs arrayListAdvDefault to be filled already, which
     * is why only getDefaultAdvertiser's success handler calls it.
     */
    private void getDataDefault() {

        // If the parse in onCreate failed, defaultfromDate is null and String.valueOf turns it
        // into the text "null".
        showFromDate.setText(String.valueOf(defaultfromDate));
        showToDate.setText(String.valueOf(dateUP2DATE));
        showAdvertiser.setText(sharedPreferences.getString(Constants.PREFS_ADVERTISER_NAME, ""));
        showAdvertiser.setVisibility(View.VISIBLE);
        showToTime.setText("23:59:59");
        showFromTime.setText("00:00:00");
        showCategory.setText(sharedPreferences.getString(Constants.CAT_NAME, ""));
        showTG.setText(sharedPreferences.getString(Constants.TG_NAME, ""));
        showMarket.setText(sharedPreferences.getString(Constants.MARKET_NAME, ""));

        // Builds the advertiser list with the user's own advertiser first and every other
        // advertiser of the category after it. The own ID is skipped in the loop so it appears
        // only once. For example, own ID "5" with category list [3, 5, 8] gives "5,3,8".
        String Advertisers = sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, "");

        for (String Advertiser : arrayListAdvDefault) {
            if (!Advertiser.equals(sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""))) {
                Advertisers = Advertisers + "," + Advertiser;
            }
        }
        Log.i("advertisers", Advertisers);


        // The dialog cannot be cancelled, so it stays on screen until one of the two callbacks
        // below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);

        String api_url = Constants.getURLCompareData(sharedPreferences.getString(Constants.PREFS_MARKETID, ""),
                sharedPreferences.getString(Constants.PREFS_TG, ""), "", "",
                sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""),
                Advertisers, "",String.valueOf(defaultfromDate),
                String.valueOf(dateUP2DATE), "1", "24",
                (showFlag2 == 1 ? "advertiser" : "brand"), user_id);

        // replaceAll takes a regex, but "-1&" contains no special characters and matches
        // literally. For example, "a=-1&b=4" becomes "a=&b=4", which sends unset filters as empty
        // values.
        api_url = api_url.replaceAll("-1&", "&");

        Constants.logData(api_url);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();

                        try {
                            response_status = response.getString("response");
                            if (response_status.equals("success")) {
                                // SpotJson arrives as a string of comma-separated objects.
                                // Wrapping it in brackets makes one JSON array, so "{...},{...}"
                                // parses as two rows. Emptiness is judged on the spots series
                                // only; showData then parses whichever series showFlag selects.
                                dashboardData = new JSONArray("[" + response.getString("SpotJson") + "]");

                                if (dashboardData.length() > 0) {
                                    response_data = response;
                                    Constants.showToast(getApplicationContext(), "Tap on Points to see Details");
                                    showData();
                                } else {
                                    // Each failure path here reopens the filters panel, so the
                                    // user can go straight on to choosing values by hand.
                                    Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                                    filters.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                                filters.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                            filters.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                        filters.setVisibility(View.VISIBLE);
                    }
                });

        // Uses the timeout from Constants with Volley's default retry count and backoff
        // multiplier. A slow server is therefore retried with a longer timeout before
        // onErrorResponse runs.
        req.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(req);

    }

    /**
     * Request code 101 comes from the nav_top listener. When the profile screen returns RESULT_OK,
     * this screen finishes too. Other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the user's filter choices as one compare request. The apply handler calls it only
     * after its mandatory-field check. Unset optional filters still hold "-1" and are blanked
     * below. On success the response becomes response_data and showData draws it. On failure only
     * a toast appears, and the filters panel keeps its current visibility.
     */
    protected void getData() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);
        // The mode word, "advertiser" or "brand", follows showFlag2 at the moment of the request,
        // whatever mode the earlier lists were loaded under.
        api_url = Constants.getURLCompareData(selectedMarketID, selectedTGID, selectedChannelID, selectedGenreID, selectedCategoryID, selectedAdvertiserID, selectedBrandID, selectedFromDateText, selectedToDateText, selectedFromTimeId, selectedToTimeID, (showFlag2 == 1) ? ("advertiser") : ("brand"), user_id);
        // unselected filters ("-1") are sent as empty values
        api_url=api_url.replaceAll("-1&", "&");
        Constants.logData(api_url);

        JsonObjectRequest compareRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();

                        try {
                            Constants.logData(response.toString());
                            response_status = response.getString("response");
                            if (response_status.equals("success")) {
                                dashboardData = new JSONArray("[" + response.getString("SpotJson") + "]");

                                // As in getDataDefault, only the spots series decides whether
                                // there is anything to draw.
                                if (dashboardData.length() > 0) {
                                    response_data = response;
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        compareRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(compareRequest);
    }

    /**
     * Builds and shows the connected Snackbar through runOnUiThread. When the callback already
     * arrives on the UI thread, runOnUiThread runs the code at once.
     */
    private void setInternet(final LinearLayout bottomLayout, final String strMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar.make(bottomLayout, "Internet Connected", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.curve_three));
                snackbar.show();
            }
        });
    }

    /**
     * Shows the no-connection Snackbar in a different background colour, on the UI thread in the
     * same way as setInternet.
     */
    private void noInternet(final LinearLayout bottomLayout, final String strMessage) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar.make(bottomLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.curve_two));
                snackbar.show();
            }
        });
    }

    /**
     * Rebuilds the chart and the detail cards from response_data for the series that showFlag
     * selects. Row 0 gives the first header label, the key order and the first card values. Each
     * row i then adds one point per key at x index i, and each key becomes one line. A null
     * response_data, or a non-numeric value in the loops below, lands in the outer catch and shows
     * "No Data Found", leaving the previous chart and the filters panel as they were.
     */
    protected void showData() {
        try {
            if (showFlag == 1) {
                dashboardData = new JSONArray("[" + response_data.getString("SpotJson") + "]");

            } else if (showFlag == 2) {
                dashboardData = new JSONArray("[" + response_data.getString("RatingJson") + "]");

            } else if (showFlag == 3) {
                dashboardData = new JSONArray("[" + response_data.getString("DurationJson") + "]");

            }
            ArrayList<String> weeks = new ArrayList<>();
            ArrayList<String> item_names = new ArrayList<>();

            // This inner block only fills the header and cards from row 0. If it fails, the error
            // is just logged and drawing goes on with whatever keys were collected.
            try {
                week.setText(dashboardData.getJSONObject(0).getString("Date").trim().split(" ")[0]);

                Iterator<String> itr = dashboardData.getJSONObject(0).keys();

                while (itr.hasNext()) {
                    item_names.add(itr.next());
                }

                // the first key is the "Date" column
                item_names.remove(0);

                JSONObject data = dashboardData.getJSONObject(0);

                ArrayList<CompareBottomItemModel> compareBottomItemModels = new ArrayList<>();
                compareBottomItemModels.clear();
                for (int j = 0; j < item_names.size(); j++) {
                    CompareBottomItemModel compareBottomItemModel = new CompareBottomItemModel();
                    compareBottomItemModel.setItemName(item_names.get(j).trim());
                    compareBottomItemModel.setItemValue(data.getString(item_names.get(j)).trim());
                    compareBottomItemModel.setColorCode(colors[j % 15]);
                    compareBottomItemModels.add(compareBottomItemModel);
                }

                CompareBottomAdapter compareBottomAdapter = new CompareBottomAdapter(getApplicationContext(), compareBottomItemModels, showFlag);
                recyclerview_bottom.setAdapter(compareBottomAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // entries holds one point list per key, in key order, so entries.get(j) is the line
            // for item_names.get(j).
            List<List<Entry>> entries = new ArrayList<>();

            List<Entry> entries1 = new ArrayList<>();
            for (int i = 0; i < item_names.size(); i++) {
                entries1 = new ArrayList<>();
                entries.add(entries1);
            }

            // Worked example: rows {Date:"W1 x", A:"10", B:"4"} and {Date:"W2 x", A:"12", B:"6"}
            // give weeks ["W1","W2"], line A with points (10,0) and (12,1), and line B with points
            // (4,0) and (6,1).
            for (int i = 0; i < dashboardData.length(); i++) {
                weeks.add(dashboardData.getJSONObject(i).getString("Date").trim().split(" ")[0]);

                for (int j = 0; j < item_names.size(); j++) {
                    entries1 = entries.get(j);
                    // Values arrive as strings and are parsed with Float.parseFloat. A non-numeric
                    // value throws NumberFormatException, which the outer catch handles.
                    entries1.add(new Entry(Float.parseFloat(dashboardData.getJSONObject(i).getString(item_names.get(j))), i));
                    entries.set(j, entries1);
                }
            }

            // The week labels become the x-axis labels, one per row, matching the x indexes given
            // to the entries.
            LineData data = new LineData(weeks);

            for (int i = 0; i < item_names.size(); i++) {
                // Every line gets the label "Y-Axis". The legend is turned off further down, so
                // these labels are never shown.
                LineDataSet set = new LineDataSet(entries.get(i), "Y-Axis");

                set.setColor(R.color.colorWhite);
                set.setCircleColorHole(Color.BLUE);
                set.setLineWidth(3f);
                set.setCircleRadius(6f);
                // A transparent colour draws no highlight line on a tapped point, while the tap
                // still reaches onValueSelected.
                set.setHighLightColor(Color.TRANSPARENT);
                set.setDrawCubic(true);

                // This call replaces the colour set earlier, so each line takes colors[i % 15] and
                // matches its detail card.
                set.setColor(colors[i % 15]);

                data.addDataSet(set);

                // Spots and durations show whole numbers with thousands grouping, while ratings
                // keep up to two decimals.
                if (showFlag == 1) {
                    set.setValueFormatter(new OptimalValueFormatter());
                }
                if (showFlag == 2) {
                    set.setValueFormatter(new OptimalValueFormatter2());
                }
                if (showFlag == 3) {
                    set.setValueFormatter(new OptimalValueFormatter());
                }
            }

            data.setValueTextSize(10);
            data.setValueTextColor(Color.WHITE);
            data.setDrawValues(true);
            lineChart.getLegend().setEnabled(false);
            lineChart.setDescription("");

            lineChart.setData(data);
            // At most 8 x positions are visible at once. With more rows, the user scrolls the
            // chart sideways, since touch is enabled.
            lineChart.setVisibleXRangeMaximum(8);
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();

            // A successful draw hides the filters panel. A back press, the back arrow or the
            // filter strip brings it back.
            filters.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(getApplicationContext(), "No Data Found");
        }

    }

    /**
     * Loads the to-time choices and rebuilds their spinner with a "Select" entry at position 0
     * that maps to "-1", so the apply check fails until a real time is picked. The spinner
     * listener copies the chosen text and value into the label, selectedToTimeID and the summary
     * label, including the "Select" text for position 0.
     */
    private void getToTimeData() {
        String api_url = Constants.getToTimeData();
        Constants.logData(api_url);

        JsonObjectRequest toTimeRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String response_status = "";
                        try {
                            response_status = response.getString("response");
                            ArrayList<String> toTime = new ArrayList<>();
                            if (response_status.equals("success")) {

                                // toTimeModel and the label list are built in the same order, so a
                                // spinner position indexes straight into toTimeModel.
                                toTimeModel.clear();
                                JSONArray toItemJSONArray = response.getJSONArray("ListOfToTime");
                                toTimeModel.add(new CategoryModel("Select", "-1"));
                                toTime.add("Select");
                                for (int i = 0; i < toItemJSONArray.length(); i++) {
                                    JSONObject obj = toItemJSONArray.getJSONObject(i);

                                    toTimeModel.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                    toTime.add(obj.getString("Text"));
                                }
                                selectedToTime.setText(defaultText);
                                selectedToTimeID = "-1";
                                toTimeSpinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, toTime));

                                toTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Constants.logData(position + " " + toTimeModel.get(position).getText());

                                        selectedToTime.setText(toTimeModel.get(position).getText());
                                        selectedToTimeID = toTimeModel.get(position).getValue();
                                        showToTime.setText(selectedToTime.getText().toString());

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "Please contact support");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        toTimeRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(toTimeRequest);
    }

    /**
     * Same pattern as getToTimeData, applied to the from-time list from ListOfFromTime. It feeds
     * selectedFromTimeId, which the apply check also requires.
     */
    private void getfromTimeData() {
        String api_url = Constants.getfromTimeData();

        Constants.logData(api_url);
        JsonObjectRequest fromTimeRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String response_status = "";
                        try {
                            response_status = response.getString("response");
                            ArrayList<String> fromTime = new ArrayList<>();
                            if (response_status.equals("success")) {

                                // Clearing first means a repeated response replaces the list
                                // instead of adding to it. The "Select" entry keeps spinner
                                // positions lined up with fromTimeModel.
                                fromTimeModel.clear();
                                JSONArray fromItemJSONArray = response.getJSONArray("ListOfFromTime");
                                fromTimeModel.add(new CategoryModel("Select", "-1"));
                                fromTime.add("Select");
                                for (int i = 0; i < fromItemJSONArray.length(); i++) {
                                    JSONObject obj = fromItemJSONArray.getJSONObject(i);

                                    fromTimeModel.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                    fromTime.add(obj.getString("Text"));
                                }
                                selectedFromTime.setText(defaultText);
                                selectedFromTimeId = "-1";
                                fromTimeSpinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, fromTime));

                                fromTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Constants.logData(position + " " + fromTimeModel.get(position).getText());

                                        selectedFromTime.setText(fromTimeModel.get(position).getText());
                                        selectedFromTimeId = fromTimeModel.get(position).getValue();
                                        showFromTime.setText(selectedFromTime.getText().toString());
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "Please contact support");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        fromTimeRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(fromTimeRequest);
    }

    /**
     * Loads the user's categories into a spinner with no "Select" placeholder, so every position
     * is a real category from the server. Choosing a category fills the summary label and calls
     * getAdvertiser, which replaces the advertiser list and resets the advertiser choice.
     */
    protected void getCategory() {
        String api_url = Constants.getURLCategory(user_id);

        Constants.logData(api_url);
        JsonObjectRequest categoryRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String response_status = "";
                        try {
                            response_status = response.getString("response");
                            ArrayList<String> categories = new ArrayList<>();
                            if (response_status.equals("success")) {

                                categoryModels.clear();
                                JSONArray statusJSONArray = response.getJSONArray("ListOfCategory");
                                for (int i = 0; i < statusJSONArray.length(); i++) {
                                    JSONObject obj = statusJSONArray.getJSONObject(i);

                                    categoryModels.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                    categories.add(obj.getString("Text"));
                                }
                                selectedCategory.setText(defaultText);
                                selectedCategoryID = "-1";
                                categorySpinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, categories));

                                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Constants.logData(position + " " + categoryModels.get(position).getText());

                                        selectedCategory.setText(categoryModels.get(position).getText());
                                        selectedCategoryID = categoryModels.get(position).getValue();
                                        // The advertiser lookup runs only for a real value. A "-1"
                                        // sent by the server would update the label but load no
                                        // advertisers.
                                        if (!selectedCategoryID.equals("-1")) {
                                            showCategory.setText(selectedCategory.getText().toString());
                                            showCategory.setVisibility(View.VISIBLE);
                                            getAdvertiser();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "Please contact support");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        categoryRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(categoryRequest);
    }

    /**
     * Fills the market spinner behind a "Select" placeholder. Picking the placeholder sets "-1"
     * again and hides the market summary label, while any real market shows it.
     */
    protected void getMarket() {
        String api_url = Constants.getURLMarket(user_id);

        Constants.logData(api_url);
        JsonObjectRequest marketRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String response_status = "";
                        try {
                            response_status = response.getString("response");
                            ArrayList<String> markets = new ArrayList<>();
                            if (response_status.equals("success")) {

                                marketModels.clear();
                                JSONArray statusJSONArray = response.getJSONArray("ListOfMarket");
                                marketModels.add(new CategoryModel("Select", "-1"));
                                markets.add("Select");
                                for (int i = 0; i < statusJSONArray.length(); i++) {
                                    JSONObject obj = statusJSONArray.getJSONObject(i);

                                    marketModels.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                    markets.add(obj.getString("Text"));
                                }
                                selectedMarket.setText(defaultText);
                                selectedMarketID = "-1";
                                marketSpinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, markets));

                                marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Constants.logData(position + " " + marketModels.get(position).getText());

                                        selectedMarket.setText(marketModels.get(position).getText());
                                        selectedMarketID = marketModels.get(position).getValue();

                                        if (!selectedMarketID.equals("-1")) {
                                            showMarket.setText(selectedMarket.getText().toString());
                                            showMarket.setVisibility(View.VISIBLE);
                                        } else {
                                            showMarket.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "Please contact support");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        marketRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(marketRequest);
    }

    /**
     * The target-group request carries no user ID. Otherwise it follows the market pattern, and
     * the "Select" placeholder hides the summary label again.
     */
    protected void getTG() {
        String api_url = Constants.getURLTG();
        Constants.logData(api_url);
        JsonObjectRequest tgRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String response_status = "";
                        try {
                            response_status = response.getString("response");
                            ArrayList<String> tgs = new ArrayList<>();
                            if (response_status.equals("success")) {

                                tgModels.clear();
                                JSONArray statusJSONArray = response.getJSONArray("ListOfTargetGroup");
                                tgModels.add(new CategoryModel("Select", "-1"));
                                tgs.add("Select");
                                for (int i = 0; i < statusJSONArray.length(); i++) {
                                    JSONObject obj = statusJSONArray.getJSONObject(i);

                                    tgModels.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                    tgs.add(obj.getString("Text"));
                                }
                                selectedTG.setText(defaultText);
                                selectedTGID = "-1";
                                tgSpinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, tgs));

                                tgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Constants.logData(position + " " + tgModels.get(position).getText());

                                        selectedTG.setText(tgModels.get(position).getText());
                                        selectedTGID = tgModels.get(position).getValue();
                                        if (!selectedTGID.equals("-1")) {
                                            showTG.setText(selectedTG.getText().toString());
                                            showTG.setVisibility(View.VISIBLE);
                                        } else {
                                            showTG.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "Please contact support");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        tgRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tgRequest);
    }

    /**
     * Loads the advertisers of selectedCategoryID into the multi-select spinner. Each confirmed
     * selection builds comma lists of values and names from the checked positions. It then clears
     * the brand and genre lists and requests brands and genres for each chosen advertiser, so
     * those spinners show the union of all the answers.
     */
    protected void getAdvertiser() {
        final String api_url = Constants.getURLAdvertiser(selectedCategoryID);
        Constants.logData(api_url);
        JsonObjectRequest advertiserRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String response_status = "";
                        try {
                            response_status = response.getString("response");
                            final ArrayList<String> advertisers = new ArrayList<>();
                            if (response_status.equals("success")) {

                                advertiserModels.clear();
                                JSONArray statusJSONArray = response.getJSONArray("ListOfAdvertiser");
                                for (int i = 0; i < statusJSONArray.length(); i++) {
                                    JSONObject obj = statusJSONArray.getJSONObject(i);

                                    advertiserModels.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                    advertisers.add(obj.getString("Text"));
                                }

                                selectedAdvertiser.setText(defaultText);
                                selectedAdvertiserID = "-1";
                                advertiserSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, advertisers), false, new MultiSpinner.MultiSpinnerListener() {
                                    @Override
                                    public void onItemsSelected(boolean[] b_selected) {

                                        StringBuilder sb_ids = new StringBuilder("");
                                        StringBuilder sb_texts = new StringBuilder("");

                                        // Checked positions map to advertiserModels by index. For
                                        // example, checks at positions 0 and 2 with values "7" and
                                        // "9" build "7,9,", and the trailing comma is removed
                                        // below to give "7,9".
                                        for (int i = 0; i < b_selected.length; i++) {
                                            if (b_selected[i]) {
                                                sb_ids.append(advertiserModels.get(i).getValue()).append(",");
                                                sb_texts.append(advertiserModels.get(i).getText()).append(",");
                                            }
                                        }

                                        // An empty builder means nothing is checked: the choice
                                        // returns to "-1", and the brand, genre and channel lists
                                        // keep what they already held.
                                        if (sb_ids.toString().equals("")) {
                                            selectedAdvertiser.setText(defaultText);
                                            selectedAdvertiserID = "-1";
                                            showAdvertiser.setVisibility(View.GONE);
                                        } else {
                                            // substring removes the single trailing comma that the
                                            // loop leaves after the last checked item.
                                            sb_ids = new StringBuilder(sb_ids.substring(0, sb_ids.length() - 1));
                                            sb_texts = new StringBuilder(sb_texts.substring(0, sb_texts.length() - 1));
                                            selectedAdvertiser.setText(sb_texts.toString());
                                            selectedAdvertiserID = sb_ids.toString();
                                            showAdvertiser.setVisibility(View.VISIBLE);
                                            showAdvertiser.setText(selectedAdvertiser.getText().toString());

                                            // Brand
                                            brandModels.clear();
                                            // The shared lists are emptied before any request goes
                                            // out, so each response adds to a fresh list rather
                                            // than to the brands and genres of earlier
                                            // advertisers.
                                            genreModels.clear();
                                            brandTextList.clear();
                                            genreTextList.clear();

                                            // Sends one brand request and one genre request per
                                            // advertiser, plus one channel request per advertiser
                                            // that carries the whole comma list. The channel lists
                                            // are emptied before each of those requests is queued,
                                            // and name de-duplication in getChannel keeps one
                                            // entry per channel.
                                            for (String advts : selectedAdvertiserID.split(",")) {

                                                getBrand(advts);
                                                getGenre(advts);

                                                channelModels.clear();
                                                channelTextList.clear();

                                                getChannel("", selectedAdvertiserID);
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        advertiserRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(advertiserRequest);
    }

    /**
     * Fetches every advertiser in the category stored in preferences, keeps their values in
     * arrayListAdvDefault and then calls getDataDefault. On a non-success status, a JSON error or
     * a network error, no default comparison is requested.
     */
    protected void getDefaultAdvertiser() {
        final String api_url = Constants.getURLAdvertiser(sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""));
        Constants.logData(api_url);
        JsonObjectRequest defaultAdvertiserRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String response_status = "";
                        try {
                            response_status = response.getString("response");
                            if (response_status.equals("success")) {

                                // Cleared before filling, so the list holds exactly the values
                                // from this response when getDataDefault reads it.
                                arrayListAdvDefault.clear();
                                JSONArray statusJSONArray = response.getJSONArray("ListOfAdvertiser");

                                for (int i = 0; i < statusJSONArray.length(); i++) {
                                    JSONObject obj = statusJSONArray.getJSONObject(i);

                                    arrayListAdvDefault.add(obj.getString("Value"));
                                    Log.i("advertiserList", obj.getString("Text"));
                                }
                                Log.i("advertiserList", String.valueOf(arrayListAdvDefault));

                                getDataDefault();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "Please contact support");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        defaultAdvertiserRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(defaultAdvertiserRequest);
    }

    /**
     * Appends one advertiser's brands to the shared brand lists, skipping any brand whose name is
     * already listed. Two advertisers with a brand of the same name therefore list it once, with
     * the first value seen. Each response resets the brand choice to "-1" and binds the spinner to
     * the whole list collected so far.
     */
    protected void getBrand(String advertiser) {
        String api_url = Constants.getURLBrand(user_id, advertiser, selectedCategoryID);

        Constants.logData(api_url);
        JsonObjectRequest brandRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String response_status = "";
                        try {
                            response_status = response.getString("response");

                            if (response_status.equals("success")) {

                                JSONArray statusJSONArray = response.getJSONArray("ListOfBrand");
                                for (int i = 0; i < statusJSONArray.length(); i++) {
                                    JSONObject obj = statusJSONArray.getJSONObject(i);

                                    // brandModels and brandTextList grow together in this one
                                    // branch. That keeps them parallel, so a checked position i
                                    // maps to brandModels.get(i).
                                    if (!brandTextList.contains(obj.getString("Text"))) {
                                        brandModels.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                        brandTextList.add(obj.getString("Text"));
                                    }
                                }
                                showBrand.setVisibility(View.GONE);
                                selectedBrand.setText(defaultText);
                                selectedBrandID = "-1";
                                // The listener reads brandModels when the user confirms, not when
                                // it is set, so it also sees brands added by responses that
                                // arrived later.
                                brandSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, brandTextList), false, new MultiSpinner.MultiSpinnerListener() {
                                    @Override
                                    public void onItemsSelected(boolean[] b_selected) {

                                        StringBuilder sb_ids = new StringBuilder("");
                                        StringBuilder sb_texts = new StringBuilder("");

                                        for (int i = 0; i < b_selected.length; i++) {
                                            if (b_selected[i]) {
                                                sb_ids.append(brandModels.get(i).getValue()).append(",");
                                                sb_texts.append(brandModels.get(i).getText()).append(",");
                                            }
                                        }

                                        if (sb_ids.toString().equals("")) {
                                            selectedBrand.setText(defaultText);
                                            selectedBrandID = "-1";
                                            showBrand.setVisibility(View.GONE);
                                        } else {
                                            sb_ids = new StringBuilder(sb_ids.substring(0, sb_ids.length() - 1));
                                            sb_texts = new StringBuilder(sb_texts.substring(0, sb_texts.length() - 1));
                                            selectedBrand.setText(sb_texts.toString());
                                            selectedBrandID = sb_ids.toString();
                                            showBrand.setVisibility(View.VISIBLE);
                                            showBrand.setText(selectedBrand.getText().toString());
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "Please contact support");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        brandRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(brandRequest);
    }

    /**
     * Appends one advertiser's genres to the shared genre lists with the same name de-duplication
     * as getBrand, and hides the genre and channel summary labels. Confirming a genre choice
     * clears the channel lists and asks for the channels of each chosen genre, using the full
     * advertiser list.
     */
    protected void getGenre(String advertiser) {
        String api_url = Constants.getURLGenre(advertiser);

        Constants.logData(api_url);
        JsonObjectRequest genreRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String response_status = "";
                        try {
                            response_status = response.getString("response");

                            if (response_status.equals("success")) {

                                JSONArray statusJSONArray = response.getJSONArray("ListOfGenre");
                                for (int i = 0; i < statusJSONArray.length(); i++) {
                                    JSONObject obj = statusJSONArray.getJSONObject(i);

                                    // genreModels and genreTextList are appended together, so
                                    // checked positions in the genre spinner index directly into
                                    // genreModels.
                                    if (!genreTextList.contains(obj.getString("Text"))) {
                                        genreModels.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                        genreTextList.add(obj.getString("Text"));
                                    }
                                }

                                showGenre.setVisibility(View.GONE);
                                showChannel.setVisibility(View.GONE);

                                selectedGenre.setText(defaultText);
                                selectedGenreID = "-1";
                                genreSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, genreTextList), false, new MultiSpinner.MultiSpinnerListener() {
                                    @Override
                                    public void onItemsSelected(boolean[] b_selected) {

                                        StringBuilder sb_ids = new StringBuilder("");
                                        StringBuilder sb_texts = new StringBuilder("");

                                        for (int i = 0; i < b_selected.length; i++) {
                                            if (b_selected[i]) {
                                                sb_ids.append(genreModels.get(i).getValue()).append(",");
                                                sb_texts.append(genreModels.get(i).getText()).append(",");
                                            }
                                        }

                                        if (sb_ids.toString().equals("")) {
                                            selectedGenre.setText(defaultText);
                                            selectedGenreID = "-1";
                                            showGenre.setVisibility(View.GONE);
                                        } else {
                                            sb_ids = new StringBuilder(sb_ids.substring(0, sb_ids.length() - 1));
                                            sb_texts = new StringBuilder(sb_texts.substring(0, sb_texts.length() - 1));
                                            selectedGenre.setText(sb_texts.toString());
                                            selectedGenreID = sb_ids.toString();
                                            showGenre.setVisibility(View.VISIBLE);
                                            showGenre.setText(selectedGenre.getText().toString());

                                            channelModels.clear();
                                            channelTextList.clear();

                                            // Sends one channel request per chosen genre. Their
                                            // answers merge into the emptied channel lists and
                                            // replace the advertiser-wide channel list loaded
                                            // earlier.
                                            for (String genres : selectedGenreID.split(",")) {
                                                getChannel(genres, selectedAdvertiserID);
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.logData(error.getMessage());
                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        genreRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(genreRequest);
    }

    /**
     * With an empty genre, asks for every channel of the given advertisers; otherwise, asks for
     * the channels of that genre for them. Responses merge into the shared channel lists,
     * de-duplicated by name, and each one resets the channel choice to "-1". Failures are only
     * logged, with no toast.
     */
    protected void getChannel(String genre, String advertiser) {
        String api_url = "";
        if (!genre.equals("")) {
            api_url = Constants.getURLChannel(genre, advertiser);
        } else {
            api_url = Constants.getChannelAdv(advertiser);
        }

        Constants.logData(api_url);
        JsonObjectRequest channelRequest = new JsonObjectRequest(Request.Method.GET, api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String response_status = "";
                        try {
                            response_status = response.getString("response");

                            if (response_status.equals("success")) {

                                JSONArray statusJSONArray = response.getJSONArray("ListOfChannel");
                                for (int i = 0; i < statusJSONArray.length(); i++) {
                                    JSONObject obj = statusJSONArray.getJSONObject(i);

                                    // The name check keeps channelModels and channelTextList
                                    // parallel and stops overlapping responses from listing a
                                    // channel twice.
                                    if (!channelTextList.contains(obj.getString("Text"))) {
                                        channelModels.add(new CategoryModel(obj.getString("Text"), obj.getString("Value")));
                                        channelTextList.add(obj.getString("Text"));
                                    }
                                }
                                selectedChannel.setText(defaultText);
                                selectedChannelID = "-1";
                                channelSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, channelTextList), false, new MultiSpinner.MultiSpinnerListener() {
                                    @Override
                                    public void onItemsSelected(boolean[] b_selected) {

                                        StringBuilder sb_ids = new StringBuilder("");
                                        StringBuilder sb_texts = new StringBuilder("");

                                        for (int i = 0; i < b_selected.length; i++) {
                                            if (b_selected[i]) {
                                                sb_ids.append(channelModels.get(i).getValue()).append(",");
                                                sb_texts.append(channelModels.get(i).getText()).append(",");
                                            }
                                        }

                                        if (sb_ids.toString().equals("")) {
                                            selectedChannel.setText(defaultText);
                                            selectedChannelID = "-1";
                                            showChannel.setVisibility(View.GONE);
                                        } else {
                                            sb_ids = new StringBuilder(sb_ids.substring(0, sb_ids.length() - 1));
                                            sb_texts = new StringBuilder(sb_texts.substring(0, sb_texts.length() - 1));
                                            selectedChannel.setText(sb_texts.toString());
                                            selectedChannelID = sb_ids.toString();
                                            showChannel.setVisibility(View.VISIBLE);
                                            showChannel.setText(selectedChannel.getText().toString());
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.logData(error.getMessage());
                    }
                });
        channelRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(channelRequest);
    }

    /**
     * When a chart is showing, back first reopens the filters panel. Only a back press while the
     * panel is visible leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (filters.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            filters.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merlin listens only between onResume and onPause, so its callbacks never fire for a paused
     * screen.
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
     * Stops the queue's dispatcher threads, so requests still queued when the activity is
     * destroyed are no longer processed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Casts to int, which drops the fraction toward zero, then groups the thousands. For example,
     * 12345.7 becomes "12,345" in a locale that uses commas as separators.
     */
    protected class OptimalValueFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return new DecimalFormat("#,###").format((int) value);
        }
    }

    /**
     * Keeps up to two decimals and drops trailing zeros. For example, 3.14159 gives "3.14" and 2.0
     * gives "2"; the decimal separator follows the default locale.
     */
    protected class OptimalValueFormatter2 implements ValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return new DecimalFormat("#.##").format(value);
        }
    }
}
