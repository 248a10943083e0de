/*
 * Shows the per-city figures that the missed-cities request in Constants returns, as map markers,
 * a list, a pie card and totals, for an advertiser, market, category, brand and date range.
 * onCreate reads the saved user, advertiser and agreement dates and fills the filter panel through
 * a chain of Volley requests: category loads advertiser, advertiser loads brand, genre and
 * channel, and market and TG load on their own. It also loads a first result from the saved
 * preferences. The map gets one marker per city from a raw JSON resource through
 * AsyncTaskGetMarker, then showData fills the list and totals, and checkMapMarker shows only the
 * markers whose city is in the result. Tapping a marker draws that city's pie chart through
 * showPercentage, and Merlin callbacks show connection snackbars while the activity is in the
 * foreground.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.squareup.picasso.Picasso;
import com.welrilio.chromeoptimalplus.Adapters.MapAdapter;
import com.welrilio.chromeoptimalplus.Models.CategoryModel;
import com.welrilio.chromeoptimalplus.Models.MapItemModel;
import com.welrilio.chromeoptimalplus.R;
import com.welrilio.chromeoptimalplus.Util.Constants;
import com.thomashaertel.widget.MultiSpinner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the map callback through getMapAsync(this) in onCreate, so onMapReady receives the
 * GoogleMap once the fragment has created it.
 */
public class MissedCitiesActivity extends AppCompatActivity implements OnMapReadyCallback {
    Spinner categorySpinner, advertiserSpinner, marketSpinner, tgSpinner, brandSpinner;
    MultiSpinner genreSpinner, channelSpinner;
    ImageView top_advLogo;

    LinearLayout linearLayoutBtn;
    TextView selectedCategory, selectedAdvertiser, selectedMarket, selectedTG, selectedFromDate, selectedToDate, selectedBrand, selectedGenre, selectedChannel;

    LinearLayout applyButton, filters, bottomLayout;
    TextView showAdvertiser, showMarket, showTG, showFromDate, showToDate, showBrand, showGenre, showChannel, showCategory;
    ImageView back_top, nav_top;
    LinearLayout selected_filters;

    CardView card_id_map;
    /**
     * Parsed content of the raw city file. AsyncTaskGetMarker sets it on a background thread and
     * checkMapMarker reads it. Each entry carries name, lat and lng, and its index matches the
     * marker at the same index in markerList.
     */
    JSONArray latlngData;
    PieChart pieChart;
    TextView pieChartMain, tvMissedInd;
    RecyclerView recyclerView;
    private RelativeLayout mapLayout;
    private HorizontalScrollView listRecyclerLayout;
    private ToggleButton tbutton;
    /**
     * Scratch values of showPercentage: the derived remainder count for the tapped city, and its
     * BigDecimal form, which is used to cut it to a whole number.
     */
    float CoveredDM;
    BigDecimal bigDecimal;
    TextView coveredPerc;

    /**
     * Each list is filled in the same loop as its spinner's text list, so a spinner position
     * indexes the matching model directly. Where index 0 is a "Select" entry with value -1,
     * choosing it clears that filter.
     */
    ArrayList<CategoryModel> categoryModels;
    ArrayList<CategoryModel> advertiserModels;
    ArrayList<CategoryModel> marketModels;
    ArrayList<CategoryModel> tgModels;
    ArrayList<CategoryModel> brandModels;
    ArrayList<CategoryModel> genreModels;
    ArrayList<CategoryModel> channelModels;
    /**
     * Display texts behind the channel spinner. It is a field because several getChannel responses
     * append to it and to channelModels together.
     */
    ArrayList<String> channelTextList;

