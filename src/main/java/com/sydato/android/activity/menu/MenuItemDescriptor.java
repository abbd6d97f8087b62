package com.sydato.android.activity.menu;

/**
 * A menu entry (null: not shown) and what a tap on it does.
 */
public interface MenuItemDescriptor {

    MenuItem getMenuItem();

    void action();
}
