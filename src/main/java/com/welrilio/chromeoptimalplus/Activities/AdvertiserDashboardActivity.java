/*
 * Runs a dashboard screen that fetches advertising spot statistics from a server through Volley
 * and shows them two ways: as a line chart over dates and as a per-channel list ranked by the
 * active metric. onCreate reads the signed-in user's saved selections and wires the filter views.
 * It then starts the lookup requests that fill the filter spinners and sends two default data
 * requests. Choosing a category loads advertisers, and choosing an advertiser loads brands, genres
 * and channels. Apply sends the chosen filters, and each successful response replaces a shared
 * JSON array that the chart, list and total handlers read back. Merlin callbacks track
 * connectivity and gate Apply.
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
import com.welrilio.chromeoptimalplus.Adapters.BarRecyclerAdapter;
import com.welrilio.chromeoptimalplus.Models.BarDashboardData;
import com.welrilio.chromeoptimalplus.Models.CategoryModel;
import com.welrilio.chromeoptimalplus.R;
import com.welrilio.chromeoptimalplus.Util.Constants;
import com.thomashaertel.widget.MultiSpinner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in plain fields shared by anonymous view listeners and Volley callbacks. Volley
 * delivers responses on the main thread, as Android does for view listeners, so these fields are
 * read and written from one thread and carry no locking.
 */
public class AdvertiserDashboardActivity extends AppCompatActivity {

    /**
     * The spinners hold the choices but are opened through performClick from their matching
     * selected* text views. Each spinner's item listener writes the chosen server Value into the
     * matching selected*ID string field below.
     */
    Spinner categorySpinner, advertiserSpinner, marketSpinner, tgSpinner, brandSpinner, fromTimeSpinner, toTimeSpinner;
    MultiSpinner genreSpinner, channelSpinner;
    RequestQueue requestQueue;
    /**
     * The selected* views show the current choice inside the filter panel, and the show* views
     * repeat it in the summary strip above the charts. showGRP, showDuration and showSpots double
     * as the metric tabs of the line chart.
     */
    TextView selectedCategory, selectedAdvertiser, selectedMarket, selectedTG, selectedBrand, selectedGenre, selectedChannel, showGRP, showDuration;
    TextView showSpots, showCategory, showAdvertiser, showBrand, showMarket, showTG, showGenre, showChannel, selectedFromDate, selectedToDate, showFromTime, showToTime;
    TextView showFromDate, showToDate;
    LineChart lineChart;
    /**
     * week and total_* belong to the line chart, where week names one date. week1 and total_*1
     * belong to the bar list, where week1 names one channel.
     */
    TextView week, total_spots, total_grps, total_duration;
    TextView week1, total_spots1, total_grps1, total_duration1;
    TextView showSpotBar, showDurationBar, showGrpBar;
    SharedPreferences sharedPreferences;
    /**
     * IDs start as "-1", which marks nothing chosen. Apply refuses to run while any mandatory one
     * still holds it, and the URL builders strip "-1&", so optional filters left unset go out
     * empty. The two date texts hold URL-encoded MM-dd-yyyy text.
     */
    String user_id, prefCategory, selectedCategoryID, selectedAdvertiserID, selectedMarketID, selectedBrandID, selectedGenreID, selectedChannelID, selectedTGID, selectedFromDateText, selectedToDateText;
    String prefMarket = "", prefTG = "";
    /**
     * Each list pairs display text with a server Value, built in the same order as the text list
     * handed to its spinner adapter. A spinner position therefore indexes straight into the model
     * list, and any placeholder must be added to both lists together.
     */
    ArrayList<CategoryModel> tgModels, categoryModels, advertiserModels, marketModels, brandModels, genreModels, channelModels,fromTimeModel, toTimeModel;
    /**
     * Both channel lists are appended to by every channel response rather than replaced, so
     * callers clear them before starting a new round of getChannel requests.
     */
    ArrayList<String> channelTextList;
    LinearLayout applyButton;
    /**
     * Hold the last "datalist" arrays from the line and bar endpoints and stay null until a
     * success response arrives. A success response assigns them before the emptiness check, so an
     * empty result also replaces earlier rows even though nothing is redrawn.
     */
    JSONArray dashboardData, dashBoardBarData;
    TextView totalValues, totalValues1;
    RelativeLayout relativeLayoutLineChart, relativeLayoutBarChart;
    LinearLayout linearLayoutBtn;
    LinearLayout bottomLayout;
    TextView selectedFromTime, selectedToTime;
    String selectedFromTimetext, selectedToTimeText, selectedToTimeID,selectedFromTimeId;

    Merlin merlin;
    ImageView top_advLogo, back_top, nav_top;
    /**
     * Placeholder text shown in every selected* view until a real choice is made, and restored
     * whenever a lookup list is repopulated.
     */
    String defaultText = "Select";

    /**
     * Metric plotted on the line chart: 1 selects AudienceWatched (Spots tab), 2 selects Ratings
     * (GRP tab) and 3 selects SpotDuration (Duration tab). It is set to 1 in onCreate, and the tab
     * handlers set only these three values.
     */
    int showFlag;
    private ToggleButton tbutton;
    /**
     * Same 1/2/3 metric code as showFlag, but for the bar list. showBarData switches on it, and it
     * is passed to BarRecyclerAdapter.
     */
    int toggleFlag;
    RecyclerView recyclerViewBar;
    /**
     * Shared US-locale MM-dd-yyyy formatter for every date shown in the filter fields and sent in
     * the request URLs. Locale.US keeps the digits Western whatever the device language.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    LinearLayout filters, selected_filters;
    /**
     * The agreement dates and the data-up-to date are read from preferences as text in any form
     * Date.parse accepts. dateUP2DATE is the data-up-to date rewritten as MM-dd-yyyy and stays
     * empty if that rewrite fails.
     */
    String agreementStartDate = "", agreementEndDate = "", prefDateUP2 = "", dateUP2DATE = "";

    /**
     * Bounds of both date pickers: calStartDate is the minimum selectable day and calEndDate the
     * maximum. They keep the current moment unless the stored agreement dates parse.
     */
    final Calendar calStartDate = Calendar.getInstance();
    final Calendar calEndDate = Calendar.getInstance();
    /**
     * Latest day the server has data for. It anchors the default request range: dateUP2DATE is
     * this day and defaultfromDate is thirty days before it.
     */
    final Calendar calDataToDate = Calendar.getInstance();

    /**
     * MM-dd-yyyy text thirty days before calDataToDate. It stays null if the stored dates fail to
     * parse.
     */
    String defaultfromDate;

    String prefTGNAME = "", prefMarketName = "", prefCategoryName = "";

    /**
     * InterNetFlag becomes true only when Merlin reports a connection, and Apply checks it.
     * noNetFlag records that a drop was seen, so the "connected" snackbar appears only when a
     * connection returns after a loss and not on the first connect.
     */
    boolean InterNetFlag = false, noNetFlag = false;

