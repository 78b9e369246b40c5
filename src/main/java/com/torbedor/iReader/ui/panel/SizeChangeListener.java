/*
 * Keeps FontPopup's fontSizeIndex in step with the size slider and passes each step change to the
 * font listener, when one is set. End-of-change events are ignored.
 */
package com.torbedor.iReader.ui.panel;

import com.torbedor.iReader.View.box.listener.AliquotStepListener;

final class SizeChangeListener implements AliquotStepListener {

    final FontPopup owner;

    SizeChangeListener(FontPopup owner) {
        this.owner = owner;
    }

    public final void onSizeChanged(int index) {
        owner.fontSizeIndex = index;
        if (owner.listener != null) {
            owner.listener.onFontSizeChanged(owner.fontSizeIndex);
        }
    }

    public final void onSizeChangeEnd(int index) {

    }
}
