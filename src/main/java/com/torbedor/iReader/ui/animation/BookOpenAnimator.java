package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * The shelf's book-opening animation. coverView and contentView lie in container
 * (an AbsoluteLayout) over the tapped book. start() grows both to fill the container while the
 * cover swings open about its left edge; close() runs it back, shrinking both onto targetPoint
 * (the book's place on the shelf) and hides the container at the end.
 */
public class BookOpenAnimator {
	private static final long DURATION = 600;
	private static final long FRAME = 16;

	public AnimationCallback callback;
	public AbsoluteLayout container;
	public BitmapDrawable coverDrawable;
	public ImageView contentView;
	public ImageView coverView;
	public Point targetPoint = new Point();
	/** True from start() until close(): the book is (being) opened. */
	public boolean active;

	private final Handler handler;
	private final Context context;
	private final Interpolator interpolator = new DecelerateInterpolator();

	private int bookWidth, bookHeight;
	private int fromX, fromY, fromW, fromH, toX, toY, toW, toH;
	private float fromAngle, toAngle;
	private long startTime;
	private boolean running;

	private final Runnable frame = new Runnable() {
		public void run() {
			step();
		}
	};

	public BookOpenAnimator(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** Opens: from the cover's present place and size to the whole container. */
	public void start() {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) coverView.getLayoutParams();
		bookWidth = lp.width;
		bookHeight = lp.height;
		if (coverDrawable != null)
			coverView.setImageDrawable(coverDrawable);
		active = true;
		run(lp.x, lp.y, lp.width, lp.height, 0, 0, container.getWidth(), container.getHeight(),
				0f, -90f);
	}

	/** Closes: from the whole container back onto targetPoint at the book's size. */
	public void close() {
		active = false;
		run(0, 0, container.getWidth(), container.getHeight(), targetPoint.x, targetPoint.y,
				bookWidth, bookHeight, -90f, 0f);
	}

	public boolean isRunning() {
		return running;
	}

	private void run(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1, float a0,
			float a1) {
		fromX = x0;
		fromY = y0;
		fromW = w0;
		fromH = h0;
		toX = x1;
		toY = y1;
		toW = w1;
		toH = h1;
		fromAngle = a0;
		toAngle = a1;
		handler.removeCallbacks(frame);
		coverView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		coverView.setCameraDistance(8000 * context.getResources().getDisplayMetrics().density);
		running = true;
		startTime = SystemClock.uptimeMillis();
		apply(0f);
		if (callback != null)
			callback.onAnimationStart();
		handler.postDelayed(frame, FRAME);
	}

	private void step() {
		float t = (SystemClock.uptimeMillis() - startTime) / (float) DURATION;
		if (t < 1f) {
			apply(interpolator.getInterpolation(t));
			handler.postDelayed(frame, FRAME);
			return;
		}
		apply(1f);
		running = false;
		if (!active)
			container.setVisibility(View.GONE);
		if (callback != null)
			callback.onAnimationEnd();
	}

	private void apply(float f) {
		int x = fromX + Math.round((toX - fromX) * f);
		int y = fromY + Math.round((toY - fromY) * f);
		int w = fromW + Math.round((toW - fromW) * f);
		int h = fromH + Math.round((toH - fromH) * f);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w, h, x, y);
		contentView.setLayoutParams(lp);
		coverView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		coverView.setPivotX(0f);
		coverView.setPivotY(h / 2f);
		coverView.setRotationY(fromAngle + (toAngle - fromAngle) * f);
	}
}
