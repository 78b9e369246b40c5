/*
 * Forwards state changes of BrightAdjustMenu's light checkbox to the BrightListener as
 * onLightToggle, ignoring them while no listener is set.
 */
package com.torbedor.iReader.ui.panel;

import android.widget.CompoundButton;

final class NightCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final BrightAdjustMenu menu;

    NightCheckChangeListener(BrightAdjustMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (menu.listener != null) {
            menu.listener.onLightToggle(isChecked);
        }
    }
}
