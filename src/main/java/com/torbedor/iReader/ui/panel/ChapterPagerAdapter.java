package com.torbedor.iReader.ui.panel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The three pages of ChapterListPanel, one per tab: the panel's chapters, bookmarks and notes.
 * A row shows its item's text; taps and long presses go to the panel's item listeners.
 */
final class ChapterPagerAdapter extends PagerAdapter {

    final ChapterListPanel host;

    ChapterPagerAdapter(ChapterListPanel host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView list = new ListView(container.getContext());
        ArrayList items = new ArrayList();
        List page = position == 0 ? host.chapters : position == 1 ? host.bookmarks : host.notes;
        if (page != null) {
            items.addAll(page);
        }
        list.setAdapter(new ArrayAdapter(container.getContext(),
                android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int row, View convertView, ViewGroup parent) {
                // rows in the reading text colour, over the reading background
                TextView text = (TextView) super.getView(row, convertView, parent);
                text.setTextColor(host.textColor);
                return text;
            }
        });
        list.setOnItemClickListener(host.itemClickListener);
        list.setOnItemLongClickListener(host.itemLongClickListener);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // refresh() rebuilds the pages, so the chapter list follows setChapters.
        return POSITION_NONE;
    }
}
