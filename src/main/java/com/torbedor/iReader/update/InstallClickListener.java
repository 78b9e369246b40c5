/*
 * Handles the buttons of the download prompt built by UpdateDialog's two-argument constructor. A
 * positive choice checks external storage, records the user's consent in prefs and queues the
 * download through UpdateManager. Declining a forced update exits the app.
 */
package com.torbedor.iReader.update;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.util.StorageUtil;

final class InstallClickListener implements ResultCallback {
    final UpdateDialog owner;

    InstallClickListener(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onResult(int which, Object result, Object extra, int extraCode) {
        boolean isCheck;
        // Only button 1 with a true result can start a download; any other button, or a false
        // result, exits only when the update is forced.
        if (which == 1) {
            isCheck = ((Boolean) result).booleanValue();
            if (isCheck) {
                int tmpCode;
                // A storage problem shows a toast and stops here without exiting, even for a
                // forced update.
                if (!StorageUtil.isExternalStorageMounted()) {
                    tmpCode = R.string.tip_sdcard_error;
                } else if (!StorageUtil.hasEnoughStorageSpace()) {
                    tmpCode = R.string.storage_not_min_freeSpcae;
                } else {
                    tmpCode = 0;
                }
                if (tmpCode != 0) {
                    APP.showToast(tmpCode);
                } else {
                    // The consent flag matches the mode: once it is set, dispatchUpdate skips the
                    // force prompt (UPDATE_FORCE_PFE_KEY) and showUpdateDialog skips the normal
                    // prompt (UPDATE_PFE_KEY), so later checks queue the download directly.
                    if (!this.owner.forceUpdate) {
                        AppPrefs.getInstance().putBoolean("UPDATE_PFE_KEY", true);
                    } else {
                        AppPrefs.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY", true);
                    }
                    // getInstance only makes sure the singleton exists; queueDownload is static
                    // and takes the dialog's silent flag, which decides whether a toast appears.
                    UpdateManager.getInstance();
                    UpdateManager.queueDownload(this.owner.updateInfo, this.owner.silent);
                }
            } else if (this.owner.forceUpdate) {
                APP.exitApp();
            }
        } else if (this.owner.forceUpdate) {
            APP.exitApp();
        }
    }
}
