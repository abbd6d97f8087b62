package com.sydato.android.ui.view;

import com.sydato.android.model.BrowseItem;

import java.util.ArrayList;

/**
 * The items a browse request returns, in the server's order.
 */
public class BrowseList extends ArrayList<BrowseItem> {
}
