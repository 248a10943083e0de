/*
 * Caches the views of one channel row, including a PieChart from the charting library, so an
 * adapter can fill them on each bind without repeated findViewById calls.
 */
package com.welrilio.chromeoptimalplus.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.welrilio.chromeoptimalplus.R;

class ChannelViewHolder extends RecyclerView.ViewHolder {

    /**
     * findViewById returns null when the inflated layout lacks that id, and any later use of that
     * field would then throw.
     */
    LinearLayout linearLayout, llHighlight, mainLayout, bottomHighLight;
    TextView tvChannel1, tvChannel2, tvAdvertiserName;
    PieChart pieChart;

    public ChannelViewHolder(@NonNull View itemView) {
        super(itemView);

        linearLayout = itemView.findViewById(R.id.linear_layout);
        tvChannel1 = itemView.findViewById(R.id.channel_id_inner);
        tvChannel2 = itemView.findViewById(R.id.channel_id2);
        llHighlight = itemView.findViewById(R.id.ll_highlight);
        mainLayout = itemView.findViewById(R.id.main_ll_layout);
        bottomHighLight = itemView.findViewById(R.id.bottomHighlight);
        pieChart = itemView.findViewById(R.id.piechart1);
        tvAdvertiserName = itemView.findViewById(R.id.advertiserName);
    }
}
