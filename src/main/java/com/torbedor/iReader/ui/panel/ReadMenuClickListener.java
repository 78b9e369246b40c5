/*
 * Turns taps on ReadMenu's head and eye buttons into onReadMenuClick, passing the menu id, the
 * button's Integer tag, the button's left edge and the title bar's bottom edge.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

final class ReadMenuClickListener implements View.OnClickListener {

    final ReadMenu menu;

    ReadMenuClickListener(ReadMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        int actionId = (Integer) v.getTag();
        int y = menu.titleBar.getBottom();
        int x = v.getLeft();

        if (menu.listener2 != null) {
            menu.listener2.onReadMenuClick(menu.getId(), actionId, x, y);
        }
    }
}