    /**
     * Current filter values sent by getData. "-1" means unset: onCreate starts every one at "-1",
     * each list response resets its own, and the apply button refuses to run while a mandatory one
     * is still "-1". Genre and channel can hold several ids joined by commas.
     */
    String user_id, selectedCategoryID, selectedAdvertiserID, selectedMarketID, selectedTGID, selectedFromDateText, selectedToDateText,
            selectedBrandID, selectedGenreID, selectedChannelID;
    /**
     * Placeholder text shown in a filter field while its value is "-1".
     */
    String defaultText = "Select";
    /**
     * Request and display date format. Locale.US keeps the digits ASCII whatever the device locale
     * is, so the text can go into the URL as it stands.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SharedPreferences sharedPreferences;
    RequestQueue requestQueue;
    /**
     * Rows of the last successful result, replaced by getDataDefault or getData and read by
     * showData and showPercentage.
     */
    JSONArray dashboardData;
    String brandValue = "";
    /**
     * Agreement range from preferences. onCreate parses it into calStartDate and calEndDate, which
     * bound both date pickers.
     */
    String agreementStartDate = "", agreementEndDate = "";
    /**
     * defaultfromDate is 30 days before the data-up-to date and is the start of the default
     * request. It stays null if date parsing in onCreate fails before it is set.
     */
    String prefCategory, defaultfromDate;
    /**
     * prefDateUP2 is the saved data-up-to date. dateUP2DATE is its yyyy-MM-dd form and becomes the
     * end date of the default request.
     */
    String prefAdvertiser = "", prefDateUP2 = "", dateUP2DATE = "";
    /**
     * These start at the current time and are overwritten in onCreate only when parsing succeeds.
     * final fixes the reference only, so setTime still changes them.
     */
    final Calendar calStartDate = Calendar.getInstance();
    final Calendar calEndDate = Calendar.getInstance();
    final Calendar calDataToDate = Calendar.getInstance();
    String brandDefaultId = "";
    /**
     * Universe total of the last result, kept as text. showData parses it to derive the covered
     * count and both shares.
     */
    String UniversalValue = "";
    Merlin merlin;
    /**
     * Becomes true on the first disconnect and is never reset. From then on the connected snackbar
     * appears on every reconnect, but a connect reported at start-up, before any disconnect, shows
     * nothing.
     */
    boolean InterNetFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missed_cities);

        // Merlin reports connectivity changes. The callbacks registered below fire only while it
        // is bound, which onResume and onPause arrange.
        merlin = new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().build(this);
        bottomLayout = findViewById(R.id.bottomLL);
        // noInternet builds its snackbar inside runOnUiThread, so the callback works whichever
        // thread Merlin calls it from.
        merlin.registerDisconnectable(new Disconnectable() {
            @Override
            public void onDisconnect() {
                InterNetFlag = true;
                noInternet(bottomLayout, "No Internet");
            }
        });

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

        linearLayoutBtn = findViewById(R.id.llInsideScroll);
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
        showCategory = findViewById(R.id.shoCategory);
        filters = findViewById(R.id.filters);
        back_top = findViewById(R.id.back_top);
        nav_top = findViewById(R.id.nav_top);
        selected_filters = findViewById(R.id.selected_filters);
        card_id_map = findViewById(R.id.card_id_map);
        pieChart = findViewById(R.id.PieChart_id);
        pieChartMain = findViewById(R.id.PieChart_text_Main);
        tvMissedInd = findViewById(R.id.PieChart_text_perc);

        // The list and the map share one area, and the toggle button decides which of
        // listRecyclerLayout and mapLayout is visible.
        recyclerView = findViewById(R.id.recyclerview_map);
        mapLayout = findViewById(R.id.map_layout_OnMap);
        listRecyclerLayout = findViewById(R.id.listLayout_OnMap);
        tbutton = findViewById(R.id.toggleButton1);
        coveredPerc = findViewById(R.id.covered_percentage);
        tvTotalCovered = findViewById(R.id.totalCovered);
        tvTotalMissed = findViewById(R.id.totalMissed);
        tvUniverse = findViewById(R.id.totalUniverse);


        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip a full relayout when a new result is shown.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(MissedCitiesActivity.this));

        selectedCategoryID = "-1";
        selectedAdvertiserID = "-1";
        selectedMarketID = "-1";
        selectedTGID = "-1";
        selectedFromDateText = "-1";
        selectedToDateText = "-1";
        selectedBrandID = "-1";
        selectedGenreID = "-1";
        selectedChannelID = "-1";

        selectedCategory.setText(defaultText);
        selectedAdvertiser.setText(defaultText);
        selectedMarket.setText(defaultText);
        selectedTG.setText(defaultText);
        selectedFromDate.setText(defaultText);
        selectedToDate.setText(defaultText);
        selectedBrand.setText(defaultText);
        selectedGenre.setText(defaultText);
        selectedChannel.setText(defaultText);

        // One queue serves every request. It is created before the user check below because
        // onDestroy stops it, and onDestroy also runs when the activity finishes at once.
        requestQueue = Volley.newRequestQueue(this);
        // All saved values come from the app's private preferences. A missing key yields the
        // empty-string default given in each call.
        sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString(Constants.PREFS_USER_ID, "");
        // prefCategory and prefAdvertiser are read here, but getDataDefault reads the same keys
        // from sharedPreferences again rather than using these fields.
        prefCategory = sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, "");
        agreementStartDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_STDATE, "");
        agreementEndDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_ENDDATE, "");
        prefAdvertiser = sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, "");
        prefDateUP2 = sharedPreferences.getString(Constants.PREFS_DATAupTOdaTE, "");

        // finish() only marks the activity to close, so onCreate stops here and sends no request
        // with the empty id.
        if (user_id.equals("")) {
            finish();
            return;
        }

        // Each date is parsed with the deprecated Date.parse, printed as yyyy,MM,dd and parsed
        // back. This drops the time of day and leaves the calendar at local midnight of that day.
        // If any step throws, the later steps are skipped: the calendars keep the current time,
        // and dateUP2DATE or defaultfromDate may stay null.
        try {
            SimpleDateFormat spdf = new SimpleDateFormat("yyyy,MM,dd");
            String strEndDate = spdf.format(Date.parse(agreementEndDate));
            String strStartDate = spdf.format(Date.parse(agreementStartDate));
            calEndDate.setTime(spdf.parse(strEndDate));
            calStartDate.setTime(spdf.parse(strStartDate));
            String strDataDate = spdf.format(Date.parse(prefDateUP2));
            calDataToDate.setTime(spdf.parse(strDataDate));
            dateUP2DATE = simpleDateFormat.format(calDataToDate.getTimeInMillis());
            // 30 days in milliseconds is 1000 × 60 × 60 × 24 × 30 = 2,592,000,000, which is larger
            // than Integer.MAX_VALUE. The long literal 1000l makes the whole product long
            // arithmetic, so it does not overflow.
            defaultfromDate = simpleDateFormat.format(calDataToDate.getTimeInMillis() - 1000l * 60 * 60 * 24 * 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("agreement", "start :" + agreementStartDate + "    end:" + agreementEndDate);
        // The lists are created before any request is queued because the response listeners clear
        // and fill them.
        categoryModels = new ArrayList<>();
        advertiserModels = new ArrayList<>();
        brandModels = new ArrayList<>();
        genreModels = new ArrayList<>();
        marketModels = new ArrayList<>();
        tgModels = new ArrayList<>();
        channelModels = new ArrayList<>();
        channelTextList = new ArrayList<>();
        // AsyncTaskGetMarker.onPostExecute fills markerList in the order of the raw city file.
        markerList = new ArrayList<>();


        Constants.logData(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""));
        // Picasso loads the logo asynchronously into the header image. The URL is the image base
        // from Constants plus the saved logo name.
        Picasso.get().load(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""))
                .into(top_advLogo);

