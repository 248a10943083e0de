/*
 * Holds values that stay fixed once created: the constructor sets all five private strings and
 * only getters follow.
 */
package com.welrilio.chromeoptimalplus.Models;

/**
 * One missed city: reachPerc is its TotalPercentage and dmCoverage its ChromeDM_Coverage.
 */
public class MapItemModel {
    private String stateName;
    private String cityName;
    private String marketName;
    private String reachPerc;
    private String dmCoverage;

    /**
     * The order is state, city, market. SwitchOnOffModel's constructor takes state, market, city
     * instead, so callers must not swap the two.
     */
    public MapItemModel(String stateName, String cityName, String marketName, String reachPerc, String dmCoverage) {
        this.stateName = stateName;
        this.cityName = cityName;
        this.marketName = marketName;
        this.reachPerc = reachPerc;
        this.dmCoverage = dmCoverage;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getReachPerc() {
        return reachPerc;
    }

    public String getDmCoverage() {
        return dmCoverage;
    }
}
