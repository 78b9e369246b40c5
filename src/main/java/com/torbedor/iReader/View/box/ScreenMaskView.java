/*
 * Full-screen overlay window that tints and dims everything beneath it while letting touches and
 * focus pass through. show attaches the view to the window manager the first time and only updates
 * its layout on later calls. hide detaches it, while conceal and reveal only toggle the visibility
 * of an attached view. update stores new warmth, alpha and dim values and redraws.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

/**
 * 亮度层
 */
public final class ScreenMaskView extends View {
	private int warmth = 1500;
	private float alpha = 25f;
	private int dimPercent = 5;
	
	/**
	 * attached tracks whether the window manager holds the view and shown tracks whether it is
	 * visible; isShowing needs both.
	 */
	private boolean attached = false;
	private boolean shown = false;
	
	private Paint paint = new Paint();
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	public ScreenMaskView(Context context, int warmth, int alpha, int dimPercent) {
		super(context);
		this.warmth = warmth;
		this.alpha = alpha;
		this.dimPercent = dimPercent;
	}
	
	public final void show() {
		if (windowManager == null) {
			// The window manager comes from the application context and is fetched once, then
			// reused.
			windowManager = (WindowManager) super.getContext().getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		// Layout params are built once; one Build.MODEL value gets inset-decor flags in place of
		// fullscreen and no-limits, and both variants are translucent, not touchable and not
		// focusable.
		if (layoutParams == null) {
			if (!TextUtils.isEmpty(Build.MODEL) &&
					"MI-ONE Plus".equalsIgnoreCase(Build.MODEL)) {
				layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
						WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
			} else {
				layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
						WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
			}
		}

		// Adding a view that is already added throws, so every call after the first updates the
		// existing layout instead.
		if (!attached) {
			this.windowManager.addView(this, this.layoutParams);
			attached = true;
		} else {
			this.windowManager.updateViewLayout(this, this.layoutParams);
		}
		
		this.setVisibility(View.VISIBLE);
		shown = true;
		invalidate();
	}
	
	public final void update(int warmth, int alpha, int dimPercent) {
		this.warmth = warmth;
		this.alpha = alpha;
		this.dimPercent = dimPercent;
		
		invalidate();
	}
	
	public final void hide() {
		if (attached) {
			// The view is removed only while attached, and both flags are reset in either case.
			this.windowManager.removeView(this);
		}
		attached = false;
		shown = false;
	}
	
	public final void conceal() {
		// The window stays attached, so reveal can show it again without adding it back.
		if (attached) {
			this.setVisibility(View.INVISIBLE);
			shown = false;
		}
	}	
	
	public final void reveal() {
		// Does nothing when the view is detached or already visible; a hidden view needs show.
		if (!attached || shown) {
			return;
		}
		this.setVisibility(View.VISIBLE);
		shown = true;
	}	
	
	public final boolean isShowing() {
		return attached && shown;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// With alpha 25, the tint alpha is round(15) = 15 out of 255.
		int a = Math.round(0.6f * alpha);               //返回float型和double型参数最接近的整数值（四舍五入）
		// Warmth maps linearly, so 1000 gives 0 and 4500 gives 1; for example, 1500 gives about
		// 0.143 and r becomes 36.
		float z = (warmth - 1000) / 3500f;
		int r = Math.round(z * 255f);               //红色分量
		int g = 0;
		// r goes into the green channel with red fixed at 255 and blue at 0, so a higher warmth
		// shifts the tint from red toward yellow.
		canvas.drawColor(Color.argb(a, 255, r, g));
		if (this.dimPercent > 0) {
			// A dimPercent of 5 gives round(12.75) = 13 alpha of black drawn over the tint; a
			// value of 0 or less skips this layer.
			paint.setColor(Color.argb(Math.round(dimPercent / 100f * 255f), 0, 0, 0));
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
		}
	}
}
