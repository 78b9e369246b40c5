/*
 * Handles a choice in the screen-close or sleep menu opened from the PDF settings screen. It
 * closes the dialog, writes the chosen item's position through the activity's settingHelper, and
 * redraws the rows.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

final class DialogItemClickListener implements AliquotItemListener {

    final ActivitySettingPDF settingActivity;

    /**
     * The dialog this listener closes; SettingClickListener creates it together with the listener.
     */
    private final MenuDialog dialog;

    DialogItemClickListener(ActivitySettingPDF activitySettingPDF, MenuDialog dlg) {
        settingActivity = activitySettingPDF;
        dialog = dlg;
    }

    @Override
    public final void onItemClick(View v) {
        dialog.dismiss();
        // The tapped view's tag must be a BoxItem, since it is cast without a check.
        BoxItem item = (BoxItem) v.getTag();
        // Values 16–19 set the screen-on time and 20–23 the rest reminder time, each from
        // item.position. Other values change nothing, but the rows still refresh.
        switch (item.value) {
        case 16:
        case 17:
        case 18:
        case 19:
            settingActivity.settingHelper.setCustomLightUpTime(item.position);
            break;
        case 20:
        case 21:
        case 22:
        case 23:
            settingActivity.settingHelper.setRestMindTime(item.position);
            break;
        default:
            break;
        }
        settingActivity.refreshValues();
    }
}
