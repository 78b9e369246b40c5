/*
 * Runs on the app handler and turns a user-check code into UI. Code 1 opens a cancellable progress
 * dialog. Code 2 closes it and then opens CloudRestoreActivity or, when autoRestore is set, syncs
 * the stored book. Code 3 shows a dialog and 4 a network-error toast. Code 0 and unknown codes do
 * nothing.
 */
package com.torbedor.iReader.cloud;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.ui.CloudRestoreActivity;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

final class CloudRestoreTask implements Runnable {
    final CloudHandlerCallback owner;
    private final int action;

    CloudRestoreTask(CloudHandlerCallback cloudHandlerCallback, int n) {
        this.owner = cloudHandlerCallback;
        this.action = n;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                return;
            case 3:
                APP.hideProgressDialog();
                APP.showDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.cloud_bind_phone_msg),
                        R.array.alert_cloud_login, new CloudSettingListener());
                return;
            case 2:
                APP.hideProgressDialog();
                // With autoRestore false the user goes to the restore screen instead of syncing
                // just this book.
                if (!this.owner.autoRestore) {
                    Intent intent = new Intent(APP.getCurrentActivity(), CloudRestoreActivity.class);
                    APP.launchActivity(intent);
                    CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in,
                            R.anim.push_left_out);
                    return;
                }
                ArrayList<BookRecord> arrayList = new ArrayList<>();
                // The one-element list is both the request's book list and CloudUploadCallback's
                // list, which is uploaded once the version list arrives.
                arrayList.add(owner.book);
                CloudBookManager.getInstance().requestBookVersions(new CloudUploadCallback(arrayList), arrayList);

                return;
            case 4:
                APP.hideProgressDialog();
                APP.showToast(R.string.tip_net_error);
                return;
            case 1:
                APP.showProgressDialog(APP.getString(R.string.dealing_tip), new CloudDialogConfirmListener(this), null);
                return;
        }
    }
}
