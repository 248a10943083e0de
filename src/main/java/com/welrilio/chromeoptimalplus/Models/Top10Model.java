package com.welrilio.chromeoptimalplus.Models;

/**
 * One channel of a top channels group. mTotal is the figure of the chosen metric that the group
 * is sorted and charted by.
 */
public class Top10Model {
    private String mTotal;
    private String channel;
    private String audienceWatched;
    private String ratings;
    private String spotDuration;

    public Top10Model(String mTotal, String channel, String audienceWatched, String ratings, String spotDuration) {
        this.mTotal = mTotal;
        this.channel = channel;
        this.audienceWatched = audienceWatched;
        this.ratings = ratings;
        this.spotDuration = spotDuration;
    }

    public String getmTotal() {
        return mTotal;
    }

    public String getChannel() {
        return channel;
    }

    public String getAudienceWatched() {
        return audienceWatched;
    }

    public String getRatings() {
        return ratings;
    }

    public String getSpotDuration() {
        return spotDuration;
    }
}
