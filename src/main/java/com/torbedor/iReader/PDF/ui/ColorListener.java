package com.torbedor.iReader.PDF.ui;

/**
 * Hears the colour picker of the annotation panel.
 */
interface ColorListener {
    void onColorPicked(int color);
}
