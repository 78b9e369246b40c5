package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

final class DialogItemClickListener implements AliquotItemListener {

    final ActivitySettingPDF settingActivity;

    private final MenuDialog dialog;

    DialogItemClickListener(ActivitySettingPDF activitySettingPDF, MenuDialog dlg) {
        settingActivity = activitySettingPDF;
        dialog = dlg;
    }

    @Override
    public final void onItemClick(View v) {
        // The dialog closes before the choice is applied. The tapped view's tag must be a BoxItem.
        dialog.dismiss();
        BoxItem item = (BoxItem) v.getTag();
        // Values 16–19 set the page animation and 20–23 set page flipping, each from
        // item.position. Other values change nothing, but the rows still refresh.
        switch (item.value) {
        case 16:
        case 17:
        case 18:
        case 19:
            settingActivity.settingHelper.setPageAnim(item.position);
            break;
        case 20:
        case 21:
        case 22:
        case 23:
            settingActivity.settingHelper.setPageFlip(item.position);
            break;
        default:
            break;
        }
        settingActivity.refreshValues();
    }
}
