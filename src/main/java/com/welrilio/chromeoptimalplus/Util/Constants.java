/*
 * Builds the request URLs the app sends to its reporting web service, and holds the string keys it
 * uses for shared preferences, JSON fields and intent extras. Login, the lookup lists (categories,
 * advertisers, brands, genres, channels, markets, target groups, time slots) and
 * storeCompareFilterData are built on the HOST_URL field. The dashboard, compare, top-ten, RnF,
 * missed-cities and on/off reports are built on whatever DashboardActivity.getHostUrl() returns at
 * the moment of the call. Each builder is a static method that only concatenates strings, so no
 * builder depends on another having run first. Only getUrlLogin escapes its arguments; every other
 * value is appended exactly as passed.
 */
package com.welrilio.chromeoptimalplus.Util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.welrilio.chromeoptimalplus.Activities.DashboardActivity;

/**
 * All members are static. The fields are public and not final, so any code can reassign them, and
 * each builder reads the current value when called: after HOST_URL is changed, the next getURLTG()
 * result starts with the new base.
 */
public class Constants {
    //Http request time out
    public static int TIMEOUT_MS = 300000;

    /**
     * Held without a trailing slash, so a relative path joined to it by plain concatenation needs
     * its own leading slash.
     */
    public static String URL_IMAGE = "http://media-stats.example";
    /**
     * Ends in a slash because the builders append an endpoint name straight after it, for example
     * HOST_URL + "GetTargetGroupMaster" with no separator added.
     */
    public static String HOST_URL ="http://media-stats.example/api/Service/";

    //Shared Preferences Name
    public static String APP_PREFS_DATA = "CHROME_OPTIMAL_PLUS";

    /**
     * Both values pass through Uri.encode, which percent-escapes reserved characters so they
     * cannot split the query: a user name of "a b&c" becomes "a%20b%26c", and "x@y" becomes
     * "x%40y".
     */
    public static String getUrlLogin(String userName, String password) {
        return HOST_URL + "AppLogin?username=" + Uri.encode(userName) + "&password=" + Uri.encode(password);
    }

    /**
     * The id is appended unescaped. Java string concatenation turns a null argument into the four
     * letters null, so a null id yields "...UserID=null" rather than an exception.
     */
    public static String getURLCategory(String userid) {

        return HOST_URL + "GetCategoryMaster?UserID=" + userid;
    }

    /**
     * Lists advertisers for one category id; the id goes into the query as given.
     */
    public static String getURLAdvertiser(String categoryID) {
        return HOST_URL + "GetAdvertiserCategoryWise?CategoryID=" + categoryID;
    }

    /**
     * Parameters appear in the query in the same order they are declared: UserID, then
     * AdvertiserID, then AdCategoryID.
     */
    public static String getURLBrand(String UserID, String AdvertiserID, String AdCategoryID) {
        return (HOST_URL + "GetBrandAdvertiserWise?UserID=" + UserID
                + "&AdvertiserID=" + AdvertiserID+ "&AdCategoryID=" + AdCategoryID);
    }

    /**
     * Genres are filtered by advertiser id alone.
     */
    public static String getURLGenre(String stavertiserId) {

        return HOST_URL + "GetGenreAdvertiserWise?AdvertiserID=" + stavertiserId;
    }

    /**
     * Genre comes first in both the parameter list and the query, followed by the advertiser id.
     */
    public static String getURLChannel(String stGenre, String AdvertiserID) {

        return HOST_URL + "GetChannelGenerWise?GenreID=" + stGenre +
                "&AdvertiserID=" + AdvertiserID;
    }

    /**
     * Filters the channel master by advertiser only, whereas getURLChannel also narrows by genre
     * and calls a different endpoint.
     */
    public static String getChannelAdv(String AdvertiserID) {

        return HOST_URL + "GetChannelMaster?AdvertiserID=" + AdvertiserID;
    }

    /**
     * Markets are filtered by user id, which is appended unescaped.
     */
    public static String getURLMarket(String userid) {
        return HOST_URL + "GetMarketMaster?UserID=" + userid;
    }

    /**
     * Takes no arguments, so it returns the same string on every call until HOST_URL is
     * reassigned.
     */
    public static String getURLTG() {

        return HOST_URL + "GetTargetGroupMaster";
    }

