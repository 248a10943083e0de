/*
 * Loads per-channel figures for the signed-in user from a remote JSON service and shows them in a
 * RecyclerView, grouped by advertiser or by brand and ranked by one of three metrics. onCreate
 * reads the saved user, the agreement dates and the data-up-to date from shared preferences, wires
 * the filter panel, starts the lookup requests, then calls getDataDefault, which queries with the
 * saved preferences. The lookups cascade: a category choice loads advertisers, an advertiser
 * choice loads brands, genres and channels, and a genre choice reloads channels. Apply checks the
 * selections and calls getData. Both loaders store the rows in dashboardData and call showData,
 * which builds the groups and a new adapter.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.squareup.picasso.Picasso;
import com.welrilio.chromeoptimalplus.Adapters.TopChannelRVAdapter;
import com.welrilio.chromeoptimalplus.Models.BarDashboardData;
import com.welrilio.chromeoptimalplus.Models.CategoryModel;
import com.welrilio.chromeoptimalplus.Models.ItemIterator;
import com.welrilio.chromeoptimalplus.Models.Top10Model;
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
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter state lives in fields shared by the listeners. Each selected…ID is "-1" until chosen, and
 * multi-select choices hold comma-joined values. showFlag (metric), showFlag2 (group by advertiser
 * or by brand) and showFlag3 (saved-preference or filtered query) decide which URL builder,
 * grouping key and loader are used. Volley delivers responses on the main thread by default, so
 * the callbacks update views and fields directly.
 */
public class TopChannelsActivity extends AppCompatActivity {
    LineChart lineChart;

    /**
     * Multi-select spinners. Their listeners get a boolean array aligned by index with
     * advertiserModels, brandModels, genreModels or channelModels, so each model list must stay in
     * the same order as its adapter's strings.
     */
    MultiSpinner brandSpinner, genreSpinner, channelSpinner, advertiserSpinner;
    RecyclerView recyclerViewBar;
    TextView selectedBrand, selectedGenre, selectedChannel, showBrand, showGenre, showGRP, showChannel, showDuration, showSpots, showSpotBar, showGrpBar, showDurationBar;
    /**
     * Raw data-up-to date string from preferences, read with Date.parse in onCreate.
     */
    String prefDateUP2 = "";
    /**
     * prefDateUP2 reformatted as MM-dd-yyyy and used as the to date in getDataDefault. It stays ""
     * when the parsing in onCreate throws.
     */
    String dateUP2DATE = "";
    /**
     * Start of the default range in MM-dd-yyyy. If the parsing in onCreate throws before this is
     * set, it stays null, and String.valueOf in getDataDefault then shows and sends the text
     * "null".
     */
    String defaultfromDate;
    /**
     * URL built by getData for the current metric. getDataDefault uses a local variable instead.
     */
    String api_url;
    /**
     * Lookup results stored as CategoryModel(text, value). A spinner index picked by the user is
     * used directly as an index into these lists.
     */
    ArrayList<CategoryModel> brandModels,  genreModels, channelModels, advertiserModels;
    /**
     * showData replaces this with a new list on each load, and a new adapter is given that list.
     */
    ArrayList<ItemIterator> itemParentArrayList  = new ArrayList<>();
    String defaultText = "Select";
    /**
     * Only containsKey and put are ever called on this map, so in showData it works as the set of
     * group keys already seen. The lists it holds are not the ones that get filled.
     */
    HashMap <String, ArrayList <Top10Model>> hashMap = new HashMap<>();
    /**
     * Selected IDs, where "-1" means nothing is chosen. Multi-select values are joined with
     * commas, as in "7,9".
     */
    String selectedBrandID, selectedGenreID, selectedChannelID, selectedAdvertiserID;
    TextView selectedCategory, selectedAdvertiser, showAdvertiser, selectedMarket, selectedTG, selectedFromDate, selectedToDate;
    /**
     * The date texts hold the URL-encoded MM-dd-yyyy dates. They are "-1" only until onCreate
     * fills them with now and thirty days earlier.
     */
    String selectedCategoryID, selectedMarketID, selectedTGID, selectedFromDateText, selectedToDateText;
    TextView showCategory,showMarket, showTG, showFromDate, showToDate;
    LinearLayout applyButton, bottomLayout;
    /**
     * These plain spinners sit behind the selected… text views, which open them with performClick.
     */
    Spinner categorySpinner, marketSpinner, tgSpinner, toTimeSpinner, fromTimeSpinner;
    ArrayList<CategoryModel> categoryModels;
    ArrayList<CategoryModel> marketModels;
    /**
     * Ten colors filled in onCreate and passed to TopChannelRVAdapter.
     */
    int[] colors;
    /**
     * Display names kept in step with brandModels, channelModels and genreModels. They serve as
     * adapter data and as the duplicate check when results for several advertisers or genres are
     * merged.
     */
    ArrayList<String> channelTextList, brandTextList, genreTextList;
    ArrayList<CategoryModel> tgModels;
    ArrayList<CategoryModel> toTimeModel;
    ArrayList<CategoryModel> fromTimeModel;
    TextView selectedToTime, selectedFromTime;
    String   selectedToTimeID, selectedToTimeText;
    String selectedFromTimeId, selectedFromTimetext;
    TextView showToTime, showFromTime;
    LinearLayout linearLayoutBtn;
    /**
     * Pattern for every date shown or sent. The fixed Locale.US keeps the output the same whatever
     * the device locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    TextView week;
    /**
     * App preferences. They are also the only source of the inputs that getDataDefault sends.
     */
    SharedPreferences sharedPreferences;
    String user_id;
    TextView week1, total_spots1, total_duration1, total_grps1;
    ImageView top_advLogo;
    ImageView back_top, nav_top;
    RequestQueue requestQueue;
    Merlin merlin;
    /**
     * The "response" field of the last main query. Only the value "success" leads on to showData.
     */
    String response_status;
    /**
     * showFlag selects the metric tab: 1 ranks by AudienceWatched, 2 by Ratings, 3 by
     * SpotDuration. showFlag2 is 1 for grouping and querying by advertiser and 2 for brand.
     * showFlag3 is 1 until Apply passes its check and 2 after that, and from then on tab changes
     * rerun getData instead of getDataDefault.
     */
    int showFlag, showFlag2, showFlag3;
    /**
     * Rows of the last successful query that returned at least one entry. showData reads only
     * this.
     */
    JSONArray dashboardData;
    JSONObject response_data;
    TextView compareAdvertiser;
    TextView compareBrand;
    LinearLayout brandBlock;
    LinearLayout filters, selected_filters;
    String prefCategory;
    /**
     * Agreement start and end as stored in preferences. onCreate parses them into calStartDate and
     * calEndDate.
     */
    String agreementStartDate = "";
    String agreementEndDate =  "";
    /**
     * Date picker bounds and the data-up-to date. Each starts at the current time and keeps it if
     * the parsing in onCreate throws.
     */
    final Calendar calStartDate = Calendar.getInstance();
    final Calendar calEndDate = Calendar.getInstance();
    final Calendar calDataToDate = Calendar.getInstance();

