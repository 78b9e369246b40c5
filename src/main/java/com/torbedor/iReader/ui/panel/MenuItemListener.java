package com.torbedor.iReader.ui.panel;

/**
 * Set through BaseWindow.setCallback; hears the id of a window once it has closed.
 */
public interface MenuItemListener {
    void onItemSelected(int windowId);
}
