/*
 * Reports a window's close to its closeListener, when one is set, at the moment an animation ends,
 * passing the window's id and the window itself. Animation start and repeat events are ignored.
 */
package com.torbedor.iReader.ui.panel;

import android.view.animation.Animation;

final class PopupAnimListener implements Animation.AnimationListener {

    final BaseWindow popup;

    PopupAnimListener(BaseWindow popup) {
        this.popup = popup;
    }

    public final void onAnimationRepeat(Animation animation) {

    }

    public final void onAnimationStart(Animation animation) {

    }

    public final void onAnimationEnd(Animation animation) {
        if (popup.closeListener != null) {
            popup.closeListener.onWindowClose(popup.getId(), popup);
        }
    }
}
