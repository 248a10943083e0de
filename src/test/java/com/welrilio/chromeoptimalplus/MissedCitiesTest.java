package com.welrilio.chromeoptimalplus;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Activities.MissedCitiesActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static com.welrilio.chromeoptimalplus.FilterPanelSteps.pick;
import static com.welrilio.chromeoptimalplus.FilterPanelSteps.texts;
import static org.junit.Assert.assertEquals;

/**
 * Missed cities for advuser (Fizzco Drinks, North Zone, Beverages). Expected figures come from the
 * service's data: the head-ends of the North Zone cities (Lucknow 42000 + 18000, Kanpur 30000 +
 * 12000, Jaipur 36000 + 9000 households: universe 147000) and the channels they ran in the weeks
 * of the campaign's spots; Lucknow East (18000) and Jaipur Amer (9000) carry none of the channels
 * Fizzco's spots ran on, and in the week of 17 Nov the Female 25-44 spots of Fizz Cola ran only on
 * channels that Kanpur Cantt (12000) does not carry.
 */
public class MissedCitiesTest extends AppTestBase {

    /** Cities of res/raw/cities_new (lat, lng); the screen's camera starts near Delhi at zoom 11. */
    private static final double[] START = {28.577173, 77.316473}, JAIPUR = {26.9124, 75.7873},
            LUCKNOW = {26.8467, 80.9462}, KANPUR = {26.4499, 80.3319}, CHENNAI = {13.0827, 80.2707};

    private MissedCitiesActivity openMissedCities() {
        MissedCitiesActivity screen = open(home(), R.id.missedAreaCities_id, MissedCitiesActivity.class);
        awaitRequests(screen);
        return screen;
    }

