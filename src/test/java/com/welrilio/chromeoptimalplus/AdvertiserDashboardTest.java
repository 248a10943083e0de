/*
 * Each test reaches the screen through home() and the advertiser card, then reads figures back
 * through small helpers. These helpers return the four header texts of the line and bar views, the
 * value at a tapped line point taken from the newest "Linechart Data=" log entry, and each
 * on-screen bar row as "channel value". The cases cover the default choices and dates, switching
 * the plotted metric and header figures, bar order per tab, refusing apply with unset fields, the
 * filter chain under a connectivity toggle, and profile navigation.
 */
package com.welrilio.chromeoptimalplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.welrilio.chromeoptimalplus.Activities.AdvertiserDashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welrilio.chromeoptimalplus.FilterPanelSteps.choices;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.count;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.pick;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.pickDate;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.texts;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The advertiser dashboard, from the home screen's card. Figures are those of stubs/service/data/spots.csv
 * for advertiser 101 (Fizzco Drinks), market 1, TG 1 from 31 Oct to 30 Nov 2026 unless a test chooses others.
 */
public class AdvertiserDashboardTest extends AppTestBase {

    private static AdvertiserDashboardActivity openDashboard() {
        AdvertiserDashboardActivity screen = open(home(), R.id.card_ad, AdvertiserDashboardActivity.class);
        RecyclerView bars = screen.findViewById(R.id.recyclerview_bar);
        // Both conditions must hold before any figure is read. Either check alone could pass while
        // the other view is still empty.
        waitUntil("default load", () -> bars.getAdapter() != null && !text(screen, R.id.total_spots).equals("-"));
        return screen;
    }

    /**
     * The order is date, spots, GRP, duration, for example ["11-Nov", "3", "6.17", "60"].
     * barHeader uses the same order with the channel name first.
     */
    private static List<String> lineHeader(Activity screen) {
        return texts(screen, R.id.week, R.id.total_spots, R.id.total_grps, R.id.total_duration);
    }

    private static List<String> barHeader(Activity screen) {
        return texts(screen, R.id.week1, R.id.total_spots1, R.id.total_grps1, R.id.total_duration1);
    }

    /** Taps the line chart on the point of the given date index; returns the value plotted there. */
    private static String tapPoint(Activity screen, int index) {
        LineChart chart = screen.findViewById(R.id.LineChart);
        // Splits the width into one slot per x value and touches the middle of slot index. For
        // example, 24 dates on a 480 px chart give 20 px slots, so index 9 touches at x = 190.
        float x = (index + 0.5f) * chart.getWidth() / chart.getXAxis().getValues().size();
        // A lone ACTION_UP at mid-height acts as a tap. Idling lets the chart's selection callback
        // run and write its log line.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Linechart Data=");
        // Log entries pile up over a test, so the newest entry belongs to this tap. Its first
        // space-separated word is the plotted value, for example "3.0".
        return logs.get(logs.size() - 1).msg.split(" ")[0];
    }

