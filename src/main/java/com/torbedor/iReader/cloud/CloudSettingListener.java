/*
 * Handles the dialog shown by CloudRestoreTask. Id 1 with Boolean true opens
 * BookCloudSync.downloadUrl, and anything else is ignored.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.action.BrowserNavigator;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

final class CloudSettingListener implements ResultCallback {
    CloudSettingListener() {
    }

    @Override
    public final void onResult(int id, Object obj, Object obj2, int position) {
        if (id == 1) {
            // When id is 1, obj must be a non-null Boolean, or this cast and unboxing throw.
            Boolean obj3 = (Boolean) obj;
            if (obj3.booleanValue()) {
                BrowserNavigator.openWebPage(BookCloudSync.downloadUrl, true);
            }
        }
    }
}
