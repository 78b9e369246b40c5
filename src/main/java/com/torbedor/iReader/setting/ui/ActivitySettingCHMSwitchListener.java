/*
 * Forwards each change of the status-bar switch in ActivitySettingCHM to that activity's
 * ReadConfigApplier, passing the new checked state as the visibility.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckLineListener;

final class ActivitySettingCHMSwitchListener implements CheckLineListener
{
    private final ActivitySettingCHM activity;

    ActivitySettingCHMSwitchListener(ActivitySettingCHM activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCheckChanged(View view, boolean flag)
    {
        activity.readSetting.setStatusBarVisible(flag);
    }
}
