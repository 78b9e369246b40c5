/*
 * Waits for the tool area's slide-out animation to end and then posts HidePanelRunnable, so the
 * hiding and clearing run on a later pass of the UI thread.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.animation.Animation;

final class SlideOutListener implements Animation.AnimationListener
{
    final AnnotationPanel owner;
    
    SlideOutListener(AnnotationPanel owner) {
	this.owner = owner;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
	owner.toolArea.post(new HidePanelRunnable(this));
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}
}
