/*
 * Robolectric tests that open the switch on/off screen from its home card, fill its filter panel
 * and check what Apply shows: the mandatory-field toast, the channel list narrowed by genre, the
 * week headers, one row per head-end with an on/off image per week, the switched-off household
 * totals and the logged report requests. The helpers read the screen's views directly: the dynamic
 * header layout, the laid-out rows of the recycler and the spinner adapters. The local pick waits
 * for the screen's requests after each choice, so a spinner filled by an earlier choice is ready
 * before the next one is made.
 */
package com.welrilio.chromeoptimalplus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Activities.SwitchOnOffActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welrilio.chromeoptimalplus.FilterPanelSteps.pickDate;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switch on/off for advuser (Fizzco Drinks) in the North Zone over the weeks of 2, 9, 16 and 23
 * Nov 2026. Expected figures come from the service's data: the six North Zone head-ends (147000
 * households), the channels each carries and the weeks it switched one off.
 */
public class SwitchOnOffTest extends AppTestBase {

    @Test
    public void applyShowsEachHeadEndByWeekForTheChosenFilters() {
        SwitchOnOffActivity screen = open(home(), R.id.card_SW, SwitchOnOffActivity.class);
        // The screen's default requests must finish before the panel's visibility is checked.
        awaitRequests(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filters).getVisibility());
        click(screen, R.id.apply_button);
        // With no advertiser, brand, market or TG chosen, Apply only shows the toast and loads
        // nothing.
        assertEquals("Please select all mandatory fields", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.advertiserSpinner, 1);    // Fizzco Drinks
        pick(screen, R.id.brandSpinner, 1);         // Fizz Cola
        pick(screen, R.id.marketSpinner, 1);        // North Zone
        pick(screen, R.id.tgSpinner, 2);            // Female 25-44
        // Before a genre is ticked, the channel spinner offers every channel of the chosen brand.
        assertEquals(Arrays.asList("Beat TV", "Metro News", "Reel One", "Tune In"), items(screen, R.id.channelSpinner));
        tick(screen, R.id.selectedGenre, "Music");
        // Ticking Music sends a request that narrows the channels; it is awaited before the list
        // is read.
        awaitRequests(screen);
        assertEquals(Arrays.asList("Beat TV", "Tune In"), items(screen, R.id.channelSpinner));
        pick(screen, R.id.channelSpinner, 1);       // Tune In
        pickDate(screen, R.id.selectedFromDate, 2026, 10, 2);
        pickDate(screen, R.id.selectedToDate, 2026, 10, 29);
        // Clearing the log here leaves only the requests sent by this Apply for the TG check
        // below.
        ShadowLog.clear();
        click(screen, R.id.apply_button);
        awaitRequests(screen);

        assertEquals(View.GONE, screen.findViewById(R.id.filters).getVisibility());
        assertEquals(Arrays.asList("WEEK 02-NOV-2026", "WEEK 09-NOV-2026", "WEEK 16-NOV-2026", "WEEK 23-NOV-2026"),
                headers(screen));
        assertEquals(Arrays.asList(
                "Uttar Pradesh North Zone Lucknow Lucknow Central on on on on",
                "Uttar Pradesh North Zone Lucknow Lucknow East off off off off",
                "Uttar Pradesh North Zone Kanpur Kanpur Main on on on off",
                "Uttar Pradesh North Zone Kanpur Kanpur Cantt off off off off",
                "Rajasthan North Zone Jaipur Jaipur City on on on off",
                "Rajasthan North Zone Jaipur Jaipur Amer off off off off"), rows(screen));
        // 105000 of the 147000 households had Tune In off in some week
        assertEquals(Arrays.asList("14,7000", "105000", "71.43%"),
                Arrays.asList(text(screen, R.id.totalUniverse), text(screen, R.id.uniSwitchOff), text(screen, R.id.switchOffCount)));
        // the switch state does not depend on the audience, so the sent TG shows only in the requests
        for (String report : Arrays.asList("OPTONOFF?", "OPTONOFFChannel?")) {
            // Requests are logged under Optimal_Tag; both the head-end report and the channel
            // report must carry TG=2, the value of the Female 25-44 choice at spinner position 2.
            assertTrue(report, ShadowLog.getLogsForTag("Optimal_Tag").stream()
                    .anyMatch(log -> log.msg.contains(report) && log.msg.contains("&TG=2&")));
        }

        // a second Apply, for Beat TV: each week header once
        click(screen, R.id.selected_filters);
        pick(screen, R.id.channelSpinner, 0);
        click(screen, R.id.apply_button);
        awaitRequests(screen);
        // Four headers, not the first Apply's four plus four more, shows that the header row is
        // rebuilt and not appended to.
        assertEquals(4, headers(screen).size());
        assertEquals("Uttar Pradesh North Zone Kanpur Kanpur Cantt off off off off", rows(screen).get(3));
        // For Beat TV, 39000 of the 147000 households: 39000 / 147000 = 0.2653, shown as 26.53%.
        assertEquals(Arrays.asList("39000", "26.53%"), Arrays.asList(text(screen, R.id.uniSwitchOff), text(screen, R.id.switchOffCount)));
    }

    @Test
    public void anAdvertiserWithNothingAiredYetListsNoChannels() {
        SwitchOnOffActivity screen = open(home(), R.id.card_SW, SwitchOnOffActivity.class);
        awaitRequests(screen);
        pick(screen, R.id.categorySpinner, 1);      // Personal Care
        pick(screen, R.id.advertiserSpinner, 4);    // Petalwise
        // Petalwise has no aired spots, so the channel spinner stays empty, no channel can be
        // chosen and Apply refuses.
        assertEquals(Arrays.asList(), items(screen, R.id.channelSpinner));
        click(screen, R.id.apply_button);
        assertEquals("Please select all mandatory fields", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> headers(SwitchOnOffActivity screen) {
        LinearLayout headers = screen.findViewById(R.id.linearLayout_dynamic);
        List<String> out = new ArrayList<>();
        // Every header child is read as a TextView, so any other kind of child would throw here.
        for (int i = 0; i < headers.getChildCount(); i++) out.add(((TextView) headers.getChildAt(i)).getText().toString());
        return out;
    }

    /** Each row's texts, then "on" or "off" for each week's switch image. */
    private static List<String> rows(SwitchOnOffActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_id_SW);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows laid out, not the adapter's items, so the checks
        // expect all six head-ends to be laid out at once.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int id : new int[]{R.id.state_item_SW, R.id.market_item_SW, R.id.city_item_SW, R.id.headName_item_SW}) {
                // The four texts are joined with single spaces, e.g. "Uttar Pradesh North Zone
                // Lucknow Lucknow Central".
                cells.append(cells.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
            }
            ViewGroup images = row.findViewById(R.id.layout_image_onOff);
            for (int j = 0; j < images.getChildCount(); j++) {
                // The shadow gives the resource id the drawable was created from; any image other
                // than the two switch icons gives "?" so the row comparison fails.
                int drawable = shadowOf(((ImageView) images.getChildAt(j)).getDrawable()).getCreatedFromResId();
                cells.append(drawable == R.drawable.ic_switch_on ? " on" : drawable == R.drawable.ic_switch_off ? " off" : " ?");
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    private static List<String> items(SwitchOnOffActivity screen, int spinnerId) {
        Spinner spinner = screen.findViewById(spinnerId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add(spinner.getAdapter().getItem(i).toString());
        return out;
    }

    /** Selects at once; with FilterPanelSteps.pick's plain setSelection this screen lists its channels twice. */
    private static void pick(SwitchOnOffActivity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position, false);
        awaitRequests(screen);
    }
}