    /**
     * From-time and to-time lists come from two separate parameterless endpoints.
     */
    public static String getfromTimeData(){
        return HOST_URL +"GetFromTimeMaster";
    }

    public static String getToTimeData() {
        return HOST_URL + "GetToTimeMaster";
    }


    /**
     * The base is fetched from DashboardActivity.getHostUrl() on every call instead of HOST_URL.
     * All twelve arguments are Strings matched by position, so swapping two of them still compiles
     * and silently sends the wrong filter. The query keeps the declared order, Market through
     * ToTime.
     */
    public static String getURLDashboardData(String Market, String TG, String Channel,
                                             String Genre, String Category,String Advertiser,String Brand,
                                             String FromDate,String ToDate,String UserID,String FromTime,String ToTime) {
        return DashboardActivity.getHostUrl() +
                "OPTDashboard?Market=" + Market + "&TG=" + TG + "&Channel="
                + Channel + "&Genre=" + Genre
                + "&Category=" + Category
                + "&Advertiser=" + Advertiser
                + "&Brand=" +Brand
                + "&FromDate=" + FromDate + "&ToDate=" + ToDate
                +"&UserID="+ UserID
                +"&FromTime="+FromTime
                + "&ToTime="+ToTime;

    }


    /**
     * Takes the same twelve arguments in the same order as getURLDashboardData and builds the same
     * query; only the endpoint name differs.
     */
    public static String getURLDashboardBarData(String Market, String TG, String Channel,
                                                String Genre, String Category,String Advertiser,String Brand,
                                                String FromDate,String ToDate,String UserID,String FromTime,String ToTime) {
        return DashboardActivity.getHostUrl() +
                "OPTDashboardChannel?Market=" + Market + "&TG=" + TG + "&Channel="
                + Channel + "&Genre=" + Genre
                + "&Category=" + Category
                + "&Advertiser=" + Advertiser
                + "&Brand=" +Brand
                + "&FromDate=" + FromDate + "&ToDate=" + ToDate
                +"&UserID="+ UserID
                +"&FromTime="+FromTime
                + "&ToTime="+ToTime;
    }

    /**
     * Parameter order differs from query order: CompareChannel is declared before CompareGenre,
     * but the query writes CompareGenre first. The time keys carry the Compare prefix, and orderby
     * is passed through unchanged.
     */
    public static String getURLCompareData(String CompareMarket, String CompareTG, String CompareChannel, String CompareGenre,
                                           String Category, String CompareAdvertiser, String CompareBrand,
                                           String CompareFromDate, String CompareToDate,String CompareFromTime,
                                           String CompareToTime,
                                           String orderby, String UserID) {
        return DashboardActivity.getHostUrl() + "GetCompareJson?" +"CompareMarket=" + CompareMarket
                + "&CompareTG=" + CompareTG
                + "&CompareGenre="+CompareGenre
                +"&CompareChannel=" +CompareChannel
                +"&Category="+Category
                +"&CompareAdvertiser=" + CompareAdvertiser
                + "&CompareBrand=" + CompareBrand
                + "&CompareFromDate=" + CompareFromDate
                + "&CompareToDate=" + CompareToDate
                +"&CompareFromTime="+CompareFromTime
                 +"&CompareToTime="+CompareToTime
                + "&orderby="+orderby
                + "&UserID=" + UserID;

    }

    /**
     * The orderby value is fixed at bygrp, so for equal arguments the result is identical to
     * getUrlTop10ChannelGrp. Category is declared before Channel and Genre, unlike the dashboard
     * builders.
     */
    public static String getUrlTopChannels(String Market, String TG, String Category,
                                           String Advertiser, String Channel, String Genre, String Brand,
                                           String FromDate, String ToDate, String FromTime, String ToTime,
                                           String UserID, String compareBy) {
        return DashboardActivity.getHostUrl() + "GetTopTenChannel?"+"Market=" + Market
                + "&TG=" + TG
                + "&Category=" + Category
                +"&Advertiser=" + Advertiser
                + "&Channel=" +Channel
                    + "&Genre="+Genre
                    + "&Brand=" +Brand
                + "&FromDate=" + FromDate
                + "&ToDate=" + ToDate
                + "&FromTime=" + FromTime
                + "&ToTime=" +ToTime
                + "&orderby=bygrp"
                + "&UserID=" +UserID
                + "&compareBy=" +compareBy;
    }


