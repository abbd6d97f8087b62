package com.sydato.android.model;

/**
 * One entry of a browse result: "type" is "category" or "guide".
 */
public class BrowseItem {
    public static final String TYPE_CATEGORY = "category";
    public static final String TYPE_GUIDE = "guide";

    public Integer id;
    public String type;
}
