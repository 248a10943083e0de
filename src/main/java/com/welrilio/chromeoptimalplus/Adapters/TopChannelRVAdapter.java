package com.welrilio.chromeoptimalplus.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welrilio.chromeoptimalplus.Models.ItemIterator;
import com.welrilio.chromeoptimalplus.Models.Top10Model;
import com.welrilio.chromeoptimalplus.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows one row per advertiser or brand, with its channels as slices of a pie chart sized by the
 * metric chosen by flag (1 spots, 2 GRP, 3 duration). Tapping a slice, or the row for its top
 * channel, copies that channel's figures into the four outside TextViews and marks the row.
 */
public class TopChannelRVAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    ArrayList<ItemIterator> itemList;
    Context context;
    int[] colors;
    TextView bChannel, bDuration, bSpots, bGrps;
    private int previous = -1;
    int flag = 0;

    public TopChannelRVAdapter(Context context, ArrayList<ItemIterator> itemList, int[] colors, TextView bChannel, TextView bSpots, TextView bDuration, TextView bGrps, int flag) {
        this.context = context;
        this.itemList = itemList;
        this.colors = colors;
        this.bChannel = bChannel;
        this.bDuration = bDuration;
        this.bGrps = bGrps;
        this.bSpots = bSpots;
        this.flag = flag;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_top_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, final int position) {
        final ItemIterator item = itemList.get(position);
        holder.tvAdvertiserName.setText(item.key);

        // One slice per channel, in the group's order (largest first); the slice's x index is the
        // channel's index in top10Models.
        ArrayList<Entry> pieEntries = new ArrayList<>();
        ArrayList<String> pieLabels = new ArrayList<>();
        for (int i = 0; i < item.top10Models.size(); i++) {
            pieEntries.add(new Entry(Float.parseFloat(item.top10Models.get(i).getmTotal()), i));
            pieLabels.add(item.top10Models.get(i).getChannel());
        }
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieLabels, pieDataSet);
        pieData.setValueTextColor(Color.WHITE);
        holder.pieChart.setDescription("");
        holder.pieChart.setData(pieData);
        holder.pieChart.notifyDataSetChanged();

        // The row's own line names its top channel and that channel's figure of the metric.
        Top10Model top = item.top10Models.get(0);
        holder.tvChannel1.setText(top.getChannel());
        holder.tvChannel2.setText(formatTotal(top.getmTotal()));

        if (position == previous) {
            holder.llHighlight.setBackgroundColor(Color.WHITE);
        } else holder.llHighlight.setBackgroundColor(context.getResources().getColor(R.color.colorBarColor, null));

        holder.pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                showChannel(item.top10Models.get(h.getXIndex()), position);
            }

            @Override
            public void onNothingSelected() {
            }
        });
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannel(item.top10Models.get(0), position);
            }
        });
    }

    /**
     * Copies the channel's name and figures into the outside TextViews, formatted as
     * BarRecyclerAdapter does, and marks the row at position.
     */
    private void showChannel(Top10Model model, int position) {
        DecimalFormat format2 = new DecimalFormat("#.##");
        DecimalFormat formatAll = new DecimalFormat("#,##,###");
        bChannel.setText(model.getChannel());
        bDuration.setText(formatAll.format(Double.parseDouble(model.getSpotDuration())));
        bSpots.setText(formatAll.format(Double.parseDouble(model.getAudienceWatched())));
        bGrps.setText(format2.format(Double.parseDouble(model.getRatings())));
        previous = position;
        notifyDataSetChanged();
    }

    // Flag 2 (GRP) keeps two decimals; spots and duration are whole numbers grouped by threes.
    private String formatTotal(String total) {
        if (flag == 2) {
            return new DecimalFormat("#.##").format(Double.parseDouble(total));
        }
        return new DecimalFormat("#,##,###").format(Double.parseDouble(total));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