    /**
     * Nine filters with no UserID and no time range; the query follows the declared order.
     */
    public static String getUrlRFdata(String Advertiser, String Brand, String Market, String TG,
                                   String Channel, String Genre, String Category, String FromDate, String ToDate) {

        return DashboardActivity.getHostUrl() + "OPTRnF?"+"Advertiser=" + Advertiser
                + "&Brand=" + Brand
                + "&Market=" + Market
                + "&TG=" + TG
                    + "&Channel="+Channel
                    + "&Genre=" +Genre
                    +"&Category=" +Category
                + "&FromDate=" + FromDate
                + "&ToDate=" + ToDate ;

    }


    /**
     * Same types as getUrlRFdata but in a different order (TG before Brand, Category before
     * Channel), so arguments cannot be forwarded between the two builders positionally.
     */
    public static String getURLMissedCitiesData(String Advertiser, String TG, String Brand,
                                                String Market, String Category, String Channel,
                                                String Genre,
                                                String FromDate,
                                                String ToDate) {
        return DashboardActivity.getHostUrl()+ "OPTMissedCities?"
                +"Advertiser=" +Advertiser
                + "&TG=" +TG
                    + "&Brand=" + Brand
                    + "&Market=" + Market
                        + "&Category=" +Category
                            + "&Channel=" +Channel
                                + "&Genre="+Genre

                +"&FromDate=" + FromDate
                + "&ToDate=" +ToDate;
    }

    /**
     * Takes the same nine parameters in the same order as getUrlRFdata, which lets callers pass
     * one argument list to both.
     */
    public static String getURLSwitchOnOff(String Advertiser, String Brand, String Market, String TG,
                                           String Channel, String Genre, String Category, String FromDate, String ToDate){
        return DashboardActivity.getHostUrl() + "OPTONOFF?"
                +"Advertiser=" +Advertiser
                + "&Brand=" +Brand
                +"&Market=" + Market
                +"&TG=" +TG
                +"&Channel=" +Channel
                + "&Genre=" +Genre
                + "&Category=" +Category
                + "&FromDate=" +FromDate
                +"&ToDate="+ToDate;
    }

    /**
     * Identical to getURLSwitchOnOff except for the endpoint name OPTONOFFChannel.
     */
    public static String getUniverseOnOff(String Advertiser, String Brand, String Market, String TG,
                                           String Channel, String Genre, String Category, String FromDate, String ToDate){
        return DashboardActivity.getHostUrl() + "OPTONOFFChannel?"
                + "Advertiser=" +Advertiser
                + "&Brand=" +Brand
                +"&Market=" + Market
                +"&TG=" +TG
                +"&Channel=" +Channel
                + "&Genre=" +Genre
                + "&Category=" +Category
                + "&FromDate=" +FromDate
                +"&ToDate="+ToDate;
    }

    /**
     * For the same arguments this produces exactly the string that getURLDashboardData produces.
     */
    public static String getUrlDashboardDefault(String Market, String TG, String Channel, String Genre,
                                                String Category, String Advertiser, String Brand,
                                                String FromDate, String ToDate, String UserID, String FromTime,
                                                String ToTime) {
        return DashboardActivity.getHostUrl()+
                "OPTDashboard?" +"Market=" + Market +
                    "&TG=" + TG
                + "&Channel=" + Channel
                + "&Genre=" +Genre
                + "&Category=" +Category
                + "&Advertiser=" +Advertiser
                + "&Brand=" +Brand
                + "&FromDate=" +FromDate
                + "&ToDate=" + ToDate
                + "&UserID=" + UserID
                + "&FromTime=" + FromTime
                + "&ToTime=" + ToTime;
    }


