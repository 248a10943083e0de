package com.welrilio.chromeoptimalplus.Models;

/**
 * One entry of a master list (category, market, advertiser, ...): the text shown and the id sent.
 */
public class CategoryModel {
    private String text;
    private String value;

    public CategoryModel(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
