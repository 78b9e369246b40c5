/*
 * Pages across its children by moving its own scroll position: page n starts at n times the view
 * width. onInterceptTouchEvent claims a gesture that moves mostly sideways, and onTouchEvent drags
 * the scroll position. On release it picks a target page, and switchToPage animates the Scroller
 * toward it, which computeScroll advances frame by frame. Page changes and a forward fling past
 * the last page are reported to the ScrollAnimCallback.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: its children (from the layout) are pages as wide and high as the view, laid
 * side by side. A horizontal drag moves them; on release it snaps to the nearest page, or one
 * page on in the direction of a fling. Child views keep their taps and vertical scrolling.
 */
public class ScrollerFullScreenHorizontal extends ViewGroup {
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX;
	private boolean dragging;
	private int currentPage;
	private ScrollAnimCallback callback;

	public ScrollerFullScreenHorizontal(Context context) {
		this(context, null);
	}

	public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollListener(ScrollAnimCallback callback) {
		this.callback = callback;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Scrolls to page (clamped to the pages there are) and reports it. */
	public void switchToPage(int page) {
		// Clamps to a valid page: with 3 children, 5 becomes 2 and -1 becomes 0. With no children,
		// min gives -1 and max brings it to 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getWidth() - getScrollX();
		if (delta != 0) {
			// The animation lasts one millisecond per pixel, capped at 600 ms: a 300 px move takes
			// 300 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(600, Math.abs(delta)));
			invalidate();
		}
		// Only an actual page change is reported; snapping back to the current page stays silent.
		if (page != currentPage) {
			currentPage = page;
			if (callback != null)
				callback.onScroll(page);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Pages fill the height exactly, unless the parent leaves the height unspecified, as a
		// vertical scroll container does.
		int childHeight = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
						? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(childWidth, childHeight);
		// Re-aligns the scroll position to the current page after every measure, so a change of
		// width, such as a rotation, keeps the same page in view.
		scrollTo(currentPage * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public void computeScroll() {
		// Advances a running snap animation one step per frame and requests another frame until
		// the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Takes the gesture over once it moves further sideways than up or down. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A touch that lands while a snap is still animating is taken over at once, so the
			// user can catch the moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// The move must pass the touch slop and be more horizontal than vertical; otherwise
			// the child keeps the gesture.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			// A finger moving left raises scrollX, which brings the next page in. The next line
			// holds the position between 0 and the last page's offset.
			int newX = (int) (getScrollX() + lastX - x);
			scrollTo(Math.max(0, Math.min(newX, maxX)), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second. A positive value means the finger moved right,
			// toward the previous page.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			int last = getChildCount() - 1;
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				switchToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentPage < last) {
				switchToPage(currentPage + 1);
			} else if (velocityX < -SNAP_VELOCITY && currentPage == last) {
				switchToPage(currentPage);
				if (callback != null)
					callback.onScrollStart();
			} else {
				int width = getWidth();
				// Rounds to the nearest page: with width 1000, scrollX 1400 gives (1400+500)/1000
				// = 1 and scrollX 1600 gives 2. A zero width keeps the current page and avoids
				// dividing by zero.
				switchToPage(width == 0 ? currentPage : (getScrollX() + width / 2) / width);
			}
			break;
		}
		return true;
	}
}
