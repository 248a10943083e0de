/*
 * Robolectric tests of the top channels screen opened from the home card: its stored-choice
 * default load, the spots, GRP and duration tabs, grouping by advertiser or by brand, the filter
 * panel with its mandatory checks and the name the profile screen gets for it. Each row of the
 * list holds a pie for one advertiser or brand; the header shows the figures of one channel, first
 * the row's top channel and then any slice tapped. Loads are asynchronous, so the tests poll with
 * waitUntil on what rows returns, and rows idles the main looper before every read.
 */
package com.welrilio.chromeoptimalplus;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Activities.TopChannelsActivity;
import com.welrilio.chromeoptimalplus.Util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welrilio.chromeoptimalplus.FilterPanelSteps.choices;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.pick;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.pickDate;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.texts;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.tick;
import static org.junit.Assert.assertEquals;

/**
 * The top channels screen, from the home screen's card. Figures are those of stubs/service/data/spots.csv
 * for advertiser 101 (Fizzco Drinks), market 1, TG 1 from 31 Oct to 30 Nov 2026 unless a test chooses others.
 */
public class TopChannelsTest extends AppTestBase {

    private static TopChannelsActivity openTopChannels() {
        TopChannelsActivity screen = open(home(), R.id.top_channelsCard, TopChannelsActivity.class);
        // The default load has finished once at least one row is laid out.
        waitUntil("default load", () -> !rows(screen).isEmpty());
        return screen;
    }

    private static List<String> header(Activity screen) {
        // The header reads in the order channel, spots, GRPs, duration.
        return texts(screen, R.id.week1, R.id.total_spots1, R.id.total_grps1, R.id.total_duration1);
    }

