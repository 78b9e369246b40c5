package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.read.settings.ThemeItem;

/** A theme (kind 1) or a style (kind 2) was picked. */
public interface StyleChangeListener {
    void onStyleChange(ThemeItem item, int kind);
}