    /**
     * Builds the screen in a fixed order. Views are found and reset, preferences are read (leaving
     * if no user), stored dates become calendars, listeners are attached, lookup requests start
     * and the chart is styled. The default line and bar requests go last. They must follow the
     * date block because they read defaultfromDate and dateUP2DATE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertiser_dashboard);


        // Both callback kinds are enabled on the builder. Merlin delivers them only while bound,
        // which happens in onResume, and it is unbound again in onPause.
        merlin = new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().build(this);

        bottomLayout = findViewById(R.id.bottom1);

        // A drop clears InterNetFlag so Apply stops sending, and sets noNetFlag so the next
        // connect shows the reconnection snackbar.
        merlin.registerDisconnectable(new Disconnectable() {
            @Override
            public void onDisconnect() {
                InterNetFlag = false;
                noNetFlag = true;
                noInternet(bottomLayout, "No Internet");
            }
        });
        // A connect re-enables Apply. The snackbar is shown only if a drop happened earlier, and
        // noNetFlag is not reset here, so every later reconnect shows it as well.
        merlin.registerConnectable(new Connectable() {
            @Override
            public void onConnect() {

                InterNetFlag = true;
                if (noNetFlag) {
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
        selectedCategory = findViewById(R.id.selectedCategory);
        selectedAdvertiser = findViewById(R.id.selectedAdvertiser);
        selectedMarket = findViewById(R.id.selectedMarket);
        selectedTG = findViewById(R.id.selectedTG);
        selectedFromDate = findViewById(R.id.selectedFromDate);
        selectedToDate = findViewById(R.id.selectedToDate);

        toTimeSpinner=findViewById(R.id.toTimeSpinner);
        fromTimeSpinner=findViewById(R.id.fromTimeSpinner);

        selectedFromTime=findViewById(R.id.selectedFromTime);
        selectedToTime=findViewById(R.id.selectedTotime);


        tbutton = findViewById(R.id.toggleButton1);
        relativeLayoutBarChart = findViewById(R.id.relativelayout_BarGraph);
        relativeLayoutLineChart = findViewById(R.id.relativelayout_pieChart);
        showSpotBar = findViewById(R.id.showSpotsBAR);
        showDurationBar = findViewById(R.id.showDurationBAR);
        showGrpBar = findViewById(R.id.showGRPBAR);
        recyclerViewBar = findViewById(R.id.recyclerview_bar);
        totalValues = findViewById(R.id.totalValues);
        totalValues1 = findViewById(R.id.totalValues1);
        showCategory = findViewById(R.id.shoCategory);
        showFromTime=findViewById(R.id.showFromTime);
        showToTime=findViewById(R.id.showToTime);

        linearLayoutBtn = findViewById(R.id.llInsideScroll);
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
        showSpots = findViewById(R.id.showSpots);
        showGRP = findViewById(R.id.showGRP);
        showDuration = findViewById(R.id.showDuration);
        lineChart = findViewById(R.id.LineChart);
        week = findViewById(R.id.week);
        total_spots = findViewById(R.id.total_spots);
        total_grps = findViewById(R.id.total_grps);
        total_duration = findViewById(R.id.total_duration);

        week1 = findViewById(R.id.week1);
        total_spots1 = findViewById(R.id.total_spots1);
        total_grps1 = findViewById(R.id.total_grps1);
        total_duration1 = findViewById(R.id.total_duration1);

        filters = findViewById(R.id.filters);
        back_top = findViewById(R.id.back_top);
        nav_top = findViewById(R.id.nav_top);
        selected_filters = findViewById(R.id.selected_filters);

        // Every choice starts at the "-1" marker. Each lookup response resets its own field to
        // "-1" again when it repopulates a spinner, so a choice never outlives the list it came
        // from.
        selectedCategoryID = "-1";
        selectedAdvertiserID = "-1";
        selectedMarketID = "-1";
        selectedTGID = "-1";
        selectedFromDateText = "-1";
        selectedToDateText = "-1";
        selectedBrandID = "-1";
        selectedGenreID = "-1";
        selectedChannelID = "-1";
        selectedToTimeID= "-1";
        selectedFromTimeId="-1";


        selectedCategory.setText(defaultText);
        selectedAdvertiser.setText(defaultText);
        selectedMarket.setText(defaultText);
        selectedTG.setText(defaultText);
        selectedFromDate.setText(defaultText);
        selectedToDate.setText(defaultText);
        selectedBrand.setText(defaultText);
        selectedGenre.setText(defaultText);
        selectedChannel.setText(defaultText);

        // The queue is created before the user check, so it exists when onDestroy stops it even if
        // onCreate returns early.
        requestQueue = Volley.newRequestQueue(this);
        sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, MODE_PRIVATE);

        // Preferences come from the app's private data file. A missing key reads as empty text,
        // which the code here treats as not set.
        user_id = sharedPreferences.getString(Constants.PREFS_USER_ID, "");
        prefCategory = sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, "");

        agreementStartDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_STDATE, "");
        agreementEndDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_ENDDATE, "");
        prefDateUP2 = sharedPreferences.getString(Constants.PREFS_DATAupTOdaTE, "");
        prefCategoryName = sharedPreferences.getString(Constants.CAT_NAME, "");

        prefTGNAME = sharedPreferences.getString(Constants.TG_NAME, "");
        prefMarketName = sharedPreferences.getString(Constants.MARKET_NAME, "");

        // finish() only schedules the close, so onCreate stops here and sends no default
        // requests.
        if (user_id.equals("")) {
            finish();
            return;
        }


        prefMarket = sharedPreferences.getString(Constants.PREFS_MARKETID, "");
        prefTG = sharedPreferences.getString(Constants.PREFS_TG, "");

        // Each stored date is parsed leniently with Date.parse, written out as yyyy,MM,dd and
        // parsed back. This drops the time of day, so each calendar holds local midnight of its
        // day. All three Date.parse calls run before any setTime, so a single empty or unparsable
        // value throws and leaves every calendar at the current moment. In that case dateUP2DATE
        // stays empty and defaultfromDate null, and the catch-all only prints the trace.
        try {

            SimpleDateFormat f = new SimpleDateFormat("yyyy,MM,dd");
            String dateEND = f.format(Date.parse(agreementEndDate));
            String dateStart = f.format(Date.parse(agreementStartDate));
            String dateUP2 = f.format(Date.parse(prefDateUP2));

            calEndDate.setTime(f.parse(dateEND));
            calStartDate.setTime(f.parse(dateStart));
            calDataToDate.setTime(f.parse(dateUP2));

            dateUP2DATE = simpleDateFormat.format(calDataToDate.getTimeInMillis());
            // The offset is 1000*60*60*24 = 86,400,000 computed in int, then multiplied by 30L in
            // long, giving 2,592,000,000 ms. Without the L the product would pass
            // Integer.MAX_VALUE (2,147,483,647) and wrap to a negative value.
            defaultfromDate = simpleDateFormat.format(calDataToDate.getTimeInMillis() - (1000 * 60 * 60 * 24 * 30L));
            Log.i("dateStart", dateStart);
            Log.i("dateUP2DATE2",defaultfromDate);
        } catch (Exception e) {
            e.printStackTrace();

        }


        Log.i("agreement", "start :" + agreementStartDate +"    "+"end:"+ agreementEndDate);
        // The model lists are created after the early return and start empty. The lookup responses
        // fill them later, so no spinner listener can run before they exist.
        categoryModels = new ArrayList<>();
        advertiserModels = new ArrayList<>();
        brandModels = new ArrayList<>();
        genreModels = new ArrayList<>();
        marketModels = new ArrayList<>();
        tgModels = new ArrayList<>();
        channelModels = new ArrayList<>();
        channelTextList = new ArrayList<>();

        toTimeModel=new ArrayList<>();
        fromTimeModel=new ArrayList<>();

        Constants.logData(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""));
        // Picasso fetches the logo asynchronously from the image base URL plus the saved logo
        // name, so onCreate does not wait for the image.
        Picasso.get().load(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""))
                .into(top_advLogo);
        // The bar list scrolls vertically. setHasFixedSize tells RecyclerView that adapter changes
        // do not change the view's own size, which saves a layout pass when showBarData swaps
        // adapters.
        recyclerViewBar.setHasFixedSize(true);
        recyclerViewBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // Checked shows the per-channel bar list and unchecked shows the line chart. Both views
        // stay loaded, so switching does not refetch anything.
        tbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tbutton.isChecked()) {
                    relativeLayoutBarChart.setVisibility(View.VISIBLE);
                    relativeLayoutLineChart.setVisibility(View.GONE);
                } else {
                    relativeLayoutBarChart.setVisibility(View.GONE);
                    relativeLayoutLineChart.setVisibility(View.VISIBLE);
                }

            }
        });

        // Each selected* text view forwards its click to the matching spinner. The spinner opens
        // its own dropdown, and its item listener reports the choice back into the fields.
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

        // The time-slot views open spinners that are filled from the server lists in
        // getfromTimeData and getToTimeData.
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
        // Tapping the summary strip reopens the filter panel. showData hides it again after a
        // successful chart update.
        linearLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filters.setVisibility(View.VISIBLE);
            }
        });



        // The filter fields start at the device's current day and thirty days earlier, using the
        // same long-based offset as above. These shown defaults do not depend on the stored
        // data-up-to date that the default requests use.
        Date dateDEFAULTTO = new Date();
        selectedToDate.setText(simpleDateFormat.format(dateDEFAULTTO));
        dateDEFAULTTO.setTime(dateDEFAULTTO.getTime() - (1000 * 60 * 60 * 24 * 30L));
        selectedFromDate.setText(simpleDateFormat.format(dateDEFAULTTO));



        // The encoded texts are what getData and getBarData send. URLEncoder leaves digits and
        // hyphens unchanged, so MM-dd-yyyy text encodes to itself. The encoding would only change
        // the value if the date format gained other characters.
        try {
            selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
            selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
            showFromDate.setText(selectedFromDate.getText().toString());
            showToDate.setText(selectedToDate.getText().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Calendar shared with the from-date picker callback. Each pick writes year, month and day
        // into it and keeps its time of day, so it remembers the last chosen from-day between
        // openings.
        final Calendar calendarFrom = Calendar.getInstance();

        final TimePickerDialog timePickerDialog=new TimePickerDialog(this, R.style.DialogTheme,  new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                calendarFrom.set(Calendar.HOUR, i);
                calendarFrom.set(Calendar.MINUTE, i1);

                selectedFromDate.setText(simpleDateFormat.format(calendarFrom.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, calendarFrom.get(Calendar.HOUR), calendarFrom.get(Calendar.MINUTE), true);

        final DatePickerDialog datePickerDialogFrom = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker reports a zero-based month, matching Calendar.MONTH, so it is stored
                // unchanged. The day is then formatted with the shared MM-dd-yyyy formatter for
                // display and for the request.
                calendarFrom.set(Calendar.YEAR, year);
                calendarFrom.set(Calendar.MONTH, month);
                calendarFrom.set(Calendar.DATE, dayOfMonth);
                selectedFromDate.setText(simpleDateFormat.format(calendarFrom.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, calendarFrom.get(Calendar.YEAR), calendarFrom.get(Calendar.MONTH), calendarFrom.get(Calendar.DAY_OF_MONTH) - 30 );

        // The bounds are reapplied on each open so the picker reflects calStartDate and calEndDate
        // as set in onCreate.
        selectedFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialogFrom.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                datePickerDialogFrom.getDatePicker().setMinDate(calStartDate.getTimeInMillis());

                datePickerDialogFrom.show();
            }
        });




        // Calendar for the to-date picker, kept separately from calendarFrom so the two picks
        // cannot overwrite each other.
        final Calendar calendarTO = Calendar.getInstance();

        final TimePickerDialog timePickerDialog2=new TimePickerDialog(this, R.style.DialogTheme,  new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                calendarTO.set(Calendar.HOUR, i);
                calendarTO.set(Calendar.MINUTE, i1);

                selectedToDate.setText(simpleDateFormat.format(calendarTO.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, calendarTO.get(Calendar.HOUR), calendarTO.get(Calendar.MINUTE), true);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // As with the from-date, the zero-based month from the picker is stored as is
                // before the text and encoded value are refreshed.
                calendarTO.set(Calendar.YEAR, year);
                calendarTO.set(Calendar.MONTH, month);
                calendarTO.set(Calendar.DATE, dayOfMonth);

                selectedToDate.setText(simpleDateFormat.format(calendarTO.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, calendarTO.get(Calendar.YEAR), calendarTO.get(Calendar.MONTH), calendarTO.get(Calendar.DAY_OF_MONTH) );

        // The to-date picker uses the same agreement bounds as the from-date picker. Nothing here
        // checks that the from-day comes before the to-day.
        selectedToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                datePickerDialog.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        Log.i("marketValue",sharedPreferences.getString(Constants.PREFS_MARKETID,""));




        // Category, advertiser, market, TG, both dates and both time slots are mandatory. Brand,
        // genre and channel may stay at "-1" and are then stripped from the URL. When the form
        // passes, the line and bar requests are sent together and each shows its own progress
        // dialog.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCategoryID.equals("-1")  || selectedAdvertiserID.equals("-1") || selectedMarketID.equals("-1") ||
                        selectedTGID.equals("-1") || selectedFromDateText.equals("-1") || selectedToDateText.equals("-1") || selectedToTimeID.equals("-1") ||selectedFromTimeId.equals("-1")) {

                    Constants.showToast(getApplicationContext(), "Please select all mandatory fields");
                } else {
                    Log.i("InternetFlag", String.valueOf(InterNetFlag));
                    // InterNetFlag starts false and only Merlin's connect callback sets it. Until
                    // Merlin has reported a connection, Apply shows the no-internet snackbar under
                    // the button row instead of sending.
                    if (InterNetFlag) {
                        getData();
                        getBarData();
                    } else {
                        noInternet(linearLayoutBtn, "");
                    }

                }
            }
        });
        // These lookup requests run in parallel and fill the first-level spinners. Advertiser,
        // brand, genre and channel lists are loaded on demand from the category and advertiser
        // spinners instead.
        getCategory();
        getMarket();
        getTG();

        getfromTimeData();
        getToTimeData();


        lineChart.invalidate();
        lineChart.refreshDrawableState();
        lineChart.setDrawBorders(false);


        // Only the x axis stays visible, drawn in white at the bottom. Both y axes and all grid
        // lines are hidden, so values are read from the point labels that showData draws.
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
        lineChart.getXAxis().setTextSize(16f);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // Adds 30 units of space on the left and right and 20 on the top and bottom around the
        // plotted area, so point labels near the edges have room.
        lineChart.setExtraOffsets(30, 20, 30, 20);


        // The entry's x index is also the row index in dashboardData, because showData creates
        // entry i from row i and labels x position i with that row's date. performClick on week
        // runs first. Its listener fills the tab and totals from row 0, and the lines after it
        // overwrite them with the tapped row. In the opposite order, the tapped values would be
        // replaced by row 0.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

                Log.i("Linechart Data=", e.getVal() + "  " + dataSetIndex + "  " + h.getXIndex());
                week.performClick();
                week.setText(lineChart.getXAxis().getValues().get(e.getXIndex()));
                try {
                    Constants.logData(dataSetIndex + "");
                    String duration, spots, grps;
                    spots = dashboardData.getJSONObject(e.getXIndex()).getString("AudienceWatched");
                    duration = dashboardData.getJSONObject(e.getXIndex()).getString("SpotDuration");
                    grps = dashboardData.getJSONObject(e.getXIndex()).getString("Ratings");
                    // GRPs keep up to two decimals, so 3.14159 shows as 3.14. Spots and duration
                    // are rounded to whole numbers with comma grouping. DecimalFormat uses the
                    // last group size of "#,##,###", which is three, so 1234567.8 shows as
                    // 1,234,568.
                    DecimalFormat grp_formatter = new DecimalFormat("#.##");
                    String formattedGRP = grp_formatter.format(Double.parseDouble(grps));
                    DecimalFormat numberFormat = new DecimalFormat("#,##,###");

                    String formattedSpots = numberFormat.format(Double.parseDouble(spots));
                    String formattedDuration = numberFormat.format(Double.parseDouble(duration));

                    total_spots.setText(formattedSpots);
                    total_duration.setText(formattedDuration);
                    total_grps.setText(formattedGRP);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected() {

            }
        });

        // The Total tab starts selected. Clicking it restyles the two tabs and recomputes sums
        // over every row of dashboardData.
        totalValues.setBackgroundResource(R.drawable.buttomshape_tab);
        totalValues.setTextColor(getResources().getColor(R.color.colorWhite, null));
        totalValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalValues.setBackgroundResource(R.drawable.buttomshape_tab);
                week.setBackground(null);
                totalValues.setTextColor(getResources().getColor(R.color.colorWhite, null));
                week.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                getTotalValues();
            }
        });


        // Shows row 0 of dashboardData. Its LogDate is rewritten from "dd MMM yyyy" to "dd-MMM",
        // and its figures fill the totals. GRPs are shown as the server sent them here, unlike the
        // two-decimal form used when a point is tapped.
        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                week.setBackgroundResource(R.drawable.buttomshape_tab);
                totalValues.setBackground(null);
                week.setTextColor(getResources().getColor(R.color.colorWhite, null));
                totalValues.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                try {

                    SimpleDateFormat fromFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM", Locale.US);
                    try {

                        // A LogDate that does not parse leaves the tab text unchanged, but the
                        // figures below are still filled.
                        week.setText(dateFormat.format(fromFormat.parse(dashboardData.getJSONObject(0).getString("LogDate"))));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String grp = dashboardData.getJSONObject(0).getString("Ratings");
                    String dura = dashboardData.getJSONObject(0).getString("SpotDuration");
                    String Spots = dashboardData.getJSONObject(0).getString("AudienceWatched");

                    DecimalFormat numberFormat = new DecimalFormat("#,##,###");
                    String formattedSpots = numberFormat.format(Double.parseDouble(Spots));
                    String formattedDuration = numberFormat.format(Double.parseDouble(dura));


                    total_grps.setText(grp);
                    total_spots.setText(formattedSpots);
                    total_duration.setText(formattedDuration);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });


        // Bar-list Total tab, which starts selected. It restyles the tabs and recomputes the sums
        // over every row of dashBoardBarData into the *1 views.
        totalValues1.setBackgroundResource(R.drawable.buttomshape_tab);
        totalValues1.setTextColor(getResources().getColor(R.color.colorWhite, null));
        totalValues1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalValues1.setBackgroundResource(R.drawable.buttomshape_tab);
                week1.setBackground(null);
                totalValues1.setTextColor(getResources().getColor(R.color.colorWhite, null));
                week1.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                getTotalBarValue();
            }
        });


        // Fills the bar totals from the first row of dashBoardBarData. The tab's text, the first
        // channel's name, is set by showBarData, so this handler changes only the figures.
        week1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                week1.setBackgroundResource(R.drawable.buttomshape_tab);
                totalValues1.setBackground(null);
                week1.setTextColor(getResources().getColor(R.color.colorWhite, null));
                totalValues1.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                try {


                    String grp = dashBoardBarData.getJSONObject(0).getString("Ratings");
                    String dura = dashBoardBarData.getJSONObject(0).getString("SpotDuration");
                    String Spots = dashBoardBarData.getJSONObject(0).getString("AudienceWatched");

                    DecimalFormat numberFormat = new DecimalFormat("#,##,###");
                    String formattedSpots = numberFormat.format(Double.parseDouble(Spots));
                    String formattedDuration = numberFormat.format(Double.parseDouble(dura));


                    total_grps1.setText(grp);
                    total_spots1.setText(formattedSpots);
                    total_duration1.setText(formattedDuration);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });

        // Each line metric tab acts only when it is not already active. It restyles the three
        // tabs, sets showFlag, redraws the line through showData, and then clicks Total so the
        // panel shows sums for the new metric rather than a stale single point.
        showFlag = 1;
        showSpots.setBackgroundResource(R.drawable.buttomshape_tab);
        showSpots.setTextColor(getResources().getColor(R.color.colorWhite, null));
        showSpots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showFlag != 1) {
                    showSpots.setBackgroundResource(R.drawable.buttomshape_tab);
                    showGRP.setBackground(null);
                    showDuration.setBackground(null);
                    showSpots.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    showGRP.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showDuration.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showFlag = 1;
                    showData();
                    totalValues.performClick();
                }
            }
        });


        showGRP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showFlag != 2) {
                    showSpots.setBackground(null);
                    showGRP.setBackgroundResource(R.drawable.buttomshape_tab);
                    showDuration.setBackground(null);
                    showSpots.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showGRP.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    showDuration.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showFlag = 2;
                    showData();
                    totalValues.performClick();
                }
            }
        });


        showDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showFlag != 3) {
                    showSpots.setBackground(null);
                    showGRP.setBackground(null);
                    showDuration.setBackgroundResource(R.drawable.buttomshape_tab);
                    showSpots.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showGRP.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showDuration.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    showFlag = 3;
                    showData();
                    totalValues.performClick();
                }
            }
        });

        // Bar metric tabs mirror the line tabs but drive toggleFlag and showBarData. Each tab
        // again ignores a repeat of the current metric.
        toggleFlag = 1;
        showSpotBar.setBackgroundResource(R.drawable.buttomshape_tab);
        showSpotBar.setTextColor(getResources().getColor(R.color.colorWhite, null));
        showSpotBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleFlag != 1) {
                    showSpotBar.setBackgroundResource(R.drawable.buttomshape_tab);
                    showGrpBar.setBackground(null);
                    showDurationBar.setBackground(null);
                    showSpotBar.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    showGrpBar.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showDurationBar.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    toggleFlag = 1;
                    showBarData();
                    totalValues1.performClick();
                }
            }
        });


        // Here Total is clicked before the redraw. showBarData calls getTotalBarValue itself, so
        // either order ends with the totals of all rows.
        showGrpBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleFlag != 2) {
                    showSpotBar.setBackground(null);
                    showGrpBar.setBackgroundResource(R.drawable.buttomshape_tab);
                    showDurationBar.setBackground(null);
                    showSpotBar.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showGrpBar.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    showDurationBar.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    toggleFlag = 2;
                    totalValues1.performClick();
                    showBarData();

                }
            }
        });


        showDurationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleFlag != 3) {
                    showSpotBar.setBackground(null);
                    showGrpBar.setBackground(null);
                    showDurationBar.setBackgroundResource(R.drawable.buttomshape_tab);
                    showSpotBar.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showGrpBar.setTextColor(getResources().getColor(R.color.colorFilterSelected, null));
                    showDurationBar.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    toggleFlag = 3;
                    showBarData();
                    totalValues1.performClick();

                }
            }
        });

        // The back arrow and the summary strip both reopen the filter panel in place, without
        // leaving the screen.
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

        // Opens the profile screen with request code 101 and this screen's name as its origin.
        // onActivityResult closes this screen too when that screen returns RESULT_OK.
        nav_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                intent.putExtra(Constants.INTENT_FROM, "AdvertiserDashboard");
                startActivityForResult(intent, 101);
            }
        });

        // The filter panel starts hidden. Each default request reopens it if it gets no rows or
        // fails, so the user lands on the panel only when there is nothing to show.
        filters.setVisibility(View.GONE);
        getDataDefault();
        getDefaultBarData();

        Log.i("prefMARKET",sharedPreferences.getString(Constants.PREFS_MARKETID,""));

    }

    /**
     * Only result code RESULT_OK under request code 101 closes this screen. Cancelling the profile
     * screen returns here with the dashboard intact.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sums each metric over every row of dashboardData into floats and writes the sums to the line
     * totals. Each Rating is first formatted with "#.######", which rounds half-even to six
     * decimals (2.1234567 becomes 2.123457), and is then parsed back and added. Spots and duration
     * are summed raw and rounded only for display. For example, rows of 1200 and 800.5 give
     * 2000.5, which shows as 2,000 because DecimalFormat rounds half to even. An empty array gives
     * zeros, but dashboardData must not be null.
     */
    private void getTotalValues() {
        try {
            float SpotSum = 0f, grpSum = 0f, durationSum = 0f;
            ArrayList<Float> SpotList = new ArrayList<>();
            ArrayList<Float> GRPList = new ArrayList<>();
            ArrayList<Float> DurationList = new ArrayList<>();
            SpotList.clear();
            DurationList.clear();
            GRPList.clear();
            for (int i = 0; i < dashboardData.length(); i++) {

                String audienceWatched = dashboardData.getJSONObject(i).getString("AudienceWatched");
                String Ratings = dashboardData.getJSONObject(i).getString("Ratings");
                String SpotDuration = dashboardData.getJSONObject(i).getString("SpotDuration");
                DecimalFormat numberFormat = new DecimalFormat("#,##,###");
                Log.i("Valueee", numberFormat.format(Double.parseDouble(audienceWatched)) + ":" + numberFormat.format(Double.parseDouble(SpotDuration)));

                DecimalFormat grp_formatter = new DecimalFormat("#.######");  //formater to remove e+
                String Ratings_format = grp_formatter.format(Double.parseDouble(Ratings));  //formater to remove e+

                SpotList.add(Float.parseFloat(audienceWatched));
                GRPList.add(Float.valueOf(Ratings_format));
                DurationList.add(Float.parseFloat(SpotDuration));
            }
            for (int i = 0; i < SpotList.size(); i++) {
                SpotSum = SpotSum + SpotList.get(i);
            }
            for (int i = 0; i < GRPList.size(); i++) {
                grpSum = grpSum + GRPList.get(i);
            }
            for (int i = 0; i < DurationList.size(); i++) {
                durationSum = durationSum + DurationList.get(i);
            }


            DecimalFormat numberFormat = new DecimalFormat("#,##,###");
            // The float goes through its shortest decimal text before becoming a double. A sum of
            // 0.1f is therefore converted to 0.1 rather than 0.10000000149.
            String SpotText = numberFormat.format(Double.parseDouble(String.valueOf(SpotSum)));

            String durationText = numberFormat.format(Double.parseDouble(String.valueOf(durationSum)));

            Log.i("SpotSum", String.valueOf(SpotSum));
            Log.i("grpSum", String.valueOf(grpSum));
            Log.i("durationSum", String.valueOf(durationSum));

            // The GRP sum is shown as plain float text, such as 12.5, without grouping or a fixed
            // number of decimals.
            total_grps.setText(String.valueOf(grpSum));
            total_spots.setText(SpotText);
            total_duration.setText(durationText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Performs the same summation as getTotalValues, over dashBoardBarData and into the *1 views.
     * showBarData calls it, so the bar totals follow each new list. Float.valueOf here and
     * Float.parseFloat there accept the same text.
     */
    private void getTotalBarValue() {
        try {
            float SpotSum = 0f, grpSum = 0f, durationSum = 0f;
            ArrayList<Float> SpotList = new ArrayList<>();
            ArrayList<Float> GRPList = new ArrayList<>();
            ArrayList<Float> DurationList = new ArrayList<>();

            SpotList.clear();
            DurationList.clear();
            GRPList.clear();
            for (int i = 0; i < dashBoardBarData.length(); i++) {
                String audienceWatched = dashBoardBarData.getJSONObject(i).getString("AudienceWatched");
                String Ratings = dashBoardBarData.getJSONObject(i).getString("Ratings");
                String SpotDuration = dashBoardBarData.getJSONObject(i).getString("SpotDuration");
                DecimalFormat grp_formatter = new DecimalFormat("#.######");  //formater to remove e+
                String Ratings_format = grp_formatter.format(Double.parseDouble(Ratings));  //formater to remove e+

                SpotList.add(Float.valueOf(audienceWatched));
                GRPList.add(Float.valueOf(Ratings_format));
                DurationList.add(Float.valueOf(SpotDuration));
            }
            for (int i = 0; i < SpotList.size(); i++) {
                SpotSum = SpotSum + SpotList.get(i);
            }
            for (int i = 0; i < GRPList.size(); i++) {
                grpSum = grpSum + GRPList.get(i);
            }
            for (int i = 0; i < DurationList.size(); i++) {
                durationSum = durationSum + DurationList.get(i);
            }
            DecimalFormat numberFormat = new DecimalFormat("#,##,###");
            String SpotText = numberFormat.format(Double.parseDouble(String.valueOf(SpotSum)));

            String durationText = numberFormat.format(Double.parseDouble(String.valueOf(durationSum)));

            Log.i("SpotSum1", String.valueOf(SpotSum));
            Log.i("grpSum1", String.valueOf(grpSum));
            Log.i("durationSum", String.valueOf(durationSum));
            total_grps1.setText(String.valueOf(grpSum));
            total_spots1.setText(SpotText);
            total_duration1.setText(durationText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests per-channel rows for the user's saved market, TG, category and advertiser over
     * defaultfromDate to dateUP2DATE, with channel, genre and brand left empty and fixed time
     * arguments. The progress dialog cannot be cancelled by the user, since its last argument is
     * false. Both the success and error listeners dismiss it, so each must keep its dismiss call.
     */
    private void getDefaultBarData() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...",
                "This may take 90-120 seconds depending on your Net cruising speed", false, false);



        // The summary strip shows the default range. String.valueOf writes the text "null" here if
        // the stored dates failed to parse.
        showFromDate.setText(String.valueOf(defaultfromDate));
        showToDate.setText(String.valueOf(dateUP2DATE));

        // replaceAll treats "-1&" as a regular expression with no special characters, so each
        // literal "-1&" in the built URL becomes "&". A segment such as "x=-1&" turns into "x=&".
        String barDataURL = Constants.getURLDashboardBarData(sharedPreferences.getString(Constants.PREFS_MARKETID, ""), sharedPreferences.getString(Constants.PREFS_TG, ""), "", "",
                sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""), sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""), "",String.valueOf(defaultfromDate) , String.valueOf(dateUP2DATE), user_id, "1", "24").replaceAll("-1&", "&");

        Constants.logData(barDataURL);

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, barDataURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("barGraph",response.toString());

                progressDialog.dismiss();
                try {

                    // The body must carry "response" equal to "success" and a "datalist" array.
                    // Any other value, an empty list, a JSON error or a network failure shows the
                    // same toast and reopens the filter panel.
                    String Flag = response.getString("response");
                    if (Flag.equals("success")) {
                        dashBoardBarData = response.getJSONArray("datalist");
                        Log.i("datalist", dashBoardBarData.toString());
                        if (dashBoardBarData.length() > 0) {

                            showBarData();

                        } else {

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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Constants.logData(error.getMessage());

                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                filters.setVisibility(View.VISIBLE);

            }
        });
        // Uses the timeout from Constants.TIMEOUT_MS with Volley's default retry count and backoff
        // multiplier. Every request in this screen uses this same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fills the summary strip from the saved names before the request is sent, with fixed 00:00:00
     * to 23:59:59 labels. It then requests the line-chart rows with the same arguments as
     * getDefaultBarData.
     */
    private void getDataDefault() {

        showFromDate.setText(String.valueOf(defaultfromDate));
        showToDate.setText(String.valueOf(dateUP2DATE));
        showAdvertiser.setText(sharedPreferences.getString(Constants.PREFS_ADVERTISER_NAME, ""));
        showAdvertiser.setVisibility(View.VISIBLE);

        showToTime.setText("23:59:59");
        showFromTime.setText("00:00:00");


        showCategory.setText(prefCategoryName);
        showTG.setText(sharedPreferences.getString(Constants.TG_NAME, ""));
        showMarket.setText(sharedPreferences.getString(Constants.MARKET_NAME, ""));

        Log.i("prefdata", sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""));
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...",
                "This may take 90-120 seconds depending on your Net cruising speed", false, false);

        String defaultURl = Constants.getUrlDashboardDefault(sharedPreferences.getString(Constants.PREFS_MARKETID, ""), sharedPreferences.getString(Constants.PREFS_TG, ""), "", "",
                sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""), sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""), "", String.valueOf(defaultfromDate), String.valueOf(dateUP2DATE), user_id, "1", "24").replaceAll("-1&", "&");

