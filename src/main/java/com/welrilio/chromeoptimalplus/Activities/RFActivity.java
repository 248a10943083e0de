/*
 * Lets a signed-in user pick filters for a reach report, fetches that report from a server with
 * Volley and lists its rows in a RecyclerView. onCreate reads the user, the agreement window and
 * the data-up-to date from shared preferences, wires every filter view, starts the category,
 * market and target-group lookups, and at once requests a default report built from stored
 * preferences. The lookups form a cascade: choosing a category loads advertisers, choosing an
 * advertiser loads brands, genres and channels, and choosing genres reloads channels genre by
 * genre. Each selection is kept as a string id in a field where "-1" means unset. When Apply is
 * pressed, getData turns those ids into the report request, and showData fills the list from the
 * response.
 */
package com.welrilio.chromeoptimalplus.Activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.squareup.picasso.Picasso;
import com.welrilio.chromeoptimalplus.Adapters.InputRFadapter;
import com.welrilio.chromeoptimalplus.Models.CategoryModel;
import com.welrilio.chromeoptimalplus.Models.InputRFData;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all filter state in plain fields that are shared by the view listeners and the Volley
 * callbacks. Volley delivers its callbacks on the main thread, so both kinds of code touch these
 * fields and views without any locking.
 */
public class RFActivity extends AppCompatActivity {
    /**
     * Single-choice pickers. The matching selected* labels forward their taps to them through
     * performClick, so a tap on a label opens the spinner's dropdown.
     */
    Spinner categorySpinner, advertiserSpinner, marketSpinner, tgSpinner, brandSpinner;
    /**
     * Multi-choice pickers from the MultiSpinner library. Their listener receives a boolean array
     * whose indexes line up with genreModels and channelModels.
     */
    MultiSpinner genreSpinner, channelSpinner;
    /**
     * Text/value pairs behind each picker, kept in the same order as the strings given to that
     * picker's adapter. The market, target-group, advertiser and brand lists hold a "Select"/-1
     * entry at index 0; the category, genre and channel lists don't. channelModels builds up
     * across several channel responses.
     */
    ArrayList<CategoryModel> categoryModels, advertiserModels, brandModels, genreModels, marketModels, tgModels, channelModels;

    /**
     * Labels in the filter panel that show the current choice. Each starts as defaultText and goes
     * back to it whenever its list is reloaded.
     */
    TextView selectedCategory, selectedAdvertiser, selectedMarket, selectedTG, selectedToDate, selectedFromDate, selectedBrand, selectedGenre, selectedChannel;
    /**
     * Summary labels for the active filters. Most show* views are made visible only when their id
     * is not -1. tvUniverse shows the formatted Universe figure of the last report.
     */
    TextView showTG, showMarket, showAdvertiser, showBrand, showGenre, showChannel, tvUniverse, showFromDate, showToDate;
    LinearLayout applyButton, linearLayoutBtn;
    ImageView top_advLogo;
    /**
     * Ids sent to the server, where "-1" marks an unset filter. The report URLs drop that token
     * through replaceAll, and Apply refuses to run while a mandatory one is still -1. Genre and
     * channel ids may hold several values joined by commas, and the two date texts hold
     * URL-encoded MM/dd/yyyy strings.
     */
    String selectedCategoryID, selectedAdvertiserID, selectedMarketID, selectedTGID, selectedFromDateText, selectedToDateText, selectedGenreID, selectedBrandID, selectedChannelID;
    /**
     * defaultText is the placeholder every label returns to on reset. UniverseValue keeps the raw
     * Universe string from the last report response.
     */
    String user_id, defaultText = "Select", prefCategory, UniverseValue;
    /**
     * MM/dd/yyyy formatter with a US locale, so the digits and separators don't depend on the
     * device locale. It is used for every date shown or sent.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US);
    /**
     * Display texts for channelSpinner, kept in the same order as channelModels. The same list
     * object is handed to the adapter, so clearing it also empties what the current adapter holds.
     */
    ArrayList<String> channelTextList;
    RequestQueue requestQueue;
    SharedPreferences sharedPreferences;
    LinearLayout filters, bottomLayout;
    TextView showCategory, week, weekData;
    RecyclerView recyclerView;
    /**
     * Rows of the last report, filled by getDataDefault or getData and read by showData.
     */
    JSONArray dashboardData;
    ImageView back_top, nav_top;
    LinearLayout selected_filters;
    Merlin merlin;
    /**
     * Raw preference strings that onCreate parses into the calendars below. An empty value makes
     * Date.parse throw, which leaves the calendars at the time they were created.
     */
    String agreementStartDate = "";
    String agreementEndDate = "";
    String prefDateUP2 = "";
    /**
     * The end and start of the default report window as MM/dd/yyyy, 30 days apart. They keep ""
     * and null when the date parsing in onCreate fails.
     */
    String dateUP2DATE = "";
    String defaultfromDate;
    /**
     * Bounds of the agreement window for the date pickers, plus the data-up-to day. Each is set to
     * local midnight in onCreate.
     */
    final Calendar calStartDate=Calendar.getInstance();
    final Calendar calEndDate=Calendar.getInstance();
    final Calendar calDataToDate=Calendar.getInstance();



