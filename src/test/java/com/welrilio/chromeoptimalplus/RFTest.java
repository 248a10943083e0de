package com.welrilio.chromeoptimalplus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Activities.DashboardActivity;
import com.welrilio.chromeoptimalplus.Activities.RFActivity;
import com.welrilio.chromeoptimalplus.Util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.welrilio.chromeoptimalplus.CompareAdvertiserTest.apply;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.pick;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.tick;
import static org.junit.Assert.assertEquals;

/**
 * Reach and frequency. Expected figures are read from stubs/service/data: panel.csv members of the
 * market and TG (their weights make the universe) reached by the advertiser's spots (spots.csv) on
 * the channels, weekdays and hours they watch, at least once (1+), twice (2+) and so on.
 */
public class RFTest extends AppTestBase {

    private static RFActivity openRF() {
        RFActivity screen = open(home(), R.id.card_rf, RFActivity.class);
        awaitRequests(screen);
        return screen;
    }

    private static View bar(RFActivity screen, int position) {
        RecyclerView bars = screen.findViewById(R.id.recycler_view);
        return bars.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String barText(RFActivity screen, int position, int id) {
        return ((TextView) bar(screen, position).findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheReachOfTheStoredChoice() {
        RFActivity screen = openRF();

        // North Zone, All 15+: members 403,000 in all; Fizzco's spots of 31 Oct - 30 Nov 2026 reach
        // them all at 1+ and 53,000 (13.15%) at 10+. The universe pattern groups by four.
        assertEquals("40,3000", text(screen, R.id.totalUniverse));
        assertEquals("1+", text(screen, R.id.week));
        assertEquals("403,000", text(screen, R.id.weekData));
        assertEquals(10, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("3+", barText(screen, 2, R.id.bottom_perc));
        assertEquals("358,000", barText(screen, 2, R.id.top_perc));
        assertEquals("(88.83%)", barText(screen, 2, R.id.channel_id_inner));
        assertEquals(4f * 358000 / 403000, weight(screen, 2), 0.001f);
        // a short bar shows its share beside the bar
        assertEquals("(13.15%)", barText(screen, 9, R.id.top_perc2));
        assertEquals(View.GONE, bar(screen, 9).findViewById(R.id.channel_id_inner).getVisibility());
    }

    private static float weight(RFActivity screen, int position) {
        return ((LinearLayout.LayoutParams) bar(screen, position).findViewById(R.id.linear_bar).getLayoutParams()).weight;
    }

    @Test
    public void applyNeedsTheTargetGroupAndShowsTheChosenReach() {
        RFActivity screen = openRF();
        click(screen, R.id.selected_filters);
        awaitRequests(screen);
        pick(screen, R.id.categorySpinner, 0);
        pick(screen, R.id.advertiserSpinner, 1);
        pick(screen, R.id.brandSpinner, 1);
        tick(screen, R.id.selectedGenre, "News", "Music");
        tick(screen, R.id.selectedChannel, "Metro News", "Tune In");
        pick(screen, R.id.marketSpinner, 1);
        FilterPanelSteps.pickDate(screen, R.id.selectedFromDate, 2026, 10, 1);
        FilterPanelSteps.pickDate(screen, R.id.selectedToDate, 2026, 10, 30);
        assertEquals("Please select all mandatory fields", apply(screen));

        pick(screen, R.id.tgSpinner, 2);
        assertEquals("Tap on Bars to see Details", apply(screen));
        // Fizz Cola on Metro News and Tune In in November, North Zone, Female 25-44: universe
        // 451,000, of whom 292,000 are reached 1+ and 128,000 (28.38%) 3+
        assertEquals(View.GONE, screen.findViewById(R.id.filters).getVisibility());
        assertEquals("45,1000", text(screen, R.id.totalUniverse));
        assertEquals("292,000", text(screen, R.id.weekData));
        assertEquals("128,000", barText(screen, 2, R.id.top_perc));
        assertEquals("(28.38%)", barText(screen, 2, R.id.channel_id_inner));
    }

    @Test
    public void aTargetGroupOutsideThePanelHasNoUniverseAndShowsNoReach() {
        // Male 15-24 has no panel members, so the service sends an empty universe: for the stored
        // TG of the default load, then for the filter's choice
        DashboardActivity home = home();
        prefs().edit().putString(Constants.PREFS_TG, "3").commit();
        RFActivity screen = open(home, R.id.card_rf, RFActivity.class);
        awaitRequests(screen);
        assertEquals("No spots detected for the selected period", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filters).getVisibility());

        pick(screen, R.id.categorySpinner, 0);
        pick(screen, R.id.advertiserSpinner, 1);
        pick(screen, R.id.brandSpinner, 1);
        pick(screen, R.id.marketSpinner, 1);
        pick(screen, R.id.tgSpinner, 3);
        FilterPanelSteps.pickDate(screen, R.id.selectedFromDate, 2026, 10, 1);
        FilterPanelSteps.pickDate(screen, R.id.selectedToDate, 2026, 10, 30);
        assertEquals("No spots detected for the selected period", apply(screen));
    }

    @Test
    public void tapOnABarShowsItsLevelInTheHeader() {
        RFActivity screen = openRF();

        bar(screen, 4).performClick();
        assertEquals("5+", text(screen, R.id.week));
        assertEquals("321,000", text(screen, R.id.weekData));
    }
}
