package com.welrilio.chromeoptimalplus.Models;

/**
 * One channel bar. totalReach is the figure of the chosen metric that bars are scaled and sorted
 * by; spot, grp and duration are the channel's three figures.
 */
public class BarDashboardData {
    private String channelName;
    private String totalReach;
    private String spotData;
    private String grpData;
    private String durationData;
    private boolean status = false;

    public BarDashboardData(String channelName, String totalReach, String spotData, String grpData, String durationData) {
        this.channelName = channelName;
        this.totalReach = totalReach;
        this.spotData = spotData;
        this.grpData = grpData;
        this.durationData = durationData;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTotalReach() {
        return totalReach;
    }

    public String getSpotData() {
        return spotData;
    }

    public String getGrpData() {
        return grpData;
    }

    public String getDurationData() {
        return durationData;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