        Constants.logData(defaultURl);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, defaultURl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("lineGraph",response.toString());
                progressDialog.dismiss();
                try {

                    String Flag = response.getString("response");
                    if (Flag.equals("success")) {
                        // dashboardData is replaced before the length check, and showData then
                        // rebuilds the chart from it. The advertiser label is set again after a
                        // successful draw.
                        dashboardData = response.getJSONArray("datalist");
                        if (dashboardData.length() > 0) {

                            Constants.showToast(getApplicationContext(), "Tap on Points to see Details");

                            showData();

                            showAdvertiser.setText(sharedPreferences.getString(Constants.PREFS_ADVERTISER_NAME, ""));
                            showFromDate.setVisibility(View.VISIBLE);
                            showAdvertiser.setVisibility(View.VISIBLE);
                        } else {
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
     * Sends the filter-panel choices to the bar endpoint. Unlike the default path, a failure only
     * shows a toast and leaves the filter panel as it is, so the earlier list stays on screen.
     */
    private void getBarData() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...",
                "This may take 90-120 seconds depending on your Net cruising speed", false, false);

        String barDataURL = Constants.getURLDashboardBarData(selectedMarketID, selectedTGID, selectedChannelID, selectedGenreID, selectedCategoryID, selectedAdvertiserID, selectedBrandID, selectedFromDateText, selectedToDateText, user_id, selectedFromTimeId,selectedToTimeID).replaceAll("-1&", "&");
        Constants.logData(barDataURL);

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, barDataURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {

                    String Flag = response.getString("response");
                    if (Flag.equals("success")) {
                        // A successful empty list still replaces dashBoardBarData, while the
                        // recycler keeps showing the previous adapter's rows.
                        dashBoardBarData = response.getJSONArray("datalist");
                        Log.i("datalist", dashBoardBarData.toString());
                        if (dashBoardBarData.length() > 0) {

                            showBarData();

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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the filter-panel choices to the line endpoint, using the same arguments and "-1&"
     * stripping as getBarData. Success redraws the chart through showData, which also hides the
     * filter panel. Failure only shows a toast.
     */
    protected void getData() {
        Log.i("todate", selectedToDateText);
        Log.i("fromdate", selectedFromDateText);

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...",
                "This may take 90-120 seconds depending on your Net cruising speed", false, false);


        String dashboardURL = Constants.getURLDashboardData(selectedMarketID, selectedTGID, selectedChannelID, selectedGenreID, selectedCategoryID, selectedAdvertiserID, selectedBrandID, selectedFromDateText, selectedToDateText, user_id, selectedFromTimeId,selectedToTimeID).replaceAll("-1&", "&");
        Constants.logData(dashboardURL);

        Log.i("todate1", selectedToDateText);
        Log.i("fromdate1", selectedFromDateText);

        final JsonObjectRequest dashbboardDataRequest = new JsonObjectRequest(Request.Method.GET, dashboardURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {

                            String Flag = response.getString("response");
                            if (Flag.equals("success")) {
                                // As in the default path, the array is stored before its length is
                                // checked, so later tab clicks read whatever this response
                                // returned.
                                dashboardData = response.getJSONArray("datalist");
                                Log.i("datalist", dashboardData.toString());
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Constants.logData(error.getMessage());

                        Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                    }
                });
        dashbboardDataRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(dashbboardDataRequest);

    }


    /**
     * runOnUiThread runs the Runnable directly when already on the main thread and posts it
     * otherwise. The snackbar is therefore built on the UI thread whichever thread Merlin calls
     * from. The green-tinted background comes from the curve_three colour resource.
     */
    private void setInternet(final LinearLayout linearLayout, String s) {
        runOnUiThread(new Runnable() {
            public void run() {
                Snackbar snackbar = Snackbar.make(linearLayout, "Internet Connected", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.curve_three));
                snackbar.show();
            }
        });

    }

    /**
     * Used both for Merlin drops, anchored at the bottom bar, and for Apply without a connection,
     * anchored at the button row. The message is fixed text.
     */
    private void noInternet(final LinearLayout linearLayout, String s) {
        runOnUiThread(new Runnable() {
            public void run() {
                Snackbar snackbar = Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.curve_two));
                snackbar.show();
            }
        });
    }



    /**
     * Turns dashBoardBarData into a list of BarDashboardData ranked by the active metric, largest
     * first. It hands the list to BarRecyclerAdapter together with that metric's maximum, the bar
     * total views and toggleFlag. Before the loop, it labels week1 with the first row's channel
     * and refreshes the bar totals.
     */
    private void showBarData() {

        try {

            BarDashboardData dashData;

            ArrayList<BarDashboardData> dashList = new ArrayList<>();
            week1.setText(dashBoardBarData.getJSONObject(0).getString("ChannelName"));
            getTotalBarValue();

            dashList.clear();
            float maxValues = 0;
            for (int i = 0; i < dashBoardBarData.length(); i++) {

                String ChannelName = dashBoardBarData.getJSONObject(i).getString("ChannelName");
                String AudienceWatched = dashBoardBarData.getJSONObject(i).getString("AudienceWatched");
                String Ratings = dashBoardBarData.getJSONObject(i).getString("Ratings");
                String SpotDuration = dashBoardBarData.getJSONObject(i).getString("SpotDuration");

                // The second constructor argument is the active metric's value, and the other
                // three fields carry all metrics. The comparator puts t1 before the first
                // argument, which orders by getTotalReach in descending order.
                switch (toggleFlag) {
                    case 1:
                        // maxValues tracks the largest value of the active metric seen so far. For
                        // example, rows of 300, 1200 and 800 leave it at 1200.
                        if (maxValues < Float.parseFloat(AudienceWatched)) {
                            maxValues = Float.parseFloat(AudienceWatched);
                        }
                        dashData = new BarDashboardData(ChannelName, AudienceWatched, AudienceWatched, Ratings, SpotDuration);

                        dashList.add(dashData);

                        // The list is sorted again after each add, so it is in descending order
                        // once the loop ends. Cases 1 and 3 compare with Integer.parseInt, so
                        // AudienceWatched and SpotDuration must be whole-number text. Text like
                        // 12.5 throws NumberFormatException, which the outer catch turns into the
                        // "No Data Found" toast. GRPs, which are often fractional, use
                        // Float.compare instead.
                        Collections.sort(dashList, new Comparator<BarDashboardData>() {
                            @Override
                            public int compare(BarDashboardData barDashboardData, BarDashboardData t1) {
                                return Integer.parseInt(t1.getTotalReach()) - Integer.parseInt(barDashboardData.getTotalReach());
                            }
                        });
                        break;
                    case 2:
                        if (maxValues < Float.parseFloat(Ratings)) {
                            maxValues = Float.parseFloat(Ratings);
                        }

                        dashData = new BarDashboardData(ChannelName, Ratings, AudienceWatched, Ratings, SpotDuration);
                        dashList.add(dashData);

                        Collections.sort(dashList, new Comparator<BarDashboardData>() {
                            @Override
                            public int compare(BarDashboardData barDashboardData, BarDashboardData t1) {
                                return Float.compare(Float.parseFloat(t1.getTotalReach()), Float.parseFloat(barDashboardData.getTotalReach()));
                            }
                        });
                        break;
                    case 3:
                        if (maxValues < Float.parseFloat(SpotDuration)) {
                            maxValues = Float.parseFloat(SpotDuration);
                        }
                        dashData = new BarDashboardData(ChannelName, SpotDuration, AudienceWatched, Ratings, SpotDuration);
                        dashList.add(dashData);

                        Collections.sort(dashList, new Comparator<BarDashboardData>() {
                            @Override
                            public int compare(BarDashboardData barDashboardData, BarDashboardData t1) {
                                return Integer.parseInt(t1.getTotalReach()) - Integer.parseInt(barDashboardData.getTotalReach());
                            }
                        });
                        break;

                }

                // A new adapter is set on each pass. The one from the last pass holds every row
                // and the final maximum, and it replaces the earlier ones.
                BarRecyclerAdapter adapter = new BarRecyclerAdapter(getApplicationContext(), dashList, maxValues, week1, total_spots1, total_duration1, total_grps1,toggleFlag);


                recyclerViewBar.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(getApplicationContext(), "No Data Found");

        }

    }

    /**
     * Labels spot and duration points. The int cast truncates toward zero before grouping, so
     * 1234.9 shows as 1,234.
     */
    protected class OptimalValueFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            DecimalFormat numberFormat = new DecimalFormat("#,##,###");
            return numberFormat.format((int) value);
        }
    }

