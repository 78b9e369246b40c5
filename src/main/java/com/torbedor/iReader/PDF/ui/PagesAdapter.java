/*
 * Gives the page gallery an adapter with zero rows, so it creates no cells; if getView is still
 * called, it returns an empty view built from the stored context, and the activity field is kept
 * but never read here.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The gallery's adapter once the document is released: no pages, so no page view is kept.
 */
final class PagesAdapter extends BaseAdapter {
    private final Context context;
    final ActivityPDF activity;

    PagesAdapter(Context context, ActivityPDF activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // With a count of zero the gallery never asks for a position, so getItem and getItemId
        // serve only to satisfy BaseAdapter.
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return new View(context);
    }
}
