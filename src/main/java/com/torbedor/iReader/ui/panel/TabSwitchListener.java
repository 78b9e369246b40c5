/*
 * When a tab in CustomBgMenu's tab line is tapped, flips the horizontal scroller to the page with
 * that index.
 */
package com.torbedor.iReader.ui.panel;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;

final class TabSwitchListener implements HLineSwitchAnimation.ListenerSwitchTab {

    final CustomBgMenu menu;

    TabSwitchListener(CustomBgMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onSwitchTab(int nPosition) {
        menu.scroller.switchToPage(nPosition);
    }
}
