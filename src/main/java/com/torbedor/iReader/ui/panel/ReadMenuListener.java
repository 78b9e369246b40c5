package com.torbedor.iReader.ui.panel;

/**
 * Hears the head buttons of a ReadMenu: actionId 1 back, 2 search, 3 bookmark, 4 more, 5 eye mode;
 * x is the tapped view's left edge and y the bottom of the title bar.
 */
public interface ReadMenuListener {
    void onReadMenuClick(int menuId, int actionId, int x, int y);
}