// CUSTOM LISTENER
        //toggle button onClick
        tbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked shows the scrollable list and hides the map, and unchecked does the
                // reverse, so exactly one of the two is visible after each click.
                if (tbutton.isChecked()) {
                    listRecyclerLayout.setVisibility(View.VISIBLE);
                    mapLayout.setVisibility(View.GONE);
                } else {
                    listRecyclerLayout.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The visible text fields only open the real spinners. The spinners' selection listeners
        // then write the chosen text back into these fields and the ids into the selected* fields.
        selectedCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySpinner.performClick();
            }
        });
        selectedAdvertiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertiserSpinner.performClick();
            }
        });
        selectedMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marketSpinner.performClick();
            }
        });
        selectedTG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tgSpinner.performClick();
            }
        });
        selectedBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandSpinner.performClick();
            }
        });
        selectedGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genreSpinner.performClick();
            }
        });
        selectedChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelSpinner.performClick();
            }
        });
        // Tapping the summary bar reopens the filter panel. back_top and selected_filters do the
        // same below.
        linearLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filters.setVisibility(View.VISIBLE);
            }
        });


        //to change date format for displaying purpose and saving purpose
        Date date = new Date();
        // The picker fields start at today and 30 days earlier, with no link to the agreement
        // dates or the data-up-to date.
        selectedToDate.setText(simpleDateFormat.format(date));
        // Subtracts 30 days in milliseconds. The long literal keeps the product out of int
        // overflow.
        date.setTime(date.getTime() - 1000l * 60 * 60 * 24 * 30);
        selectedFromDate.setText(simpleDateFormat.format(date));

        // URL encoding leaves digits and '-' unchanged, so each encoded value equals the shown
        // yyyy-MM-dd text. These values replace "-1", so both dates already count as set for the
        // apply check. getDataDefault later overwrites the two show fields set here with the
        // default range.
        try {
            selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
            selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
            showFromDate.setText(selectedFromDate.getText().toString());
            showToDate.setText(selectedToDate.getText().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        final Calendar calendar = Calendar.getInstance();
        final TimePickerDialog.OnTimeSetListener fromTime = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                //Date format
                selectedFromDate.setText(simpleDateFormat.format(calendar.getTime()));
                //convert String to URL format
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        final TimePickerDialog timePickerDialogFrom = new TimePickerDialog(this, R.style.DialogTheme, fromTime, calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), true);

        // Picking a from date keeps the shared calendar's time of day. It writes the new day both
        // as the request value and into the summary field.
        final DatePickerDialog.OnDateSetListener dateFrom = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                //Date format
                selectedFromDate.setText(simpleDateFormat.format(calendar.getTime()));
                //convert String to URL format
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        final DatePickerDialog datePickerDialogFrom = new DatePickerDialog(this, R.style.DialogTheme, dateFrom, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 30);


        // The limits are set again on every open so they always follow calStartDate and
        // calEndDate, and days outside the agreement range cannot be picked.
        selectedFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePickerDialogFrom.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                datePickerDialogFrom.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                datePickerDialogFrom.show();
            }
        });
        // The to date has its own calendar, so picking one end never changes the other end's day.
        final Calendar toCalender = Calendar.getInstance();
        final TimePickerDialog.OnTimeSetListener toTime = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                toCalender.set(Calendar.HOUR, hourOfDay);
                toCalender.set(Calendar.MINUTE, minute);
                //Date format
                selectedToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                //convert String to URL format
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        final TimePickerDialog timePickerDialogTo = new TimePickerDialog(this, R.style.DialogTheme, toTime, toCalender.get(Calendar.HOUR), toCalender.get(Calendar.MINUTE), true);


        final DatePickerDialog.OnDateSetListener dateTo = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                toCalender.set(Calendar.YEAR, year);
                toCalender.set(Calendar.MONTH, month);
                toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                //Date format
                selectedToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                //convert String to URL format
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        // Opens on today's date. The agreement limits are applied on each click below, as for the
        // from date.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, dateTo, toCalender.get(Calendar.YEAR), toCalender.get(Calendar.MONTH), toCalender.get(Calendar.DAY_OF_MONTH));

        selectedToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                datePickerDialog.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        // Category, advertiser, market, brand and both dates are required. TG, genre and channel
        // may stay "-1", and getData then sends them as empty parameters.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCategoryID.equals("-1") || selectedAdvertiserID.equals("-1") || selectedMarketID.equals("-1") || selectedFromDateText.equals("-1")
                        || selectedToDateText.equals("-1") || selectedBrandID.equals("-1"))
                    Constants.showToast(getApplicationContext(), "Please select all mandatory fields");
                else
                    getData();
            }
        });


        // The three lists load in parallel. Volley delivers each response on the main thread, so
        // the listeners can touch views directly. Category heads the chain that later loads
        // advertiser, brand, genre and channel.
        getCategory();
        getMarket();
        getTG();

// START TOP FILTER EVENTS
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filters.setVisibility(View.VISIBLE);
            }
        });
        selected_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filters.setVisibility(View.VISIBLE);
            }
        });
        nav_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult matches request code 101, and a RESULT_OK from the profile
                // screen closes this activity as well.
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                intent.putExtra(Constants.INTENT_FROM, "MissedCities");
                startActivityForResult(intent, 101);
            }
        });

// END TOP FILTER EVENTS

// PIE CHART
// START
        pieChart.setUsePercentValues(true);
        // The chart is drawn as a ring, with a translucent circle around the hole, and animates on
        // both axes for 1400 ms. Percent values are turned on just above, so each slice is
        // labelled with its share of the slice total.
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(50f);
        pieChart.setHoleRadius(40f);
        pieChart.animateXY(1400, 1400);
        pieChart.setRotationEnabled(true);
