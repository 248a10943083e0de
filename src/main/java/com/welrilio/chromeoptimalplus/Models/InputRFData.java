package com.welrilio.chromeoptimalplus.Models;

/**
 * One reach level. RFActivity passes (ReachName, ReachIndividual, ReachPercent): reachPercent
 * holds the people reached, which bars are scaled by, and reachNew their share in percent.
 */
public class InputRFData {
    private String reachName;
    private String reachPercent;
    private String reachNew;
    private boolean status = false;

    public InputRFData(String reachName, String reachPercent, String reachNew) {
        this.reachName = reachName;
        this.reachPercent = reachPercent;
        this.reachNew = reachNew;
    }

    public String getReachName() {
        return reachName;
    }

    public String getReachPercent() {
        return reachPercent;
    }

    public String getReachNew() {
        return reachNew;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
