/*
 * Handles the install prompt. A confirmed choice passes the downloaded APK path to
 * PackageUtil.installApk. In a forced update every outcome, including a confirmed install, ends
 * with the app exiting.
 */
package com.torbedor.iReader.update;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.util.PackageUtil;

final class UpdateClickListener implements ResultCallback {
    final UpdateDialog owner;

    UpdateClickListener(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onResult(int which, Object result, Object extra, int extraCode) {
        boolean isCheck;
        // The app exits in forced mode whether the user confirms, declines or picks another
        // button.
        if (which == 1) {
            isCheck = ((Boolean) result).booleanValue();
            if (isCheck) {
                PackageUtil.installApk(this.owner.updateInfo.getPath());
                if (this.owner.forceUpdate) {
                    APP.exitApp();
                }
            } else if (this.owner.forceUpdate) {
                APP.exitApp();
            }
        } else if (this.owner.forceUpdate) {
            APP.exitApp();
        }
    }
}
