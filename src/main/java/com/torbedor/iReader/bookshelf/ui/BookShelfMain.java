/*
 * Hosts a three-panel slide menu: child 0 is a left panel, child 1 a right panel and child 2 the
 * main view, whose horizontal scroll reveals them, with negative scrollX showing the left panel
 * and positive the right. Interception decides when a gesture becomes a drag, onTouchEvent moves
 * the main view and on release starts a Scroller run that computeScroll replays frame by frame.
 * Both give the revealed panel a parallax offset, and dispatchDraw paints shadows and reports
 * state changes to the listener.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.bookshelf.SideLeft.SlideState;
import com.torbedor.iReader.bookshelf.SideLeft.SlideStateListener;
import com.torbedor.iReader.util.CommonUtil;

public class BookShelfMain extends FrameLayout {

  private static final int SCROLL_STATE_IDLE = 0;
  private static final int SCROLL_STATE_DRAGGING = 1;

  protected float downX;
  protected Scroller scroller;
  protected int touchState;
  private int touchSlop;
  private Point downPoint;
  private Point movePoint;
  private float rightWidth = -0.0001f;
  private float leftWidth;
  private ViewGroup mainView = null;
  private ViewGroup rightView = null;
  private ViewGroup leftView = null;
  /**
   * With 0.4, a closed 500 px right panel rests at scrollX -200 and slides to 0 as the main view
   * opens fully.
   */
  private float openRatio = 0.4f;
  /**
   * Front-shadow alpha fraction when the right panel starts opening; it fades linearly to 0 at
   * full width.
   */
  private float alphaRatio = 0.5f;
  private SlideState openState = SlideState.Close;
  private SlideStateListener listener;
  private float lastOffset = 0.0f;
  private VelocityTracker velocityTracker;
  /** 阴影 */
  private GradientDrawable leftShadow, rightShadow;
  /**阴影的宽度*/
  private int shadowWidth;
  private Drawable frontShadow;
  /**
   * Static, so it affects every instance; interception turns it back on at any non-move event,
   * onTouchEvent at up or cancel.
   */
  private static boolean interceptEnabled = true;

  public BookShelfMain(Context context) {
    super(context);
    initView(context);
  }

  public BookShelfMain(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public BookShelfMain(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  private void smoothScrollBy(int startX, int dx) {
    // Duration in ms is the smaller of half the left width and the distance: with leftWidth 400, a
    // 300 px move takes 200 ms and a 50 px move 50 ms.
    int min = Math.min((int) leftWidth >> 1, Math.abs(dx));
    scroller.startScroll(startX, 0, dx, 0, min);
    postInvalidate();
  }

  private void initView(Context context) {
    shadowWidth = CommonUtil.densityToPx(getContext(), 5);
    // 新建一个阴影GradientDrawable
    leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
        new int[] { 0, 0x55333333 });
    rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                   new int[] { 0, 0x55333333 });
    // Loaded only on API 14 and above, matching the same check in dispatchDraw that guards drawing
    // it.
    if (Build.VERSION.SDK_INT >= 14) {
      frontShadow = getResources().getDrawable(
          R.drawable.main_right_frontground);
    }
    Interpolator sInterpolator = AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate);
    scroller = new Scroller(context, sInterpolator);
    touchState = SCROLL_STATE_IDLE;
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    downPoint = new Point();
    movePoint = new Point();
    setAlwaysDrawnWithCacheEnabled(false);
    setBackgroundDrawable(null);
    setDrawingCacheEnabled(false);
    setWillNotCacheDrawing(false);
  }

  public static void setInterceptEnabled(boolean interceptEnabled) {
    BookShelfMain.interceptEnabled = interceptEnabled;
  }

  private void refreshPanels() {
    // Child order is fixed as 0 left, 1 right, 2 main, each cast to ViewGroup; widths come from
    // the last measure pass.
    leftView = (ViewGroup) getChildAt(0);
    if (leftView != null)
      leftWidth = leftView.getMeasuredWidth();
    rightView = (ViewGroup) getChildAt(1);
    if (rightView != null)
      rightWidth = rightView.getMeasuredWidth();
    mainView = (ViewGroup) getChildAt(2);
  }

  public final void close() {
    // Uses the left-side toggle of openPanel.
    openPanel(false);
  }

  public final void setListener(SlideStateListener listener) {
    this.listener = listener;
  }

  public final void openPanel(boolean toRight) {
    // Ignored while an animation runs. If the main view sits exactly at that side's width it
    // scrolls back to 0, otherwise it starts from 0 and scrolls to the full width; duration is
    // twice the scaled minimum fling velocity.
    if (scroller.isFinished()) {
      int startScrollX = mainView.getScrollX();
      int duration = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() << 1;
      if (!toRight) {
        if (Math.abs(startScrollX) == leftWidth)
          scroller.startScroll(startScrollX, 0, Math.abs(startScrollX), 0, duration);
        else
          scroller.startScroll(0, 0, -(int) leftWidth, 0, duration);
      } else if (Math.abs(startScrollX) == rightWidth)
        scroller.startScroll(startScrollX, 0, -Math.abs(startScrollX), 0, duration);
      else
        scroller.startScroll(0, 0, (int) rightWidth, 0, duration);
      postInvalidate();
    }
  }

  public final boolean isLeftOpened() {
    return isPanelOpened(false);
  }

  public final boolean isPanelOpened(boolean toRight) {
    // Any nonzero scroll toward a side counts as open, including partial drags; false before the
    // main child is known.
    if (mainView != null) {
      if (toRight) {
        return (mainView.getScrollX() > 0);
      } else {
        return (mainView.getScrollX() < 0);
      }
    }
    return false;
  }

  @Override
  public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      mainView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
      // With rightWidth 500 and currX 250 the right panel scrolls to -500 * (0.4 - 0.2) = -100,
      // reaching 0 when fully open; the other panel is hidden.
      if (scroller.getCurrX() > 0) {
        rightView.scrollTo((int) (-rightWidth * (openRatio - (scroller
            .getCurrX() / rightWidth * openRatio))), 0);
        if (leftView.isShown())
          leftView.setVisibility(View.INVISIBLE);
        if (!rightView.isShown())
          rightView.setVisibility(View.VISIBLE);
      } else if (scroller.getCurrX() < 0) {
        leftView.scrollTo((int) (leftWidth * (openRatio - (Math.abs(scroller
            .getCurrX()) / leftWidth * openRatio))), 0);
        if (!leftView.isShown())
          leftView.setVisibility(View.VISIBLE);
        if (rightView.isShown())
          rightView.setVisibility(View.INVISIBLE);
      }
      postInvalidate();
      // The final state comes from the scroll sign once the run ends, and is computed only when a
      // listener is set.
      if (listener != null && scroller.isFinished()) {
        openState = SlideState.Close;
        if (mainView.getScrollX() > 0)
          openState = SlideState.RightOpen;
        else if (mainView.getScrollX() < 0)
          openState = SlideState.LeftOpen;
        listener.onStateChange(openState);
      }
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children draw first so the shadows land on top.
    super.dispatchDraw(canvas);
    float offset = getChildAt(2).getScrollX();
    float x = Math.abs(offset);
    refreshPanels();
    if (offset < 0) {
        // Left shadow is a strip just left of the main view's edge, which has moved x pixels
        // right.
        leftShadow.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
        leftShadow.draw(canvas);
    } else if (offset > 0) {
        if (x < rightWidth) {
            // Drawn at the main view's right edge, moved x pixels left; skipped once the panel is
            // fully open.
            rightShadow.setBounds(getWidth() - (int) x, 0, getWidth() - (int) x
                            + shadowWidth, getHeight());
            rightShadow.draw(canvas);
            if (Build.VERSION.SDK_INT >= 14) {
                    frontShadow
                                    .setBounds(getWidth() - (int) x, 0, getWidth(), getHeight());
                    // Alpha fades with opening: x 0 gives 0.5 * 255 = 127, half of rightWidth
                    // gives 63.
                    frontShadow
                                    .setAlpha((int) ((alphaRatio - (x / rightWidth * alphaRatio)) * 255));
                    frontShadow.draw(canvas);
            }
        }
    }
    // Fully closed: both panels return to their parallax start positions and hide, and the state
    // becomes Close without a callback.
    if (offset == 0) {
        getChildAt(1).scrollTo((int) (-rightWidth * openRatio), 0);
        getChildAt(0).scrollTo((int) (leftWidth * openRatio), 0);
        getChildAt(0).setVisibility(View.INVISIBLE);
        getChildAt(1).setVisibility(View.INVISIBLE);
        openState = SlideState.Close;
    }
    // Reports RightBeginOpen when the offset crosses from zero or below to positive, and
    // RightBeginClose when a fully open right panel starts moving back.
    if (lastOffset <= 0 && listener != null && offset > 0) {
        openState = SlideState.RightBeginOpen;
        listener.onStateChange(openState);

    } else if (openState == SlideState.RightOpen && listener != null
                    && offset < rightWidth) {
        openState = SlideState.RightBeginClose;
        listener.onStateChange(openState);
    }
    lastOffset = offset;
  }

