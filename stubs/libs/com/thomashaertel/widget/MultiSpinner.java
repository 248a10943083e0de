package com.thomashaertel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Replacement for the MultiSpinner widget (com.thomashaertel.widget). A click opens a dialog with
 * one check box per adapter item, ticked as last confirmed. OK keeps the ticks, shows the ticked
 * items joined by ", " as this view's text and hands a copy of the ticks to the listener; Cancel
 * drops them.
 */
public class MultiSpinner extends TextView {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private SpinnerAdapter adapter;
    private boolean[] selected;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SpinnerAdapter adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        selected = new boolean[adapter.getCount()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = allSelected;
        }
        showSelected();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Nothing to choose from until an adapter is set.
        if (adapter == null) {
            return true;
        }
        final boolean[] choice = selected.clone();
        CharSequence[] items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i).toString();
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, choice, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        choice[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = choice;
                        showSelected();
                        listener.onItemsSelected(selected.clone());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    private void showSelected() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(adapter.getItem(i).toString());
            }
        }
        setText(text.toString());
    }
}
