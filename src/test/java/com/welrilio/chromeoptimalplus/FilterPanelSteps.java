package com.welrilio.chromeoptimalplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A user's steps on the filter panel that the report screens share. */
final class FilterPanelSteps {

    private FilterPanelSteps() {
    }

    static List<String> texts(Activity screen, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(AppTestBase.text(screen, id));
        return out;
    }

    static int count(Activity screen, int spinnerId) {
        Spinner spinner = screen.findViewById(spinnerId);
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    static void pick(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        AppTestBase.awaitRequests(screen);
    }

    /** The items of a multi-choice, read from the dialog its label opens (then closed). */
    static List<String> choices(Activity screen, int labelId) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppTestBase.click(screen, labelId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> listed = new ArrayList<>();
        // Until its items arrive the multi-choice opens nothing; the latest dialog is then an older one.
        if (dialog == before || dialog.getListView() == null) return listed;
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) listed.add(items.getItem(i).toString());
        dialog.dismiss();
        return listed;
    }

    /** Opens a multi-choice through its label once it lists the named items, ticks them and confirms. */
    static void tick(Activity screen, int labelId, String... names) {
        AppTestBase.waitUntil("choices " + Arrays.toString(names),
                () -> choices(screen, labelId).containsAll(Arrays.asList(names)));
        AppTestBase.click(screen, labelId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (Arrays.asList(names).contains(items.getItem(i).toString())) shadowOf(dialog).clickOnItem(i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestBase.awaitRequests(screen);
    }

    /** Picks a date through the label's date picker, which offers the agreement period (2026-2027). */
    static void pickDate(Activity screen, int labelId, int year, int month, int day) {
        AppTestBase.click(screen, labelId);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(new GregorianCalendar(2026, 0, 1).getTimeInMillis(), dialog.getDatePicker().getMinDate());
        assertEquals(new GregorianCalendar(2027, 11, 31).getTimeInMillis(), dialog.getDatePicker().getMaxDate());
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
