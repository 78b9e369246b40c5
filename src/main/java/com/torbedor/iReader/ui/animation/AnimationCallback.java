package com.torbedor.iReader.ui.animation;

/**
 * Start and end of a BookOpenAnimator run.
 */
public interface AnimationCallback {
	void onAnimationStart();

	void onAnimationEnd();
}
