package com.torbedor.iReader.ui.panel;

/**
 * Hears FontPopup: the "more downloads" entry, a chosen font name and a new font size step.
 */
public interface FontSelectListener {
    void onMoreFonts();

    void onFontSelected(String font);

    void onFontSizeChanged(int sizeIndex);
}
