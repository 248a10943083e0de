package com.welrilio.chromeoptimalplus.Models;

import java.util.ArrayList;

/**
 * One top channels group: the advertiser or brand name and its channels.
 */
public class ItemIterator {
    public String key;
    public ArrayList<Top10Model> top10Models;

    public ItemIterator(String key, ArrayList<Top10Model> top10Models) {
        this.key = key;
        this.top10Models = top10Models;
    }
}
