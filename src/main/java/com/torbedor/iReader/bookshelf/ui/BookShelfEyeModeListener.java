/*
 * Toggles eye-protection mode from the shelf button by passing the inverse of the stored setting
 * to CommonUtil.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.util.CommonUtil;

/*package*/final class BookShelfEyeModeListener implements View.OnClickListener {
    final ActivityBookShelf shelf;

    BookShelfEyeModeListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        CommonUtil.setEyeProtectMode(!SettingsHub.getInstance().getStore().protectEyesMode);
        // The store is read again after the toggle, so the icon matches the value now saved; the
        // _f drawable marks the mode as on.
        if (SettingsHub.getInstance().getStore().protectEyesMode) {
            shelf.eyeProtectIcon.setBackgroundResource(R.drawable.eye_mode_icon_f);
        } else {
            shelf.eyeProtectIcon.setBackgroundResource(R.drawable.eye_mode_icon);
        }
    }
}
