package com.torbedor.iReader.ui.panel;

/**
 * Told when a window has finished closing: its exit animation has ended, or it was closed while
 * not marked open.
 */
public interface WindowCloseListener {
    void onWindowClose(int id, BaseWindow window);
}
