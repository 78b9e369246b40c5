package com.torbedor.iReader.ui.panel;

import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;

/**
 * Hears the item chosen in a MenuItemGrid.
 */
public interface MenuActionListener {
    void onMenuAction(MenuActionInfo info);
}
