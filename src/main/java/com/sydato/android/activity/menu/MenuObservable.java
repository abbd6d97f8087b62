package com.sydato.android.activity.menu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

/**
 * An activity's menu entries; observers (the activity) rebuild the menu when entries are added.
 */
public class MenuObservable extends Observable {

    private final List<MenuItemDescriptor> items = new ArrayList<>();

    public void addAll(Collection<MenuItemDescriptor> descriptors) {
        items.addAll(descriptors);
        setChanged();
        notifyObservers();
    }

    public List<MenuItemDescriptor> getItems() {
        return items;
    }
}