    /**
     * Differs from getURLCompareData in three ways: it has no Category key, its time keys are
     * FromTime and ToTime without the Compare prefix, and CompareGenre is declared before
     * CompareChannel.
     */
    public static String  getUrlCompAdvertiserDefault(String CompareMarket, String CompareTG, String CompareGenre, String CompareChannel,
                                                String CompareAdvertiser, String CompareBrand, String CompareFromDate,
                                                String CompareToDate, String FromTime, String ToTime, String orderby,
                                                String UserID) {
        return DashboardActivity.getHostUrl()+"GetCompareJson?CompareMarket="+CompareMarket
                + "&CompareTG=" +CompareTG
                +"&CompareGenre=" + CompareGenre
                +"&CompareChannel=" +CompareChannel
                +"&CompareAdvertiser=" + CompareAdvertiser
                + "&CompareBrand=" + CompareBrand
                + "&CompareFromDate=" +CompareFromDate
                + "&CompareToDate=" + CompareToDate
                + "&FromTime=" + FromTime
                + "&ToTime=" +ToTime
                + "&orderby=" +orderby
                + "&UserID=" +UserID;
    }

    /**
     * Produces the same string as getUrlRFdata for the same arguments.
     */
    public static String getUrlRFdataDefault(String Advertiser, String Brand, String Market, String TG, String Channel, String Genre,
                                         String Category, String FromDate, String ToDate) {
        return DashboardActivity.getHostUrl()+ "OPTRnF?"+ "Advertiser=" + Advertiser
                + "&Brand="+ Brand
                + "&Market=" + Market
                + "&TG=" +TG
                + "&Channel="+Channel
                + "&Genre="+Genre
                +"&Category="+Category
                + "&FromDate="+FromDate
                + "&ToDate="+ToDate;
    }


    /**
     * This builder and the two that follow share all thirteen parameters and differ only in the
     * fixed orderby value: bygrp here, byspot and byduration below.
     */
    public static String getUrlTop10ChannelGrp(String Market, String TG, String Category,
                                        String Advertiser, String Channel, String Genre, String Brand,
                                        String FromDate, String ToDate, String FromTime, String ToTime,
                                        String UserID, String compareBy) {
        return DashboardActivity.getHostUrl() + "GetTopTenChannel?"
                +"Market=" + Market
                +"&TG=" +TG
                +"&Category="+Category
                +"&Advertiser="+Advertiser
                +"&Channel=" +Channel
                +"&Genre="+Genre
                +"&Brand="+Brand
                +"&FromDate="+FromDate
                +"&ToDate="+ToDate
                +"&FromTime="+FromTime
                +"&ToTime="+ToTime
                +"&orderby=bygrp"
                +"&UserID="+UserID
                +"&compareBy=" +compareBy;
    }

    /**
     * orderby is fixed to byspot; every other part matches getUrlTop10ChannelGrp.
     */
    public static String getUrlTop10ChannelSpot(String Market, String TG, String Category,
                                           String Advertiser, String Channel, String Genre, String Brand,
                                           String FromDate, String ToDate, String FromTime, String ToTime,
                                           String UserID, String compareBy) {
        return DashboardActivity.getHostUrl() + "GetTopTenChannel?"
                +"Market=" + Market
                +"&TG=" +TG
                +"&Category="+Category
                +"&Advertiser="+Advertiser
                +"&Channel=" +Channel
                +"&Genre="+Genre
                +"&Brand="+Brand
                +"&FromDate="+FromDate
                +"&ToDate="+ToDate
                +"&FromTime="+FromTime
                +"&ToTime="+ToTime
                +"&orderby=byspot"
                +"&UserID="+UserID
                +"&compareBy=" +compareBy;
    }

    /**
     * orderby is fixed to byduration; every other part matches getUrlTop10ChannelGrp.
     */
    public static String getUrlTop10ChannelDuration(String Market, String TG, String Category,
                                                String Advertiser, String Channel, String Genre, String Brand,
                                                String FromDate, String ToDate, String FromTime, String ToTime,
                                                String UserID, String compareBy) {
        return DashboardActivity.getHostUrl() + "GetTopTenChannel?"
                +"Market=" + Market
                +"&TG=" +TG
                +"&Category="+Category
                +"&Advertiser="+Advertiser
                +"&Channel=" +Channel
                +"&Genre="+Genre
                +"&Brand="+Brand
                +"&FromDate="+FromDate
                +"&ToDate="+ToDate
                +"&FromTime="+FromTime
                +"&ToTime="+ToTime
                +"&orderby=byduration"
                +"&UserID="+UserID
                +"&compareBy=" +compareBy;
    }




