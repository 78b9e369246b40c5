package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckLineListener;
import com.torbedor.iReader.read.settings.SettingsHub;

/**
 * The check rows of the PDF settings: the status bar row stores whether the system bar shows,
 * the volume-key row whether the volume keys turn pages.
 */
final class SettingCheckListener implements CheckLineListener {
    final ActivitySettingPDF activity;

    SettingCheckListener(ActivitySettingPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckChanged(View view, boolean isChecked) {
        if (view == activity.showStateBox) {
            SettingsHub.getInstance().getStore().setShowSysBar(isChecked);
        } else if (view == activity.soundKeyCheckBox) {
            SettingsHub.getInstance().getStore().setVolumeKey(isChecked);
        }
    }
}
