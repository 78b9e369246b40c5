package com.torbedor.iReader.ui.panel;

/**
 * Hears the controls of BrightAdjustMenu.
 */
public interface BrightListener {
    void onNightModeChanged(boolean night);

    void onBrightChanged(int bright);

    void onLightToggle(boolean checked);
}
