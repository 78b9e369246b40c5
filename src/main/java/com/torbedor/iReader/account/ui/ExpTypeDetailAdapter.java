/*
 * Feeds a list of book classes to a list view, one padded TextView row per BookTypeStat showing
 * its name and book count, in list order.
 */
package com.torbedor.iReader.account.ui;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.account.BookTypeStat;

import java.util.ArrayList;

/**
 * The list of the classes merged into "other": each row is the class name and its book count.
 */
public class ExpTypeDetailAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<BookTypeStat> types;

    public ExpTypeDetailAdapter(Activity activity, Application application, ArrayList<BookTypeStat> types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so they stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // This is 12 dp in pixels: at density 2.0 it is 24 px on each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        BookTypeStat type = types.get(position);
        view.setText(type.typeName + "  " + type.count);
        return view;
    }
}