    /**
     * noNetFlag turns true on the first disconnect and is never reset. After one disconnect, every
     * later connect shows the "Internet Connected" snackbar.
     */
    boolean InterNetFlag = false;
    boolean noNetFlag = false;
    /**
     * Wires every view and listener, reads preferences, derives the date bounds and issues the
     * startup requests. When no user id is stored, the screen finishes before any request is
     * built, so every URL built later has a non-empty user_id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_channels);
        // Merlin is built here, but it only listens between the bind in onResume and the unbind in
        // onPause.
        merlin = new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().build(this);
        bottomLayout=findViewById(R.id.bottom12);

        merlin.registerDisconnectable(new Disconnectable() {
            @Override
            public void onDisconnect() {
                // A disconnect records both flags and posts the disconnect snackbar on
                // bottomLayout.
                InterNetFlag= false;
                noNetFlag = true;
                noInternet(bottomLayout, "No Internet");
            }
        });
        merlin.registerConnectable(new Connectable() {
            @Override
            public void onConnect() {
                InterNetFlag = true;
                // A connect event shows the snackbar only once a disconnect has been seen, so the
                // first connection report after binding stays silent.
                if (noNetFlag)
                {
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
        selectedBrand = findViewById(R.id.selectedBrand);
        selectedGenre = findViewById(R.id.selectedGenre);
        selectedChannel = findViewById(R.id.selectedChannel);
        applyButton = findViewById(R.id.apply_button);
        toTimeSpinner = findViewById(R.id.toTimeSpinner);
        fromTimeSpinner = findViewById(R.id.fromTimeSpinner);
        selectedFromTime = findViewById(R.id.selectedFromTime);
        selectedToTime = findViewById(R.id.selectedTotime);
        recyclerViewBar = findViewById(R.id.recyclerview_bar);
        showDurationBar = findViewById(R.id.showDurationBAR);
        showGrpBar = findViewById(R.id.showGRPBAR);
        recyclerViewBar = findViewById(R.id.recyclerview_bar);

        week1 = findViewById(R.id.week1);
        total_spots1 = findViewById(R.id.total_spots1);
        total_grps1 = findViewById(R.id.total_grps1);
        total_duration1 = findViewById(R.id.total_duration1);
        showCategory= findViewById(R.id.shoCategory);
        showFromTime = findViewById(R.id.showFromTime);
        showToTime = findViewById(R.id.showToTime);
        linearLayoutBtn = findViewById(R.id.llInsideScroll);
        showAdvertiser= findViewById(R.id.showAdvertiser);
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
        week = findViewById(R.id.week);
        filters = findViewById(R.id.filters);
        back_top = findViewById(R.id.back_top);
        nav_top = findViewById(R.id.nav_top);

        selected_filters = findViewById(R.id.selected_filters);

        // Every selection starts at "-1". Apply rejects that value, and the "-1&" cleanup in
        // getData and getDataDefault strips it from URLs.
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
        selectedFromTimeId = "-1";

        // Labels show "Select" until a lookup response or a user choice replaces them.
        selectedCategory.setText(defaultText);
        selectedAdvertiser.setText(defaultText);
        selectedMarket.setText(defaultText);
        selectedTG.setText(defaultText);
        selectedFromDate.setText(defaultText);
        selectedToDate.setText(defaultText);
        selectedBrand.setText(defaultText);
        selectedGenre.setText(defaultText);
        selectedChannel.setText(defaultText);
        // One queue serves every request of this screen, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, MODE_PRIVATE);
        // A missing key reads as "", which the check below treats as no signed-in user.
        user_id = sharedPreferences.getString(Constants.PREFS_USER_ID, "");
        prefCategory = sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, "");

        // These dates are read as free text. Their format must be one that Date.parse accepts, or
        // the block below throws and the pickers keep today as both bounds.
        agreementStartDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_STDATE, "");
        agreementEndDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_ENDDATE, "");
        prefDateUP2 = sharedPreferences.getString(Constants.PREFS_DATAupTOdaTE, "");

        // finish() does not stop this method, so it returns here and sends no request with an
        // empty user_id.
        if(user_id.equals("")){
            finish();
            return;
        }

        try {
            // This local pattern shadows the field. Formatting to yyyy,MM,dd and parsing back
            // drops the time of day, so each calendar lands on local midnight of its date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy,MM,dd");
            String input_date = agreementEndDate;
            // Date.parse is java.util.Date's deprecated string parser. It throws
            // IllegalArgumentException on text it cannot read, and the catch below takes that.
            long date = Date.parse(input_date);
            String formatDate2 = simpleDateFormat.format(date);


            String input_date1 = agreementStartDate;
            long date1 = Date.parse(input_date1);
            String formatDate3 = simpleDateFormat.format(date1);

            // The end date is parsed first, then the start. Any exception skips every later step,
            // including dateUP2DATE and defaultfromDate.
            calEndDate.setTime(simpleDateFormat.parse(formatDate2));
            calStartDate.setTime(simpleDateFormat.parse(formatDate3));


            String input_date2 = prefDateUP2;
            long date2 = Date.parse(input_date2);

            String formatDate4 = simpleDateFormat.format(date2);
            calDataToDate.setTime(simpleDateFormat.parse(formatDate4));
            // this. reaches the MM-dd-yyyy field past the local yyyy,MM,dd pattern. The
            // 2592000000L below is 30 × 24 × 60 × 60 × 1000 milliseconds.
            String sDate = this.simpleDateFormat.format(calDataToDate.getTimeInMillis());
            dateUP2DATE = sDate;
            // default range starts 30 days before the data end date
            defaultfromDate = this.simpleDateFormat.format(calDataToDate.getTimeInMillis() - 2592000000L);
        } catch (Exception e) {
            // A parse failure is only printed. The screen still loads, using the fallback values
            // described on the fields.
            e.printStackTrace();
        }

        Log.i("agreement",  "start :" + agreementStartDate +"    end:" +agreementEndDate);

        // Each list is created once here. The lookup callbacks only clear it or append to it, so
        // adapters and listeners keep seeing the same list objects.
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

        Constants.logData(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""));

        // The logo name from preferences is appended to the image base URL, and Picasso loads it
        // asynchronously into the header.
        Picasso.get().load(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, "")).into(top_advLogo);
        // Each label forwards its taps to the hidden spinner, so the spinner's popup acts as the
        // picker.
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
        selectedFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fromTimeSpinner.performClick();
            }
        });
        selectedToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
        // A tap anywhere on this layout reopens the filter panel over the results.
        linearLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filters.setVisibility(View.VISIBLE);
            }
        });
        // Ten colors in a fixed order for the adapter. getColor(int, Theme) needs API 23 or later.
        colors = new int[]{
                getResources().getColor(android.R.color.holo_red_dark, null),
                getResources().getColor(android.R.color.holo_orange_light, null),
                getResources().getColor(android.R.color.holo_purple, null),
                getResources().getColor(android.R.color.holo_green_dark, null),
                getResources().getColor(android.R.color.holo_blue_dark, null),
                getResources().getColor(android.R.color.darker_gray, null),
                getResources().getColor(R.color.colorMapText, null),
                getResources().getColor(R.color.eight1, null),
                getResources().getColor(R.color.colorBarColor, null),
                getResources().getColor(R.color.colorBlack, null)
        };

        // The visible from and to dates start at now and thirty days earlier, so the date part of
        // Apply's check passes without the user picking dates. These values are separate from
        // dateUP2DATE and defaultfromDate, which getDataDefault uses.
        Date currDate = new Date();
        selectedToDate.setText(simpleDateFormat.format(currDate));
        long diff = currDate.getTime() - 2592000000L;
        currDate.setTime(diff);
        selectedFromDate.setText(simpleDateFormat.format(currDate));

        try {
            // MM-dd-yyyy holds only digits and '-', which URLEncoder leaves unchanged, so the
            // encoded text equals the shown text. UTF-8 is always available on the platform, so
            // this catch does not run.
            selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
            selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
            showFromDate.setText(selectedFromDate.getText().toString());
            showToDate.setText(selectedToDate.getText().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Both the from-time listener and the from-date listener below write to this calendar.
        // Each sets only its own fields and then reformats the whole calendar.
        Calendar fromCalender = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                fromCalender.set(Calendar.HOUR, i);
                fromCalender.set(Calendar.MINUTE, i1);
                // The pattern holds only the date, so a time chosen here changes fromCalender but
                // not the shown or sent text.
                selectedFromDate.setText(simpleDateFormat.format(fromCalender.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,  R.style.DialogTheme, time, fromCalender.get(Calendar.HOUR), fromCalender.get(Calendar.MINUTE), true);
        // From-date dialog. On confirm it updates fromCalender, the label, the encoded request
        // text and the summary together.
        final DatePickerDialog datePickerDialogFrom = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker months are zero-based, as Calendar.MONTH is, so i1 is stored
                // unchanged.
                fromCalender.set(Calendar.YEAR, i);
                fromCalender.set(Calendar.MONTH, i1);
                fromCalender.set(Calendar.DAY_OF_MONTH, i2);
                selectedFromDate.setText(simpleDateFormat.format(fromCalender.getTime()));

                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
        },fromCalender.get(Calendar.YEAR), fromCalender.get(Calendar.MONTH), fromCalender.get(Calendar.DAY_OF_MONTH) - 30);
         selectedFromDate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Both bounds are applied again on every open, from the agreement calendars, so
                 // only dates inside the agreement period can be picked.
                 datePickerDialogFrom.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                 datePickerDialogFrom.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                datePickerDialogFrom.show();
             }
         });


        Calendar toCalender = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener  timeTo = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                toCalender.set(Calendar.HOUR, i);
                toCalender.set(Calendar.MINUTE, i1);
                selectedToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        TimePickerDialog timetimePickerDialogTo = new TimePickerDialog(this,  R.style.DialogTheme, timeTo, toCalender.get(Calendar.HOUR), toCalender.get(Calendar.MINUTE), true);
        // To-date dialog, following the same flow as the from dialog but with toCalender,
        // selectedToDateText and showToDate.
        final DatePickerDialog datePickerDialogTo = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                toCalender.set(Calendar.YEAR, i);
                toCalender.set(Calendar.MONTH, i1);
                toCalender.set(Calendar.DAY_OF_MONTH, i2);
                selectedToDate.setText(simpleDateFormat.format(toCalender.getTime()));

                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
        },toCalender.get(Calendar.YEAR), toCalender.get(Calendar.MONTH), toCalender.get(Calendar.DAY_OF_MONTH));
        selectedToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same agreement bounds as the from picker, applied on each open.
                datePickerDialogTo.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());
                datePickerDialogTo.getDatePicker().setMinDate(calStartDate.getTimeInMillis());
                datePickerDialogTo.show();
            }
        });

        // Apply requires category, advertiser, both dates, market, TG and both times. Genre and
        // channel are always optional. Brand is optional too, except in brand mode (showFlag2 2),
        // where Apply requires it.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!selectedCategoryID.equals("-1") && !selectedAdvertiserID.equals("-1") && !selectedFromDateText.equals("-1") && !selectedToDateText.equals("-1") && !selectedMarketID.equals("-1") && !selectedTGID.equals("-1") && !selectedToTimeID.equals("-1") && !selectedFromTimeId.equals("-1")) {
                    if (showFlag2 == 2 && selectedBrandID.equals("-1")) {
                        Constants.showToast(getApplicationContext(), "Please select all mandatory fields");
                    }
                    else {
                        // showFlag3 is set before the request is sent, so tab changes after this
                        // always use getData, even if this request fails.
                        showFlag3 = 2;
                        getData();
                    }
                } else {
                    Constants.showToast(getApplicationContext(), "Please select all mandatory fields");
               }

            }
        });


        // These lookups run in parallel and fill their spinners as responses arrive. Advertisers
        // are only requested after a category is chosen in getCategory.
        getCategory();
        getMarket();
        getTG();
        getfromTimeData();
        getToTimeData();
        // The spots tab (showFlag 1) is the default. With showFlag3 at 1, tab changes use
        // getDataDefault until Apply succeeds.
        showFlag = 1;
        showFlag3 = 1;
        showSpots.setBackgroundResource(R.drawable.buttomshape_tab);
        showSpots.setTextColor(getResources().getColor(R.color.colorWhite,null));
        showSpots.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the active tab again does nothing. Otherwise the tab styles swap
                        // and the data reloads, because each metric has its own URL builder.
                        if (showFlag != 1) {
                            showSpots.setBackgroundResource(R.drawable.buttomshape_tab);
                            showGRP.setBackground(null);
                            showDuration.setBackground(null);
                            showSpots.setTextColor(getResources().getColor(R.color.colorWhite,null));
                            showGRP.setTextColor(getResources().getColor(R.color.colorFilterSelected,null));
                            showDuration.setTextColor(getResources().getColor(R.color.colorFilterSelected,null));


                            showFlag = 1;

                            // The reload follows showFlag3: the filter selections after a valid
                            // Apply, the saved preferences before one.
                            if (showFlag3 == 2)
                            {

                                getData();
                            }
                            else
                            {
                                getDataDefault();
                            }

                        }
                    }
                }
        );
        // Same flow for the Ratings metric (showFlag 2).
        showGRP.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showFlag != 2) {
                            showSpots.setBackground(null);
                            showGRP.setBackgroundResource(R.drawable.buttomshape_tab);
                            showDuration.setBackground(null);
                            showSpots.setTextColor(getResources().getColor(R.color.colorFilterSelected,null));
                            showGRP.setTextColor(getResources().getColor(R.color.colorWhite,null));
                            showDuration.setTextColor(getResources().getColor(R.color.colorFilterSelected,null));
                            showFlag = 2;

                            if (showFlag3 == 2)
                            {
                                getData();
                            }
                            else
                            {
                                getDataDefault();
                            }
                        }
                    }
                }
        );
        // Same flow for the SpotDuration metric (showFlag 3).
        showDuration.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showFlag != 3) {
                            showSpots.setBackground(null);
                            showGRP.setBackground(null);
                            showDuration.setBackgroundResource(R.drawable.buttomshape_tab);
                            showSpots.setTextColor(getResources().getColor(R.color.colorFilterSelected,null));
                            showGRP.setTextColor(getResources().getColor(R.color.colorFilterSelected,null));
                            showDuration.setTextColor(getResources().getColor(R.color.colorWhite,null));
                            showFlag = 3;
                            if (showFlag3 == 2)
                            {
                                getData();
                            }
                            else
                            {
                                getDataDefault();
                            }
                        }
                    }
                }
        );

        // The top back icon reopens the filter panel instead of leaving. Leaving the screen goes
        // through onBackPressed.
        back_top.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filters.setVisibility(View.VISIBLE);
                    }
                }
        );
        selected_filters.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filters.setVisibility(View.VISIBLE);
                    }
                }
        );

        // The profile screen opens with request code 101. onActivityResult finishes this screen
        // when it returns RESULT_OK.
        nav_top.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                        intent.putExtra(Constants.INTENT_FROM, "Top10Channels");
                        startActivityForResult(intent, 101);
                    }
                }
        );
        // Advertiser grouping is the default. The toggles below change only showFlag2 and the
        // brand block, and the new mode takes effect on the next load.
        showFlag2 = 1;
        compareAdvertiser.setBackgroundResource(R.drawable.buttomshape_tab);
        compareAdvertiser.setTextColor(getResources().getColor(R.color.colorWhite,null));

        compareAdvertiser.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showFlag2 != 1) {
                            showFlag2 = 1;
                            brandBlock.setVisibility(View.GONE);
                            compareAdvertiser.setBackgroundResource(R.drawable.buttomshape_tab);
                            compareAdvertiser.setTextColor(getResources().getColor(R.color.colorWhite, null));
                            compareBrand.setBackground(null);
                            compareBrand.setTextColor(getResources().getColor(R.color.colorFilterText, null));

                        }
                    }
                }
        );
        compareBrand.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showFlag2 != 2) {
                            showFlag2 = 2;
                            // Brand mode shows the brand filter, which Apply then requires.
                            brandBlock.setVisibility(View.VISIBLE);
                            compareAdvertiser.setBackground(null);
                            compareAdvertiser.setTextColor(getResources().getColor(R.color.colorFilterText, null));
                            compareBrand.setBackgroundResource(R.drawable.buttomshape_tab);
                            compareBrand.setTextColor(getResources().getColor(R.color.colorWhite, null));
                        }
                    }
                }
        );
        // A fixed size lets the RecyclerView skip relayout when its contents change. showData sets
        // a new adapter on every load.
        recyclerViewBar.setHasFixedSize(true);

        recyclerViewBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        getDataDefault();
    }

    /**
     * Queries with the saved preferences (market, TG, category, advertiser) instead of the filter
     * selections, over defaultfromDate to dateUP2DATE. Channel, genre and brand are sent empty,
     * and the time values are fixed at "1" and "24". The summary labels are filled from the saved
     * names first, so they match what is requested.
     */
    private void getDataDefault() {
        showFromDate.setText(String.valueOf(defaultfromDate));
        showToDate.setText(String.valueOf(dateUP2DATE));
        showAdvertiser.setText(sharedPreferences.getString(Constants.PREFS_ADVERTISER_NAME, ""));
        showAdvertiser.setVisibility(View.VISIBLE);
        showToTime.setText("23:59:59");
        showFromTime.setText("00:00:00");

        showCategory.setText(sharedPreferences.getString(Constants.CAT_NAME, ""));
        showTG.setText(sharedPreferences.getString(Constants.TG_NAME, ""));
        showMarket.setText(sharedPreferences.getString(Constants.MARKET_NAME, ""));
        // The dialog cannot be cancelled, so the user waits until one of the listeners dismisses
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);
        String url = "";
        // The metric picks the URL builder, and all three take the same arguments. The last
        // argument follows showFlag2.
        switch (showFlag) {
            case 1:
                url = Constants.getUrlTop10ChannelSpot(sharedPreferences.getString(Constants.PREFS_MARKETID, ""), sharedPreferences.getString(Constants.PREFS_TG, ""), sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""), sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""), "", "", "", String.valueOf(defaultfromDate), String.valueOf(dateUP2DATE), "1", "24",user_id, (showFlag2 == 1) ? "advertiser" : "brand" );
                break;
            case 2:
                url = Constants.getUrlTop10ChannelGrp(sharedPreferences.getString(Constants.PREFS_MARKETID, ""), sharedPreferences.getString(Constants.PREFS_TG, ""), sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""), sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""), "", "", "", String.valueOf(defaultfromDate), String.valueOf(dateUP2DATE), "1", "24",user_id, (showFlag2 == 1) ? "advertiser" : "brand" );
                break;
            case 3:
                url = Constants.getUrlTop10ChannelDuration(sharedPreferences.getString(Constants.PREFS_MARKETID, ""), sharedPreferences.getString(Constants.PREFS_TG, ""), sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""), sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""), "", "", "", String.valueOf(defaultfromDate), String.valueOf(dateUP2DATE), "1", "24",user_id, (showFlag2 == 1) ? "advertiser" : "brand" );
                break;
        }
        // Unset IDs are "-1". Removing each "-1&" sends that parameter with an empty value, so
        // "TG=-1&Category=4" becomes "TG=&Category=4". The pattern is a regex, but it has no
        // special characters.
        url = url.replaceAll("-1&", "&");
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               // The dialog is dismissed before any parsing, so it also closes on the JSON error
               // path.
               progressDialog.dismiss();
                try {
                    response_status = response.getString("response");


                    Log.i("TopChannels", response.toString());

                    if (response_status.equals("success")) {

                        dashboardData = response.getJSONArray("datalist");
                        Log.i("response_data", dashboardData.toString());
                        // An empty list counts as no data, the same as a non-success status.
                        if (dashboardData.length() > 0) {

                            response_data = response;

                            Constants.showToast(getApplicationContext(), "Tap on Points to see Details");
                            showAdvertiser.setText(sharedPreferences.getString(Constants.PREFS_ADVERTISER_NAME, ""));
                            showAdvertiser.setVisibility(View.VISIBLE);
                            // showData reads the dashboardData that was just set.
                            showData();

                        } else {
                            Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                            // Every failure path here reopens the filter panel so the user can
                            // change the query.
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

        // Each attempt waits Constants.TIMEOUT_MS, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Request 101 is the profile screen, and its RESULT_OK closes this screen as well. Every
     * result, handled or not, still reaches the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }




    /**
     * Both snackbar helpers post through runOnUiThread, so the snackbar is built on the main
     * thread whichever thread delivers the Merlin callback.
     */
    private void setInternet(final LinearLayout bottomLayout, String noInternet) {
        TopChannelsActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar
                        .make(bottomLayout, "Internet Connected", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.curve_three));
                snackbar.show();
            }
        });
    }


    private void noInternet(final LinearLayout bottomLayout, String noInternet) {
        TopChannelsActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar
                        .make(bottomLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.curve_two));
                snackbar.show();

            }
        });
    }



    /**
     * Same request flow as getDataDefault, but built from the filter selections. The time IDs come
     * from the time spinners, and the multi-select IDs are sent as comma lists. Unlike
     * getDataDefault, failures leave the filter panel as it is, and the summary labels are not
     * refilled here.
     */
    protected void getData() {
       final ProgressDialog progressDialog = ProgressDialog.show(this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);
        switch (showFlag) {
            case 1:
                api_url = Constants.getUrlTop10ChannelSpot(selectedMarketID, selectedTGID, selectedCategoryID, selectedAdvertiserID, selectedChannelID, selectedGenreID, selectedBrandID, selectedFromDateText, selectedToDateText, selectedFromTimeId, selectedToTimeID, user_id, (showFlag2 == 1) ? "advertiser" : "brand" );
                // Same "-1&" cleanup as in getDataDefault, so optional filters left unset
                // (channel, genre, brand) go out with empty values.
                api_url = api_url.replaceAll("-1&", "&");
                Constants.logData( api_url);

                break;
            case 2:
                api_url = Constants.getUrlTop10ChannelGrp(selectedMarketID, selectedTGID, selectedCategoryID, selectedAdvertiserID, selectedChannelID, selectedGenreID, selectedBrandID, selectedFromDateText, selectedToDateText, selectedFromTimeId, selectedToTimeID, user_id, (showFlag2 == 1) ? "advertiser" : "brand" );
                api_url = api_url.replaceAll("-1&", "&");
                Constants.logData( api_url);
                break;
            case 3:
                api_url = Constants.getUrlTop10ChannelDuration(selectedMarketID, selectedTGID, selectedCategoryID, selectedAdvertiserID, selectedChannelID, selectedGenreID, selectedBrandID, selectedFromDateText, selectedToDateText, selectedFromTimeId, selectedToTimeID, user_id, (showFlag2 == 1) ? "advertiser" : "brand" );
                api_url = api_url.replaceAll("-1&", "&");
                Constants.logData( api_url);
                break;
        }



        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, api_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               progressDialog.dismiss();
                try {
                    Constants.logData( response.toString());
                    response_status = response.getString("response");


                    Log.i("response_status", response_status);

                    if (response_status.equals("success")) {

                        // getString returns datalist as JSON text whether the server sends an
                        // array or a string holding one, and new JSONArray parses both.
                        // getDataDefault accepts only a real array.
                        dashboardData = new JSONArray(response.getString("datalist"));

                        if (dashboardData.length() > 0) {

                            response_data = response;

                            Constants.showToast(getApplicationContext(), "Tap on Points to see Details");

                            // On success, showData hides the filter panel itself.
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

                Constants.logData( error.getMessage());

                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);


    }


    /**
     * Fills the summary from the first row and builds one ItemIterator group per advertiser or
     * brand name, then sets a new RecyclerView adapter. Any exception, including a JSON or number
     * parse failure, is caught at the end: the toast shows "No Data Found" and the previous
     * adapter stays.
     */
    protected void showData() {
        try {

            ArrayList<BarDashboardData> barData = new ArrayList<>();
            // The summary shows row 0 in server order, which is not necessarily the largest value
            // after sorting.
            week1.setText(dashboardData.getJSONObject(0).getString("Channel"));


            String firstRatings =dashboardData.getJSONObject(0).getString("Ratings");

            // Two decimal places, so 3.14159 shows as 3.14.
            DecimalFormat f = new DecimalFormat("0.00");
            total_grps1.setText(f.format(Double.parseDouble(firstRatings)));


            String SpotDuration= dashboardData.getJSONObject(0).getString("SpotDuration");
            String AudienceWatched= dashboardData.getJSONObject(0).getString("AudienceWatched");

            // DecimalFormat uses only the last grouping size, so this pattern groups by threes:
            // 1234567 shows as 1,234,567. With no fraction digits and HALF_EVEN rounding, 1234.5
            // becomes 1,234.
            DecimalFormat h = new DecimalFormat("#,##,###");
            String SpotDurationValue= h.format(Double.parseDouble(SpotDuration));
            String AudienceWatchedValue= h.format(Double.parseDouble(AudienceWatched));

            total_duration1.setText(SpotDurationValue);
            // The spots label shows AudienceWatched, the same value the spots metric ranks by.
            total_spots1.setText(AudienceWatchedValue);

            String key = "";
            barData.clear();
            hashMap.clear();
            // A new list is made instead of calling clear(), so the previous load's adapter keeps
            // its own data until it is replaced.
            itemParentArrayList = new ArrayList<>();

            Log.i("showFlag2", String.valueOf(showFlag2));

            float maxValue = 0;
            for (int i = 0; i < dashboardData.length(); i++) {

                // The grouping key is the advertiser name in advertiser mode and the brand name in
                // brand mode. Rows with the same name share one group.
                if (showFlag2 == 1) {
                    key = dashboardData.getJSONObject(i).getString("AdvertiserName");
                }
                if (showFlag2 == 2) {
                    key = dashboardData.getJSONObject(i).getString("BrandName");
                }

                String Channel = dashboardData.getJSONObject(i).getString("Channel");
                AudienceWatched = dashboardData.getJSONObject(i).getString("AudienceWatched");
                String Ratings = dashboardData.getJSONObject(i).getString("Ratings");
                SpotDuration = dashboardData.getJSONObject(i).getString("SpotDuration");

                // The first time a name appears, a group opens for it. Groups keep the order in
                // which their names first appear.
                if (!hashMap.containsKey(key)) {

                    hashMap.put(key, new ArrayList<Top10Model>());
                    ItemIterator  items = new ItemIterator(key, new ArrayList<Top10Model>());
                    itemParentArrayList.add(items);

                }


                // Each key is added only once, so exactly one group matches and receives the row.
                // The group is sorted again after every insert, so it stays in descending order.
                // Rows (A, ch1, 50), (B, ch2, 70), (A, ch3, 90) give A: ch3 90, ch1 50 and B: ch2
                // 70.
                for (int k = 0; k < itemParentArrayList.size(); k++) {

                    Log.i("valueOf K", String.valueOf(k));

                switch (showFlag) {
                    case 1:

                        // Spots metric: the total is AudienceWatched, compared as an int. A total
                        // such as "12.5" makes Integer.parseInt throw, and the outer catch turns
                        // that into "No Data Found".
                        if (itemParentArrayList.get(k).key.equals(key))
                        {
                            itemParentArrayList.get(k).top10Models.add(new Top10Model(AudienceWatched,  Channel, AudienceWatched, Ratings, SpotDuration ));

                            Collections.sort(itemParentArrayList.get(k).top10Models, new Comparator< Top10Model>() {
                                @Override
                                public int compare(Top10Model o1, Top10Model o2) {
                                    return Integer.parseInt(o2.getmTotal())-Integer.parseInt(o1.getmTotal());
                                }
                            });


                        }
                        break;
                    case 2:
                        if(itemParentArrayList.get(k).key.equals(key)) {
                            // GRP metric: the total is the raw Ratings string, compared as a float
                            // so decimals order correctly.
                            itemParentArrayList.get(k).top10Models.add(new Top10Model(Ratings,  Channel, AudienceWatched, Ratings, SpotDuration ));

                            Collections.sort(itemParentArrayList.get(k).top10Models, new Comparator< Top10Model>() {
                                @Override
                                public int compare(Top10Model o1, Top10Model o2) {
                                    return Float.compare(Float.parseFloat(o2.getmTotal()),  Float.parseFloat(o1.getmTotal()));
                                }
                            });

                        }
                        break;
                    case 3:
                        if(itemParentArrayList.get(k).key.equals(key)){
                            // Duration metric: the total is SpotDuration, compared as an int under
                            // the same parse rule as spots.
                            itemParentArrayList.get(k).top10Models.add(new Top10Model(SpotDuration,  Channel, AudienceWatched, Ratings, SpotDuration));

                            Collections.sort(itemParentArrayList.get(k).top10Models, new Comparator< Top10Model>() {
                                @Override
                                public int compare(Top10Model o1, Top10Model o2) {
                                    return Integer.parseInt(o2.getmTotal())-Integer.parseInt(o1.getmTotal());
                                }
                            });

                        }
                        break;
                    }
                }

                // Bar entries get the two-decimal ratings text, while the grouped Top10Model keeps
                // the raw Ratings.
                String ratingsText= f.format(Double.parseDouble(Ratings));
                // barData follows the same metric choice, with one entry per row, and is sorted
                // descending again after each add. maxValue tracks the largest metric value seen
                // so far.
                switch (showFlag) {
                    case 1:
                        if (maxValue < Float.parseFloat(AudienceWatched)) {
                            maxValue = Float.parseFloat(AudienceWatched);
                        }
                        barData.add(new BarDashboardData(Channel, AudienceWatched, AudienceWatched, ratingsText, SpotDuration));
                        Collections.sort(barData, new Comparator<BarDashboardData>() {
                            @Override
                            public int compare(BarDashboardData o1, BarDashboardData o2) {
                                return Integer.parseInt(o2.getTotalReach()) - Integer.parseInt(o1.getTotalReach());
                            }
                        });

                        break;
                    case 2:
                        if (maxValue < Float.parseFloat(Ratings)) {
                            maxValue = Float.parseFloat(Ratings);
                        }
                        // In GRP mode the bar total is the formatted text, so the float compare
                        // reads the rounded value.
                        barData.add(new BarDashboardData(Channel,  ratingsText, AudienceWatched, ratingsText, SpotDuration));
                        Collections.sort(barData, new Comparator<BarDashboardData>() {
                            @Override
                            public int compare(BarDashboardData o1, BarDashboardData o2) {
                                return Float.compare(Float.parseFloat(o2.getTotalReach()), Float.parseFloat(o1.getTotalReach()));
                            }
                        });

                        break;
                    case 3:
                        if (maxValue < Float.parseFloat(SpotDuration)) {
                            maxValue = Float.parseFloat(SpotDuration);
                        }
                        barData.add(new BarDashboardData(Channel, SpotDuration, AudienceWatched, ratingsText, SpotDuration));
                        Collections.sort(barData, new Comparator<BarDashboardData>() {
                            @Override
                            public int compare(BarDashboardData o1, BarDashboardData o2) {
                                return Integer.parseInt(o2.getTotalReach()) - Integer.parseInt(o1.getTotalReach());
                            }
                        });

                        break;
                }

                }




            // The adapter gets the groups, the ten colors, the four summary views and the metric
            // flag.
            TopChannelRVAdapter recyclerViewAdapter = new TopChannelRVAdapter(
                    getApplicationContext(), itemParentArrayList, colors, week1, total_spots1,
                    total_duration1, total_grps1, showFlag);

            recyclerViewBar.setAdapter(recyclerViewAdapter);
            recyclerViewAdapter.notifyDataSetChanged();

            // The results take the place of the filter panel only after the adapter has been set.
            filters.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(getApplicationContext(), "No Data Found");
        }

    }

    /**
     * Fills the to-time spinner. A "Select" entry with value "-1" goes first in both the model
     * list and the strings, so spinner index i maps to toTimeModel index i, and picking index 0
     * sets the ID back to "-1".
     */
    private void getToTimeData() {
        String url = Constants.getToTimeData();
        Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    final ArrayList<String> spinner_string = new ArrayList<>();
                    if (resp_status.equals("success")) {
                        // The list is cleared first, so a repeated response replaces the entries
                        // instead of appending duplicates.
                        toTimeModel.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfToTime");
                        toTimeModel.add(new CategoryModel("Select", "-1"));
                        spinner_string.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            toTimeModel.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            spinner_string.add(jsonObject.getString("Text"));
                        }
                        // The selection is reset until the user picks, so an ID from an earlier
                        // list is never sent.
                        selectedToTime.setText(defaultText);
                        selectedToTimeID = "-1";
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, spinner_string);
                        toTimeSpinner.setAdapter(adapter3);
                        toTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                // The position indexes toTimeModel directly. That holds because
                                // the strings were added in the same loop as the models.
                                Constants.logData( i + " " + toTimeModel.get(i).getText());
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
                    // A malformed body shows a toast and leaves the spinner as it was.
                    Constants.showToast(getApplicationContext(), "Please contact support");
                }
            }
        }, new Response.ErrorListener() {
            // A failure only shows a toast. The spinner keeps no items, selectedToTimeID stays
            // "-1", and Apply keeps refusing.
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Mirror of getToTimeData for the ListOfFromTime list, writing selectedFromTimeId and
     * showFromTime.
     */
    private void getfromTimeData() {
       String url = Constants.getfromTimeData();
       Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    final ArrayList<String> spinner_string = new ArrayList<>();
                    if (resp_status.equals("success")) {
                        fromTimeModel.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfFromTime");
                        fromTimeModel.add(new CategoryModel("Select", "-1"));
                        spinner_string.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            fromTimeModel.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            spinner_string.add(jsonObject.getString("Text"));
                        }
                        selectedFromTime.setText(defaultText);
                        selectedFromTimeId = "-1";
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, spinner_string);
                        fromTimeSpinner.setAdapter(adapter3);
                        fromTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Constants.logData( i + " " + fromTimeModel.get(i).getText());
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
            // A failure only shows a toast. The spinner keeps no items, selectedFromTimeId stays
            // "-1", and Apply keeps refusing.
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

        /**
         * Loads categories for user_id. Unlike the market, TG and time lists, no "Select" row is
         * added, so index 0 is the first real category, and the category stays "-1" only until the
         * user picks one.
         */
        protected void getCategory() {
        String url = Constants.getURLCategory(user_id);
        Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    final ArrayList<String> spinner_string = new ArrayList<>();
                    if (resp_status.equals("success")) {
                        categoryModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfCategory");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            categoryModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            spinner_string.add(jsonObject.getString("Text"));
                        }
                        selectedCategory.setText(defaultText);
                        selectedCategoryID = "-1";
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, spinner_string);
                        categorySpinner.setAdapter(adapter2);
                        // Picking a category whose value is not "-1" updates the summary and calls
                        // getAdvertiser for it. The advertiser list then replaces its earlier
                        // contents.
                        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Constants.logData( i + " " + categoryModels.get(i).getText());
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
                Constants.logData( error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");


            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Loads markets with a leading "Select"/"-1" entry, so index 0 means no market.
     */
    protected void getMarket() {
        String url = Constants.getURLMarket(user_id);
        Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    final ArrayList<String> spinner_string = new ArrayList<>();
                    if (resp_status.equals("success")) {
                        marketModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfMarket");
                        marketModels.add(new CategoryModel("Select", "-1"));
                        spinner_string.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            marketModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            spinner_string.add(jsonObject.getString("Text"));
                        }
                        selectedMarket.setText(defaultText);
                        selectedMarketID = "-1";
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, spinner_string);
                        marketSpinner.setAdapter(adapter3);
                        marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Constants.logData( i + " " + marketModels.get(i).getText());
                                selectedMarket.setText(marketModels.get(i).getText());
                                selectedMarketID = marketModels.get(i).getValue();
                                // A real market is shown in the summary. "Select" hides that label
                                // and leaves the ID at "-1".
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
                Constants.logData( error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");

            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Same flow as getMarket, for the ListOfTargetGroup list, driving selectedTGID and showTG.
     */
    protected void getTG()
    {
        String url = Constants.getURLTG();
        Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    final ArrayList<String> spinner_string = new ArrayList<>();
                    if (resp_status.equals("success")) {
                        tgModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfTargetGroup");
                        tgModels.add(new CategoryModel("Select", "-1"));
                        spinner_string.add("Select");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            tgModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            spinner_string.add(jsonObject.getString("Text"));
                        }
                        selectedTG.setText(defaultText);
                        selectedTGID = "-1";
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, spinner_string);
                        tgSpinner.setAdapter(adapter3);
                        tgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Constants.logData( i + " " + tgModels.get(i).getText());
                                selectedTG.setText(tgModels.get(i).getText());
                                selectedTGID = tgModels.get(i).getValue();
                                // Same summary rule as the market listener: "-1" hides the label.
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
                Constants.logData( error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");

            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Loads advertisers for the selected category into the multi-select spinner. The advertiser
     * selection is reset to "-1" until the user picks.
     */
    protected void getAdvertiser() {
        String url = Constants.getURLAdvertiser(selectedCategoryID);
        Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    final ArrayList<String> spinner_string = new ArrayList<>();
                    if (resp_status.equals("success")) {
                        advertiserModels.clear();
                        JSONArray jsonArray = response.getJSONArray("ListOfAdvertiser");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            advertiserModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            spinner_string.add(jsonObject.getString("Text"));
                        }
                        selectedAdvertiser.setText(defaultText);
                        selectedAdvertiserID = "-1";
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, spinner_string);
                        advertiserSpinner.setAdapter(adapter3, false, new MultiSpinner.MultiSpinnerListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onItemsSelected(boolean[] selected) {
                                // sBuffer1 collects values and sBuffer2 collects names, each
                                // followed by a comma. selected[i] is aligned with
                                // advertiserModels index i.
                                StringBuilder sBuffer1 = new StringBuilder(), sBuffer2 = new StringBuilder();
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        sBuffer1.append(advertiserModels.get(i).getValue());
                                        sBuffer1.append(",");
                                        sBuffer2.append(advertiserModels.get(i).getText());
                                        sBuffer2.append(",");
                                    }
                                }

                                // An empty selection resets only the advertiser fields. The brand,
                                // genre and channel lists keep their last contents.
                                if (sBuffer1.toString().equals("")) {
                                    selectedAdvertiser.setText(defaultText);
                                    selectedAdvertiserID = "-1";
                                    showAdvertiser.setVisibility(View.GONE);
                                } else {
                                    // Drops the trailing comma, so "7,9," becomes "7,9".
                                    sBuffer1 = new StringBuilder(sBuffer1.substring(0, sBuffer1.length() - 1));
                                    sBuffer2 = new StringBuilder(sBuffer2.substring(0, sBuffer2.length() - 1));
                                    selectedAdvertiser.setText(sBuffer2.toString());
                                    selectedAdvertiserID = sBuffer1.toString();
                                    showAdvertiser.setVisibility(View.VISIBLE);
                                    showAdvertiser.setText(selectedAdvertiser.getText().toString());
                                    // The brand and genre lists are cleared once, before the
                                    // per-advertiser requests. Their responses then append and
                                    // drop repeated names.
                                    brandModels.clear();
                                    genreModels.clear();
                                    brandTextList.clear();
                                    genreTextList.clear();
                                    // One brand request and one genre request go out per
                                    // advertiser ID. The channel call inside the loop always gets
                                    // the whole joined list with an empty genre, so getChannel
                                    // uses the advertiser-only URL. With two advertisers it is
                                    // sent twice, and the name check drops the repeated names.
                                    for (String aSelectedAdvertiserID : selectedAdvertiserID.split(",")) {
                                        getBrand(aSelectedAdvertiserID);
                                        getGenre(aSelectedAdvertiserID);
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData( error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");

            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Appends the brands of one advertiser to brandModels and brandTextList, skipping names
     * already present, then rebuilds the brand spinner from the merged list. Each response resets
     * the brand selection to "-1".
     */
    protected void getBrand(String advertiserID) {
        String url = Constants.getURLBrand(user_id, advertiserID, selectedCategoryID);
        Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    if (resp_status.equals("success")) {
                        JSONArray jsonArray = response.getJSONArray("ListOfBrand");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Models and texts are only added together, so both lists keep the
                            // same length and the listener's index lookup lines up. Two brands
                            // with the same name but different values keep only the first value.
                            if (!brandTextList.contains(jsonObject.getString("Text"))) {
                                brandModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                                brandTextList.add(jsonObject.getString("Text"));
                            }
                        }
                        // The brand summary stays hidden until the user chooses a brand from the
                        // rebuilt list.
                        showBrand.setVisibility(View.GONE);
                        selectedBrand.setText(defaultText);
                        selectedBrandID = "-1";
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, brandTextList);
                        brandSpinner.setAdapter(adapter3, false, new MultiSpinner.MultiSpinnerListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onItemsSelected(boolean[] selected) {
                                StringBuilder sBuffer1 = new StringBuilder(), sBuffer2 = new StringBuilder();
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        sBuffer1.append(brandModels.get(i).getValue());
                                        sBuffer1.append(",");
                                        sBuffer2.append(brandModels.get(i).getText());
                                        sBuffer2.append(",");
                                    }
                                }

                                if (sBuffer1.toString().equals("")) {
                                    selectedBrand.setText(defaultText);
                                    selectedBrandID = "-1";
                                    showBrand.setVisibility(View.GONE);
                                } else {
                                    sBuffer1 = new StringBuilder(sBuffer1.substring(0, sBuffer1.length() - 1));
                                    sBuffer2 = new StringBuilder(sBuffer2.substring(0, sBuffer2.length() - 1));
                                    selectedBrand.setText(sBuffer2.toString());
                                    selectedBrandID = sBuffer1.toString();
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.logData( error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");

            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Same merge-and-dedupe flow as getBrand for genres. A genre choice then reloads the channels.
     */
    protected void getGenre(String advertiserID) {
        String url = Constants.getURLGenre(advertiserID);
        Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    if (resp_status.equals("success")) {
                        JSONArray jsonArray = response.getJSONArray("ListOfGenre");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!genreTextList.contains(jsonObject.getString("Text"))) {
                                genreModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                                genreTextList.add(jsonObject.getString("Text"));
                            }
                        }
                        showGenre.setVisibility(View.GONE);
                        showChannel.setVisibility(View.GONE);
                        selectedGenre.setText(defaultText);
                        selectedGenreID = "-1";
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, genreTextList);
                        genreSpinner.setAdapter(adapter3, false, new MultiSpinner.MultiSpinnerListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onItemsSelected(boolean[] selected) {
                                StringBuilder sBuffer1 = new StringBuilder(), sBuffer2 = new StringBuilder();
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        sBuffer1.append(genreModels.get(i).getValue());
                                        sBuffer1.append(",");
                                        sBuffer2.append(genreModels.get(i).getText());
                                        sBuffer2.append(",");
                                    }
                                }

                                if (sBuffer1.toString().equals("")) {
                                    selectedGenre.setText(defaultText);
                                    selectedGenreID = "-1";
                                    showGenre.setVisibility(View.GONE);
                                } else {
                                    sBuffer1 = new StringBuilder(sBuffer1.substring(0, sBuffer1.length() - 1));
                                    sBuffer2 = new StringBuilder(sBuffer2.substring(0, sBuffer2.length() - 1));
                                    selectedGenre.setText(sBuffer2.toString());
                                    selectedGenreID = sBuffer1.toString();
                                    showGenre.setVisibility(View.VISIBLE);
                                    showGenre.setText(selectedGenre.getText().toString());
                                    // The channel lists are cleared once. Then one request per
                                    // selected genre appends to them, each scoped to all selected
                                    // advertisers.
                                    channelModels.clear();
                                    channelTextList.clear();
                                    for (String aSelectedGenreID : selectedGenreID.split(",")) {
                                        getChannel(aSelectedGenreID, selectedAdvertiserID);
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
                Constants.logData( error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");

            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * An empty genreID picks the advertiser-only URL, and any other value picks the URL for that
     * genre and the advertiser list. Results append to channelModels with name dedupe and rebuild
     * the spinner. Failures are only logged, with no toast.
     */
    protected void getChannel(String genreID, String advertiserID) {
        String url = (!genreID.equals("")) ? Constants.getURLChannel(genreID, advertiserID) : Constants.getChannelAdv(advertiserID);
        Constants.logData( url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp_status = response.getString("response");
                    if (resp_status.equals("success")) {
                        JSONArray jsonArray = response.getJSONArray("ListOfChannel");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!channelTextList.contains(jsonObject.getString("Text"))) {
                                channelModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                                channelTextList.add(jsonObject.getString("Text"));
                            }
                        }
                        // Each response resets the channel choice, because the list behind the
                        // spinner indexes has changed.
                        selectedChannel.setText(defaultText);
                        selectedChannelID = "-1";
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, channelTextList);
                        channelSpinner.setAdapter(adapter3, false, new MultiSpinner.MultiSpinnerListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onItemsSelected(boolean[] selected) {
                                StringBuilder sBuffer1 = new StringBuilder(), sBuffer2 = new StringBuilder();
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        sBuffer1.append(channelModels.get(i).getValue());
                                        sBuffer1.append(",");
                                        sBuffer2.append(channelModels.get(i).getText());
                                        sBuffer2.append(",");
                                    }
                                }

                                if (sBuffer1.toString().equals("")) {
                                    selectedChannel.setText(defaultText);
                                    selectedChannelID = "-1";
                                    showChannel.setVisibility(View.GONE);
                                } else {
                                    sBuffer1 = new StringBuilder(sBuffer1.substring(0, sBuffer1.length() - 1));
                                    sBuffer2 = new StringBuilder(sBuffer2.substring(0, sBuffer2.length() - 1));
                                    selectedChannel.setText(sBuffer2.toString());
                                    selectedChannelID = sBuffer1.toString();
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
                Constants.logData( error.getMessage());

            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Back from the results returns to the filter panel. Back while the panel is visible leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {

        if(filters.getVisibility()==View.VISIBLE)
        {
            super.onBackPressed();
        }
        else
        {
            filters.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connectivity callbacks only arrive while the screen is in the foreground, between bind and
     * unbind.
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
     * Stopping the queue halts its cache and network dispatchers, so requests still queued are not
     * processed after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

}
