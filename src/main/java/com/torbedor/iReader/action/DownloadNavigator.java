/*
 * Opens the download manager on a chosen tab from the current activity, with the push-left
 * transition.
 */
package com.torbedor.iReader.action;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.ui.ActivityDownloadManager;
import com.torbedor.iReader.util.CommonUtil;

public final class DownloadNavigator {

    /**
     * tabIndex goes unchecked into the "tab" extra, and no result is requested.
     */
    public static void openDownloadTab(int tabIndex) {
        Intent activityIntent = new Intent(APP.getCurrentActivity(), ActivityDownloadManager.class);
        activityIntent.putExtra("tab", tabIndex);
        APP.launchActivity(activityIntent);
        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }
}
