package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.panel.BrightAdjustMenu;
import com.torbedor.iReader.ui.panel.BrightListener;

/**
 * Applies the brightness menu: the slider sets the stored brightness (percent), the check box
 * switches to the system brightness, night mode is kept in the theme.
 */
final class BrightnessMenuListener implements BrightListener {
    final ActivityPDF activity;
    private final BrightAdjustMenu menu;

    BrightnessMenuListener(ActivityPDF activity, BrightAdjustMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void onNightModeChanged(boolean night) {
        SettingsHub.getInstance().getStore().themeConfig.nightMode = night;
        menu.setNightMode(night);
    }

    @Override
    public final void onBrightChanged(int bright) {
        SettingsHub.getInstance().getStore().setBrightness(bright / 100.0f);
        activity.updateBrightness();
    }

    @Override
    public final void onLightToggle(boolean checked) {
        SettingsHub.getInstance().getStore().setAutoBrightness(checked);
        if (checked) {
            activity.applySystemBrightness();
        } else {
            activity.updateBrightness();
        }
    }
}