    /**
     * Order matters here. Views are bound and ids reset before preferences are read, the user
     * check can end setup early, and the lookups and default report are queued last, after every
     * list they fill has been created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf);

        // Built with both callback kinds so the two listeners below can be registered. Merlin
        // reports only while bound, which happens between onResume and onPause.
        merlin = new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().build(this);

        bottomLayout = findViewById(R.id.bottom);



        // On loss of connection, remember the loss so a later reconnect is announced, then show
        // the no-internet snackbar.
        merlin.registerDisconnectable(new Disconnectable() {
            @Override
            public void onDisconnect() {

                InterNetFlag = true;
                noInternet(bottomLayout, "No Internet");
            }
        });

        // A reconnect is announced only after a disconnect has been seen. InterNetFlag is never
        // cleared, so every reconnect after the first disconnect is announced.
        merlin.registerConnectable(new Connectable() {
            @Override
            public void onConnect() {

                if (InterNetFlag == true) {

                    setInternet(bottomLayout, "No Internet");

                }
            }
        });


        // Every view is bound first, because the listeners and callbacks set up below reach the
        // views through these fields.
        categorySpinner = findViewById(R.id.categorySpinner);
        advertiserSpinner = findViewById(R.id.advertiserSpinner);
        marketSpinner = findViewById(R.id.marketSpinner);
        tgSpinner = findViewById(R.id.tgSpinner);
        brandSpinner = findViewById(R.id.brandSpinner);
        genreSpinner = findViewById(R.id.genreSpinner);
        channelSpinner = findViewById(R.id.channelSpinner);
        top_advLogo = findViewById(R.id.top_advLogo);
        tvUniverse = findViewById(R.id.totalUniverse);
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
        week = findViewById(R.id.week);
        weekData = findViewById(R.id.weekData);
        recyclerView = findViewById(R.id.recycler_view);
        filters = findViewById(R.id.filters);
        back_top = findViewById(R.id.back_top);
        nav_top = findViewById(R.id.nav_top);
        selected_filters = findViewById(R.id.selected_filters);
        linearLayoutBtn = findViewById(R.id.llInsideScroll);
        showCategory = findViewById(R.id.shoCategory);

        //default
        selectedCategoryID = "-1";
        // Every filter starts unset. -1 is the sentinel that both the Apply check and the URL
        // cleanup look for.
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


        // One request queue serves every lookup and report, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        sharedPreferences = getSharedPreferences(Constants.APP_PREFS_DATA, Context.MODE_PRIVATE);
        // An empty user id is treated as nobody signed in, which the check just below handles.
        user_id = sharedPreferences.getString(Constants.PREFS_USER_ID, "");
        prefCategory = sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, "");

        // The three dates come back in whatever text form was stored. Date.parse below must accept
        // that form, or the rest of the date block is skipped.
        agreementStartDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_STDATE, "");
        agreementEndDate = sharedPreferences.getString(Constants.PREFS_AGREEMENT_ENDDATE, "");
        prefDateUP2 = sharedPreferences.getString(Constants.PREFS_DATAupTOdaTE, "");

        // finish() only schedules closing, so onCreate stops here and no request goes out with an
        // empty user id.
        if (user_id.equals("")) {
            finish();
            return;
        }
        // Each stored date goes through Date.parse, is formatted as yyyy,MM,dd and is parsed back,
        // which drops the time of day. For example, a stored 14:30 on some day becomes 00:00 local
        // time of that day. Any exception abandons the rest of the block, so an unparsable end
        // date also leaves the start and data-up-to dates unset.
        try  {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdff = new SimpleDateFormat("yyyy,MM,dd");

            String endDate=(sdff.format(Date.parse(agreementEndDate)));
            String startDate = (sdff.format(Date.parse(agreementStartDate)));
            calEndDate.setTime(sdff.parse(endDate));
            calStartDate.setTime(sdff.parse(startDate));

            String dataUP2DATE=(sdff.format(Date.parse(prefDateUP2)));
            calDataToDate.setTime(sdff.parse(dataUP2DATE));

            // The default window ends on the data-up-to day and starts 30 days earlier.
            // 30L×24×60×60×1000 is 2,592,000,000 ms, computed in long.
            dateUP2DATE=(simpleDateFormat.format(calDataToDate.getTimeInMillis()));
            defaultfromDate=(simpleDateFormat.format(calDataToDate.getTimeInMillis()-30L*24L*60L*60L*1000L));


        } catch(Exception e) {
            e.printStackTrace();
        }


        Log.i("agreement","start :" + agreementStartDate + "    end:"+agreementEndDate) ;

        // The lists are created before any request is queued, since every response handler clears
        // or appends to them.
        categoryModels   = new ArrayList<>();
        advertiserModels = new ArrayList<>();
        brandModels      = new ArrayList<>();
        genreModels      = new ArrayList<>();
        marketModels     = new ArrayList<>();
        tgModels         = new ArrayList<>();
        channelModels    = new ArrayList<>();
        channelTextList  = new ArrayList<>();


        // The advertiser logo URL is the image base URL plus the stored logo name. Picasso loads
        // it asynchronously into the header image.
        Constants.logData(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, ""));
        Picasso.get().load(Constants.URL_IMAGE + sharedPreferences.getString(Constants.PREFS_LOGO, "")).into(top_advLogo);
        // Each label forwards its taps to its own spinner, so the spinner's dropdown opens from
        // the label.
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

        // The inner button, the back arrow and the selected-filter strip all reopen the filter
        // panel; showData hides it again after a successful report.
        linearLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filters.setVisibility(View.VISIBLE);
            }
        });

        //To Date
        Date date = new Date();
        // The picker-driven dates start as today and 30 days before today. These are the dates
        // getData sends, while getDataDefault uses the window that ends on the data-up-to date.
        selectedToDate.setText(simpleDateFormat.format(date));
        // 30 * 24 * 60 * 60 is 2,592,000 as an int. Multiplying by 1000L widens the product to
        // long, giving 2,592,000,000 ms without overflow.
        date.setTime(date.getTime() - 30 * 24 * 60 * 60 * 1000L);
        selectedFromDate.setText(simpleDateFormat.format(date));
        // URLEncoder turns each / into %2F, so MM/dd/yyyy travels as MM%2Fdd%2Fyyyy in the query
        // string. The show* labels keep the readable form, and once these are set neither date
        // text is -1.
        try {
            selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
            selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
            showFromDate.setText(selectedFromDate.getText().toString());
            showToDate.setText(selectedToDate.getText().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //From Date
        final Calendar calendar = Calendar.getInstance();
        // Shares calendar with the from-date picker below, so a time set here and a date set there
        // combine into one value. Only the date part reaches the label, through the MM/dd/yyyy
        // format.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR,hourOfDay);
                calendar.set(Calendar.MINUTE,minute);
                selectedFromDate.setText(simpleDateFormat.format(calendar.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        },calendar.get(Calendar.HOUR),calendar.get(Calendar.MINUTE),true);
        // From-date picker. Each pick writes year, month and day into the shared calendar,
        // refreshes the label and re-encodes selectedFromDateText for getData.
        DatePickerDialog  datePickerDialog = new DatePickerDialog(this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,month);
                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                selectedFromDate.setText(simpleDateFormat.format(calendar.getTime()));
                try {
                    selectedFromDateText = URLEncoder.encode(selectedFromDate.getText().toString().trim(), "UTF-8");
                    showFromDate.setText(selectedFromDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)-30);
        // The limits are applied again on every open, so the picker offers only days inside the
        // agreement window parsed in onCreate.
        selectedFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePickerDialog.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());

                datePickerDialog.getDatePicker().setMinDate(calStartDate.getTimeInMillis());

                datePickerDialog.show();
            }
        });


        //To Date

        final Calendar toCalender = Calendar.getInstance();
        // A separate calendar for the to-date, so a to-date pick never overwrites the from-date
        // calendar.
        TimePickerDialog toTimePicker = new TimePickerDialog(this,R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                toCalender.set(Calendar.HOUR,hourOfDay);
                toCalender.set(Calendar.MINUTE,minute);
                selectedToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        },toCalender.get(Calendar.HOUR),toCalender.get(Calendar.MINUTE),true);
        // To-date picker, opened on today's date. It updates the label the same way as the
        // from-date picker, but writes selectedToDateText.
        DatePickerDialog toDatePicker = new DatePickerDialog(this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                toCalender.set(Calendar.YEAR,year);
                toCalender.set(Calendar.MONTH,month);
                toCalender.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                selectedToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                try {
                    selectedToDateText = URLEncoder.encode(selectedToDate.getText().toString().trim(), "UTF-8");
                    showToDate.setText(selectedToDate.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        },toCalender.get(Calendar.YEAR),toCalender.get(Calendar.MONTH),toCalender.get(Calendar.DAY_OF_MONTH));
        // The same agreement-window limits as the from-date picker, applied on each open.
        selectedToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePicker.getDatePicker().setMaxDate(calEndDate.getTimeInMillis());

                toDatePicker.getDatePicker().setMinDate(calStartDate.getTimeInMillis());


                toDatePicker.show();
            }
        });


        // Apply needs a category, advertiser, market, target group, both dates and a brand. Genre
        // and channel may stay -1; that value is stripped from the URL in getData.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedCategoryID.equals("-1")  && !selectedAdvertiserID.equals("-1") && !selectedMarketID.equals("-1")
                        && !selectedTGID.equals("-1") && !selectedFromDateText.equals("-1") && !selectedToDateText.equals("-1")
                        && !selectedBrandID.equals("-1")) {
                    getData();
                } else {
                    Constants.showToast(getApplicationContext(), "Please select all mandatory fields");

                }

            }
        });
        // At start only the lists that don't depend on another choice are fetched. Advertisers,
        // brands, genres and channels follow from later selections.
        getCategory();
        getMarket();
        getTG();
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

        // Opens the profile screen with request code 101. When that screen returns RESULT_OK,
        // onActivityResult closes this screen too.
        nav_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nav_profile = new Intent(getApplicationContext(), ProfileActivity.class);
                nav_profile.putExtra(Constants.INTENT_FROM, "InputRF");
                startActivityForResult(nav_profile, 101);
            }
        });

        // A fixed size lets RecyclerView skip measuring itself again when its contents change.
        // Each report installs a new adapter.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // A report built from stored preferences is requested before the user touches any filter.
        getDataDefault();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the profile screen's code 101 with RESULT_OK finishes this screen. Other results
        // pass straight to the superclass.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a long snackbar on the bottom layout with the curve_three background. runOnUiThread
     * posts it to the main thread, or runs it directly if the caller is already there.
     */
    private void setInternet(final LinearLayout bottomLayout, String s) {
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
     * Same as setInternet, but with the no-connection text and the curve_two background.
     */
    private void noInternet(final LinearLayout bottomLayout, String s) {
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
     * Requests the default report. Advertiser, market, target group and category come from shared
     * preferences, while brand, channel and genre are sent empty. The window is the 30 days ending
     * on the data-up-to date. String.valueOf turns a defaultfromDate that is still null into the
     * text "null".
     */
    private void getDataDefault() {
        String sFromDate = String.valueOf(defaultfromDate);
        String sToDate = String.valueOf(dateUP2DATE);


        // The summary labels are filled from stored names so they match the default request before
        // any spinner choice.
        showFromDate.setText(sFromDate);
        showToDate.setText(sToDate);
        showAdvertiser.setText(sharedPreferences.getString(Constants.PREFS_ADVERTISER_NAME, ""));
        showAdvertiser.setVisibility(View.VISIBLE);

        showCategory.setText(sharedPreferences.getString(Constants.CAT_NAME, ""));

        showTG.setText(sharedPreferences.getString(Constants.TG_NAME, ""));
        showMarket.setText(sharedPreferences.getString(Constants.MARKET_NAME, ""));

        // A modal dialog that can't be cancelled. Both the success and the error callback dismiss
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(RFActivity.this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);
        // replaceAll removes a -1 that comes directly before an &. For example, adv=-1&mkt=3 goes
        // out as adv=&mkt=3. A -1 in the last parameter has no & after it and is left as it is.
        String urlDefault = Constants.getUrlRFdataDefault(sharedPreferences.getString(Constants.PREFS_ADVERTISER_ID, ""), "",
                sharedPreferences.getString(Constants.PREFS_MARKETID, ""),
                sharedPreferences.getString(Constants.PREFS_TG, ""), "", "", sharedPreferences.getString(Constants.PREFS_ADCATEGORY_ID, ""),
                sFromDate, sToDate).replaceAll("-1&", "&");

        Constants.logData(urlDefault);
        // Volley delivers both callbacks on the main thread, so they update views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlDefault, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {

                            // Universe arrives as text and is parsed as a double. Formatting with
                            // #,##,###,#### groups by the last interval, which is four digits, so
                            // 12345678 shows as 1234,5678 in a comma locale. A non-numeric value
                            // throws NumberFormatException and lands in the catch below.
                            UniverseValue = response.getString("Universe");
                            DecimalFormat df = new DecimalFormat("#,##,###,####");
                            String formattedUiValue = df.format(Double.parseDouble(UniverseValue));
                            tvUniverse.setText(formattedUiValue);

                            // The ListOfGenre value is read as text and wrapped in brackets before
                            // parsing. Text made of one or more comma-separated objects becomes an
                            // array of them, and an empty value becomes "[]", which has length 0.
                            dashboardData = new JSONArray("[" + response.getString("ListOfGenre") + "]");
                            // An empty list shows the no-spots toast and reopens the filters, so
                            // the user can pick other values.
                            if (dashboardData.length() > 0) {
                                Constants.showToast(getApplicationContext(), "Tap on Bars to see Details");
                                showData();
                            } else {
                                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                                filters.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                            filters.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors and timeouts land here once the retries run out. The filter panel is
            // shown so the user can make a manual request.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Constants.logData(error.getMessage());
                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                filters.setVisibility(View.VISIBLE);

            }
        });
        // The timeout comes from Constants.TIMEOUT_MS, with Volley's default retry count and
        // backoff. The same policy is set on every request in this class.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Requests the report for the current picks. Unlike the default path, the dates are the
     * URL-encoded picker texts, and genre and channel may be comma-joined lists. An empty result
     * or a failure leaves the filter panel as it is; only showData hides it.
     */
    protected void getData() {
        final ProgressDialog progressDialog = ProgressDialog.show(RFActivity.this, "Processing...", "This may take 90-120 seconds depending on your Net cruising speed", false, false);
        // -1 values for optional filters are stripped as in getDataDefault. For example,
        // gen=-1&cat=7 becomes gen=&cat=7.
        String url = Constants.getUrlRFdata(selectedAdvertiserID, selectedBrandID, selectedMarketID, selectedTGID,
                selectedChannelID, selectedGenreID, selectedCategoryID, selectedFromDateText, selectedToDateText).replaceAll("-1&", "&");
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            Constants.logData(response.toString());

                            UniverseValue = response.getString("Universe");
                            DecimalFormat df = new DecimalFormat("#,##,###,####");
                            String formattedUiValue = df.format(Double.parseDouble(UniverseValue));
                            tvUniverse.setText(formattedUiValue);

                            // Uses the same bracket wrapping as getDataDefault, so an empty
                            // ListOfGenre value gives zero rows.
                            dashboardData = new JSONArray("[" + response.getString("ListOfGenre") + "]");
                            if (dashboardData.length() > 0) {
                                Constants.showToast(getApplicationContext(), "Tap on Bars to see Details");
                                showData();
                            } else {
                                Constants.showToast(getApplicationContext(), "No spots detected for the selected period");
                            }
                        } catch (JSONException | NumberFormatException e) {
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
     * Turns dashboardData into InputRFData rows and shows them. The first row's name and formatted
     * ReachIndividual go into the week header, and the loop finds the largest ReachIndividual
     * across all rows. Both header views and that maximum are handed to a new InputRFadapter. Any
     * exception, such as a missing key, a non-numeric value or an empty array, shows a toast and
     * leaves the panel and the previous adapter unchanged.
     */
    protected void showData() {
        try {
            ArrayList<InputRFData> inputRFModelList = new ArrayList<>();
            inputRFModelList.clear();
            // The maximum starts at 0. With values 120, 450 and 300 the loop ends at 450, and if
            // every value is 0 or below it stays 0.
            float individualMax = 0;
            week.setText(dashboardData.getJSONObject(0).getString("ReachName"));
            String reachindividualString = dashboardData.getJSONObject(0).getString("ReachIndividual");
            // #,##,### groups by three digits, so 1234567 shows as 1,234,567 in a comma locale.
            DecimalFormat df = new DecimalFormat("#,##,###");
            String formattedRI = df.format(Double.parseDouble(reachindividualString));
            weekData.setText(formattedRI);

            for (int i = 0; i < dashboardData.length(); i++) {
                JSONObject jsonObject = dashboardData.getJSONObject(i);
                String reachIndividual = jsonObject.getString("ReachIndividual");
                String reachName = jsonObject.getString("ReachName");
                String reachPercent = jsonObject.getString("ReachPercent");
                // Float.parseFloat also rejects non-numeric text, which sends control to the
                // catch.
                if (individualMax < Float.parseFloat(reachIndividual)) {
                    individualMax = Float.parseFloat(reachIndividual);
                }
                inputRFModelList.add(new InputRFData(reachName, reachIndividual, reachPercent));
            }
            InputRFadapter inputRFAdapter = new InputRFadapter(getApplicationContext(), inputRFModelList, week, weekData, individualMax);
            recyclerView.setAdapter(inputRFAdapter);
            // The panel is hidden only after the adapter is in place. onBackPressed and the header
            // views bring it back.
            filters.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(getApplicationContext(), "No Data Found");
        }

    }

    /**
     * Loads the categories for user_id and installs a single-choice adapter on categorySpinner.
     * Only a "success" response fills the list; any other status leaves the previous list and
     * listener in place without a message.
     */
    protected void getCategory() {
        String url = Constants.getURLCategory(user_id);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusType = response.getString("response");
                    final ArrayList<String> categoryString = new ArrayList<>();
                    if (statusType.equals("success")) {
                        // No "Select"/-1 entry is added here, so position 0 is a real category.
                        // categoryModels and categoryString are filled in the same order, so one
                        // spinner position indexes both.
                        categoryModels.clear();
                        JSONArray categoryList = response.getJSONArray("ListOfCategory");
                        for (int i = 0; i < categoryList.length(); i++) {
                            JSONObject jsonObject = categoryList.getJSONObject(i);
                            categoryModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            categoryString.add(jsonObject.getString("Text"));
                        }
                        selectedCategory.setText(defaultText);
                        selectedCategoryID = "-1";
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                android.R.layout.simple_spinner_dropdown_item, categoryString);
                        categorySpinner.setAdapter(spinnerAdapter);
                        // A category whose value is not -1 is shown in the summary and fetches its
                        // advertisers, which in turn resets the advertiser choice. A -1 value
                        // hides the summary instead.
                        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Constants.logData(position + " " + categoryModels.get(position).getText());
                                selectedCategory.setText(categoryModels.get(position).getText());
                                selectedCategoryID = categoryModels.get(position).getValue();
                                if (!selectedCategoryID.equals("-1")) {
                                    showCategory.setText(selectedCategory.getText().toString());
                                    showCategory.setVisibility(View.VISIBLE);
                                    getAdvertiser();
                                } else {
                                    showCategory.setVisibility(View.GONE);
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
     * Loads the markets for user_id behind a leading "Select"/-1 entry, so picking position 0
     * returns the market to unset and hides its summary.
     */
    protected void getMarket() {
        String url = Constants.getURLMarket(user_id);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusType = response.getString("response");
                    final ArrayList<String> marketString = new ArrayList<>();
                    if (statusType.equals("success")) {
                        marketModels.clear();
                        JSONArray marketList = response.getJSONArray("ListOfMarket");
                        // The placeholder goes in before the server entries, so spinner position n
                        // maps to marketModels index n.
                        marketModels.add(new CategoryModel("Select", "-1"));
                        marketString.add("Select");
                        for (int i = 0; i < marketList.length(); i++) {
                            JSONObject jsonObject = marketList.getJSONObject(i);
                            marketModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            marketString.add(jsonObject.getString("Text"));
                        }
                        selectedMarket.setText(defaultText);
                        selectedMarketID = "-1";
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                android.R.layout.simple_spinner_dropdown_item, marketString);
                        marketSpinner.setAdapter(spinnerAdapter);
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
     * Loads the target groups, without a user id, the same way as the markets: "Select"/-1 first,
     * then the server entries.
     */
    protected void getTG() {
        String url = Constants.getURLTG();
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusType = response.getString("response");
                    final ArrayList<String> tgString = new ArrayList<>();
                    if (statusType.equals("success")) {
                        tgModels.clear();
                        JSONArray tgList = response.getJSONArray("ListOfTargetGroup");
                        tgModels.add(new CategoryModel("Select", "-1"));
                        tgString.add("Select");
                        for (int i = 0; i < tgList.length(); i++) {
                            JSONObject jsonObject = tgList.getJSONObject(i);
                            tgModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            tgString.add(jsonObject.getString("Text"));
                        }
                        selectedTG.setText(defaultText);
                        selectedTGID = "-1";
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                android.R.layout.simple_spinner_dropdown_item, tgString);
                        tgSpinner.setAdapter(spinnerAdapter);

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
     * Loads the advertisers for selectedCategoryID. Each successful load resets the advertiser to
     * -1, so Apply is blocked until one is chosen again. Brands, genres and channels from an
     * earlier advertiser stay until a new advertiser is picked.
     */
    protected void getAdvertiser() {
        String url = Constants.getURLAdvertiser(selectedCategoryID);
        Constants.logData(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String statusType = response.getString("response");
                    final ArrayList<String> advertiserString = new ArrayList<>();
                    if (statusType.equals("success")) {
                        advertiserModels.clear();
                        JSONArray advertiserList = response.getJSONArray("ListOfAdvertiser");
                        advertiserModels.add(new CategoryModel("Select", "-1"));
                        advertiserString.add("Select");
                        for (int i = 0; i < advertiserList.length(); i++) {
                            JSONObject jsonObject = advertiserList.getJSONObject(i);
                            advertiserModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            advertiserString.add(jsonObject.getString("Text"));
                        }
                        selectedAdvertiser.setText(defaultText);
                        selectedAdvertiserID = "-1";
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                android.R.layout.simple_spinner_dropdown_item, advertiserString);
                        advertiserSpinner.setAdapter(spinnerAdapter);


                        advertiserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Constants.logData(position + " " + advertiserModels.get(position).getText());
                                selectedAdvertiser.setText(advertiserModels.get(position).getText());
                                selectedAdvertiserID = advertiserModels.get(position).getValue();
                                // Picking a real advertiser starts three requests: brands, genres
                                // and every channel of the advertiser. The channel lists are
                                // cleared first because getChannel only appends to them.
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
                            public void onNothingSelected(AdapterView<?> parent) {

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
     * Loads the brands for the user, advertiser and category. Each new list resets selectedBrandID
     * to -1, so a brand has to be chosen again before Apply.
     */
    protected void getBrand() {
        String urlBrand = Constants.getURLBrand(user_id, selectedAdvertiserID, selectedCategoryID);
        Constants.logData(urlBrand);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlBrand,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusType = response.getString("response");
                    final ArrayList<String> brandString = new ArrayList<>();
                    if (statusType.equals("success")) {
                        brandModels.clear();
                        JSONArray brandList = response.getJSONArray("ListOfBrand");
                        brandModels.add(new CategoryModel("Select", "-1"));
                        brandString.add("Select");
                        for (int i = 0; i < brandList.length(); i++) {
                            JSONObject jsonObject = brandList.getJSONObject(i);
                            brandModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            brandString.add(jsonObject.getString("Text"));
                        }
                        selectedBrand.setText(defaultText);
                        selectedBrandID = "-1";
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                android.R.layout.simple_spinner_dropdown_item, brandString);
                        brandSpinner.setAdapter(spinnerAdapter);
                        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Constants.logData(position + " " + brandModels.get(position).getText());
                                selectedBrand.setText(brandModels.get(position).getText());
                                selectedBrandID = brandModels.get(position).getValue();
                                if (!selectedBrandID.equals("-1")) {
                                    showBrand.setText(selectedBrand.getText().toString());
                                    showBrand.setVisibility(View.VISIBLE);
                                } else {
                                    showBrand.setVisibility(View.GONE);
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
     * Loads the genres for the advertiser into a MultiSpinner. No placeholder entry is added, so
     * the selected array from MultiSpinner lines up with genreModels index for index.
     */
    protected void getGenre() {
        String urlGenre = Constants.getURLGenre(selectedAdvertiserID);
        Constants.logData(urlGenre);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlGenre,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusType = response.getString("response");
                    final ArrayList<String> genreString = new ArrayList<>();
                    if (statusType.equals("success")) {
                        genreModels.clear();
                        JSONArray genreList = response.getJSONArray("ListOfGenre");
                        for (int i = 0; i < genreList.length(); i++) {
                            JSONObject jsonObject = genreList.getJSONObject(i);
                            genreModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            genreString.add(jsonObject.getString("Text"));
                        }
                        // Both summaries are hidden, since the genre choice is reset and the
                        // earlier channel pick came from the old genre set.
                        showGenre.setVisibility(View.GONE);
                        showChannel.setVisibility(View.GONE);
                        selectedGenre.setText(defaultText);
                        selectedGenreID = "-1";
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                android.R.layout.simple_spinner_dropdown_item, genreString);

                        genreSpinner.setAdapter(spinnerAdapter, false, new MultiSpinner.MultiSpinnerListener() {
                            public void onItemsSelected(boolean[] selected) {
                                StringBuilder sb = new StringBuilder();
                                StringBuilder textBuilder = new StringBuilder();

                                // Ids and names each get a trailing comma, and the last comma is
                                // then cut off. For example, picks at indexes 0 and 2 with values
                                // 4 and 9 give "4,9".
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        sb.append(genreModels.get(i).getValue()).append(",");

                                        textBuilder.append(genreModels.get(i).getText()).append(",");

                                    }
                                }
                                // When nothing is picked, the genre returns to -1 and the channels
                                // already loaded are kept as they are.
                                if (sb.toString().equals("")) {
                                    selectedGenre.setText(defaultText);
                                    selectedGenreID = "-1";
                                    showGenre.setVisibility(View.GONE);
                                } else {
                                    sb = new StringBuilder(sb.substring(0, sb.lastIndexOf(",")));
                                    textBuilder = new StringBuilder(textBuilder.substring(0, textBuilder.lastIndexOf(",")));
                                    selectedGenre.setText(textBuilder.toString());
                                    selectedGenreID = sb.toString();
                                    showGenre.setVisibility(View.VISIBLE);
                                    showGenre.setText(selectedGenre.getText().toString());
                                    // The channels are rebuilt from scratch with one request per
                                    // chosen genre. Each response appends its channels, so the
                                    // final list is the union in arrival order, and a channel
                                    // found in two genres appears twice.
                                    channelModels.clear();
                                    channelTextList.clear();
                                    String[] genreValues = selectedGenreID.split(",");

                                    for (String s : genreValues) {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches the channels for one genre of an advertiser or, when genreID is empty, for the whole
     * advertiser. Each response appends to channelModels and channelTextList instead of replacing
     * them, so callers clear both lists before a new round.
     */
    protected void getChannel(String genreID, String advID) {
        String urlChannel;
        if (!genreID.equals("")) {
            urlChannel = Constants.getURLChannel(genreID, advID);

        } else {
            urlChannel = Constants.getChannelAdv(advID);
        }
        Constants.logData(urlChannel);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlChannel,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusType = response.getString("response");

                    if (statusType.equals("success")) {

                        JSONArray channelList = response.getJSONArray("ListOfChannel");

                        for (int i = 0; i < channelList.length(); i++) {
                            JSONObject jsonObject = channelList.getJSONObject(i);
                            channelModels.add(new CategoryModel(jsonObject.getString("Text"), jsonObject.getString("Value")));
                            channelTextList.add(jsonObject.getString("Text"));
                        }
                        // Each response resets the channel choice and installs a fresh adapter
                        // over the accumulated list, so the spinner shows every channel received
                        // so far.
                        selectedChannel.setText(defaultText);
                        selectedChannelID = "-1";
                        channelSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, channelTextList), false, new MultiSpinner.MultiSpinnerListener() {
                            public void onItemsSelected(boolean[] selected) {
                                StringBuilder sb = new StringBuilder();
                                StringBuilder stringBuilder = new StringBuilder();
                                // The indexes in selected match channelModels, because
                                // channelTextList was filled in the same order.
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        sb.append(channelModels.get(i).getValue()).append(",");

                                        stringBuilder.append(channelModels.get(i).getText()).append(",");
                                    }
                                }
                                if (sb.toString().equals("")) {
                                    selectedChannel.setText(defaultText);
                                    selectedChannelID = "-1";
                                    showChannel.setVisibility(View.GONE);
                                } else {
                                    // Uses the same trailing-comma trim as the genres, so channels
                                    // 12 and 15 give "12,15".
                                    sb = new StringBuilder(sb.substring(0, sb.lastIndexOf(",")));
                                    stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.lastIndexOf(",")));
                                    selectedChannel.setText(stringBuilder.toString());
                                    selectedChannelID = sb.toString();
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Back first returns from the report view to the filter panel. Only when the panel is already
     * visible does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (filters.getVisibility() == View.VISIBLE)
            super.onBackPressed();
        else {
            filters.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set on the first disconnect and never cleared. The Merlin connect callback reads it.
     */
    boolean InterNetFlag = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Merlin is bound only while the screen is resumed, so it reports no connection changes
        // while paused.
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
        // Stops the queue's dispatchers when the screen is destroyed, so this queue handles no
        // further requests.
        requestQueue.stop();
    }
}
