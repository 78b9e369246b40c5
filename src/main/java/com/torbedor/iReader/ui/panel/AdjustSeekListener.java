/*
 * Bridges the brightness seek bar in BrightAdjustMenu to the menu's BrightListener.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

import com.torbedor.iReader.View.box.listener.SeekListener;

final class AdjustSeekListener implements SeekListener {

    final BrightAdjustMenu menu;

    AdjustSeekListener(BrightAdjustMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onSeekChanged(int size) {

    }

    @Override
    public final void onSeeking(View v, int size, int precent) {
        // Writing the value back to currentBright makes a later buildMenu start the bar where the
        // user left it.
        menu.currentBright = size;
        if (menu.listener != null) {
            menu.listener.onBrightChanged(menu.currentBright);
        }
    }
}