// END

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap_id);


        // Without the map fragment no map callback arrives, googleMapWhole stays null, and no
        // markers are ever added.
        if (mapFragment != null)
            mapFragment.getMapAsync(this);

        // Loads a first result from the saved preferences right away, without waiting for the user
        // to press apply.
        getDataDefault();
    }

    /**
     * Set only in onMapReady. showData and AsyncTaskGetMarker use it and need that call to have
     * happened.
     */
    GoogleMap googleMapWhole;
    /**
     * Markers in raw-file order, index-aligned with latlngData so checkMapMarker can show or hide
     * them by position.
     */
    ArrayList<Marker> markerList;

    /**
     * Reads the raw city resource into a byte buffer sized by available(), fills it with one
     * read() and decodes it as UTF-8. Any exception returns an empty string. AsyncTaskGetMarker
     * cannot parse that as a JSON array, so the map gets no markers.
     */
    public String getJSONFromAssets() {
        String json = "";
        try {


            InputStream is = getApplicationContext().getResources().openRawResource(R.raw.cities_new);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);


        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        return json;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The map reference is stored before the task starts because the task's onPostExecute adds
        // markers through it. The camera opens on a fixed point at zoom 11, whatever the result
        // is.
        googleMapWhole = googleMap;
        new AsyncTaskGetMarker().execute();
        LatLng initialCameraTarget = new LatLng(28.577173, 77.316473);
        googleMapWhole.moveCamera(CameraUpdateFactory.newLatLngZoom(initialCameraTarget, 11));


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the profile screen's result is acted on. RESULT_OK from it closes this activity
        // too, and any other result keeps it open.
        if (requestCode == 101)
            if (resultCode == RESULT_OK) {
                finish();
            }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
         **Default Brand
         */
    private void getdefaultBrand() {
        String url_brand = Constants.getURLBrand(user_id, sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""),
                sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_brand, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray brandDataArray = response.getJSONArray("ListOfBrand");

                    for (int i = 0; i < brandDataArray.length(); i++) {
                        JSONObject obj2 = brandDataArray.getJSONObject(0);
                        brandDefaultId = obj2.getString("Value");

                        Log.i("brandDefaultId", brandDefaultId);
                    }
                    getDataDefault();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Builds the connected snackbar on the main thread. runOnUiThread runs the code at once when
     * already on that thread and posts it otherwise. The snackbar is anchored to the bottom layout
     * and uses the curve_three colour.
     */
    private void setInternet(LinearLayout bottomLl, String mesg) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar.make(bottomLl, "Internet Connected", Snackbar.LENGTH_LONG);
                // got the root view of snackbar
                View snackBarView = snackbar.getView();
                // set the background color
                snackBarView.setBackgroundColor(ContextCompat.getColor(MissedCitiesActivity.this.getApplicationContext(), R.color.curve_three));
                snackbar.show();
            }
        });
    }

    /**
     * Works like setInternet, with the disconnect text and the curve_two colour.
     */
    private void noInternet(LinearLayout bottomLl, String mesg) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar.make(bottomLl, "No Internet Connection", Snackbar.LENGTH_LONG);
                // got the root view of snackbar
                View snackBarView = snackbar.getView();
                // set the background color
                snackBarView.setBackgroundColor(ContextCompat.getColor(MissedCitiesActivity.this.getApplicationContext(), R.color.curve_two));
                snackbar.show();
            }
        });
    }

    /**
     * Runs the result request with only the saved advertiser, market and category plus the default
     * date range, and sends TG, brand, channel and genre empty. Unlike getData, an empty or failed
     * result reopens the filter panel so the user can choose filters. The summary fields are
     * filled from saved names first, so they show even when the request fails.
     */
    private void getDataDefault() {

        // String.valueOf turns a null date into the text "null". That text is shown, and sent,
        // when date setup in onCreate failed.
        showFromDate.setText(String.valueOf(defaultfromDate));
        showToDate.setText(String.valueOf(dateUP2DATE));
        showAdvertiser.setText(sharedPreferences.getString(Constants.PREFS_ADVERTISER_NAME, ""));
        showAdvertiser.setVisibility(View.VISIBLE);
        showCategory.setText(sharedPreferences.getString(Constants.CAT_NAME, ""));
        showMarket.setText(sharedPreferences.getString(Constants.MARKET_NAME, ""));
        Log.i("brandVal1", brandValue);
        // The user cannot cancel the dialog. Both listeners below dismiss it, so it stays up until
        // the request completes or fails.
        final ProgressDialog progressDialog = ProgressDialog.show(MissedCitiesActivity.this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);
        // Arguments follow the order used in getData: advertiser, TG, brand, market, category,
        // channel, genre, from, to. replaceAll removes any "-1" that sits right before an "&", so
        // an unset value becomes an empty parameter.
        String defaultUrl = Constants.getURLMissedCitiesData(
                sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""),
                "", "", sharedPreferences.getString(Constants.PREFS_MARKETID, ""),
                sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""),
                "", "", String.valueOf(defaultfromDate), String.valueOf(dateUP2DATE)).replaceAll("-1&", "&");


        Constants.logData(defaultUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                defaultUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("response", response.toString());
                        // Dismissing before parsing closes the dialog even when getJSONArray or
                        // getString throws below.
                        progressDialog.dismiss();
                        try {
                            // A missing list or Universe key throws JSONException, which is
                            // handled like an empty result.
                            dashboardData = response.getJSONArray("MiOPTMissedCitiesList");
                            UniversalValue = response.getString("Universe");

                            if (dashboardData.length() > 0) {
                                Constants.showToast(getApplicationContext(), "Tap on Points to see Details");
                                showData();
                            } else {
                                // An empty list is reported with the same toast as a parse failure
                                // or a network error, and all three reopen the filter panel.
                                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                                filters.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                            filters.setVisibility(View.VISIBLE);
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

        // Each attempt waits Constants.TIMEOUT_MS. DefaultRetryPolicy's default retry count and
        // backoff multiplier decide how many more attempts follow and how the timeout grows. The
        // other requests here use the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Runs the result request with the current filter selections. The apply button calls it only
     * after its mandatory check. On success showData redraws the list, totals and markers. On an
     * empty result or a failure only a toast appears, and the current display stays.
     */
    protected void getData() {
        final ProgressDialog progressDialog = ProgressDialog.show(MissedCitiesActivity.this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);


        // The "-1" of each unset optional filter is removed by replaceAll when it is directly
        // followed by "&", so those parameters are sent empty.
        String map_url = Constants.getURLMissedCitiesData(
                selectedAdvertiserID,
                selectedTGID,
                selectedBrandID,
                selectedMarketID,
                selectedCategoryID,
                selectedChannelID,
                selectedGenreID,
                selectedFromDateText,
                selectedToDateText).replaceAll("-1&", "&");


        Constants.logData(map_url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                map_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("map response", response.toString());
                        progressDialog.dismiss();

                        try {

                            dashboardData = response.getJSONArray("MiOPTMissedCitiesList");
                            UniversalValue = response.getString("Universe");

                            if (dashboardData.length() > 0) {

                                Constants.showToast(getApplicationContext(), "Tap on Points to see Details");

                                showData();
                            } else {
                                // Unlike getDataDefault, the filter panel stays as it is, so the
                                // user can change a filter and apply again.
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fills the pie card for one city. cityState is a marker snippet, that is a name from the raw
     * city file, and it must equal a row's trimmed "CityName, StateName" exactly.
     */
    private void showPercentage(String cityState) {

        try {
            boolean isCityStateMatched = false;
            // The loop does not stop at a match, so if several rows share the same city and state,
            // the card ends up showing the last one.
            for (int i = 0; i < dashboardData.length(); i++) {
                // Names are trimmed before comparing, which matches the trimmed parts that
                // showData puts into the key string.
                String city = dashboardData.getJSONObject(i).getString("CityName").trim();
                String state = dashboardData.getJSONObject(i).getString("StateName").trim();
                String rowCityState = city + ", " + state;
                if (cityState.equals(rowCityState)) {
                    card_id_map.setVisibility(View.VISIBLE);
                    tvMissedInd.setText(dashboardData.getJSONObject(i).getString("ChromeDM_Coverage").trim());
                    String missed = dashboardData.getJSONObject(i).getString("ChromeDM_Coverage").trim();
                    pieChartMain.setText(rowCityState);
                    // TotalPercentage must be numeric text, because both the pie and the derived
                    // count depend on it.
                    float percentage = Float.parseFloat(dashboardData.getJSONObject(i).getString("TotalPercentage").trim());

                    // The city's ChromeDM_Coverage value is treated as the part that
                    // TotalPercentage describes. The rest of the city total is derived from it as
                    // value × (100 / percentage − 1), which is the same as value × (100 −
                    // percentage) / percentage. For example, 300 at 25 % gives 300 × (4 − 1) =
                    // 900, so the two parts are 300 and 900 of a 1200 total. A percentage of 0
                    // leaves the rest unknown, so it is shown blank.
                    CoveredDM = percentage == 0 ? 0 : Float.parseFloat(missed) * ((100 / percentage) - 1);

                    // new BigDecimal(float) keeps the float's exact binary value, and intValue
                    // truncates toward zero, so 899.99 is shown as 899.
                    bigDecimal = new BigDecimal(CoveredDM);
                    Log.i("covered", String.valueOf(bigDecimal));

                    // The pattern has no fraction digits, so the missed value is printed as a
                    // whole number with grouping separators.
                    DecimalFormat formatter22 = new DecimalFormat("#,##,###,####");
                    String coveredCountText = formatter22.format(Double.parseDouble(String.valueOf(bigDecimal.intValue())));
                    String missedCountText = formatter22.format(Double.parseDouble(missed));
                    // A percentage of 0 blanks the derived count, matching the 0 set above. The
                    // missed field was first given the raw text and is now replaced by its
                    // formatted count.
                    coveredPerc.setText(percentage == 0 ? "" : coveredCountText);
                    tvMissedInd.setText(missedCountText);

                    // Two slices are built: the city's percentage, and the rest up to 100. With
                    // percent values on, each is labelled as its share of their sum, which is 100,
                    // so 25 shows as 25 % and the other slice as 75 %. The x indexes 0 and 1 pair
                    // the slices with the two blank labels.
                    ArrayList<Entry> pieEntries = new ArrayList<>();
                    pieEntries.add(new Entry(percentage, 0));
                    pieEntries.add(new Entry((100 - percentage), 1));


                    PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
                    ArrayList<String> pieLabels = new ArrayList<>();

                    pieLabels.add("");
                    pieLabels.add("");

                    final PieData pieData = new PieData(pieLabels, pieDataSet);
                    pieData.setValueFormatter(new PercentFormatter());
                    pieData.setValueTextSize(10f);
                    pieData.setValueTextColor(Color.WHITE);
                    // The array holds colour resource ids, and this overload resolves them through
                    // the context. Slice 0 uses colorMapMissed and slice 1 uses colorMapCovered.
                    pieDataSet.setColors(new int[]{R.color.colorMapMissed, R.color.colorMapCovered}, getApplicationContext());
                    pieChart.getLegend().setEnabled(false);
                    // clear removes the previous city's data before the new data is set and the
                    // chart is told to redraw.
                    pieChart.clear();
                    pieChart.setDescription("");
                    pieChart.setData(pieData);
                    pieChart.notifyDataSetChanged();
                    isCityStateMatched = true;
                }

            }

            // Shown when no row matched. The card was already made visible by the click listener,
            // so it keeps the previous city's content.
            if (!isCityStateMatched) {
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                return;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the map and its markers to be loaded. Builds the list rows and the "City, State;" key
     * string from dashboardData, totals the values against Universe, then shows the markers whose
     * city is in the result and hides the others. If the map is not ready yet, the exception lands
     * in the catch and shows "No Data Found".
     */
    protected void showData() {

        try {

            // arrayList collects the per-city values for the total, mapData the rows for the list,
            // and sb the key string that checkMapMarker tests marker names against.
            ArrayList<Float> arrayList = new ArrayList<Float>();
            arrayList.clear();
            ArrayList<MapItemModel> mapData = new ArrayList<MapItemModel>();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < dashboardData.length(); i++) {
                JSONObject jsonObject = dashboardData.getJSONObject(i);
                String state = jsonObject.getString("StateName");
                String city = jsonObject.getString("CityName");
                String market = jsonObject.getString("MarketName");
                String percentage = jsonObject.getString("TotalPercentage");
                String missed = jsonObject.getString("ChromeDM_Coverage");

                // A value that is not a number throws NumberFormatException. The outer catch turns
                // that into the No Data Found toast and leaves the previous list and markers in
                // place.
                arrayList.add(Float.parseFloat(missed));
                mapData.add(new MapItemModel(state, city, market, percentage, missed));
                // Each row adds "City, State;" with trimmed parts, so two rows give a string such
                // as "A, X;B, Y;".
                sb.append(dashboardData.getJSONObject(i).getString("CityName").trim() +
                        ", " + dashboardData.getJSONObject(i).getString("StateName").trim());
                sb.append(";");
                // Each pass replaces the listener with one that behaves the same way, so the last
                // one set is the one in effect.
                googleMapWhole.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        card_id_map.setVisibility(View.VISIBLE);
                        // The previous marker goes back to red and the tapped one turns blue, so
                        // only one marker is highlighted at a time. Returning false lets the map
                        // also run its default marker handling.
                        if (previousMarker != null)
                            previousMarker.setIcon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_RED));

                        showPercentage(marker.getSnippet());
                        marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                        previousMarker = marker;


                        return false;
                    }
                });


            }
            // Worked example: a Universe of 1000 with rows 100 and 150 gives a sum of 250 and a
            // covered count of 1000 − 250 = 750, so the shares are 25 % missed and 75 % covered.
            float sum = 0.0f;
            for (int i = 0; i < arrayList.size(); i++) {
                sum = sum + arrayList.get(i);
            }

            BigDecimal missedSum = new BigDecimal(sum);
            Log.i("sumCovered", UniversalValue);
            // A Universe value that is not a number throws here, and the outer catch shows the No
            // Data Found toast.
            float totalCovered = Float.parseFloat(UniversalValue) - missedSum.floatValue();
            BigDecimal coveredDecimal = new BigDecimal(totalCovered);
            Log.i("sumCovered", String.valueOf(totalCovered));

            float percentageMissed = (missedSum.floatValue() / Float.parseFloat(UniversalValue)) * 100;
            float percentageCovered = (coveredDecimal.floatValue() / Float.parseFloat(UniversalValue)) * 100;

            // Shares keep at most two decimals, so 33.3333 becomes "33.33". The counts are
            // truncated to whole numbers through intValue before formatting, while the Universe is
            // formatted from its parsed double.
            DecimalFormat df2 = new DecimalFormat("#.##");
            String CoveredPercentageText = df2.format(percentageCovered);
            String MissedPercentageText = df2.format(percentageMissed);

            DecimalFormat formatter22 = new DecimalFormat("#,##,###,####");
            String totalMissedText = formatter22.format(Double.parseDouble(String.valueOf(missedSum.intValue())));
            String totalCoveredText = formatter22.format(Double.parseDouble(String.valueOf(coveredDecimal.intValue())));
            String totalUniverse = formatter22.format(Double.parseDouble(UniversalValue));
            // Each count is shown with the share computed from that same count.
            tvTotalCovered.setText(totalCoveredText + " (" + CoveredPercentageText + "%)");
            tvTotalMissed.setText(totalMissedText + " (" + MissedPercentageText + "%)");
            tvUniverse.setText(totalUniverse);


            // Each result gets a new adapter, which replaces the old list in the recycler view.
            MapAdapter mapAdapter = new MapAdapter(getApplicationContext(), mapData);
            recyclerView.setAdapter(mapAdapter);
            mapAdapter.notifyDataSetChanged();
            new checkMapMarker().execute(sb.toString());

            // Hiding the filter panel reveals the map, the list and the totals. Back or the header
            // controls bring the panel back.
            filters.setVisibility(View.GONE);


        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(getApplicationContext(), "No Data Found");
        }


    }

    /**
     * Takes one argument, the key string built in showData, and shows or hides each marker to
     * match it. It returns nothing and does no work after the background step.
     */
    @SuppressLint("StaticFieldLeak")
    public class checkMapMarker extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(final String... params) {

            // Needs AsyncTaskGetMarker to have finished first. Both tasks run on AsyncTask's serial
            // executor and onMapReady starts that one first, so its doInBackground has set
            // latlngData, and its onPostExecute is queued on the main thread ahead of the posts
            // below.
            for (int i = 0; i < latlngData.length(); i++) {

                try {
                    JSONObject jsonObject = latlngData.getJSONObject(i);
                    // This is a plain substring test on the ";"-joined key string built in
                    // showData. A marker is shown whenever its name appears anywhere in that
                    // string, including inside a longer entry, and hidden otherwise. Raw file
                    // names must use the same "City, State" form for a match.
                    final boolean visible = params[0].contains(jsonObject.getString("name"));
                    final int index = i;
                    // Marker changes have to run on the main thread, so each change is posted
                    // there from the background. The index relies on markerList and latlngData
                    // holding the same cities in the same order.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            markerList.get(index).setVisible(visible);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * The last tapped marker. It is reset to red when another marker is tapped and is null until
     * the first tap.
     */
    Marker previousMarker;

    /**
     * Loads the user's categories into categorySpinner. This list has no "Select" entry, so when
     * the adapter is attached the spinner's initial selection of position 0 fires onItemSelected,
     * picks the first category and starts getAdvertiser.
     */
    protected void getCategory() {
        String url_category = Constants.getURLCategory(user_id);
        Constants.logData(url_category);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_category, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.getString("response");
                    ArrayList<String> category = new ArrayList<>();
                    // Any response value other than "success" leaves the spinner and the lists as
                    // they were, with no message.
                    if (res.equals("success")) {
                        categoryModels.clear();
                        JSONArray categoryArray = response.getJSONArray("ListOfCategory");
                        for (int i = 0; i < categoryArray.length(); i++) {
                            JSONObject category_obj = categoryArray.getJSONObject(i);
                            categoryModels.add(new CategoryModel(category_obj.getString("Text"),
                                    category_obj.getString("Value")));
                            category.add(category_obj.getString("Text"));
                        }
                        // The field shows the placeholder until the spinner's selection callback
                        // replaces it.
                        selectedCategory.setText(defaultText);
                        selectedCategoryID = "-1";

                        categorySpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, category));
                        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                Constants.logData(position + " " + categoryModels.get(position).getText());
                                selectedCategory.setText(categoryModels.get(position).getText());
                                selectedCategoryID = categoryModels.get(position).getValue();
                                // Only a real id loads advertisers. The list has no "-1" entry, so
                                // this holds for every value unless the server itself sends "-1".
                                if (!selectedCategoryID.equals("-1")) {
                                    showCategory.setText(selectedCategory.getText().toString());
                                    showCategory.setVisibility(View.VISIBLE);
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the raw city list in the background and adds one marker per city on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    protected class AsyncTaskGetMarker extends AsyncTask<String, String, JSONArray> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Parses the whole raw city list off the main thread and keeps it in latlngData. It returns
         * null when the content cannot be parsed, and then no markers are added.
         */
        public JSONArray doInBackground(String... arg0) {

            String jsonStr = getJSONFromAssets();

            try {
                JSONArray arr = new JSONArray(jsonStr);
                latlngData = arr;
                return arr;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }


        /**
         * Runs on the main thread after parsing. Each marker's snippet holds the city name: the
         * click listener passes it to showPercentage, and checkMapMarker compares the same name
         * against the key string. A row missing a key is skipped and its stack trace is printed.
         */
        public void onPostExecute(JSONArray result) {

            if (result != null) {
                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject jsonObject = result.getJSONObject(i);
                        // getString also returns numbers as text, so the file may hold lat and lng
                        // as JSON numbers or as numeric strings before Double.parseDouble reads
                        // them.
                        String name = jsonObject.getString("name");
                        String lat = jsonObject.getString("lat");
                        String lng = jsonObject.getString("lng");


                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(
                                new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
                        markerOptions.snippet(name);
                        // addMarker goes through googleMapWhole, which onMapReady set before
                        // starting this task.
                        Marker marker = googleMapWhole.addMarker(markerOptions);
                        markerList.add(marker);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Totals written by showData: the covered count and share, the missed count and share, and the
     * Universe.
     */
    TextView tvTotalCovered, tvTotalMissed, tvUniverse;

    /**
     * Loads markets into marketSpinner, with a "Select" entry of -1 first. The spinner's initial
     * selection of that entry runs the listener with -1, which hides the market summary.
     */
    protected void getMarket() {
        String url_market = Constants.getURLMarket(user_id);
        Constants.logData(url_market);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_market, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "response" key throws, and the catch shows the support toast.
                    String res = response.getString("response");
                    ArrayList<String> market = new ArrayList<>();
                    if (res.equals("success")) {
                        marketModels.clear();
                        JSONArray marketArray = response.getJSONArray("ListOfMarket");
                        // The placeholder at index 0 keeps each position in marketModels equal to
                        // the spinner position.
                        marketModels.add(new CategoryModel("Select", "-1"));
                        market.add("Select");
                        for (int i = 0; i < marketArray.length(); i++) {
                            JSONObject category_obj = marketArray.getJSONObject(i);
                            marketModels.add(new CategoryModel(category_obj.getString("Text"),
                                    category_obj.getString("Value")));
                            market.add(category_obj.getString("Text"));
                        }
                        selectedMarket.setText(defaultText);
                        selectedMarketID = "-1";

                        // The new adapter replaces any earlier market list, and the listener maps
                        // the spinner position into marketModels.
                        marketSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, market));
                        marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                Constants.logData(position + " " + marketModels.get(position).getText());
                                selectedMarket.setText(marketModels.get(position).getText());
                                selectedMarketID = marketModels.get(position).getValue();
                                if (!selectedMarketID.equals("-1")) {
                                    showMarket.setText(selectedMarket.getText().toString());
                                    showMarket.setVisibility(View.VISIBLE);
                                } else
                                    showMarket.setVisibility(View.GONE);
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the target groups. TG is optional, so leaving it at "Select" keeps selectedTGID at
     * "-1" and getData sends it empty.
     */
    protected void getTG() {
        String url_tg = Constants.getURLTG();
        Constants.logData(url_tg);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_tg, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.getString("response");
                    ArrayList<String> tg = new ArrayList<>();
                    if (res.equals("success")) {
                        tgModels.clear();
                        JSONArray tgArray = response.getJSONArray("ListOfTargetGroup");
                        tgModels.add(new CategoryModel("Select", "-1"));
                        tg.add("Select");
                        for (int i = 0; i < tgArray.length(); i++) {
                            JSONObject category_obj = tgArray.getJSONObject(i);
                            tgModels.add(new CategoryModel(category_obj.getString("Text"),
                                    category_obj.getString("Value")));
                            tg.add(category_obj.getString("Text"));
                        }
                        // The TG summary stays hidden until a real group is chosen.
                        showTG.setVisibility(View.GONE);
                        selectedTG.setText(defaultText);
                        selectedTGID = "-1";

                        tgSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, tg));
                        tgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                Constants.logData(position + " " + tgModels.get(position).getText());
                                selectedTG.setText(tgModels.get(position).getText());
                                selectedTGID = tgModels.get(position).getValue();
                                if (!selectedTGID.equals("-1")) {
                                    showTG.setText(selectedTG.getText().toString());
                                    showTG.setVisibility(View.VISIBLE);
                                } else
                                    showTG.setVisibility(View.GONE);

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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the advertisers for the category chosen at call time. Each new category rebuilds this
     * list and resets the advertiser to "-1", so the apply check fails until one is picked again.
     */
    protected void getAdvertiser() {
        String url_advertiser = Constants.getURLAdvertiser(selectedCategoryID);
        Constants.logData(url_advertiser);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_advertiser, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.getString("response");
                    ArrayList<String> advertiser = new ArrayList<>();
                    if (res.equals("success")) {
                        advertiserModels.clear();
                        JSONArray advertiserArray = response.getJSONArray("ListOfAdvertiser");
                        advertiserModels.add(new CategoryModel("Select", "-1"));
                        advertiser.add("Select");
                        for (int i = 0; i < advertiserArray.length(); i++) {
                            JSONObject category_obj = advertiserArray.getJSONObject(i);
                            advertiserModels.add(new CategoryModel(category_obj.getString("Text"),
                                    category_obj.getString("Value")));
                            advertiser.add(category_obj.getString("Text"));
                        }
                        selectedAdvertiser.setText(defaultText);
                        selectedAdvertiserID = "-1";

                        advertiserSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, advertiser));
                        advertiserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                Constants.logData(position + " " + advertiserModels.get(position).getText());
                                selectedAdvertiser.setText(advertiserModels.get(position).getText());
                                selectedAdvertiserID = advertiserModels.get(position).getValue();
                                // A real advertiser loads its brands and genres and, with no genre
                                // chosen yet, all of its channels. The channel lists are cleared
                                // first because getChannel only appends.
                                if (!selectedAdvertiserID.equals("-1")) {
                                    showAdvertiser.setText(selectedAdvertiser.getText().toString());
                                    showAdvertiser.setVisibility(View.VISIBLE);
                                    getBrand();
                                    getGenre();
                                    channelModels.clear();
                                    channelTextList.clear();
                                    getChannel("", selectedAdvertiserID);
                                } else
                                    showAdvertiser.setVisibility(View.GONE);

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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads brands for the user, advertiser and category. Brand is mandatory for apply, and each
     * reload resets it to "-1".
     */
    protected void getBrand() {
        String url_brand = Constants.getURLBrand(user_id, selectedAdvertiserID, selectedCategoryID);
        Constants.logData(url_brand);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_brand, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.getString("response");
                    ArrayList<String> brand = new ArrayList<>();
                    if (res.equals("success")) {
                        brandModels.clear();
                        JSONArray brandArray = response.getJSONArray("ListOfBrand");
                        brandModels.add(new CategoryModel("Select", "-1"));
                        brand.add("Select");
                        for (int i = 0; i < brandArray.length(); i++) {
                            JSONObject category_obj = brandArray.getJSONObject(i);
                            brandModels.add(new CategoryModel(category_obj.getString("Text"),
                                    category_obj.getString("Value")));
                            brand.add(category_obj.getString("Text"));
                        }
                        selectedBrand.setText(defaultText);
                        selectedBrandID = "-1";

                        brandSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, brand));
                        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                Constants.logData(position + " " + brandModels.get(position).getText());
                                selectedBrand.setText(brandModels.get(position).getText());
                                selectedBrandID = brandModels.get(position).getValue();
                                if (!selectedBrandID.equals("-1")) {
                                    showBrand.setText(selectedBrand.getText().toString());
                                    showBrand.setVisibility(View.VISIBLE);
                                } else
                                    showBrand.setVisibility(View.GONE);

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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the advertiser's genres into the multi-select spinner. There is no placeholder, so the
     * selected[] index in the callback is the genreModels index.
     */
    protected void getGenre() {
        String url_genre = Constants.getURLGenre(selectedAdvertiserID);
        Constants.logData(url_genre);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_genre, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.getString("response");
                    ArrayList<String> genre = new ArrayList<>();
                    if (res.equals("success")) {
                        genreModels.clear();
                        JSONArray genreArray = response.getJSONArray("ListOfGenre");
                        for (int i = 0; i < genreArray.length(); i++) {
                            JSONObject category_obj = genreArray.getJSONObject(i);
                            genreModels.add(new CategoryModel(category_obj.getString("Text"),
                                    category_obj.getString("Value")));
                            genre.add(category_obj.getString("Text"));
                        }
                        // A new genre list hides the genre and channel summaries and resets the
                        // genre to "-1".
                        showGenre.setVisibility(View.GONE);
                        showChannel.setVisibility(View.GONE);
                        selectedGenre.setText(defaultText);
                        selectedGenreID = "-1";

                        // Unlike the single spinners, the multi-select reports all choices at once
                        // through onItemsSelected, with one flag per adapter position.
                        genreSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, genre), false, new MultiSpinner.MultiSpinnerListener() {
                            @Override
                            public void onItemsSelected(boolean[] selected) {

                                StringBuilder strID = new StringBuilder();
                                StringBuilder strText = new StringBuilder();
                                // Joins the chosen ids and texts with commas. Choosing positions 1
                                // and 3 with values 5 and 9 builds "5,9,", and the trailing comma
                                // is cut below to give "5,9".
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        strID.append(genreModels.get(i).getValue());
                                        strID.append(",");

                                        strText.append(genreModels.get(i).getText());
                                        strText.append(",");
                                    }
                                }
                                // No choice puts the genre back to "-1" and leaves the channel
                                // list as it was.
                                if (strID.toString().equals("")) {
                                    selectedGenre.setText(defaultText);
                                    selectedGenreID = "-1";
                                    showGenre.setVisibility(View.GONE);
                                } else {
                                    StringBuilder s = new StringBuilder(strID.substring(0, strID.length() - 1));
                                    StringBuilder text = new StringBuilder(strText.substring(0, strText.length() - 1));
                                    selectedGenre.setText(text.toString());
                                    selectedGenreID = s.toString();
                                    showGenre.setVisibility(View.VISIBLE);
                                    showGenre.setText(selectedGenre.getText().toString());
                                    // Channels are rebuilt from scratch with one request per
                                    // chosen genre. Each response appends its channels and sets a
                                    // new adapter, so the list grows in the order the responses
                                    // arrive and the channel choice resets to "-1" each time.
                                    channelModels.clear();
                                    channelTextList.clear();
                                    for (String genreId : selectedGenreID.split(","))
                                        getChannel(genreId, selectedAdvertiserID);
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches the channels for one genre, or for the whole advertiser when genreID is empty, and
     * appends them to channelModels and channelTextList. Callers clear those lists first when they
     * want a fresh list.
     */
    protected void getChannel(String genreID, final String AdvID) {
        String url_channel;
        if (!genreID.equals(""))
            url_channel = Constants.getURLChannel(genreID, AdvID);
        else
            url_channel = Constants.getChannelAdv(AdvID);
        Constants.logData(url_channel);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_channel, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.getString("response");
                    // A non-success response appends nothing and leaves the spinner as it was.
                    if (res.equals("success")) {
                        JSONArray channelArray = response.getJSONArray("ListOfChannel");
                        for (int i = 0; i < channelArray.length(); i++) {
                            JSONObject category_obj = channelArray.getJSONObject(i);
                            channelModels.add(new CategoryModel(category_obj.getString("Text"),
                                    category_obj.getString("Value")));
                            channelTextList.add(category_obj.getString("Text"));
                        }

                        selectedChannel.setText(defaultText);
                        selectedChannelID = "-1";

                        // The adapter wraps the shared channelTextList, so it covers every channel
                        // appended so far, including those from other genre requests.
                        channelSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, channelTextList), false, new MultiSpinner.MultiSpinnerListener() {
                            @Override
                            public void onItemsSelected(boolean[] selected) {

                                StringBuilder strID = new StringBuilder();
                                StringBuilder strText = new StringBuilder();
                                // Joins ids and texts the same way as for genres. The selected[]
                                // index refers to channelModels, which holds the channels in the
                                // order they were appended.
                                for (int i = 0; i < selected.length; i++) {

                                    if (selected[i]) {
                                        strID.append(channelModels.get(i).getValue());
                                        strID.append(",");

                                        strText.append(channelModels.get(i).getText());
                                        strText.append(",");
                                    }
                                }
                                if (strID.toString().equals("")) {
                                    selectedChannel.setText(defaultText);
                                    selectedChannelID = "-1";
                                    showChannel.setVisibility(View.GONE);
                                } else {
                                    StringBuilder s = new StringBuilder(strID.substring(0, strID.length() - 1));
                                    StringBuilder text = new StringBuilder(strText.substring(0, strText.length() - 1));
                                    selectedChannel.setText(text.toString());
                                    selectedChannelID = s.toString();
                                    showChannel.setVisibility(View.VISIBLE);
                                    showChannel.setText(selectedChannel.getText().toString());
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Back first brings the filter panel back over the results. Only when the panel is already
     * showing does back leave the activity.
     */
    @Override
    public void onBackPressed() {


        if (filters.getVisibility() == View.VISIBLE) {
            super.onBackPressed();

        } else {
            filters.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Merlin callbacks arrive only between bind and unbind, so connection snackbars are
        // limited to the time the activity is in the foreground.
        merlin.bind();

    }

    @Override
    protected void onPause() {
        super.onPause();
        merlin.unbind();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads, so queued requests are no longer processed after
        // the activity is destroyed.
        requestQueue.stop();
    }


    public void writeJsonLatLong(Context context, String data) throws IOException {
        File root = context.getExternalFilesDir(null);
        File outputFile = new File(root, "citiesLatLong.txt");
        FileWriter writer = new FileWriter(outputFile, true);
        writer.write(data);

        writer.close();

    }
}
