/*
 * Forwards toggles of BrightAdjustMenu's night-mode switch line to the menu's BrightListener as
 * onNightModeChanged; with no listener set the toggle is dropped.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckLineListener;

final class AdjustCheckListener implements CheckLineListener {

    final BrightAdjustMenu menu;

    AdjustCheckListener(BrightAdjustMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onCheckChanged(View v, boolean isChecked) {
        if (menu.listener != null) {
            menu.listener.onNightModeChanged(isChecked);
        }
    }
}
