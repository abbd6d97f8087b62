/*
 * Collects menu descriptors into a fixed-size list backed by the varargs array and hands them to a
 * MenuObservable in one addAll, so observers are notified once for each call to to.
 */
package com.sydato.android.activity.menu;

import java.util.Arrays;
import java.util.List;

/**
 * MenuItems.add(a, b, c).to(menuObservable) registers menu entries with an activity's menu.
 */
public class MenuItems {

    private final List<MenuItemDescriptor> descriptors;

    private MenuItems(List<MenuItemDescriptor> descriptors) {
        this.descriptors = descriptors;
    }

    public static MenuItems add(MenuItemDescriptor... descriptors) {
        return new MenuItems(Arrays.asList(descriptors));
    }

    public void to(MenuObservable menuObservable) {
        menuObservable.addAll(descriptors);
    }
}
