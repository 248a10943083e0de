/*
 * Lists state, city and market rows with two figures: the DM coverage and a value derived from it
 * and the reach percentage. Each bind parses both numbers into fields shared by all rows, derives
 * the second value, and prints both as whole numbers. A row whose numbers fail to parse gets blank
 * figures, and Constants.showToast is called with "No Data Found".
 */
package com.welrilio.chromeoptimalplus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Models.MapItemModel;
import com.welrilio.chromeoptimalplus.R;
import com.welrilio.chromeoptimalplus.Util.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.MapViewHolder> {

    List<MapItemModel> itemModelList;
    Context context;
    /**
     * Scratch values reused by every bind; they carry nothing from one row to the next.
     */
    float perc, bottomDm, coveredDm;
    BigDecimal coveredDecimal, missedDecimal;

    public MapAdapter(Context context, ArrayList<MapItemModel> itemModelList) {
        this.context = context;
        this.itemModelList = itemModelList;

    }

    @NonNull
    @Override
    public MapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.recycleview_item_map, parent, false);
        return new MapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MapViewHolder holder, int position) {
        MapItemModel currentItem = itemModelList.get(position);
        holder.tvState.setText(currentItem.getStateName());
        holder.tvCity.setText(currentItem.getCityName());
        holder.tvmarket.setText(currentItem.getMarketName());

        // perc and bottomDm are fields, so if parsing fails, the row's figures are left blank
        // rather than showing the previously bound row's values.
        try {
            perc = Float.parseFloat(currentItem.getReachPerc());
            bottomDm = Float.parseFloat(currentItem.getDmCoverage());
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(context, "No Data Found");
            holder.tvReach.setText("");
            holder.tvDmCoverage.setText("");
            return;
        }

        // Treats bottomDm as perc percent of a total and yields the remainder: perc 25 and
        // bottomDm 300 give 300 * (4 - 1) = 900. A perc of 0 leaves the remainder unknown (100f / 0
        // is infinite, which BigDecimal rejects), so it is shown blank.
        coveredDm = perc == 0 ? 0 : bottomDm * ((100f / perc) - 1f);
        // BigDecimal keeps the float's exact value, and intValue below truncates toward zero, so
        // 900.7 shows 900 rather than 901.
        coveredDecimal = new BigDecimal(coveredDm);
        missedDecimal = new BigDecimal(bottomDm);

        // DecimalFormat uses only the last grouping interval, so this pattern groups by fours:
        // 1234567 shows 123,4567.
        DecimalFormat newFormat = new DecimalFormat("#,##,###,####");
        // Passing the int through a String and parseDouble gives a whole-number double, so no
        // decimals appear.
        String s1 = newFormat.format(Double.parseDouble(String.valueOf(coveredDecimal.intValue())));
        String s2 = newFormat.format(Double.parseDouble(String.valueOf(missedDecimal.intValue())));

        holder.tvReach.setText(perc == 0 ? "" : s1);
        // DM coverage is shown even when perc is 0 and the derived figure is blank.
        holder.tvDmCoverage.setText(s2);
    }

    @Override
    public int getItemCount() {
        return itemModelList.size();
    }

    public class MapViewHolder extends RecyclerView.ViewHolder {
        private TextView tvState, tvCity, tvmarket, tvReach, tvDmCoverage;

        public MapViewHolder(@NonNull View itemView) {
            super(itemView);

            tvState = itemView.findViewById(R.id.state_item_map);
            tvCity = itemView.findViewById(R.id.city_item_map);
            tvmarket = itemView.findViewById(R.id.market_item_map);
            tvReach = itemView.findViewById(R.id.reach_item_map);
            tvDmCoverage = itemView.findViewById(R.id.coverage_item_map);
        }
    }
}
