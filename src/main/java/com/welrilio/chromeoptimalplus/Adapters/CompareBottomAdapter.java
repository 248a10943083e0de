/*
 * Shows a legend of named values, each beside a coloured swatch. Each bind reads one
 * CompareBottomItemModel, formats its value according to the flag given to the constructor, and
 * paints the swatch with the model's colour.
 */
package com.welrilio.chromeoptimalplus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilio.chromeoptimalplus.Models.CompareBottomItemModel;
import com.welrilio.chromeoptimalplus.R;

import java.text.DecimalFormat;
import java.util.List;

public class CompareBottomAdapter extends RecyclerView.Adapter<CompareBottomAdapter.ViewHolder> {

    private List<CompareBottomItemModel> itemList;
    private Context context;
    /**
     * Only the value 2 is tested; it picks a two-decimal format, and any other value picks a whole
     * number.
     */
    int flag = 0;

    public CompareBottomAdapter(Context context, List<CompareBottomItemModel> itemList, int flag) {
        this.itemList = itemList;
        this.context = context;
        this.flag = flag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_bottom_compare, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        CompareBottomItemModel currentObject = itemList.get(position);
        holder.itemName.setText(currentObject.getItemName());
        String itemValue = currentObject.getItemValue();
        // With flag 2, 12.346 shows 12.35 and 4.0 shows 4; otherwise the pattern groups by threes
        // and rounds, so 1234567.4 shows 1,234,567. A non-numeric value makes parseDouble throw.
        if (flag == 2) {
            DecimalFormat format = new DecimalFormat("#.##");
            String newString = format.format(Double.parseDouble(itemValue));
            holder.itemValue.setText(newString);
        } else {
            DecimalFormat format = new DecimalFormat("#,##,###");
            String newString = format.format(Double.parseDouble(itemValue));
            holder.itemValue.setText(newString);
        }
        // setBackgroundColor takes a colour int, so getColorCode must give a resolved ARGB value
        // rather than a resource id.
        holder.itemColor.setBackgroundColor(currentObject.getColorCode());

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, itemValue;
        LinearLayout itemColor;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            itemValue = itemView.findViewById(R.id.itemValue);
            itemColor = itemView.findViewById(R.id.itemColor);

        }
    }
}