@Override
public boolean onInterceptTouchEvent(MotionEvent event) {
	// With interception off the gesture passes to the children.
	if (!interceptEnabled) {
		if (event.getAction() != MotionEvent.ACTION_MOVE) interceptEnabled=true;
		return super.onInterceptTouchEvent(event);
	}
  if (leftWidth == 0)
    refreshPanels();
  int action = event.getAction();
  if (action == MotionEvent.ACTION_MOVE && touchState != SCROLL_STATE_IDLE) {
    return true;
  }

  final float x = event.getX();
  final float y = event.getY();
  switch (action) {
    case MotionEvent.ACTION_DOWN:
      downX = x;
      downPoint.x = (int) x;
      downPoint.y = (int) y;
      // A down during a running animation counts as a drag at once, so the moving panel can be
      // caught.
      touchState = scroller.isFinished() ? SCROLL_STATE_IDLE : SCROLL_STATE_DRAGGING;
      break;
    case MotionEvent.ACTION_MOVE:
      movePoint.x = (int) x;
      movePoint.y = (int) event.getY();
      final int diffX = CommonUtil.distance(downPoint, movePoint);
      final float diffper = CommonUtil.getSlope(downPoint, movePoint);
      // A drag needs the touch slop exceeded and CommonUtil.getSlope's value above 2 in magnitude.
      if (diffX >= touchSlop && Math.abs(diffper) > 2)
        touchState = SCROLL_STATE_DRAGGING;
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      touchState = SCROLL_STATE_IDLE;
      break;
  }
  return touchState != SCROLL_STATE_IDLE;
}

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
	  if (!interceptEnabled) {
		  if (event.getAction()== MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP) {
			interceptEnabled=true;
		}
		  return super.onTouchEvent(event);
	  }
	  float x = event.getX();
	  switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (!scroller.isFinished()) {
          if (scroller != null && !scroller.isFinished())
            scroller.abortAnimation();
        }
        downX = x;
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
          velocityTracker.addMovement(event);
        }
        break;
      case MotionEvent.ACTION_MOVE: {
        // Per-event delta, since downX is updated after each move: a finger going from 300 to 280
        // scrolls the main view 20 px toward the right panel.
        float deltaX = (float) downX - x;
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float scrollX = mainView.getScrollX();
        // At or right of 0 the move is applied if it does not pass rightWidth; at or left of 0, if
        // it does not pass -leftWidth.
        if (scrollX >= 0 && scrollX + deltaX <= rightWidth || scrollX <= 0
            && scrollX + deltaX >= -leftWidth) {
          mainView.scrollBy((int) (deltaX), 0);
        }
        // Uses scrollX read before scrollBy, so panels trail the main view by one event.
        if (scrollX > 0) {
          rightView.scrollTo((int) ((openRatio - scrollX
              / rightWidth * openRatio) * -rightWidth), 0);
          if (leftView.isShown())
            leftView.setVisibility(View.INVISIBLE);
          if (!rightView.isShown())
            rightView.setVisibility(View.VISIBLE);
        } else if (scrollX < 0) {
          leftView.scrollTo((int) ((openRatio - Math.abs(scrollX)
              / leftWidth * openRatio) * leftWidth), 0);
          if (!leftView.isShown())
            leftView.setVisibility(View.VISIBLE);
          if (rightView.isShown())
            rightView.setVisibility(View.INVISIBLE);
        }
        downX = x;
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        int velocityX = 0;
        if (velocityTracker != null) {
          velocityTracker.addMovement(event);
          velocityTracker.computeCurrentVelocity(1000);
          velocityX = (int) velocityTracker.getXVelocity();
        }
        touchState = SCROLL_STATE_IDLE;
        if (velocityTracker != null)
          velocityTracker.recycle();
        velocityTracker = null;
        int scrollX = mainView.getScrollX();
        // A fling needs twice the scaled minimum fling velocity, and its direction picks the
        // target.
        if (Math.abs(velocityX) > ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity() << 1) {
          if (velocityX > 0) {
            if (scrollX < 0) {
              // With leftWidth 400 and scrollX -100, dx is -300, ending at -400 with the
              // Scroller's default duration.
              scroller.startScroll(scrollX, 0, -((int) leftWidth + scrollX), 0);
              postInvalidate();
            } else {
              smoothScrollBy(scrollX, -scrollX);
            }
          } else if (velocityX < 0) {
            if (scrollX > 0) {
              smoothScrollBy(scrollX, (int) rightWidth - scrollX);
            } else {
              smoothScrollBy(scrollX, -scrollX);
            }
          }
        } else {
          // A slow release snaps by position; on the right side, past half of this view's width
          // opens fully, otherwise closes.
          scrollX = Math.abs(scrollX);
          if (mainView.getScrollX() > 0) {
            if (scrollX > getMeasuredWidth() * 0.5)
              smoothScrollBy(mainView.getScrollX(), (int) rightWidth - scrollX);
            else
              smoothScrollBy(mainView.getScrollX(), -mainView.getScrollX());
          } else if (mainView.getScrollX() < 0) {
            // With leftWidth 400, a 100 px opening is within 30 percent and closes, while 200 px
            // completes to -400.
            if (scrollX <= leftWidth * 0.3) {
              scroller.startScroll(mainView.getScrollX(), 0, scrollX, 0);
            } else {
              scroller.startScroll(mainView.getScrollX(), 0,
                      -((int) leftWidth + mainView.getScrollX()),0);
            }
            postInvalidate();
          } else if (scrollX > leftWidth * 0.3) {
            int scrollDistance = (scrollX - (int) leftWidth);
            if (scrollDistance > 0)
              scroller.startScroll(mainView.getScrollX(), 0, scrollDistance, 0);
            else if (scrollX - leftWidth < 0) {
              scroller.startScroll(mainView.getScrollX(), 0, scrollDistance, 0);
            }
            postInvalidate();
          }
        }
        break;
      }
    }
    // True only while interception has marked a drag; always false after up or cancel.
    return touchState != SCROLL_STATE_IDLE;
  }
}