    /** Each pie row as "group: top channel figure" (the figure of the chosen measure). */
    private static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview_bar);
        // Runs the posted main-thread work, such as adapter updates, so the children read below
        // are current.
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.advertiserName)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.channel_id_inner)).getText() + " "
                    + ((TextView) row.findViewById(R.id.channel_id2)).getText());
        }
        return rows;
    }

    /** Taps the pie of the given row at the given angle, clockwise from the top. */
    private static void tapSlice(Activity screen, int row, double degrees) {
        View pie = ((RecyclerView) screen.findViewById(R.id.recyclerview_bar)).getChildAt(row).findViewById(R.id.piechart1);
        // The tap point lies a quarter of the smaller side from the pie's centre; since y grows
        // downwards, x = centre + sin(a)·r and y = centre − cos(a)·r make 0° straight up and 90°
        // right, so 270° gives (centre − r, centre).
        double r = Math.min(pie.getWidth(), pie.getHeight()) / 4.0, a = Math.toRadians(degrees);
        // A lone ACTION_UP is sent, with no ACTION_DOWN before it, so the pie has to act on the
        // lift by itself.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) (pie.getWidth() / 2.0 + Math.sin(a) * r),
                (float) (pie.getHeight() / 2.0 - Math.cos(a) * r), 0));
        ShadowLooper.idleMainLooper();
    }

    private static void reloadWith(Activity screen, int tabId, String firstRow) {
        click(screen, tabId);
        // A tab reload is asynchronous, so the test waits until the first row shows the new
        // measure's figure.
        waitUntil(firstRow, () -> rows(screen).get(0).equals(firstRow));
    }

    @Test
    public void opensOnTheStoredAdvertisersTopChannelsAndTapShowsAChannel() {
        TopChannelsActivity screen = openTopChannels();
        assertEquals(Arrays.asList("Beverages", "Fizzco Drinks", "North Zone", "All 15+", "10-31-2026", "11-30-2026",
                "00:00:00", "23:59:59"), texts(screen, R.id.shoCategory, R.id.showAdvertiser, R.id.showMarket, R.id.showTG,
                R.id.showFromDate, R.id.showToDate, R.id.showFromTime, R.id.showToTime));
        assertEquals(Arrays.asList("Fizzco Drinks: Metro News 15"), rows(screen));
        assertEquals(Arrays.asList("Metro News", "15", "22.22", "350"), header(screen));
        // slices clockwise by spots: Metro News 15, Reel One 11, Tune In 9, Beat TV 6 of 41
        tapSlice(screen, 0, 270);
        // By spots the slice boundaries are 15/41·360 = 131.7°, 26/41·360 = 228.3° and 35/41·360 =
        // 307.3°, so 270° falls in Tune In.
        assertEquals(Arrays.asList("Tune In", "9", "13.08", "185"), header(screen));
    }

    @Test
    public void measureTabsReloadInTheirOrderGroupedByAdvertiserOrBrand() {
        TopChannelsActivity screen = openTopChannels();
        click(screen, R.id.CompareBrand);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.brandBlock).getVisibility());
        // Grouping by brand gives one row per brand, two for Fizzco Drinks.
        reloadWith(screen, R.id.showGRP, "Fizz Cola: Metro News 16.55");
        assertEquals(Arrays.asList("Fizz Cola: Metro News 16.55", "Fizz Lemon: Reel One 12.84"), rows(screen));
        assertEquals(Arrays.asList("Metro News", "10", "16.55", "230"), header(screen));
        reloadWith(screen, R.id.showDuration, "Fizz Cola: Metro News 230");
        assertEquals(Arrays.asList("Fizz Cola: Metro News 230", "Fizz Lemon: Reel One 185"), rows(screen));
        // Fizz Lemon by duration: Reel One 185, Metro News 120, Tune In 110, Beat TV 15 of 430
        tapSlice(screen, 1, 200);
        // For Fizz Lemon by duration Reel One ends at 185/430·360 = 154.9° and Metro News at
        // 305/430·360 = 255.3°, so 200° falls in Metro News.
        assertEquals(Arrays.asList("Metro News", "5", "5.67", "120"), header(screen));
        reloadWith(screen, R.id.showSpots, "Fizz Cola: Metro News 10");
        assertEquals(Arrays.asList("Fizz Cola: Metro News 10", "Fizz Lemon: Reel One 8"), rows(screen));

        click(screen, R.id.CompareAdvertiser);
        assertEquals(View.GONE, screen.findViewById(R.id.brandBlock).getVisibility());
        reloadWith(screen, R.id.showGRP, "Fizzco Drinks: Metro News 22.22");
        // Back to grouping by advertiser, only Fizzco Drinks is left, so one row.
        assertEquals(1, rows(screen).size());
    }

    @Test
    public void applyWithAMandatoryFieldUnsetAsksForIt() {
        TopChannelsActivity screen = openTopChannels();
        click(screen, R.id.back_top);
        settle();
        click(screen, R.id.apply_button);
        assertEquals("Please select all mandatory fields", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filtersWithApplyShowTheChosenBrandsTopChannels() {
        TopChannelsActivity screen = openTopChannels();
        click(screen, R.id.back_top);
        click(screen, R.id.CompareBrand);
        tick(screen, R.id.selectedAdvertiser, "Fizzco Drinks", "Brewhaus");
        // The genres and channels of both advertisers arrive by request, so the test waits for
        // their union: three genres and five channels.
        waitUntil("genres and channels of both", () -> choices(screen, R.id.selectedGenre).size() == 3
                && choices(screen, R.id.selectedChannel).size() == 5);
        tick(screen, R.id.selectedGenre, "News", "Music");
        tick(screen, R.id.selectedChannel, "City 24", "Beat TV", "Tune In");
        pick(screen, R.id.marketSpinner, 1);
        pick(screen, R.id.tgSpinner, 1);
        pickDate(screen, R.id.selectedFromDate, 2026, 10, 1);
        pickDate(screen, R.id.selectedToDate, 2026, 10, 20);
        // Time spinner position 7 shows 06:00:00 and position 23 shows 22:59:59, as the summary
        // checked below proves.
        pick(screen, R.id.fromTimeSpinner, 7);
        pick(screen, R.id.toTimeSpinner, 23);
        // comparing brands needs a brand
        click(screen, R.id.apply_button);
        // With brand comparison on and no brand ticked, Apply is refused even though every other
        // field is set.
        assertEquals("Please select all mandatory fields", ShadowToast.getTextOfLatestToast());

        tick(screen, R.id.selectedBrand, "Fizz Lemon", "Brewhaus Gold");
        // pickDate takes a zero-based month: (2026, 10, 1) is shown as 11-01-2026.
        assertEquals(Arrays.asList("Fizzco Drinks,Brewhaus", "North Zone", "All 15+", "11-01-2026", "11-20-2026",
                "06:00:00", "22:59:59"), texts(screen, R.id.showAdvertiser, R.id.showMarket, R.id.showTG,
                R.id.showFromDate, R.id.showToDate, R.id.showFromTime, R.id.showToTime));
        click(screen, R.id.apply_button);
        // Apply reloads asynchronously, so the test waits for one row per chosen brand.
        waitUntil("chosen brands", () -> rows(screen).size() == 2);
        assertEquals(Arrays.asList("Brewhaus Gold: City 24 3", "Fizz Lemon: Tune In 2"), rows(screen));
        assertEquals(Arrays.asList("City 24", "3", "5.25", "60"), header(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.filters).getVisibility());
    }

    @Test
    public void profileKnowsThisScreenAsTopChannels() {
        Intent request = switchThroughProfile(openTopChannels(), R.id.nav_topBrandChannel);
        // Switching screens through the profile sends an Intent whose INTENT_FROM names this
        // screen Top10Channels.
        assertEquals("Top10Channels", request.getStringExtra(Constants.INTENT_FROM));
    }
}
