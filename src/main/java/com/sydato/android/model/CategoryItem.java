package com.sydato.android.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.network.BrowseRequest;
import com.sydato.android.network.CategoryRequest;

/**
 * A browse category: its header title, icon slug or image URL, and the request for its guides.
 */
public class CategoryItem extends BrowseItem {
    public static final String EXTRA_ID = "com.sydato.android.category.id";
    public static final String EXTRA_NAME = "com.sydato.android.category.name";

    public String name;
    public String slug;
    public String imageUrl;

    public void setExtras(Intent intent) {
        intent.putExtra(EXTRA_ID, id == null ? -1 : id.intValue());
        intent.putExtra(EXTRA_NAME, name);
    }

    /**
     * The category that setExtras put into an intent's extras.
     */
    public static CategoryItem fromExtras(Bundle extras) {
        CategoryItem item = new CategoryItem();
        item.type = TYPE_CATEGORY;
        item.id = extras.getInt(EXTRA_ID, -1);
        item.name = extras.getString(EXTRA_NAME);
        return item;
    }

    /**
     * The request for this category's guides, starting at offset.
     */
    public BrowseRequest getRequest(int offset, Context context) {
        return new CategoryRequest(context, id.intValue(), offset);
    }
}
