/*
 * Gives long presses in the font gallery the same effect as taps: the last position asks for more
 * fonts, and any other position selects and reports that font. Nothing happens while the owner has
 * no listener.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.extension.filechooser.common.FontListAdapter;

final class FontLongClickListener implements AdapterView.OnItemLongClickListener {

    final FontPopup owner;

    private final FontListAdapter adapter;

    FontLongClickListener(FontPopup owner,FontListAdapter fontAdapter) {
        this.owner = owner;
        this.adapter = fontAdapter;
    }

    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(owner.listener != null){
            if (position == adapter.getCount() - 1) {
                owner.listener.onMoreFonts();
            } else {
                adapter.setSelected(position);
                String newFont = (String) adapter.getItem(position);
                owner.listener.onFontSelected(newFont);
            }
        }
        // Returning false reports the long press as not consumed to the view that dispatched it.
        return false;
    }
}
