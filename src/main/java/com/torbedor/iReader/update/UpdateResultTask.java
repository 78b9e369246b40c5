/*
 * Performs on the handler thread the UI step for each update-check code. Code 1 shows a progress
 * dialog. Code 2 hides it and either saves and handles the found update or shows the updated
 * message. Code 3 hides it and shows a network error.
 */
package com.torbedor.iReader.update;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.util.CommonUtil;

final class UpdateResultTask implements Runnable {
    private final int what;
    private final PluginInfo result;
    final UpdateResultPoster owner;

    UpdateResultTask(UpdateResultPoster owner, int what, PluginInfo result) {
        this.owner = owner;
        this.what = what;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.what) {
            case 1:
                APP.showProgressDialog(APP.getString(R.string.request_software_update));
                return;
            case 2:
                APP.hideProgressDialog();
                if (this.result != null) {
                    // Stamping today lets restorePendingUpdate resume this update later the same
                    // day. handleUpdate runs with tip true, so prompts appear even if they were
                    // already shown today.
                    AppPrefs.getInstance().putInt("SYS_CHECK_AUTO_DATE2", CommonUtil.getTodayDate());
                    UpdateInfoParser.saveUpdateInfo(this.result);
                    UpdateManager.getInstance();
                    UpdateManager.handleUpdate(this.result, true);
                    return;
                }
                // A null result covers a blank reply, an ok reply and a parse failure alike.
                APP.showDialog("", APP.getString(R.string.updated), null, null);
                return;
            case 3:
                APP.hideProgressDialog();
                APP.showDialog("", APP.getString(R.string.tip_net_error), null, null);
                return;
            default:
                return;
        }
    }
}
