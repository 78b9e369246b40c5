/*
 * Dialog result handler that opens the system location settings when result code 1 carries Boolean
 * true; value must be a Boolean in that case or the cast throws.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

final class LocationSettingsCallback implements ResultCallback {
    LocationSettingsCallback() {
    }

    @Override
    public final void onResult(int which, Object value, Object extra, int index) {
        if (which == 1 && ((Boolean) value).booleanValue()) {
            APP.getCurrentActivity().startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }
}