    /** Each bar as "channel value", top to bottom. */
    private static List<String> bars(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview_bar);
        // Idling lets the adapter lay out its rows before they are read. Only attached children,
        // meaning rows on screen, are counted.
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A bar shows its value either inside or beside the bar. When the inner label is not
            // VISIBLE, the outer one is read.
            TextView inside = row.findViewById(R.id.score_id), outside = row.findViewById(R.id.score_id2);
            rows.add(((TextView) row.findViewById(R.id.channel_name)).getText() + " "
                    + (inside.getVisibility() == View.VISIBLE ? inside : outside).getText());
        }
        return rows;
    }

    private static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, so a
        // longer message still counts.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void opensOnTheStoredChoiceOverTheLastThirtyDays() {
        AdvertiserDashboardActivity screen = openDashboard();
        assertEquals(Arrays.asList("Beverages", "Fizzco Drinks", "North Zone", "All 15+", "10-31-2026", "11-30-2026",
                "00:00:00", "23:59:59"), texts(screen, R.id.shoCategory, R.id.showAdvertiser, R.id.showMarket, R.id.showTG,
                R.id.showFromDate, R.id.showToDate, R.id.showFromTime, R.id.showToTime));
        List<String> dates = ((LineChart) screen.findViewById(R.id.LineChart)).getXAxis().getValues();
        assertEquals(24, dates.size());
        assertEquals("31-Oct", dates.get(0));
        assertEquals("30-Nov", dates.get(23));
        // Tapping also moves the line header to that date, which the next assertion relies on.
        assertEquals("3.0", tapPoint(screen, 9));
        assertEquals(Arrays.asList("11-Nov", "3", "6.17", "60"), lineHeader(screen));
        // the bar view's header names the channel with most spots, over the totals
        assertEquals(Arrays.asList("Metro News", "41", "62.38", "935"), barHeader(screen));
        assertEquals("Tap on Points to see Details", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineTabsPlotSpotsGrpOrDurationAndTotalsTabsSwitchTheHeader() {
        AdvertiserDashboardActivity screen = openDashboard();
        // Before any tap, the header pairs the first date with the totals for the whole range.
        assertEquals(Arrays.asList("31-Oct", "41", "62.38", "935"), lineHeader(screen));
        click(screen, R.id.showGRP);
        // 6.17 is the GRP of point 9 (11-Nov), matching the header figure checked in the first
        // test.
        assertEquals("6.17", tapPoint(screen, 9));
        click(screen, R.id.showDuration);
        assertEquals(Arrays.asList("31-Oct", "41", "62.38", "935"), lineHeader(screen));
        // Switching to duration leaves the header alone until a point is tapped. Point 18 (24-Nov)
        // then plots 45.
        assertEquals("45.0", tapPoint(screen, 18));
        assertEquals(Arrays.asList("24-Nov", "2", "3.19", "45"), lineHeader(screen));
        // Tapping the date switches the figures to that day's own: 31-Oct has 1 spot, 2.85 GRP and
        // 15 of duration.
        click(screen, R.id.week);
        assertEquals(Arrays.asList("31-Oct", "1", "2.85", "15"), lineHeader(screen));
        click(screen, R.id.totalValues);
        assertEquals(Arrays.asList("31-Oct", "41", "62.38", "935"), lineHeader(screen));
        click(screen, R.id.showSpots);
        // Back on spots, point 18 plots 2.0, the spots figure shown for 24-Nov.
        assertEquals("2.0", tapPoint(screen, 18));
    }

    @Test
    public void toggleShowsChannelBarsLargestFirstPerTabAndTapShowsTheChannel() {
        AdvertiserDashboardActivity screen = openDashboard();
        click(screen, R.id.toggleButton1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativelayout_BarGraph).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relativelayout_pieChart).getVisibility());
        // Bars sort from largest down, and each tab's bars add up to the header totals: 15 + 11 +
        // 9 + 6 = 41 spots.
        assertEquals(Arrays.asList("Metro News 15", "Reel One 11", "Tune In 9", "Beat TV 6"), bars(screen));
        click(screen, R.id.showGRPBAR);
        // 22.22 + 18.53 + 13.08 + 8.55 = 62.38 GRP, and on the next tab 350 + 240 + 185 + 160 =
        // 935 of duration.
        assertEquals(Arrays.asList("Metro News 22.22", "Reel One 18.53", "Tune In 13.08", "Beat TV 8.55"), bars(screen));
        click(screen, R.id.showDurationBAR);
        assertEquals(Arrays.asList("Metro News 350", "Reel One 240", "Tune In 185", "Beat TV 160"), bars(screen));
        ((RecyclerView) screen.findViewById(R.id.recyclerview_bar)).getChildAt(2).performClick();
        assertEquals(Arrays.asList("Tune In", "9", "13.08", "185"), barHeader(screen));
        // The channel name stays while the figures return to the range totals.
        click(screen, R.id.totalValues1);
        assertEquals(Arrays.asList("Tune In", "41", "62.38", "935"), barHeader(screen));
        click(screen, R.id.week1);
        assertEquals(Arrays.asList("Tune In", "15", "22.22", "350"), barHeader(screen));
        click(screen, R.id.toggleButton1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativelayout_pieChart).getVisibility());
    }

    @Test
    public void applyWithAMandatoryFieldUnsetAsksForIt() {
        AdvertiserDashboardActivity screen = openDashboard();
        click(screen, R.id.back_top);
        // Opening the filters reloads the advertiser list of the stored category. Apply is pressed
        // only after it holds its 4 entries and before anything is picked.
        waitUntil("advertisers", () -> count(screen, R.id.advertiserSpinner) == 4);
        click(screen, R.id.apply_button);
        assertEquals("Please select all mandatory fields", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filters).getVisibility());
    }

    @Test
    public void filtersChainAndApplyOnceConnectedRedrawsBothViewsForTheChoice() {
        AdvertiserDashboardActivity screen = openDashboard();
        click(screen, R.id.back_top);
        waitUntil("advertisers of Beverages", () -> count(screen, R.id.advertiserSpinner) == 4);
        assertEquals("Beverages", text(screen, R.id.selectedCategory));
        pick(screen, R.id.advertiserSpinner, 2);
        // Picking advertiser 2 (Brewhaus) chains two loads: its brand list, then the channels it
        // ran on.
        waitUntil("brands and channels of Brewhaus", () -> count(screen, R.id.brandSpinner) == 3
                && choices(screen, R.id.selectedChannel).containsAll(Arrays.asList("Metro News", "City 24", "Beat TV")));
        // Waits until every queued request is answered, so the picks that follow act on fully
        // loaded lists.
        awaitRequests(screen);
        pick(screen, R.id.brandSpinner, 1);
        tick(screen, R.id.selectedGenre, "News", "Music");
        tick(screen, R.id.selectedChannel, "City 24", "Beat TV");
        pick(screen, R.id.marketSpinner, 1);
        pick(screen, R.id.tgSpinner, 1);
        // The month argument counts from zero, so 10 is shown as 11-01-2026 and 11-20-2026.
        pickDate(screen, R.id.selectedFromDate, 2026, 10, 1);
        pickDate(screen, R.id.selectedToDate, 2026, 10, 20);
        // Time index 7 gives 06:00:00 and index 23 gives 22:59:59, one hour below each index.
        pick(screen, R.id.fromTimeSpinner, 7);
        pick(screen, R.id.toTimeSpinner, 23);
        assertEquals(Arrays.asList("Brewhaus", "Brewhaus Gold", "News,Music", "North Zone", "All 15+",
                "11-01-2026", "11-20-2026", "06:00:00", "22:59:59"), texts(screen, R.id.showAdvertiser, R.id.showBrand,
                R.id.showGenre, R.id.showMarket, R.id.showTG, R.id.showFromDate, R.id.showToDate,
                R.id.showFromTime, R.id.showToTime));

        // Apply waits for the connection callback: while disconnected it only says so
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the real network info so it can be restored after the offline check.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, the broadcast makes ConnectivityReceiver report disconnected.
        // Idling delivers it.
        shadowOf(manager).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        click(screen, R.id.apply_button);
        settle();
        assertTrue(shows(screen, "No Internet Connection"));
        // Still 41: apply did not reload while offline.
        assertEquals("41", text(screen, R.id.total_spots));
        // Restoring the network and broadcasting again reports connected, so the next apply loads.
        shadowOf(manager).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(shows(screen, "Internet Connected"));

        click(screen, R.id.apply_button);
        // Both headers must show the new total of 4 spots, since the line and bar views are
        // redrawn separately.
        waitUntil("redrawn", () -> text(screen, R.id.total_spots).equals("4") && text(screen, R.id.total_spots1).equals("4"));
        assertEquals(View.GONE, screen.findViewById(R.id.filters).getVisibility());
        // Only four days between 1 and 20 Nov have spots for this choice.
        assertEquals(Arrays.asList("06-Nov", "07-Nov", "08-Nov", "18-Nov"),
                ((LineChart) screen.findViewById(R.id.LineChart)).getXAxis().getValues());
        assertEquals(Arrays.asList("06-Nov", "4", "7.76", "90"), lineHeader(screen));
        assertEquals(Arrays.asList("City 24", "4", "7.76", "90"), barHeader(screen));
        click(screen, R.id.toggleButton1);
        // The two bars add up to the 4 spots in the bar header: 3 + 1.
        assertEquals(Arrays.asList("City 24 3", "Beat TV 1"), bars(screen));
    }

    @Test
    public void profileIconOpensTheProfileWhichSwitchesScreens() {
        // nav_dashboard is this screen's own entry in the profile, so tapping it only closes the
        // profile.
        switchThroughProfile(openDashboard(), R.id.nav_dashboard);
    }
}
