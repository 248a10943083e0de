/*
 * Runs the app's entry screens end to end in Robolectric: splash, login, home, profile, logout and
 * the lost-connection dialog. The login state lives in the shared preferences returned by prefs().
 * Tests seed them before the splash, or read them back after a login answer arrives, waiting with
 * waitUntil because answers come asynchronously. startNext checks which activity a screen started
 * next. The three arrays are aligned by index: home card i and profile entry i must both open
 * SCREENS[i].
 */
package com.welrilio.chromeoptimalplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Activities.AdvertiserDashboardActivity;
import com.welrilio.chromeoptimalplus.Activities.CompareAdvertiserActivity;
import com.welrilio.chromeoptimalplus.Activities.DashboardActivity;
import com.welrilio.chromeoptimalplus.Activities.LoginActivity;
import com.welrilio.chromeoptimalplus.Activities.MissedCitiesActivity;
import com.welrilio.chromeoptimalplus.Activities.ProfileActivity;
import com.welrilio.chromeoptimalplus.Activities.RFActivity;
import com.welrilio.chromeoptimalplus.Activities.SplashActivity;
import com.welrilio.chromeoptimalplus.Activities.SwitchOnOffActivity;
import com.welrilio.chromeoptimalplus.Activities.TopChannelsActivity;
import com.welrilio.chromeoptimalplus.Util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, login, home, profile, logout and the lost-connection dialog, run as a user would. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Index i of ENTRIES, CARDS and SCREENS describe the same destination, so the three arrays
     * must keep the same order and length.
     */
    private static final int[] ENTRIES = {R.id.nav_dashboard, R.id.nav_competition, R.id.nav_inputrf,
            R.id.nav_missedcities, R.id.nav_topBrandChannel, R.id.nav_searchOnOff};
    private static final int[] CARDS = {R.id.card_ad, R.id.LCA_Id, R.id.card_rf,
            R.id.missedAreaCities_id, R.id.top_channelsCard, R.id.card_SW};
    private static final Class<?>[] SCREENS = {AdvertiserDashboardActivity.class, CompareAdvertiserActivity.class,
            RFActivity.class, MissedCitiesActivity.class, TopChannelsActivity.class, SwitchOnOffActivity.class};

    /** Starts the splash screen and lets its fade-in end. */
    private static SplashActivity splash() {
        // setup runs the activity through create, start and resume. Two seconds of main-looper
        // time then let the splash's delayed step run, after which the splash must be finishing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static String toastAfter(Runnable action) {
        // Resetting before the action keeps a toast from an earlier step from ending the wait at
        // once.
        ShadowToast.reset();
        action.run();
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String pref(String key) {
        // A null default tells a missing key apart from one stored as an empty string, as in the
        // HOST_URL2 check.
        return prefs().getString(key, null);
    }

    /** Taps the given button of the latest (support) alert dialog after checking its message. */
    private static void answer(String message, int button) {
        // The cast needs the support library's AlertDialog. Idling after the click lets the
        // dialog's button handler, such as finishing or clearing preferences, complete before the
        // asserts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void splashWithNobodyLoggedInLeadsToLogin() {
        startNext(splash(), LoginActivity.class);
    }

    @Test
    public void splashWithStoredLoginLogsInAgainAndLeadsHome() {
        // commit writes synchronously, so the splash sees the stored login as soon as it is
        // created.
        prefs().edit().putBoolean(Constants.PREFS_LOGGED_IN, true).putString(Constants.PREFS_USERID, USER)
                .putString(Constants.PREFS_PASSWORD, PASSWORD).commit();
        startNext(splash(), DashboardActivity.class);
        // The dashboard starts before the login answer arrives, so the stored name is awaited
        // rather than read at once.
        waitUntil("the login answer", () -> "Fizzco Drinks".equals(pref(Constants.PREFS_ADVERTISER_NAME)));
        assertEquals("7", pref(Constants.PREFS_USER_ID));
    }

    @Test
    public void splashWithARefusedStoredLoginLogsOutAndLeadsToLogin() {
        // The stored password no longer matches, so the service refuses the stored login.
        prefs().edit().putBoolean(Constants.PREFS_LOGGED_IN, true).putString(Constants.PREFS_USERID, USER)
                .putString(Constants.PREFS_PASSWORD, "changed").commit();
        SplashActivity splash = splash();
        // The default of true means this wait ends only once the flag is stored as false, not
        // merely when it is missing.
        waitUntil("the login answer", () -> !prefs().getBoolean(Constants.PREFS_LOGGED_IN, true));
        startNext(splash, LoginActivity.class);     // started last, so taken first
        // Both screens were started by the splash, and the dashboard was started first, from the
        // stored flag.
        startNext(splash, DashboardActivity.class);
    }

    @Test
    public void loginOfTypes3And1StoresTheAnswerAndOpensHome() {
        loginStoresTheAnswerAndOpensHome(USER, PASSWORD, "7", "101", "Fizzco Drinks", "/Logos/fizzco.png", "1");
        // Clearing between the two users ensures every value checked for the second login was
        // written by that login.
        prefs().edit().clear().commit();
        // a password with characters that a URL's query reserves
        loginStoresTheAnswerAndOpensHome("adminuser", "admin&2026#", "8", "201", "Glowcare", "/Logos/glowcare.png", "2");
    }

    /** ids: the user's market, target group and category ids, equal for each user in users.csv. */
    private static void loginStoresTheAnswerAndOpensHome(String user, String password, String userId,
            String advertiserId, String advertiser, String logo, String ids) {
        // A one-element array lets the lambda hand back the login screen it creates.
        LoginActivity[] login = new LoginActivity[1];
        assertEquals("Welcome to Chrome Optimal", toastAfter(() -> login[0] = login(user, password)));
        assertTrue(login[0].isFinishing());
        startNext(login[0], DashboardActivity.class);
        assertTrue(prefs().getBoolean(Constants.PREFS_LOGGED_IN, false));
        assertEquals(userId, pref(Constants.PREFS_USER_ID));
        assertEquals(advertiserId, pref(Constants.PREFS_ADVERTISER_ID));
        assertEquals(advertiser, pref(Constants.PREFS_ADVERTISER_NAME));
        assertEquals(logo, pref(Constants.PREFS_LOGO));
        // For these users the market, target group and category ids are the same value, so one
        // argument covers all three keys.
        assertEquals(ids, pref(Constants.PREFS_MARKETID));
        assertEquals(ids, pref(Constants.PREFS_TG));
        assertEquals(ids, pref(Constants.PREFS_ADCATEGORY_ID));
        // The report start and data end dates are stored as text in the form month/day/year
        // followed by the time.
        assertEquals("10/01/2026 12:00:00 AM", pref(Constants.PREFS_REPORT_STDDATE));
        assertEquals("11/30/2026 12:00:00 AM", pref(Constants.PREFS_DATA_TODATE));
        assertEquals(user, pref(Constants.PREFS_USERID));
        assertEquals(password, pref(Constants.PREFS_PASSWORD));
    }

    @Test
    public void loginRefusesOtherTypesAndWrongPasswords() {
        // A user of another type is refused with its own message, apart from a wrong password.
        assertEquals("Access Denied", toastAfter(() -> login("agencyuser", "agency2026")));
        assertEquals("Incorrect UserID or Password", toastAfter(() -> login(USER, "wrong")));
        // Neither refused login may leave the logged-in flag set.
        assertFalse(prefs().getBoolean(Constants.PREFS_LOGGED_IN, false));
    }

    @Test
    public void loginWithAnEmptyFieldSetsItsError() {
        // An empty user id is caught on the field itself.
        LoginActivity login = login("", PASSWORD);
        assertEquals("Please enter user id", ((TextView) login.findViewById(R.id.user_id)).getError().toString());
        login = login(USER, "");
        assertEquals("Please enter password", ((TextView) login.findViewById(R.id.password)).getError().toString());
        // No dialog at all appears for empty fields.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeStoresTheUsersNamesAndKeepsTheLicenceCheck() {
        LoginActivity login = login(USER, PASSWORD);
        // The login screen finishes only after a successful answer, so startNext waits for it.
        waitUntil("login", login::isFinishing);
        DashboardActivity home = startNext(login, DashboardActivity.class);
        waitUntil("names and licence switch", () -> prefs().contains(Constants.CAT_NAME)
                && prefs().contains(Constants.MARKET_NAME) && prefs().contains(Constants.TG_NAME)
                && prefs().contains(Constants.HOST_URL2));
        assertEquals("Beverages", pref(Constants.CAT_NAME));
        assertEquals("North Zone", pref(Constants.MARKET_NAME));
        assertEquals("All 15+", pref(Constants.TG_NAME));
        // The key is present but holds an empty string, which pref distinguishes from absence.
        assertEquals("", pref(Constants.HOST_URL2));
        ImageView logo = home.findViewById(R.id.dashboard_advLogo);
        // The logo is loaded asynchronously, so the test waits for its drawable.
        waitUntil("the logo", () -> logo.getDrawable() != null);
    }

    @Test
    public void homeCardsAndMenuOpenTheirScreens() {
        DashboardActivity home = home();
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).performClick();
            // getNextStartedActivity consumes the intent it returns, so each iteration sees only
            // the screen its own card opened.
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        ProfileActivity profile = open(home, R.id.navigationView, ProfileActivity.class);
        // The profile records that it was opened from the dashboard.
        assertEquals("Dashboard", profile.getIntent().getStringExtra(Constants.INTENT_FROM));
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        DashboardActivity home = home();
        home.onBackPressed();
        answer("Are you sure you want to exit this app?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        answer("Are you sure you want to exit this app?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void lostConnectionShowsTheInternetErrorDialog() {
        DashboardActivity home = home();
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline when the connectivity broadcast is
        // handled.
        shadowOf(manager).setActiveNetworkInfo(null);
        // Counting the dialogs shown before the broadcast proves that exactly one new dialog
        // appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("OPPS!", ((TextView) dialog.findViewById(R.id.textview_internet)).getText().toString());
        assertEquals("Could not Connect to internet",
                ((TextView) dialog.findViewById(R.id.textview2_internet)).getText().toString());
        dialog.findViewById(R.id.refreshbtn_id).performClick();
        // The refresh button dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void profileShowsTheAdvertiserAndEachEntryOpensItsScreen() {
        ProfileActivity profile = open(home(), R.id.navigationView, ProfileActivity.class);
        assertEquals("Fizzco Drinks", text(profile, R.id.profile_name));
        ImageView logo = profile.findViewById(R.id.image_profile);
        waitUntil("the logo", () -> logo.getDrawable() != null);
        Intent fromHome = profile.getIntent();
        for (int i = 0; i < ENTRIES.length; i++) {
            // Each entry finishes the profile, so a fresh profile is built for every entry from
            // the same intent the home screen sent.
            profile = Robolectric.buildActivity(ProfileActivity.class, fromHome).setup().get();
            click(profile, ENTRIES[i]);
            assertTrue(profile.isFinishing());
            assertEquals(SCREENS[i].getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        }
        // Opened from the screen an entry names, that entry only closes the profile.
        fromHome.putExtra(Constants.INTENT_FROM, "InputRF");
        profile = Robolectric.buildActivity(ProfileActivity.class, fromHome).setup().get();
        click(profile, R.id.nav_inputrf);
        assertTrue(profile.isFinishing());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void logoutAsksClearsThePreferencesAndReturnsToLogin() {
        ProfileActivity profile = open(home(), R.id.navigationView, ProfileActivity.class);
        click(profile, R.id.log_out);
        answer("Are you sure you want to logout?", DialogInterface.BUTTON_POSITIVE);
        // Logout leaves no preference key at all, not just the login flag.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(profile.isFinishing());
        startNext(profile, LoginActivity.class);
    }
}
