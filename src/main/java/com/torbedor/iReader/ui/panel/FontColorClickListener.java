/*
 * Handles taps in CustomBgMenu's font-colour grid: the tapped cell is marked in the adapter, and
 * its Integer value goes to the ReadSettingListener with setting code 1, or is dropped when no
 * listener is set.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.widget.AdapterView;

final class FontColorClickListener implements AdapterView.OnItemClickListener {

    final CustomBgMenu menu;

    FontColorClickListener(CustomBgMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        menu.selectedIndex = position;
        menu.fontAdapter.selectItem(menu.selectedIndex);
        int lineSpace = (Integer) menu.fontAdapter.getItem(menu.selectedIndex);
        if (menu.listener != null) {
            menu.listener.onSettingChanged(1, lineSpace);
        }
    }
}
