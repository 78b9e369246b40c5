/*
 * A window that holds one content view at fixed left and top margins, with the given width and a
 * wrap-content height. It scales and fades the view in on show and fades it out on hide.
 * setContent must run before show, and setPivot must run before the show animation. hitTest is
 * true only for points inside the content's bounds.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public final class ScaleFadePanel extends BaseWindow {
	private int marginLeft;
	private int marginTop;
	private int width;
	private int height;
	private View content;
	private float pivotX;
	private float pivotY;

	public ScaleFadePanel(Context paramContext, int paramInt1, int paramInt2, int paramInt3) {
		super(paramContext);
		this.marginLeft = paramInt1;
		this.marginTop = paramInt2;
		this.width = paramInt3;
		this.height = -2;
	}

	@Override
	public final void show(int paramInt) {
		super.show(paramInt);
		markOpen();
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				this.width, this.height);
		localLayoutParams.leftMargin = this.marginLeft;
		localLayoutParams.topMargin = this.marginTop;
		this.content.setLayoutParams(localLayoutParams);
		addView(this.content);
	}

	public final void setContent(View paramView) {
		this.content = paramView;
	}

	@Override
	protected final boolean hitTest(float paramFloat1, float paramFloat2) {
		// The bounds are in the parent's coordinates and the point is truncated to int.
		// Rect.contains excludes the right and bottom edges, so with left 100 and right 300, x
		// 299.9 hits and x 300 misses.
		return new Rect(this.content.getLeft(), this.content.getTop(),
				this.content.getRight(), this.content.getBottom()).contains(
				(int) paramFloat1, (int) paramFloat2);
	}

	/**
	 * Takes y first, then x.
	 */
	public final void setPivot(float paramFloat1, float paramFloat2) {
		this.pivotY = paramFloat1;
		this.pivotX = paramFloat2;
	}

	@Override
	public final void onShow() {
		// Pivot type 1 is RELATIVE_TO_SELF, so the pivots are fractions of the content's size,
		// with 0.5 and 0.5 being its centre; the scale overshoots to 1.05.
		ScaleAnimation localScaleAnimation = new ScaleAnimation(0.0F, 1.05F,
				0.0F, 1.05F, 1, this.pivotX, 1, this.pivotY);
		localScaleAnimation.setInterpolator(new AccelerateInterpolator());
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.5F, 1.0F);
		AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.addAnimation(localAlphaAnimation);
		localAnimationSet.addAnimation(localScaleAnimation);
		localAnimationSet.setDuration(200L);
		this.content.startAnimation(localAnimationSet);
	}

	@Override
	public final void onHide() {
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.1F);
		localAlphaAnimation.setInterpolator(new DecelerateInterpolator());
		localAlphaAnimation.setDuration(300L);
		animateView(this.content, localAlphaAnimation);
	}
}
