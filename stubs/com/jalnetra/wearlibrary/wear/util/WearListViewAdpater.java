// Stand-in for the maker's wear library class WearListViewAdpater.
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawer;

import java.util.ArrayList;
import java.util.List;

/** Holds the list items and draws each row as a tinted icon and a text from the subclass. */
public abstract class WearListViewAdpater<T> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();

    public abstract CharSequence getText(T data);

    public abstract int getImageIcon(T data);

    public abstract int getIconTintColor(T data);

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout old ? old : newRow(parent.getContext());
        ImageView icon = (ImageView) row.getChildAt(0);
        T item = getItem(position);
        icon.setImageResource(getImageIcon(item));
        icon.setColorFilter(getIconTintColor(item), PorterDuff.Mode.SRC_IN);
        ((TextView) row.getChildAt(1)).setText(getText(item));
        return row;
    }

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setMinimumHeight(ActivityActionDrawer.dp(context, 52));
        row.setPadding(ActivityActionDrawer.dp(context, 28), 0, ActivityActionDrawer.dp(context, 20), 0);
        ActivityActionDrawer.iconRow(row, 30, 14);
        return row;
    }
}
