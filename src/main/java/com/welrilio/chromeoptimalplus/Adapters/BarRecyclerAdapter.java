/*
 * Binds BarDashboardData rows into a RecyclerView of bars, each bar's layout weight scaled against
 * maxData. Each row's formatted values are captured by its click listener. A click copies the
 * channel name, duration, spots and GRPs into four TextViews owned by the caller and marks that
 * row as selected. Selection lives in each model's status flag plus the previous index, and every
 * click ends in a full rebind so the backgrounds follow the flags.
 */
package com.welrilio.chromeoptimalplus.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Models.BarDashboardData;
import com.welrilio.chromeoptimalplus.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BarRecyclerAdapter extends RecyclerView.Adapter<BarViewHolder> {
    ArrayList<BarDashboardData> dashboardData;
    Context context;
    /**
     * Divides each row's total reach to size its bar: a row whose reach equals maxData gets the
     * full weight of 5, and a zero maxData gives every bar weight 5.
     */
    float maxData;
    TextView bChannel, bDuration, bSpots, bGrps;
    /**
     * Position of the last clicked row, or -1 before any click; its status is the one cleared when
     * a different row is clicked.
     */
    private int previous = -1;
    /**
     * Only the value 2 is tested: it keeps the total reach to two decimals, while any other value
     * rounds it to a whole grouped number.
     */
    int flag = 0;

    public BarRecyclerAdapter(Context context, ArrayList<BarDashboardData> dashboardData, float maxData, TextView bChannel, TextView bSpots, TextView bDuration, TextView bGrps, int flag) {
        this.context = context;
        this.dashboardData = dashboardData;
        this.maxData = maxData;
        this.bChannel = bChannel;
        this.bDuration = bDuration;
        this.bGrps = bGrps;
        this.bSpots = bSpots;
        this.flag = flag;
        Log.i("maxValue", String.valueOf(maxData));
    }

    @NonNull
    @Override
    public BarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_baritem, parent, false);
        return new BarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BarViewHolder holder, final int position) {
        final BarDashboardData data = dashboardData.get(position);
        String mChannel = data.getChannelName();
        String mtotal = data.getTotalReach();
        String finalDuration = data.getDurationData();
        String finalSpot = data.getSpotData();
        String finalGrp = data.getGrpData();
        Log.i("mtotal", mtotal);

        // GRPs keep at most two decimals whatever the flag, so 3.14159 shows 3.14 and 2.0 shows 2.
        // A value that is not numeric makes parseDouble throw.
        DecimalFormat format2 = new DecimalFormat("#.##");
        final String mGrps = format2.format(Double.parseDouble(finalGrp));

        if (flag == 2) {
            DecimalFormat format = new DecimalFormat("#.##");
            DecimalFormat formatAll = new DecimalFormat("#,##,###");
            mtotal = format.format(Double.parseDouble(mtotal));
            finalDuration = formatAll.format(Double.parseDouble(finalDuration));
            finalSpot = formatAll.format(Double.parseDouble(finalSpot));
        } else {
            // DecimalFormat uses only the last grouping interval, so this pattern groups by threes
            // and rounds to a whole number: 1234567.6 shows 1,234,568.
            DecimalFormat formatAll = new DecimalFormat("#,##,###");
            mtotal = formatAll.format(Double.parseDouble(mtotal));
            finalDuration = formatAll.format(Double.parseDouble(finalDuration));
            finalSpot = formatAll.format(Double.parseDouble(finalSpot));
        }

        Log.i("mtotal", mtotal);

        // Both branches set a colour because holders are reused and would otherwise keep another
        // row's background.
        if (data.getStatus()) {
            holder.llHighlight.setBackgroundColor(Color.WHITE);
        } else holder.llHighlight.setBackgroundColor(context.getResources().getColor(R.color.colorBarColor, null));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.linearLayout.getLayoutParams();

        // The weight reads the unformatted total: reach 30 with maxData 75 gives 2.0, which the
        // check below treats as a short bar.
        if (maxData == 0) {
            layoutParams.weight = 5f;
        } else
            layoutParams.weight = ((Float.parseFloat(data.getTotalReach()) / maxData) * 5f);

        // Short bars show the value outside the bar
        if (layoutParams.weight <= 2f) {
            holder.tvOutofBox.setText(mtotal);
            holder.tvOutofBox.setTextColor(Color.WHITE);
            holder.tvOutofBox.setVisibility(View.VISIBLE);
            holder.textViewData.setVisibility(View.GONE);
        } else {
            holder.textViewData.setText(mtotal);
            holder.textViewData.setVisibility(View.VISIBLE);
            holder.tvOutofBox.setVisibility(View.GONE);
        }

        holder.linearLayout.setLayoutParams(layoutParams);
        holder.textViewChannelName.setText(mChannel);

        final String finalDuration1 = finalDuration;
        final String finalSpot1 = finalSpot;
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bChannel.setText(data.getChannelName());
                // The click comes after the text is set, so a listener on bChannel runs with the
                // new channel name already in place.
                bChannel.performClick();
                bDuration.setText(finalDuration1);
                bSpots.setText(finalSpot1);
                bGrps.setText(mGrps);
                data.setStatus(true);
                // Clears the mark on the last clicked row, unless it is this one.
                // notifyDataSetChanged then rebinds every row so both the old and the new
                // background redraw.
                if (previous != -1 && previous != position) {
                    dashboardData.get(previous).setStatus(false);
                }
                previous = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dashboardData.size();
    }
}
