/*
 * Draws one bar per InputRFData, its layout weight scaling the individual reach against maxData,
 * and labels it with its reach percentage. Clicking a row copies its name and formatted reach into
 * two TextViews owned by the caller. It then sets that row's status, clears the previously clicked
 * row's status and rebinds every row so the strip colours follow the flags.
 */
package com.welrilio.chromeoptimalplus.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Models.InputRFData;
import com.welrilio.chromeoptimalplus.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InputRFadapter extends RecyclerView.Adapter<InputRFadapter.InputViewHolder> {

    private Context context;
    private ArrayList<InputRFData> inputRFDataArrayList;
    /**
     * textView1 receives the clicked row's reach name and textView2 its formatted reach; both
     * belong to the caller's layout.
     */
    private TextView textView1;
    private TextView textView2;
    /**
     * Boxed Float that the == 0f test unboxes, so it must not be null; a row equal to it gets the
     * full weight of 4.
     */
    private Float maxData;
    /**
     * Index of the last clicked row, -1 until the first click; its status is reset when a
     * different row is clicked.
     */
    private int previous = -1;

    public InputRFadapter(Context context, ArrayList<InputRFData> inputRFDataArrayList, TextView textView1, TextView textView2, Float maxData) {
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.context = context;
        this.inputRFDataArrayList = inputRFDataArrayList;
        this.maxData = maxData;
    }

    @NonNull
    @Override
    public InputViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_input_rf, parent, false);
        return new InputViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InputViewHolder holder, final int position) {
        final InputRFData currentItem = inputRFDataArrayList.get(position);
        String reachIndividual = currentItem.getReachIndividual();
        final String reachName = currentItem.getReachName();
        // The percentage is shown as given, only wrapped as "(12.5%)"; it is never parsed or
        // rounded.
        String mreach = currentItem.getReachPercent();
        DecimalFormat newFormat = new DecimalFormat("#,##,###");
        // The reach count is rounded to a whole number and grouped by threes, so 42.6 shows
        // "43". The same string goes to the top label and to textView2.
        final String newString = newFormat.format(Double.parseDouble(reachIndividual));

        // Both branches set a colour because recycled holders would otherwise keep another row's
        // strip.
        if (currentItem.getStatus()) {
            holder.linearLayoutBtm.setBackgroundColor(Color.WHITE);
        }
        else
            holder.linearLayoutBtm.setBackgroundColor(context.getResources().getColor(R.color.colorFilterText, null));
        holder.topPerc.setText(newString);
        holder.BtmReach.setText(reachName);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.linearLayout.getLayoutParams();
        // Weight is reach / maxData * 4: reach 30 with maxData 120 gives 1.0, below 1.5, so the
        // percentage moves outside the bar. A zero maxData gives every bar weight 4 instead of
        // dividing by zero.
        if (maxData == 0f) {
            layoutParams.weight = 4f;
        } else
            layoutParams.weight = (Float.parseFloat(currentItem.getReachIndividual()) / maxData) * 4f;
        holder.linearLayout.setLayoutParams(layoutParams);

        // Short bars show the percentage outside the bar
        if(layoutParams.weight<1.5){
            holder.topPerc2.setVisibility(View.VISIBLE);
            holder.tvInnerPerc.setVisibility(View.GONE);
            holder.topPerc2.setText("(" + mreach + "%)");
        }

        else{
            holder.topPerc2.setVisibility(View.GONE);
            holder.tvInnerPerc.setVisibility(View.VISIBLE);
            holder.tvInnerPerc.setText("(" + mreach + "%)");
        }

        // The listener captures this row's position and model; clicking the same row again keeps
        // it selected because previous equals position.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView1.setText(currentItem.getReachName());
                textView2.setText(newString);
                currentItem.setStatus(true);
                // Only the last clicked row is cleared, unless it is this one. notifyDataSetChanged
                // rebinds all rows so the old and new strips redraw.
                if(previous!=-1 && previous!=position){
                    inputRFDataArrayList.get(previous).setStatus(false);
                }
                previous = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return inputRFDataArrayList.size();
    }

    class InputViewHolder extends RecyclerView.ViewHolder {
        private TextView topPerc, BtmReach, tvInnerPerc, topPerc2;
        private LinearLayout linearLayout, linearLayoutBtm, ll_highlight, llMain;


        InputViewHolder(@NonNull View itemView) {
            super(itemView);

            linearLayoutBtm = itemView.findViewById(R.id.bottomHighlight);
            topPerc = itemView.findViewById(R.id.top_perc);
            linearLayout = itemView.findViewById(R.id.linear_bar);
            BtmReach = itemView.findViewById(R.id.bottom_perc);
            ll_highlight = itemView.findViewById(R.id.ll_highlight);
            tvInnerPerc = itemView.findViewById(R.id.channel_id_inner);
            topPerc2 = itemView.findViewById(R.id.top_perc2);
            llMain = itemView.findViewById(R.id.main_ll_layout);
        }
    }
}
