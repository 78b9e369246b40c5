package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.DialogEventListener;

final class LocationSettingsCallback implements DialogEventListener {
    LocationSettingsCallback() {
    }

    @Override
    public final void onEvent(int which, Object value, Object extra, int index) {
        if (which == 1 && ((Boolean) value).booleanValue()) {
            APP.getCurrentActivity().startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }
}
