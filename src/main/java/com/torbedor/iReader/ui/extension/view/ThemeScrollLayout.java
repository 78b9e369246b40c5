/*
 * A horizontal pager that lays its child pages side by side, each as wide as the layout, and moves
 * between them by scrolling its own content. Finger drags scroll the pages directly. On release,
 * the layout picks a page from the fling velocity or the nearest page and animates to it with a
 * Scroller that computeScroll advances frame by frame. currentScreen is shared by measuring, touch
 * handling and the snap methods. When notifyScrollFinished is true, addChildView appends a
 * trailing page, and a forward fling from the last real page fires OnScrollPageChangeFinished
 * instead of moving. Call setIsNotifyScrollFinished before addChildView, because that flag decides
 * whether the trailing page exists.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.image.cache.BitmapCache;

import java.util.ArrayList;

public class ThemeScrollLayout extends ViewGroup
{
    /**
     * Start page copied into currentScreen by init; reset puts it back to 0.
     */
    private int defaultScreen = 0;
    private int currentScreen;
    /**
     * Read both when pages are added and on every release; getIndicatorLayoutCount subtracts one
     * whenever it is true, so it has to match its value at the time addChildView ran.
     */
    private boolean notifyScrollFinished = true;
    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_SCROLLING = 1;
    /**
     * Set by onInterceptTouchEvent; anything other than REST makes the layout take the gesture
     * away from the child page.
     */
    private int touchState = TOUCH_STATE_REST;
    /**
     * Device-scaled distance in pixels a finger must move horizontally before the move counts as a
     * page drag.
     */
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private float lastTouchX;
    private OnScrollPageChangeListener scrollPageChangeListener;
    /**
     * Bitmaps that cleanUpBitmap recycles; createImageView adds to it only while it is non-null.
     */
    private ArrayList bitmaps;
    private Context context;

    public ThemeScrollLayout(Context context)
    {
        super(context);

        init(context);
    }

    public ThemeScrollLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    /**
     * Tries the shared BitmapCache first and falls back to setImageResource when the load returns
     * null, the list is null, or the load throws. FIT_XY with fill-parent params stretches the
     * image over the whole page.
     */
    private ImageView createImageView(int pResId)
    {
        ImageView imageView = new ImageView(context);


        try
        {
            Bitmap mBitmap = BitmapCache.getInstance().loadResource(pResId);

            if (mBitmap != null && bitmaps != null)
            {
                imageView.setImageBitmap(mBitmap);

                bitmaps.add(mBitmap);
            }
            else
            {
                imageView.setImageResource(pResId);
            }
        }
        catch (Exception e)
        {
            imageView.setImageResource(pResId);
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        return imageView;
    }

    public ThemeScrollLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Shared by every constructor and by reset; each call creates a new Scroller, which drops any
     * snap animation in progress.
     */
    private void init(Context context)
    {
        currentScreen = defaultScreen;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);

        this.context = context;
    }

    /**
     * Adds one page per id in array order, so page i shows drawableId[i]; an empty array still
     * adds the trailing page when the flag is set.
     */
    public void addChildView(int[] drawableId)
    {
        int size = drawableId.length;

        for (int i = 0; i < size; i++)
        {
            addView(createImageView(drawableId[i]));
        }

        // Extra trailing page; swiping onto it reports the scroll as finished instead
        if (notifyScrollFinished)
        {
            addView(createImageView(R.drawable.tp_tab_unselected));
        }
    }

    /**
     * Views are removed before their bitmaps are recycled, so no page can draw a recycled bitmap.
     * Setting the list to null afterwards stops createImageView from tracking any later bitmaps.
     * Exceptions are caught and ignored.
     */
    public void cleanUpBitmap()
    {
        try
        {
            removeAllViews();

            if (bitmaps != null)
            {
                for (Object mBitmap : bitmaps)
                {
                    if (mBitmap != null && !((Bitmap) mBitmap).isRecycled())
                    {
                        ((Bitmap) mBitmap).recycle();
                    }
                }

                bitmaps = null;
            }
        }
        catch (Exception e)
        {

            String mStr = "CleanUpBitmap Exception:" + e.getMessage();
        }
    }

    /**
     * Called by the framework while drawing; as long as the Scroller reports progress, it jumps to
     * the Scroller's position and asks for another frame. This is what animates snapToScreen.
     */
    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public int getCurScreen()
    {
        return currentScreen;
    }

    /**
     * Counts pages without the trailing page; for example, 3 ids with the flag on give 4 children
     * and a result of 3.
     */
    public int getIndicatorLayoutCount()
    {
        int result = 0;

        if (notifyScrollFinished)
        {
            result = getChildCount() - 1;
        }
        else
        {
            result = getChildCount();
        }

        return result;
    }

    /**
     * Returning true takes the gesture away from the child ImageView. This happens once a
     * horizontal move passes touchSlop, or when a finger lands while a snap is still running.
     * Vertical movement is never compared.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();

        boolean result = false;

        if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST)
        {
            Log.i("", "onInterceptTouchEvent  return true");
            result = true;
        }
        else
        {
            final float x = ev.getX();

            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    lastTouchX = x;
                    // If a snap animation is still running, the touch is treated as a drag at
                    // once, so the finger catches the moving page.
                    touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    final int xDiff = (int) Math.abs(lastTouchX - x);

                    if (xDiff > touchSlop)
                    {
                        touchState = TOUCH_STATE_SCROLLING;
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                {
                    touchState = TOUCH_STATE_REST;
                    break;

                }
            }

            if (touchState != TOUCH_STATE_REST)
            {
                Log.i("", "mTouchState != TOUCH_STATE_REST  return true");
            }

            result = (touchState != TOUCH_STATE_REST) ? true : false;
        }

        return result;
    }

    /**
     * Children are placed left to right at their measured width, all with top 0. GONE children
     * take no space, so page index times width matches the scroll offset only while no child is
     * GONE.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        {
            int childLeft = 0;
            final int childCount = getChildCount();

            for (int i = 0; i < childCount; i++)
            {
                final View childView = getChildAt(i);

                if (childView.getVisibility() != View.GONE)
                {
                    final int childWidth = childView.getMeasuredWidth();
                    childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
        }
    }

    /**
     * Every child is measured with the layout's own specs, so each page is exactly as wide as the
     * layout. The scroll is then re-aligned to the current page; for example, width 480 on page 2
     * gives scrollX 960.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();

        for (int i = 0; i < count; i++)
        {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        scrollTo(currentScreen * width, 0);
    }

    /**
     * Always returns true so the layout keeps receiving the rest of the gesture, including any
     * that onInterceptTouchEvent took.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                if (velocityTracker == null)
                {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }

                // Stops the running snap so the drag continues from wherever the page currently
                // is.
                if (!scroller.isFinished())
                {
                    scroller.abortAnimation();
                }

                lastTouchX = x;

                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Positive when the finger moves left, which scrolls toward higher page indexes.
                int detaX = (int) (lastTouchX - x);

                boolean isScroll = true;

                // Blocks dragging past the first page or past the last child. With 4 children at
                // width 480, scrollX stops at 1440. lastTouchX is not updated while a move is
                // blocked, so the next allowed move is measured from the last accepted point.
                if (getScrollX() <= 0 && detaX < 0)
                {
                    isScroll = false;
                }
                else if (getScrollX() >= (getChildCount() - 1) * getWidth() && detaX > 0)
                {
                    isScroll = false;
                }

                if (isScroll)
                {
                    if (velocityTracker != null)
                    {
                        velocityTracker.addMovement(event);
                    }

                    lastTouchX = x;

                    scrollBy(detaX, 0);
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                snapToDestination();

                if (velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                touchState = TOUCH_STATE_REST;

                break;
            }
            case MotionEvent.ACTION_UP:
            {
                int velocityX = 0;

                if (velocityTracker != null)
                {
                    velocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second; a positive value means the finger
                    // moved right.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) velocityTracker.getXVelocity();
                }

                // Above 200 px/s, a rightward fling goes back one page and a leftward fling goes
                // forward one page; a slower release snaps to the nearest page.
                if (velocityX > 200 && currentScreen > 0)
                {
                    snapToScreen(currentScreen - 1);
                }
                else if (velocityX < -200 && currentScreen < getChildCount() - 1)
                {
                    // With the trailing page, this is the last real page; for example, 3 ids give
                    // 4 children and the test is currentScreen == 2. A forward fling here only
                    // notifies the listener and does not snap, so the content stays where the
                    // finger let go.
                    if (currentScreen == getChildCount() - 2)
                    {
                        if (notifyScrollFinished)
                        {
                            if (scrollPageChangeListener != null)
                            {
                                scrollPageChangeListener.OnScrollPageChangeFinished();
                            }
                        }
                        else
                        {
                            snapToScreen(currentScreen + 1);
                        }
                    }
                    else
                    {
                        snapToScreen(currentScreen + 1);
                    }
                }
                else
                {
                    snapToDestination();
                }

                if (velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                touchState = TOUCH_STATE_REST;

                break;
            }
        }

        return true;
    }

    /**
     * Sets the page index to 0 and rebuilds the scroller; the visible offset moves only when
     * onMeasure next runs scrollTo for currentScreen.
     */
    public void reset(Context context)
    {
        currentScreen = 0;
        defaultScreen = 0;

        init(context);
    }

    public void setIsNotifyScrollFinished(boolean isNotify)
    {
        notifyScrollFinished = isNotify;
    }

    public void setOnScrollPageChangeListener(OnScrollPageChangeListener listener)
    {
        scrollPageChangeListener = listener;
    }

    /**
     * Jumps without animation and without notifying the listener. The index is clamped to the
     * existing children. Before layout the width is 0, so the offset becomes 0, and onMeasure
     * repositions it later from currentScreen.
     */
    public void setToScreen(int whichScreen)
    {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        currentScreen = whichScreen;
        scrollTo(whichScreen * getWidth(), 0);
    }

    /**
     * Adding half a width before integer division rounds to the nearest page. At width 480,
     * scrollX 700 gives 940/480 = 1, while scrollX 730 gives 970/480 = 2.
     */
    public void snapToDestination()
    {
        final int screenWidth = getWidth();
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        snapToScreen(whichScreen);
    }

    /**
     * The index is clamped and the animation lasts 2 ms per pixel, so a full 480 px page takes 960
     * ms. If the page is already aligned, nothing happens: currentScreen is left as it is and the
     * listener is not called.
     */
    public void snapToScreen(int whichScreen)
    {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        if (getScrollX() != (whichScreen * getWidth()))
        {
            final int delta = whichScreen * getWidth() - getScrollX();
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            currentScreen = whichScreen;
            invalidate();

            if (scrollPageChangeListener != null)
            {
                scrollPageChangeListener.OnScrollPageChange(currentScreen);
            }
        }
    }
}
