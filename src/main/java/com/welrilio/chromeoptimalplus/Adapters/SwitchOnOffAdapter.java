/*
 * Shows one row per SwitchOnOffModel with its state, market, city and head-end names, followed by
 * a strip of on or off switch images, one per week. The Keys list sets how many images there are,
 * with its first six entries skipped. Each image's on or off state comes from the model's week
 * values, read in the same order.
 */
package com.welrilio.chromeoptimalplus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Models.SwitchOnOffModel;
import com.welrilio.chromeoptimalplus.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchOnOffAdapter extends RecyclerView.Adapter<SwitchOnOffAdapter.SwitchViewHolder> {

    private List<SwitchOnOffModel> itemList;
    private Context context;
    /**
     * Only its size is read: each entry past index 5 adds one image column to every row.
     */
    private ArrayList<String> Keys;


    public SwitchOnOffAdapter(Context context, ArrayList<SwitchOnOffModel> itemList, ArrayList<String> Keys) {
        this.context = context;
        this.itemList = itemList;
        this.Keys = Keys;
    }


    @NonNull
    @Override
    public SwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_switch_item, parent, false);
        return new SwitchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SwitchViewHolder holder, int position) {

        SwitchOnOffModel item = itemList.get(position);
        holder.StateName.setText(item.getStateName());
        holder.MarketName.setText(item.getMarketName());
        holder.CityName.setText(item.getCityName());
        holder.HeadEnd.setText(item.getHeadEnd());

        // Holders are recycled, so earlier images are removed first; otherwise a reused row would
        // show its old switches plus the new ones.
        holder.linearLayoutImage.removeAllViews();
        // Keys after the first six are week columns, one switch image each
        int j = 0;
        // j walks the week values from 0 while i walks Keys from 6. Keys of size 10 gives four
        // images from week values 0 to 3, so each model needs at least Keys.size() - 6 week values
        // or get throws.
        for (int i = 6; i < Keys.size(); i++) {

            ImageView image = new ImageView(context);
            // The width is 150dp converted to pixels for the screen density, so at a density of
            // 2.0 it is 300 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
            image.setLayoutParams(layoutParams);
            // Only the exact, case-sensitive text RUNNING shows the on image; any other value
            // shows off.
            if (item.getWeekVal().get(j).equals("RUNNING"))
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_switch_on));
            else
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_switch_off));
            holder.linearLayoutImage.addView(image);
            j++;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class SwitchViewHolder extends RecyclerView.ViewHolder {
        private TextView StateName, MarketName, CityName, HeadEnd;
        private LinearLayout linearLayoutImage;

        private SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            StateName = itemView.findViewById(R.id.state_item_SW);
            MarketName = itemView.findViewById(R.id.market_item_SW);
            CityName = itemView.findViewById(R.id.city_item_SW);
            HeadEnd = itemView.findViewById(R.id.headName_item_SW);
            linearLayoutImage = itemView.findViewById(R.id.layout_image_onOff);
        }
    }


}