    @Test
    public void opensOnTheStoredChoiceAndTogglesMapAndList() {
        MissedCitiesActivity screen = openMissedCities();
        assertEquals("Tap on Points to see Details", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Beverages", "Fizzco Drinks", "North Zone", "2026-10-31", "2026-11-30"),
                texts(screen, R.id.shoCategory, R.id.showAdvertiser, R.id.showMarket, R.id.showFromDate, R.id.showToDate));
        // 27000 missed of 147000 (the screen groups digits by four)
        assertEquals(Arrays.asList("14,7000", "12,0000 (81.63%)", "2,7000 (18.37%)"),
                texts(screen, R.id.totalUniverse, R.id.totalCovered, R.id.totalMissed));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_layout_OnMap).getVisibility());

        click(screen, R.id.toggleButton1);
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.map_layout_OnMap).getVisibility());
        assertEquals(Arrays.asList("Uttar Pradesh Lucknow North Zone 4,2000 1,8000", "Rajasthan Jaipur North Zone 3,6000 9000"),
                rows(screen));

        click(screen, R.id.toggleButton1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_layout_OnMap).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.listLayout_OnMap).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnAMarkerShowsItsCityAndCitiesOutsideTheAnswerAreHidden() {
        MissedCitiesActivity screen = openMissedCities();
        assertEquals(View.GONE, screen.findViewById(R.id.card_id_map).getVisibility());

        tapMap(screen, START, START);   // Jaipur is the marker nearest to the start
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_id_map).getVisibility());
        assertEquals(Arrays.asList("Jaipur, Rajasthan", "3,6000", "9000"),
                texts(screen, R.id.PieChart_text_Main, R.id.covered_percentage, R.id.PieChart_text_perc));
        // 20 % missed: the slice from the top to 72 degrees clockwise, the rest covered
        View pie = screen.findViewById(R.id.PieChart_id);
        assertEquals(color(screen, R.color.colorMapMissed), pixel(pie, 10));
        assertEquals(color(screen, R.color.colorMapMissed), pixel(pie, 62));
        assertEquals(color(screen, R.color.colorMapCovered), pixel(pie, 82));
        assertEquals(color(screen, R.color.colorMapCovered), pixel(pie, 300));

        // Kanpur and Chennai are not in the answer: a tap on them reaches the nearest shown city
        tapMap(screen, JAIPUR, KANPUR);
        assertEquals("Lucknow, Uttar Pradesh", text(screen, R.id.PieChart_text_Main));
        assertEquals(Arrays.asList("4,2000", "1,8000"), texts(screen, R.id.covered_percentage, R.id.PieChart_text_perc));
        tapMap(screen, LUCKNOW, CHENNAI);
        assertEquals("Lucknow, Uttar Pradesh", text(screen, R.id.PieChart_text_Main));
    }

    @Test
    public void applySendsTheChosenFiltersAndShowsHiddenCitiesAgain() {
        MissedCitiesActivity screen = openMissedCities();
        click(screen, R.id.selected_filters);
        awaitRequests(screen);
        pick(screen, R.id.advertiserSpinner, 1);    // Fizzco Drinks
        pick(screen, R.id.marketSpinner, 1);        // North Zone
        pick(screen, R.id.tgSpinner, 2);            // Female 25-44
        pickDate(screen, R.id.selectedFromDate, 2026, 10, 17);
        pickDate(screen, R.id.selectedToDate, 2026, 10, 23);
        click(screen, R.id.apply_button);
        assertEquals("Please select all mandatory fields", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.brandSpinner, 1);         // Fizz Cola
        click(screen, R.id.apply_button);
        awaitRequests(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.filters).getVisibility());
        assertEquals(Arrays.asList("14,7000", "10,8000 (73.47%)", "3,9000 (26.53%)"),
                texts(screen, R.id.totalUniverse, R.id.totalCovered, R.id.totalMissed));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recyclerview_map)).getAdapter().getItemCount());
        // Kanpur, hidden by the opening answer, is shown again (covered worked back from 28.57 %)
        tapMap(screen, START, START);
        tapMap(screen, JAIPUR, KANPUR);
        assertEquals(Arrays.asList("Kanpur, Uttar Pradesh", "3,0002", "1,2000"),
                texts(screen, R.id.PieChart_text_Main, R.id.covered_percentage, R.id.PieChart_text_perc));

        // the same week for All 15+: Kanpur Cantt got spots, so Kanpur is hidden again
        click(screen, R.id.selected_filters);
        pick(screen, R.id.tgSpinner, 1);
        click(screen, R.id.apply_button);
        awaitRequests(screen);
        assertEquals("2,7000 (18.37%)", text(screen, R.id.totalMissed));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerview_map)).getAdapter().getItemCount());
        tapMap(screen, KANPUR, KANPUR);
        assertEquals("Lucknow, Uttar Pradesh", text(screen, R.id.PieChart_text_Main));

        // South Zone, week of 19 Oct, Fizz Lemon: Chennai (21000 of 69000) and Madurai (8000 of 32000)
        click(screen, R.id.selected_filters);
        pick(screen, R.id.marketSpinner, 2);
        pick(screen, R.id.brandSpinner, 2);
        pickDate(screen, R.id.selectedFromDate, 2026, 9, 19);
        pickDate(screen, R.id.selectedToDate, 2026, 9, 25);
        click(screen, R.id.apply_button);
        awaitRequests(screen);
        assertEquals(Arrays.asList("16,8000", "13,9000 (82.74%)", "2,9000 (17.26%)"),
                texts(screen, R.id.totalUniverse, R.id.totalCovered, R.id.totalMissed));
        tapMap(screen, LUCKNOW, CHENNAI);
        assertEquals("Chennai, Tamil Nadu", text(screen, R.id.PieChart_text_Main));
    }

    @Test
    public void aCityWhoseShareRoundsToZeroShowsItsMissedHomesAndNoCoveredFigure() {
        MissedCitiesActivity screen = openMissedCities();
        click(screen, R.id.selected_filters);
        awaitRequests(screen);
        pick(screen, R.id.advertiserSpinner, 1);    // Fizzco Drinks
        pick(screen, R.id.marketSpinner, 2);        // South Zone
        pick(screen, R.id.tgSpinner, 2);            // Female 25-44
        pick(screen, R.id.brandSpinner, 1);         // Fizz Cola
        pickDate(screen, R.id.selectedFromDate, 2026, 9, 26);
        pickDate(screen, R.id.selectedToDate, 2026, 10, 1);
        click(screen, R.id.apply_button);
        awaitRequests(screen);
        // spots on Beat TV only: Chennai Port (2 of Chennai's 69000 homes) missed them, 0.00 %
        tapMap(screen, START, CHENNAI);
        assertEquals(Arrays.asList("Chennai, Tamil Nadu", "", "2"),
                texts(screen, R.id.PieChart_text_Main, R.id.covered_percentage, R.id.PieChart_text_perc));
        click(screen, R.id.toggleButton1);
        settle();
        assertEquals(Arrays.asList("Tamil Nadu Chennai South Zone  2", "Karnataka Bengaluru South Zone 5,1994 1,5000"),
                rows(screen));
    }

    /** The list's rows, each its cells joined by a space. */
    private static List<String> rows(MissedCitiesActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview_map);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.append(j == 0 ? "" : " ").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    /**
     * Taps the map where the city lies, the camera being on `camera` at the screen's zoom 11 (the
     * map draws places flat around the camera; a tap on a marker centres the camera on it).
     */
    private static void tapMap(MissedCitiesActivity screen, double[] camera, double[] city) {
        View map = screen.getSupportFragmentManager().findFragmentById(R.id.googleMap_id).getView();
        double scale = 256 * Math.pow(2, 11) / 360 * map.getResources().getDisplayMetrics().density;
        float x = (float) (map.getWidth() / 2.0 + (city[1] - camera[1]) * scale);
        float y = (float) (map.getHeight() / 2.0 - (city[0] - camera[0]) * scale);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The colour the view draws halfway out from its centre at the given angle clockwise from the top. */
    private static int pixel(View view, double degrees) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        double radius = Math.min(view.getWidth(), view.getHeight()) / 4.0, angle = Math.toRadians(degrees - 90);
        return bitmap.getPixel((int) (view.getWidth() / 2.0 + Math.cos(angle) * radius),
                (int) (view.getHeight() / 2.0 + Math.sin(angle) * radius));
    }

    private static int color(MissedCitiesActivity screen, int id) {
        return ContextCompat.getColor(screen, id);
    }

    private static void pickDate(MissedCitiesActivity screen, int labelId, int year, int month, int day) {
        click(screen, labelId);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(new GregorianCalendar(2026, 0, 1).getTimeInMillis(), dialog.getDatePicker().getMinDate());
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
