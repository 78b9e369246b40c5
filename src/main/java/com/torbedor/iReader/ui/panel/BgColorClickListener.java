/*
 * Handles taps in CustomBgMenu's background-colour grid: it marks the tapped cell in the adapter
 * and reports that cell's Integer value to the ReadSettingListener with setting code 0, while the
 * font grid uses 1.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.widget.AdapterView;

final class BgColorClickListener implements AdapterView.OnItemClickListener {

    final CustomBgMenu menu;

    BgColorClickListener(CustomBgMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        menu.selectedIndex = position;
        menu.bgAdapter.selectItem(menu.selectedIndex);
        int lineSpace = (Integer) menu.bgAdapter.getItem(menu.selectedIndex);
        if (menu.listener != null) {
            menu.listener.onSettingChanged(0, lineSpace);
        }
    }
}
