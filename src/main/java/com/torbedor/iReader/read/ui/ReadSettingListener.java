package com.torbedor.iReader.read.ui;

/**
 * A reading colour was picked in CustomBgMenu: what is 0 for the background colour and 1 for the
 * font colour.
 */
public interface ReadSettingListener {
    void onSettingChanged(int what, int color);
}
