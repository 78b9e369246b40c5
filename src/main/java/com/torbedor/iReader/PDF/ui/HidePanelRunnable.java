/*
 * Finishes hiding the tool area after its slide-out: it makes the area GONE and removes the
 * picker, leaving the area empty.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

final class HidePanelRunnable implements Runnable {
    private final SlideOutListener owner;

    HidePanelRunnable(SlideOutListener owner) {
	this.owner = owner;
    }

    @Override
    public void run() {
	owner.owner.toolArea.setVisibility(View.GONE);
	owner.owner.toolArea.removeAllViews();
    }
}
