package com.welrilio.chromeoptimalplus.Models;

/**
 * One compared advertiser or brand under the compare chart: its name, value and line colour.
 */
public class CompareBottomItemModel {
    private String itemName;
    private String itemValue;
    private int colorCode;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }
}
