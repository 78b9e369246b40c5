/*
 * Closes the settings screen when the header back button is tapped; finish then applies the
 * slide-out transition.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

final class ActivitySettingCHMBackClickListener implements View.OnClickListener
{
    private final ActivitySettingCHM activity;

    ActivitySettingCHMBackClickListener(ActivitySettingCHM activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
