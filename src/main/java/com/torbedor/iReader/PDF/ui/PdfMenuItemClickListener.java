/*
 * Leaves fullscreen on the activity only when the selected item id equals the id of the menu this
 * listener was built with; every other id is ignored.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.panel.MenuItemListener;
import com.torbedor.iReader.ui.panel.ReadMenu;

final class PdfMenuItemClickListener implements MenuItemListener {
    private final ReadMenu menuItem;

    PdfMenuItemClickListener(ActivityPDF activity, ReadMenu menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public final void onItemSelected(int itemId) {
        if (this.menuItem.getId() == itemId) {
            this.activity.clearFullscreen();
        }
    }

    final ActivityPDF activity;
}
