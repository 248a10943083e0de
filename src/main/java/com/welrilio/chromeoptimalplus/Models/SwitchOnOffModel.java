/*
 * Holds a head end's location and its list of week values, all set once in the constructor. The
 * list is stored and returned by reference without a copy, so changes made through any holder of
 * it show in the model.
 */
package com.welrilio.chromeoptimalplus.Models;

import java.util.ArrayList;

/**
 * One head end with its value for each week column.
 */
public class SwitchOnOffModel {
    private String stateName;
    private String marketName;
    private String cityName;
    private String headEnd;
    private ArrayList<String> weekVal;

    /**
     * The order is state, market, city, unlike MapItemModel's state, city, market.
     */
    public SwitchOnOffModel(String stateName, String marketName, String cityName, String headEnd, ArrayList<String> weekVal) {
        this.stateName = stateName;
        this.marketName = marketName;
        this.cityName = cityName;
        this.headEnd = headEnd;
        this.weekVal = weekVal;
    }

    public String getStateName() {
        return stateName;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getHeadEnd() {
        return headEnd;
    }

    public ArrayList<String> getWeekVal() {
        return weekVal;
    }
}
