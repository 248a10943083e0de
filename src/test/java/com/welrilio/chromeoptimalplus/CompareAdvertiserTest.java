/*
 * Drives the advertiser-comparison screen in Robolectric as a user would, and checks the figures
 * it shows against the stub data. openCompare opens the screen from its home card and waits for
 * the opening answer. cards lays out the bottom list and reads each card's name and value, and
 * chartData reads the datasets the screen handed to the line chart. Filter tests first open the
 * panel through selected_filters and then use the shared FilterPanelSteps. apply taps the apply
 * button and returns the toast it produced, which the tests use to tell a refusal from a success.
 */
package com.welrilio.chromeoptimalplus;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.welrilio.chromeoptimalplus.Activities.CompareAdvertiserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.welrilio.chromeoptimalplus.FilterPanelSteps.pick;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.tick;
import static org.junit.Assert.assertEquals;

/**
 * The compare screen. Expected figures are read from stubs/service/data: spots.csv rows of market 1,
 * TG 1 (advuser's stored choices), summed per date and per advertiser (brands.csv) or brand.
 */
public class CompareAdvertiserTest extends AppTestBase {

    private static final String MANDATORY = "Please select all mandatory fields";

    /**
     * Waiting here lets every test read cards and chart data straight away, because the opening
     * answer has already filled them.
     */
    private static CompareAdvertiserActivity openCompare() {
        CompareAdvertiserActivity screen = open(home(), R.id.LCA_Id, CompareAdvertiserActivity.class);
        awaitRequests(screen);
        return screen;
    }

    private static RecyclerView bottom(CompareAdvertiserActivity screen) {
        return screen.findViewById(R.id.recyclerview_bottom);
    }

