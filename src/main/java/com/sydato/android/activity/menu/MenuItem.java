package com.sydato.android.activity.menu;

/**
 * One action-bar menu entry: its id and its title's string resource.
 */
public class MenuItem {

    private final int itemId;
    private final int titleRes;

    public MenuItem(int itemId, int titleRes) {
        this.itemId = itemId;
        this.titleRes = titleRes;
    }

    public int getItemId() {
        return itemId;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
