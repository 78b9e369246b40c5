/*
 * Action attached to CloudRestoreTask's progress dialog; firing it cancels the pending user check
 * on CloudBookManager and ignores its argument.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.app.ActionCallback;

final class CloudDialogConfirmListener implements ActionCallback {
    final CloudRestoreTask owner;

    CloudDialogConfirmListener(CloudRestoreTask cloudRestoreTask) {
        this.owner = cloudRestoreTask;
    }


    @Override
    public final void onAction(Object obj) {
        CloudBookManager.getInstance().cancelUserCheck();
    }
}
