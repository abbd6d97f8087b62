/*
 * Keeps its own copy of the items and builds rows with the view-holder pattern. A newly inflated
 * row gets its tag from createRow, and bindView fills both new and recycled rows from that tag.
 * Subclasses supply only those two methods and the layout resource.
 */
package com.sydato.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates one layout per row. createRow gives the row's tag once, and
 * bindView fills the row from its tag and item.
 */
public abstract class ResourceAdapter<T> extends BaseAdapter {

    private final int layoutRes;
    private final List<T> items = new ArrayList<>();

    protected ResourceAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected abstract Object createRow(View row);

    protected abstract void bindView(Object tag, T item);

    public void setItems(List<T> newItems) {
        // Copies rather than keeps the caller's list, so later changes to that list reach the
        // adapter only through another setItems; null empties the adapter.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different item once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            row.setTag(createRow(row));
        }
        bindView(row.getTag(), getItem(position));
        return row;
    }
}
