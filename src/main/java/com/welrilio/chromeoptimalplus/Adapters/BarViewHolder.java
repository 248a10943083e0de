/*
 * Holds the views of one dashboard_baritem row, looked up once so BarRecyclerAdapter can rebind
 * them without searching the layout again.
 */
package com.welrilio.chromeoptimalplus.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.R;

class BarViewHolder extends RecyclerView.ViewHolder {
    /**
     * linearLayout is the bar whose weight is resized, llHighlight shows the selection colour, and
     * mainLayout takes the click.
     */
    LinearLayout linearLayout,llHighlight, mainLayout;
    TextView textViewData,textViewChannelName, tvOutofBox;

    public BarViewHolder(@NonNull View itemView) {
        super(itemView);

        linearLayout = itemView.findViewById(R.id.linear_layout);
        textViewData = itemView.findViewById(R.id.score_id);
        textViewChannelName = itemView.findViewById(R.id.channel_name);
        llHighlight = itemView.findViewById(R.id.ll_highlight);
        tvOutofBox = itemView.findViewById(R.id.score_id2);
        mainLayout = itemView.findViewById(R.id.main_ll_layout);
    }
}
