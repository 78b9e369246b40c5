/*
 * Keeps CustomBgMenu's tab indicator in step with its horizontal scroller by passing each scroll
 * offset x to the tab line's animateTo.
 */
package com.torbedor.iReader.ui.panel;

import com.torbedor.iReader.ui.animation.ScrollAnimCallback;

final class ScrollAnimListener implements ScrollAnimCallback {

    final CustomBgMenu menu;

    ScrollAnimListener(CustomBgMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onScrollStart() {
    }

    @Override
    public final void onScroll(int x) {
        menu.lineSwitch.animateTo(x);
    }
}
