package com.welrilio.chromeoptimalplus.Models;

/**
 * One reach level. RFActivity passes (ReachName, ReachIndividual, ReachPercent): reachIndividual
 * holds the people reached, which bars are scaled by, and reachPercent their share in percent.
 */
public class InputRFData {
    private String reachName;
    private String reachIndividual;
    private String reachPercent;
    private boolean status = false;

    public InputRFData(String reachName, String reachIndividual, String reachPercent) {
        this.reachName = reachName;
        this.reachIndividual = reachIndividual;
        this.reachPercent = reachPercent;
    }

    public String getReachName() {
        return reachName;
    }

    public String getReachIndividual() {
        return reachIndividual;
    }

    public String getReachPercent() {
        return reachPercent;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