    /**
     * Labels GRP points with up to two decimals, rounded half-even. For example, 3.14159 shows as
     * 3.14 and 2.5 stays 2.5.
     */
    protected class OptimalValueFormatter2 implements ValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            DecimalFormat grp_formatter = new DecimalFormat("#.##");  //formater to remove e+
            return grp_formatter.format(value);
        }
    }

    /**
     * Rebuilds the line chart from dashboardData for the metric in showFlag. It adds one label and
     * one entry per row, with entry i at x index i, so chart positions map back to rows in the
     * selection listener. An unparsable LogDate or number skips the redraw and shows "No Data
     * Found". On success the filter panel is hidden.
     */
    protected void showData() {

        try {
            ArrayList<String> dates = new ArrayList<String>();
            ArrayList<Entry> entry = new ArrayList<Entry>();

            // The week tab is set from row 0 and the totals are refreshed inside their own try, so
            // a bad first row does not stop the chart from being built.
            try {
                SimpleDateFormat fromFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM", Locale.US);
                week.setText(dateFormat.format(fromFormat.parse(dashboardData.getJSONObject(0).getString("LogDate"))));
                getTotalValues();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < dashboardData.length(); i++) {

                String audienceWatched = dashboardData.getJSONObject(i).getString("AudienceWatched");
                String Ratings = dashboardData.getJSONObject(i).getString("Ratings");
                String SpotDuration = dashboardData.getJSONObject(i).getString("SpotDuration");
                SimpleDateFormat fromFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM", Locale.US);
                // LogDate must be in "dd MMM yyyy" form with an English month abbreviation,
                // because both formats use Locale.US. The label keeps only the day and month.
                String date = dateFormat.format(fromFormat.parse(dashboardData.getJSONObject(i).getString("LogDate")));

                dates.add(date);
                Log.i("float", audienceWatched);

                // Each row adds one label but adds an entry only for showFlag values 1 to 3. The
                // tab handlers set no other values, so labels and entries stay in step.
                switch (showFlag) {
                    case 1:
                        entry.add(new Entry(Float.valueOf(audienceWatched), i));
                        break;
                    case 2:
                        entry.add(new Entry(Float.valueOf(Ratings), i));
                        break;
                    case 3:
                        entry.add(new Entry(Float.valueOf(SpotDuration), i));
                        break;


                }
            }


            LineDataSet dataSet = new LineDataSet(entry, "Y-Axis");
            dataSet.setColor(R.color.colorWhite);
            dataSet.setCircleColorHole(Color.BLUE);
            // The line is drawn as a 3-wide cubic curve with circles of radius 6. The highlight
            // colour is transparent, so a tapped point shows no crosshair.
            dataSet.setLineWidth(3f);
            dataSet.setCircleRadius(6f);
            dataSet.setHighLightColor(Color.TRANSPARENT);
            dataSet.setDrawCubic(true);
            dataSet.setColors(new int[]{R.color.colorWhite}, getApplicationContext());
            // Spots and duration use the whole-number formatter, and GRPs use the two-decimal one,
            // matching the figures in the totals panel.
            if (showFlag == 1) {
                dataSet.setValueFormatter(new OptimalValueFormatter());
            }
            if (showFlag == 2) {
                dataSet.setValueFormatter(new OptimalValueFormatter2());
            }
            if (showFlag == 3) {
                dataSet.setValueFormatter(new OptimalValueFormatter());
            }


            // The dates list becomes the x-axis values, which the selection listener reads back by
            // index to title the week tab.
            LineData lineData = new LineData(dates, dataSet);
            lineData.setValueTextSize(10f);
            lineData.setValueTextColor(Color.WHITE);
            lineData.setDrawValues(true);
            lineChart.getLegend().setEnabled(false);
            lineChart.setDescription("");
            lineChart.setData(lineData);
            // At most eight x positions are visible at once, and the rest are reached by scrolling
            // the chart.
            lineChart.setVisibleXRangeMaximum(8);


            // notifyDataSetChanged lets the chart recompute its ranges for the new data, and
            // invalidate then redraws it.
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
            filters.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(getApplicationContext(), "No Data Found");

        }
    }

    /**
     * Loads the user's categories. Unlike the other lookups, no "Select" entry is added, so
     * position 0 is a real category. Android spinners report their initial position to the
     * listener once laid out, so the first category becomes selected and getAdvertiser runs
     * without a tap.
     */
    protected void getCategory() {
        Log.i("CatId1", sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""));

        String URLCategory = Constants.getURLCategory(user_id);
        Constants.logData(URLCategory);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLCategory, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    String Response = response.getString("response");
                    ArrayList<String> categoryText = new ArrayList<>();
                    CategoryModel model;
                    JSONObject jsonObject = null;
                    // A response other than "success" leaves the spinner and its listener
                    // unchanged and shows nothing.
                    if (Response.equals("success")) {

                        categoryModels.clear();
                        JSONArray array = response.getJSONArray("ListOfCategory");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            categoryModels.add(model);

                            categoryText.add(jsonObject.getString("Text"));
                        }

                        selectedCategory.setText(defaultText);
                        selectedCategoryID = "-1";
                        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                categoryText);
                        categorySpinner.setAdapter(categoryAdapter);
                        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Constants.logData(i + " " + categoryModels.get(i).getText());
                                selectedCategory.setText(categoryModels.get(i).getText());
                                selectedCategoryID = categoryModels.get(i).getValue();
                                // A category whose Value is "-1" hides the summary label and loads
                                // no advertisers. Apply still rejects it, since the ID equals the
                                // marker.
                                if (!selectedCategoryID.equals("-1")) {

                                    showCategory.setText(selectedCategory.getText().toString());
                                    showCategory.setVisibility(View.VISIBLE);
                                    getAdvertiser();
                                } else {
                                    showCategory.setVisibility(View.GONE);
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Loads markets with a "Select" placeholder (Value "-1") at position 0. The initial spinner
     * callback therefore leaves selectedMarketID at "-1", and Apply stays blocked until a real
     * market is chosen.
     */
    protected void getMarket() {
        String URLMarket = Constants.getURLMarket(user_id);
        Constants.logData(URLMarket);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLMarket, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    String Response = response.getString("response");
                    ArrayList<String> marketText = new ArrayList<>();
                    CategoryModel model;
                    JSONObject jsonObject = null;
                    if (Response.equals("success")) {

                        marketModels.clear();
                        JSONArray array = response.getJSONArray("ListOfMarket");
                        model = new CategoryModel("Select", "-1");
                        marketModels.add(model);
                        marketText.add("Select");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            marketModels.add(model);

                            marketText.add(jsonObject.getString("Text"));
                        }
                        selectedMarket.setText(defaultText);
                        selectedMarketID = "-1";
                        ArrayAdapter<String> marketAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                marketText);
                        marketSpinner.setAdapter(marketAdapter);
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
                                    // With the placeholder chosen, the summary still names the
                                    // first real market when one exists, while the ID stays "-1".
                                    if(marketModels.size()>1) {
                                        showMarket.setText(marketModels.get(1).getText());
                                        showMarket.setVisibility(View.VISIBLE);
                                    }else{
                                        showMarket.setVisibility(View.GONE);
                                    }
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);


    }


    /**
     * Loads the to-time slots behind a "Select" placeholder. The chosen Value goes into
     * selectedToTimeID, which getData and getBarData send as their last time argument. The summary
     * label is set for every choice, so it reads "Select" while the placeholder is active.
     */
    private void getToTimeData() {
        String URL_TOTIME = Constants.getToTimeData();
        Constants.logData(URL_TOTIME);

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL_TOTIME, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String Response = response.getString("response");
                    ArrayList<String> TotimeText = new ArrayList<>();
                    CategoryModel model;
                    JSONObject jsonObject = null;
                    if (Response.equals("success")) {

                        toTimeModel.clear();
                        JSONArray array = response.getJSONArray("ListOfToTime");
                        model = new CategoryModel("Select", "-1");
                        toTimeModel.add(model);
                        TotimeText.add("Select");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            toTimeModel.add(model);

                            TotimeText.add(jsonObject.getString("Text"));

                        }
                        selectedToTime.setText(defaultText);
                        selectedToTimeID = "-1";
                        ArrayAdapter<String> toTimeAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                TotimeText);
                        toTimeSpinner.setAdapter(toTimeAdapter);
                        toTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Constants.logData(i + " " + toTimeModel.get(i).getText());
                                selectedToTime.setText(toTimeModel.get(i).getText());
                                selectedToTimeID = toTimeModel.get(i).getValue();
                                showToTime.setText(selectedToTime.getText().toString());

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
            // A failure only shows a toast. If this list never loads, the to-time stays at "-1"
            // and Apply keeps rejecting the form.
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Mirrors getToTimeData for the from-time slots. The chosen Value goes into
     * selectedFromTimeId, which Apply requires to differ from "-1".
     */
    private void getfromTimeData() {
        String URL_FROMTIME = Constants.getfromTimeData();
        Constants.logData(URL_FROMTIME);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL_FROMTIME, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String Response = response.getString("response");
                    ArrayList<String> FromTimeText = new ArrayList<>();
                    CategoryModel model;
                    JSONObject jsonObject = null;
                    if (Response.equals("success")) {

                        fromTimeModel.clear();
                        JSONArray array = response.getJSONArray("ListOfFromTime");
                        model = new CategoryModel("Select", "-1");
                        fromTimeModel.add(model);
                        FromTimeText.add("Select");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            fromTimeModel.add(model);

                            FromTimeText.add(jsonObject.getString("Text"));

                        }
                        selectedFromTime.setText(defaultText);
                        selectedFromTimeId = "-1";
                        ArrayAdapter<String> fromTimeAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                FromTimeText);
                        fromTimeSpinner.setAdapter(fromTimeAdapter);
                        fromTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                Constants.logData(i + " " + fromTimeModel.get(i).getText());
                                selectedFromTime.setText(fromTimeModel.get(i).getText());
                                selectedFromTimeId = fromTimeModel.get(i).getValue();
                                showFromTime.setText(selectedFromTime.getText().toString());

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
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Loads target groups behind a "Select" placeholder. Its URL takes no user id, and its
     * listener handles the placeholder the same way the market listener does.
     */
    protected void getTG() {

        String URLTG = Constants.getURLTG();
        Constants.logData(URLTG);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLTG, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    String Response = response.getString("response");
                    ArrayList<String> tgText = new ArrayList<>();
                    CategoryModel model;
                    JSONObject jsonObject;
                    if (Response.equals("success")) {

                        tgModels.clear();
                        JSONArray array = response.getJSONArray("ListOfTargetGroup");
                        model = new CategoryModel("Select", "-1");
                        tgModels.add(model);
                        tgText.add("Select");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            tgModels.add(model);

                            tgText.add(jsonObject.getString("Text"));
                        }

                        selectedTG.setText(defaultText);
                        selectedTGID = "-1";
                        ArrayAdapter<String> tgAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                tgText);
                        tgSpinner.setAdapter(tgAdapter);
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
                                    // While the placeholder is chosen, the summary names the first
                                    // real target group if one exists, although selectedTGID stays
                                    // "-1".
                                    if(tgModels.size()>1) {
                                        showTG.setText(tgModels.get(1).getText());
                                        showTG.setVisibility(View.VISIBLE);
                                    }else{
                                        showTG.setVisibility(View.GONE);
                                    }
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Loads the advertisers of selectedCategoryID. Each category change calls it again, which
     * rebuilds the list and resets selectedAdvertiserID to "-1". Brand, genre and channel are not
     * cleared here. They are reloaded only once a real advertiser is chosen.
     */
    protected void getAdvertiser() {

        String URLAdvertiser = Constants.getURLAdvertiser(selectedCategoryID);
        Constants.logData(URLAdvertiser);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLAdvertiser, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    String Response = response.getString("response");
                    ArrayList<String> advertiserText = new ArrayList<>();
                    CategoryModel model;
                    JSONObject jsonObject = null;
                    if (Response.equals("success")) {

                        advertiserModels.clear();
                        JSONArray array = response.getJSONArray("ListOfAdvertiser");
                        model = new CategoryModel("Select", "-1");
                        advertiserModels.add(model);
                        advertiserText.add("Select");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            advertiserModels.add(model);

                            advertiserText.add(jsonObject.getString("Text"));
                        }
                        selectedAdvertiser.setText(defaultText);
                        selectedAdvertiserID = "-1";
                        ArrayAdapter<String> advertiserAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                advertiserText);
                        advertiserSpinner.setAdapter(advertiserAdapter);
                        advertiserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Constants.logData(i + " " + advertiserModels.get(i).getText());
                                selectedAdvertiser.setText(advertiserModels.get(i).getText());
                                selectedAdvertiserID = advertiserModels.get(i).getValue();
                                if (!selectedAdvertiserID.equals("-1")) {
                                    showAdvertiser.setText(selectedAdvertiser.getText().toString());
                                    showAdvertiser.setVisibility(View.VISIBLE);
                                    // Choosing a real advertiser starts three independent
                                    // requests. Brand, genre and channel lists may then arrive in
                                    // any order.
                                    getBrand();
                                    getGenre();

                                    // getChannel appends to the channel lists, so both are cleared
                                    // before the advertiser-wide request (empty genre). This drops
                                    // channels left from an earlier advertiser or genre.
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads brands for the user, advertiser and category behind a "Select" placeholder. Brand is
     * optional: the placeholder keeps selectedBrandID at "-1", which Apply accepts and the URL
     * strips.
     */
    protected void getBrand() {

        String URLBrand = Constants.getURLBrand(user_id, selectedAdvertiserID, selectedCategoryID);
        Constants.logData(URLBrand);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLBrand, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String Response = response.getString("response");
                    ArrayList<String> brandText = new ArrayList<>();
                    CategoryModel model;
                    JSONObject jsonObject = null;
                    if (Response.equals("success")) {

                        brandModels.clear();
                        JSONArray array = response.getJSONArray("ListOfBrand");
                        model = new CategoryModel("Select", "-1");
                        brandModels.add(model);
                        brandText.add("Select");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            brandModels.add(model);

                            brandText.add(jsonObject.getString("Text"));
                        }
                        selectedBrand.setText(defaultText);
                        selectedBrandID = "-1";
                        ArrayAdapter<String> brandAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                brandText);
                        brandSpinner.setAdapter(brandAdapter);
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Loads genres into the multi-select spinner with no placeholder, so position i in the
     * selection array is genreModels index i. Repopulating hides the genre and channel summary
     * labels and resets selectedGenreID.
     */
    protected void getGenre() {
        String URLGenre = Constants.getURLGenre(selectedAdvertiserID);
        Constants.logData(URLGenre);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLGenre, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    String Response = response.getString("response");
                    ArrayList<String> genreText = new ArrayList<>();
                    CategoryModel model;
                    JSONObject jsonObject = null;
                    if (Response.equals("success")) {

                        genreModels.clear();
                        JSONArray array = response.getJSONArray("ListOfGenre");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            genreModels.add(model);

                            genreText.add(jsonObject.getString("Text"));
                        }
                        showGenre.setVisibility(View.GONE);
                        showChannel.setVisibility(View.GONE);
                        selectedGenre.setText(defaultText);
                        selectedGenreID = "-1";
                        ArrayAdapter<String> genreAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                genreText);
                        genreSpinner.setAdapter(genreAdapter, false, new MultiSpinner.MultiSpinnerListener() {
                            @Override
                            public void onItemsSelected(boolean[] selected) {

                                // Values and texts are joined with a trailing comma, which is cut
                                // afterwards. For example, picking positions 0 and 2 with values
                                // 4, 7 and 9 gives "4,9". Picking nothing restores the placeholder
                                // and "-1".
                                StringBuilder genreID = new StringBuilder();
                                StringBuilder genreTEXT = new StringBuilder();
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        genreID.append(genreModels.get(i).getValue());
                                        genreID.append(",");

                                        genreTEXT.append(genreModels.get(i).getText());
                                        genreTEXT.append(",");
                                    }

                                }
                                if (genreID.toString().equals("")) {
                                    selectedGenre.setText(defaultText);
                                    selectedGenreID = "-1";
                                    showGenre.setVisibility(View.GONE);

                                } else {
                                    genreID = new StringBuilder(genreID.substring(0, genreID.length() - 1));
                                    genreTEXT = new StringBuilder(genreTEXT.substring(0, genreTEXT.length() - 1));

                                    selectedGenre.setText(genreTEXT.toString());
                                    selectedGenreID = genreID.toString();

                                    showGenre.setVisibility(View.VISIBLE);
                                    showGenre.setText(selectedGenre.getText().toString());

                                    channelModels.clear();
                                    channelTextList.clear();
                                    // The channel lists are cleared once, and then one getChannel
                                    // call per genre ID appends its channels. Responses can arrive
                                    // in any order, so channel order follows arrival, and a
                                    // channel listed under two genres appears twice.
                                    String[] array = selectedGenreID.split(",");

                                    for (String s : array) {
                                        getChannel(s, selectedAdvertiserID);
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }


    /**
     * An empty genre asks for every channel of the advertiser, and a non-empty one asks for the
     * channels of that genre. Each response appends to the shared lists and then rebuilds the
     * channel spinner over everything gathered so far, resetting selectedChannelID. Failures are
     * only logged, with no toast.
     */
    protected void getChannel(String genre, String advId) {


        String URLChannel;


        if (!genre.equals("")) {
            URLChannel = Constants.getURLChannel(genre, advId);
        } else {
            URLChannel = Constants.getChannelAdv(advId);
        }
        Constants.logData(URLChannel);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLChannel, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    String Response = response.getString("response");
                    CategoryModel model;
                    JSONObject jsonObject;
                    if (Response.equals("success")) {

                        JSONArray array = response.getJSONArray("ListOfChannel");

                        for (int i = 0; i < array.length(); i++) {

                            jsonObject = array.getJSONObject(i);

                            model = new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value"));

                            channelModels.add(model);

                            channelTextList.add(jsonObject.getString("Text"));

                        }
                        selectedChannel.setText(defaultText);
                        selectedChannelID = "-1";
                        channelSpinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                                channelTextList), false, new MultiSpinner.MultiSpinnerListener() {
                            @Override
                            public void onItemsSelected(boolean[] selected) {

                                // Positions in the selection array match channelModels, because
                                // the adapter was built from channelTextList, which is filled in
                                // step with it. The join and trim then work as in the genre
                                // listener.
                                StringBuilder channelID = new StringBuilder();
                                StringBuilder channelTEXT = new StringBuilder();

                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        channelID.append(channelModels.get(i).getValue());
                                        channelID.append(",");

                                        channelTEXT.append(channelModels.get(i).getText());
                                        channelTEXT.append(",");
                                    }

                                }
                                if (channelID.toString().equals("")) {
                                    selectedChannel.setText(defaultText);
                                    selectedChannelID = "-1";
                                    showChannel.setVisibility(View.GONE);

                                } else {
                                    channelID = new StringBuilder(channelID.substring(0, channelID.length() - 1));
                                    channelTEXT = new StringBuilder(channelTEXT.substring(0, channelTEXT.length() - 1));

                                    selectedChannel.setText(channelTEXT.toString());
                                    selectedChannelID = channelID.toString();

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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData(error.getMessage());

            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Back first reopens the filter panel when it is hidden. Only with the panel visible does
        // it leave the screen, so leaving from the chart view takes two presses.
        if (filters.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            filters.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Merlin is bound only while the screen is in the foreground. Connectivity callbacks, and
        // the snackbars they show, stop while it is paused.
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
        // Stops the Volley queue created in onCreate, which exists even when onCreate returned
        // early for a missing user.
        requestQueue.stop();
    }

}