    /**
     * Writes at debug level under the tag Optimal_Tag; null messages are dropped without logging.
     */
    public static void logData(String message) {
        if (message != null)
            Log.d("Optimal_Tag", message);
    }

    /**
     * Uses LENGTH_LONG. Like any Toast it must be created on a thread with a Looper, normally the
     * main thread.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only returns a URL and writes nothing anywhere. It uses HOST_URL rather than
     * DashboardActivity.getHostUrl(), and unlike getURLCompareData it sends no time keys.
     */
    public static String storeCompareFilterData(String CompareMarket, String CompareTG, String CompareChannel, String CompareGenre,
                                           String Category, String CompareAdvertiser, String CompareBrand,
                                           String CompareFromDate, String CompareToDate,
                                           String orderby, String UserID) {
        return Constants.HOST_URL + "GetCompareJson?" +
                "CompareMarket=" +CompareMarket
                + "&CompareTG=" +CompareTG
                + "&CompareGenre=" +CompareGenre
                + "&CompareChannel="+CompareChannel
                + "&Category=" +Category
                + "&CompareAdvertiser=" +CompareAdvertiser
                + "&CompareBrand="+CompareBrand
                + "&CompareFromDate="+CompareFromDate
                + "&CompareToDate="+CompareToDate
                +"&orderby="+orderby
                + "&UserID="+UserID;
    }

    //Shared Prefes
    public static String PREFS_LOGGED_IN = "LOGGED_IN";
    /**
     * The preference key strings are case-sensitive, so two keys that differ only in case name
     * separate entries.
     */
    public static String PREFS_ADVERTISER_NAME = "ADVERTISER_NAME";
    /**
     * "USER_ID" and PREFS_USERID's "userId" are different keys and so hold independent values.
     */
    public static String PREFS_USER_ID = "USER_ID";
    public static String PREFS_ADVERTISER_ID = "ADVERTISER_ID";
    public static String PREFS_MARKETID = "MarketID";
    public static String PREFS_TG = "TG";
    public static String PREFS_LOGO = "LOGO";
    /**
     * "DataUpToDate" here and "dataUpToDate" in PREFS_DATAupTOdaTE differ only in the first
     * letter, so they are two separate preference entries.
     */
    public static String PREFS_DATA_TODATE = "DataUpToDate";
    public static String PREFS_REPORT_ENDDDATE = "Report_End_date";
    /**
     * The report start and end keys are independent entries; nothing in this class relates their
     * values.
     */
    public static String PREFS_REPORT_STDDATE = "Report_Start_Date";

    /**
     * The agreement start and end dates are stored under their own keys, separate from the report
     * dates.
     */
    public static String PREFS_AGREEMENT_STDATE = "Agreement_Start_date";
    public static String PREFS_AGREEMENT_ENDDATE = "Agreement_End_date";

    /**
     * Lowercase counterpart of PREFS_DATA_TODATE; a value written under one key is not visible
     * under the other.
     */
    public static  String  PREFS_DATAupTOdaTE = "dataUpToDate";
    public static String PREFS_PASSWORD = "password";
    /**
     * Distinct from PREFS_USER_ID because the key text differs.
     */
    public static String PREFS_USERID = "userId";
    public static String PREFS_ADCATEGORY_ID = "AdCategoryID";
    /**
     * This is a preference key name, not an address; the base URL fields are HOST_URL and
     * URL_IMAGE.
     */
    public static String HOST_URL2 = "hosturl";

    //Json parse
    public static String CAT_NAME = "cat";
    /**
     * The JSON field names must match exactly: "Market" here, and "Tg" below in mixed case, unlike
     * the preference key "TG".
     */
    public static String MARKET_NAME = "Market";
    public static String TG_NAME = "Tg";


    //Intent From Activities
    public static String INTENT_FROM ="FROM_ACTIVITY";
    /**
     * A value in the intent-extras group, next to the key held in INTENT_FROM.
     */
    public static String DASHBOARD = "dashBoard";

}
