/*
 * Routes taps on the three slide rows of the PDF settings screen by comparing the tapped view with
 * the activity's fields. The screen-close and sleep rows open a MenuDialog whose choice goes to a
 * DialogItemClickListener. The protect-eyes row starts its own settings activity instead.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.util.CommonUtil;

final class SettingClickListener implements AliquotItemListener {

    final ActivitySettingPDF settingActivity;

    SettingClickListener(ActivitySettingPDF activitySettingPDF) {
        settingActivity = activitySettingPDF;
    }

    @Override
    public final void onItemClick(View v) {
        // A tap from any other view does nothing.
        if (v == settingActivity.lightSlide) {
            MenuDialog dlg = new MenuDialog(settingActivity);
            dlg.showMenu(UiConfig.getScreenCloseItems(), 19, new DialogItemClickListener(settingActivity, dlg));
        } else if (v == settingActivity.sleepSlide) {
            MenuDialog dlg = new MenuDialog(settingActivity);
            dlg.showMenu(UiConfig.getSleepItems(), 19, new DialogItemClickListener(settingActivity, dlg));
        } else if (v == settingActivity.protectEyesSlide) {
            final Intent intent = new Intent(settingActivity, ActivitySettingProtectEyes.class);
            settingActivity.startActivity(intent);
            // The slide-left transition is applied to the activity that APP reports as current,
            // which is not necessarily settingActivity.
            CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
