/*
 * Handles taps in the font gallery. When the owning FontPopup has a listener, the final adapter
 * position calls onMoreFonts and any other position marks that entry selected in the adapter and
 * reports its font name. Without a listener a tap does nothing, and the adapter selection does not
 * move either.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.extension.filechooser.common.FontListAdapter;

final class FontClickListener implements AdapterView.OnItemClickListener {

    final FontPopup owner;

    private final FontListAdapter adapter;

    FontClickListener(FontPopup owner,FontListAdapter fontAdapter) {
        this.owner = owner;
        this.adapter = fontAdapter;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(owner.listener != null){
            // the last entry opens the font download page
            if (position == adapter.getCount() - 1) {
                owner.listener.onMoreFonts();
            } else {
                adapter.setSelected(position);
                // The cast requires the adapter to hold font names as strings.
                String newFont = (String) adapter.getItem(position);
                owner.listener.onFontSelected(newFont);
            }
        }
    }

}
