/*
 * Handles taps on the rows of ActivitySettingCHM by comparing the tapped view with the activity's
 * row fields. The screen-close and sleep rows each open a fresh MenuDialog with the matching
 * UiConfig items and an ActivitySettingCHMMenuListener holding the activity and that dialog. The
 * protect-eyes row opens ActivitySettingProtectEyes.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.util.CommonUtil;

final class ActivitySettingCHMItemClickListener implements AliquotItemListener
{
    private final ActivitySettingCHM activity;

    ActivitySettingCHMItemClickListener(ActivitySettingCHM activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View iv)
    {
        MenuDialog menudlg;
        // Reference comparison, so only the exact row instances match; any other view falls
        // through all branches and nothing happens.
        if (iv == activity.lightSetting)
        {
            menudlg = new MenuDialog(activity);
            menudlg.showMenu(UiConfig.getScreenCloseItems(), 19, new ActivitySettingCHMMenuListener(
                        activity,
                        menudlg));
        } else if (iv == activity.sleepSetting)
        {
            menudlg = new MenuDialog(activity);
            menudlg.showMenu(UiConfig.getSleepItems(), 19, new ActivitySettingCHMMenuListener(
                        activity,
                        menudlg));
        } else if (iv == activity.protectEyesSetting)
        {
            Intent intent = new Intent(activity, ActivitySettingProtectEyes.class);
            activity.startActivity(intent);
            // The slide-in transition is applied to APP.getCurrentActivity(), not directly to the
            // activity field.
            CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }
}