    /** Each card as "name=value". */
    private static List<String> cards(CompareAdvertiserActivity screen) {
        RecyclerView list = bottom(screen);
        List<String> out = new ArrayList<>();
        // With no adapter set, no answer has been drawn yet, so this returns an empty list instead
        // of casting children that do not exist.
        if (list.getAdapter() == null) return out;
        // An exact 4000 px width and an unbounded height let the RecyclerView bind every card as a
        // child, so getChildCount covers the whole list and not only the cards that fit a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            out.add(((TextView) card.findViewById(R.id.itemName)).getText() + "=" + ((TextView) card.findViewById(R.id.itemValue)).getText());
        }
        return out;
    }

    private static LineData chartData(CompareAdvertiserActivity screen) throws Exception {
        // getDeclaredField finds only fields declared in LineChart itself, and the field named
        // data is read by reflection. This shows exactly the datasets and x values the screen set
        // on the chart.
        java.lang.reflect.Field data = LineChart.class.getDeclaredField("data");
        data.setAccessible(true);
        return (LineData) data.get(screen.findViewById(R.id.LineChart));
    }

    private static void tapChart(CompareAdvertiserActivity screen, float x) {
        LineChart chart = screen.findViewById(R.id.LineChart);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant, position and vertical middle of the chart make a
        // tap. Idling the main looper afterwards lets the chart's selection handler update the
        // date and the cards.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Beverages, North Zone, All 15+, 1 to 30 Nov 2026, 12:00 to 23:59, Fizzco Drinks and Brewhaus. */
    private static void chooseAllButBrand(CompareAdvertiserActivity screen) {
        pick(screen, R.id.categorySpinner, 0);
        pick(screen, R.id.marketSpinner, 1);
        pick(screen, R.id.tgSpinner, 1);
        // DatePicker months count from 0, so month 10 here is November, which gives 1 to 30 Nov.
        FilterPanelSteps.pickDate(screen, R.id.selectedFromDate, 2026, 10, 1);
        FilterPanelSteps.pickDate(screen, R.id.selectedToDate, 2026, 10, 30);
        pick(screen, R.id.fromTimeSpinner, 13);
        pick(screen, R.id.toTimeSpinner, 24);
        tick(screen, R.id.selectedAdvertiser, "Fizzco Drinks", "Brewhaus");
    }

    static String apply(Activity screen) {
        // Resetting first means an older toast cannot be returned. The result is null if the click
        // shows no toast.
        ShadowToast.reset();
        click(screen, R.id.apply_button);
        awaitRequests(screen);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensWithTheAdvertiserAgainstTheOthersOfItsCategory() throws Exception {
        CompareAdvertiserActivity screen = openCompare();

        // 31 Oct 2026, the first date with spots from 31 Oct to 30 Nov: one spot of Fizzco, one of Leafy.
        assertEquals("10/31/2026", text(screen, R.id.week));
        // The card order matches the dataset order, and the swatch loop below checks it by index:
        // card i is drawn in the colour of dataset i.
        assertEquals(Arrays.asList("Fizzco Drinks=1", "Brewhaus=0", "Leafy Tea Co=1"), cards(screen));
        LineData data = chartData(screen);
        assertEquals(3, data.getDataSets().size());
        // The 29 x values are the dates in the range that have spots.
        assertEquals(29, data.getXVals().size());
        for (int i = 0; i < 3; i++) {
            View swatch = bottom(screen).getChildAt(i).findViewById(R.id.itemColor);
            assertEquals(data.getDataSets().get(i).getColor(0), ((ColorDrawable) swatch.getBackground()).getColor());
        }
    }

    @Test
    public void tabsRedrawFromTheAnswerAndATapShowsThatDate() {
        CompareAdvertiserActivity screen = openCompare();

        // The tabs switch the measure for the date already shown, so the date stays 10/31/2026
        // while the values change.
        click(screen, R.id.showGRP);
        assertEquals(Arrays.asList("Fizzco Drinks=2.85", "Brewhaus=0", "Leafy Tea Co=0.14"), cards(screen));
        click(screen, R.id.showDuration);
        assertEquals(Arrays.asList("Fizzco Drinks=15", "Brewhaus=0", "Leafy Tea Co=30"), cards(screen));

        // the 16th of the 29 dates: 16 Nov 2026
        LineChart chart = screen.findViewById(R.id.LineChart);
        // 14.5 / 29 is half the width, so the tap lands at the chart's horizontal centre. The date
        // expected there is 16 Nov.
        tapChart(screen, chart.getWidth() * 14.5f / 29);
        assertEquals("11/16/2026", text(screen, R.id.week));
        assertEquals(Arrays.asList("Fizzco Drinks=20", "Brewhaus=10", "Leafy Tea Co=100"), cards(screen));
        click(screen, R.id.showSpots);
        // The last pixel column lies at the right edge, the last date. Spots is chosen first, so
        // the values read are spot counts.
        tapChart(screen, chart.getWidth() - 1);
        assertEquals("11/30/2026", text(screen, R.id.week));
        assertEquals(Arrays.asList("Fizzco Drinks=3", "Brewhaus=0", "Leafy Tea Co=0"), cards(screen));
    }

    @Test
    public void applyComparesTheChosenAdvertisersGenresAndChannels() throws Exception {
        CompareAdvertiserActivity screen = openCompare();
        click(screen, R.id.selected_filters);
        awaitRequests(screen);
        // With nothing chosen on the panel, apply is refused with the mandatory-fields toast.
        assertEquals(MANDATORY, apply(screen));

        chooseAllButBrand(screen);
        tick(screen, R.id.selectedGenre, "News");
        tick(screen, R.id.selectedChannel, "Metro News", "City 24");
        assertEquals("Tap on Points to see Details", apply(screen));

        // their afternoon and evening News spots fall on 7 dates, the first 8 Nov 2026
        assertEquals(View.GONE, screen.findViewById(R.id.filters).getVisibility());
        assertEquals("11/08/2026", text(screen, R.id.week));
        assertEquals(Arrays.asList("Fizzco Drinks=2", "Brewhaus=1"), cards(screen));
        assertEquals(7, chartData(screen).getXVals().size());
    }

    @Test
    public void brandModeShowsAndRequiresTheBrand() throws Exception {
        CompareAdvertiserActivity screen = openCompare();
        click(screen, R.id.selected_filters);
        awaitRequests(screen);
        View brandBlock = screen.findViewById(R.id.brandBlock);
        assertEquals(View.GONE, brandBlock.getVisibility());
        click(screen, R.id.CompareBrand);
        assertEquals(View.VISIBLE, brandBlock.getVisibility());

        chooseAllButBrand(screen);
        // In brand mode the advertisers alone are not enough, and the same refusal comes back
        // until a brand is ticked.
        assertEquals(MANDATORY, apply(screen));
        tick(screen, R.id.selectedBrand, "Fizz Cola", "Brewhaus Gold");
        assertEquals("Tap on Points to see Details", apply(screen));

        // 11 dates, the first 1 Nov 2026 with one afternoon spot of Fizz Cola; the brands are listed
        // (and so compared) in the order their advertisers' brand lists arrived
        assertEquals("11/01/2026", text(screen, R.id.week));
        // The comparison uses sets because the card order follows the order in which the brand
        // lists arrived.
        assertEquals(new HashSet<>(Arrays.asList("Fizz Cola=1", "Brewhaus Gold=0")), new HashSet<>(cards(screen)));
        assertEquals(11, chartData(screen).getXVals().size());

        click(screen, R.id.CompareAdvertiser);
        // Returning to advertiser mode hides the brand block again.
        assertEquals(View.GONE, brandBlock.getVisibility());
    }
}
