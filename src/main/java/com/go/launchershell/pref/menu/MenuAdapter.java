/*
 * Backs a list or grid view with the MenuItem list passed in, which is held as given. Each
 * position's id is the position itself, and getView turns the item at a position into a TextView
 * with its icon above its label.
 */
package com.go.launchershell.pref.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The tiles of the popup settings menu: each MenuItem shows its icon above its label.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final List items;

    public MenuAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it already is a TextView, otherwise a new one is
        // made. Gravity, text and drawable are all set again below, so nothing from the view's
        // last item stays.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        MenuItem item = (MenuItem) getItem(position);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setText(item.label);
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
        return view;
    }
}
