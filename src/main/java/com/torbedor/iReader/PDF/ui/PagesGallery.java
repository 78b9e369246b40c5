/*
 * Extends the framework Gallery so that a zoomed PDF page can be panned and only turns once its
 * edge has been reached. For each move, onScroll decides whether to translate the current
 * PdfPageView within its bounds or pass the move to Gallery to slide to another page. onFling
 * turns pages through key events and shows first-page and last-page tips. On finger up,
 * onTouchEvent either flings the zoomed page or posts a refresh. Timestamps from two-finger moves
 * and flings suppress scrolling just after a pinch or fling. pageCount and totalPages must both be
 * set, because navigation and the end checks each use a different one.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;
import com.torbedor.iReader.app.APP;

public class PagesGallery extends Gallery {
    /**
     * Set when a move has two or more pointers, so that this move and the next single-pointer move
     * are both swallowed.
     */
    private boolean skipScroll = false;

    private int     maxFlingVelocity;

    private int     minFlingVelocity;

    private float   flingDeceleration;

    /**
     * Upper bound used by goNext; goPrevious stops at 0.
     */
    private int     pageCount;

    // 当前页
    public PdfPageView currentPage;

    public long     lastZoomTime;

    /**
     * Compared in onScroll, which ignores moves for 400 ms after this time.
     */
    public long     lastFlingTime;

    protected long  lastUpdateTime  = 0;

    /**
     * Time of the last tip toast. showTip uses it to allow at most one toast every three seconds.
     */
    private long    lastToastTime;

    public PagesGallery(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.galleryStyle);
    }

    public PagesGallery(Context context, AttributeSet attributeSet, int value) {
        super(context, attributeSet, value);
        initDeceleration();

        ViewConfiguration vCon = ViewConfiguration.get(context);
        maxFlingVelocity = vCon.getScaledMaximumFlingVelocity();
        minFlingVelocity = vCon.getScaledMinimumFlingVelocity();

        // Created here, like the touch listener below, so that every instance has them whichever
        // constructor is used.
        gestureDetector = new GestureDetector(new GalleryGestureListener(this, (byte) 0));
        setOnTouchListener(new GalleryTouchListener(this));
    }

    public PagesGallery(Context context) {
        this(context, null);
    }

    /**
     * 按屏幕高度计算滑动减速值，不大于 -15
     */
    private void initDeceleration() {
        // Integer division by 800 makes the value step. A height of 1920 gives 2 and -1*2^3*15 =
        // -120. A height of 1280 gives 1 and -15. A height of 700 gives 0, which the clamp turns
        // into -15.
        int hierarchy = PdfScreenMetrics.getScreenHeight() / 800;
        flingDeceleration = (float) (-1.0D * Math.pow(hierarchy, 3.0D) * 15.0D);
        flingDeceleration = flingDeceleration > -15.0F ? -15.0F : flingDeceleration;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final void setPageView(PdfPageView mgPageView) {
        this.currentPage = mgPageView;
    }

    public final void setPendingAction(Runnable r) {
        pendingAction = r;
    }

    final void showTip(int value) {
        long currentTime = System.currentTimeMillis();
        // A tip within 3000 ms of the previous toast is dropped, so repeated flings at the first
        // or last page show only one toast.
        if (currentTime - lastToastTime < 3000L) {
            return;
        }
        APP.showToast(value);
        lastToastTime = System.currentTimeMillis();
    }

    /**
     * A null selection and any exception, such as the selected view not being a PdfPageItem, both
     * give false. pageIndex is zero-based, so with 10 total pages index 9 counts as last.
     */
    public final boolean isAtLast() {
        try {
            PdfPageItem localHackyView = (PdfPageItem)getSelectedView();
            if (localHackyView != null) {
                return localHackyView.pageIndex >= totalPages - 1;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final void goNext() {
        float sData[] = new float[9];
        currentPage.getDisplayMatrix().getValues(sData);
        currentPage.computeScale(currentPage.getDisplayMatrix());
        currentPage.getPageWidth();
        // Moves only if the next position is below pageCount; on the last page nothing happens.
        int i = getSelectedItemPosition() + 1;
        if (i < pageCount)
            setSelection(i);
    }

    public final void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public final void goPrevious() {
        float mValues[] = new float[9];
        currentPage.getDisplayMatrix().getValues(mValues);
        int pidx = getSelectedItemPosition();
        int nidx = pidx - 1;
        if (nidx >= 0) {
            setSelection(nidx);
        }
    }

    /**
     * Calls recycle on every child that is a PdfZoomable and leaves other children as they are.
     */
    public final void refreshChildren() {
        int len = super.getChildCount();
        for (int i = 0; i < len; i++) {
            View v = super.getChildAt(i);
            if (v instanceof PdfZoomable) {
                PdfZoomable mgZoomable = (PdfZoomable) v;
                mgZoomable.recycle();
            }
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View paramView, Transformation paramTransformation) {
        // Clearing the transformation and returning true draws each child with no per-child
        // transform from Gallery.
        paramTransformation.clear();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        PdfPageItem item = (PdfPageItem) getSelectedView();
        int index = item.pageIndex;

        // The page's right edge on screen is its x translation (matrix value 2) plus its width
        // times the current scale.
        float scale = currentPage.computeScale(currentPage.getDisplayMatrix());
        float pagewidth = currentPage.getPageWidth();
        pagewidth = scale * pagewidth;
        float mValues[] = new float[9];
        Matrix imagematrix = currentPage.getDisplayMatrix();
        imagematrix.getValues(mValues);

        float pagex = mValues[2];
        pagewidth = pagex + pagewidth;

        // The first-page tip needs a rightward fling with vertical speed under 5, a page index of
        // 0 or less, and the page's left edge within 5 px of the view's left side. The last-page
        // tip mirrors this: a leftward fling on the last page, with the right edge no more than 5
        // px past the view width.
        if((velocityX>0) &&(velocityY<5)&&( index <=0 )&&(pagex>-5)){
            showTip(R.string.tip_already_first_page);
        }else if((velocityX<0) &&(velocityY<5)&&( index >=totalPages-1 )&&(pagewidth<(PdfScreenMetrics.getViewWidth() + 5))){
            showTip(R.string.tip_already_last_page);
        }


        boolean flag = true;
        // While the shared display flag is set, the fling is consumed without turning a page.
        if (PdfDisplaySettings.isSharedFlagSet()) {
            return flag;
        } else {
            // A rightward fling sends DPAD_LEFT to go back a page and a leftward one sends
            // DPAD_RIGHT to go forward, so Gallery's own fling runs only when horizontal velocity
            // is exactly zero.
            if (velocityX > 0) {
                onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                return flag;
            } else if (velocityX < 0) {
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                return flag;
            } else {
                float minVelocity = 20.0F;
                float scaleVelocity = 10.0F;
                // The threshold is 20 dp converted to pixels and rounded. At density 2 it is (int)
                // 40.5 = 40 px.
                int velocity = (int) (minVelocity * getResources().getDisplayMetrics().density + 0.5F);
                if (velocityX > velocity) {
                    return super.onFling(e1, e2, scaleVelocity, velocityY);
                }
                if (velocityX < -velocity) {
                    return super.onFling(e1, e2, -scaleVelocity, velocityY);
                } else {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            }
        }
    }

    /**
     * Set by onTouchEvent on two-finger moves. onScroll ignores moves for 600 ms after it, and the
     * up handler skips flinging within that time.
     */
    long     lastMoveTime;

    /**
     * On every finger up it is recycled and cleared; onTouchEvent flings only if it is non-null at
     * that point.
     */
    VelocityTracker velocityTracker;

    /**
     *
     * @param e1 按下事件
     * @param e2 滑动事件
     * @param distanceX X轴滑动偏移量
     * @param distanceY Y轴滑动偏移量
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Two pointers mean a pinch. This move is swallowed, and skipScroll makes sure the next
        // one is swallowed too.
        if (MotionEventCompat.getPointerCount(e2) >= 2) {
            skipScroll = true;
            return true;
        }
        if (skipScroll) {
            skipScroll = false;
            return true;
        }
        if (System.currentTimeMillis() - lastMoveTime < 600L) {
            return true;
        }
        // While the shared display flag is set, moves are consumed without panning or paging.
        if (PdfDisplaySettings.isSharedFlagSet()) {
            return true;
        }
        if (System.currentTimeMillis() - lastFlingTime < 400L) {
            return true;
        }
        View view = getSelectedView();
        if ((view instanceof PdfPageItem)) {
            PdfPageItem item = (PdfPageItem) view;
            PdfPageView zoomable = item.getPageView();
            if (zoomable != null) {
                // The page under the finger becomes currentPage, so later flings and end checks
                // act on it. prepareScroll runs before each move.
                currentPage = zoomable;
                currentPage.prepareScroll();

                float absDistanceX = Math.abs(distanceX);
                float absDistanceY = Math.abs(distanceY);
                // Near fit scale, a move that is not clearly horizontal is treated as vertical
                // only. For example, dx 12 and dy 10 give 1.2, which is under 1.5, so x is zeroed
                // and the page does not slide sideways.
                if (currentPage.isNearFitScale() && (absDistanceX / absDistanceY < 1.5F)) {
                    distanceX = 0.0F;
                    absDistanceX = 0.0F;
                }
                lastDistX = distanceX;
                lastDistY = distanceY;
                // Grows by both axes on every handled move. The up handler posts a refresh once it
                // is past 10.
                totalScroll += Math.abs(distanceX) + Math.abs(distanceY);

                float screenWidth = PdfScreenMetrics.getViewWidth();
                float screenHeight = PdfScreenMetrics.getViewHeight();

                float mValues[] = new float[9];
                Matrix imagematrix = currentPage.getDisplayMatrix();
                imagematrix.getValues(mValues);

                float scale = currentPage.computeScale(currentPage.getDisplayMatrix());
                float pagewidth = currentPage.getPageWidth() * scale;
                float pageheight = currentPage.getPageHeight() * scale;

                // Only a page larger than the view in either direction can be panned; otherwise
                // the move goes straight to Gallery.
                if ((int) pagewidth > screenWidth || (int) pageheight > screenHeight) {
                    float pagex = mValues[2];
                    float pageRight = pagex + pagewidth;

                    Rect myRect = new Rect();
                    currentPage.getGlobalVisibleRect(myRect);

                    float pagey = mValues[5];
                    float pageBottom = pagey + pageheight;
                    // mMaxX and mMaxY are the most negative offsets that still keep the page's far
                    // edge on screen. A 1620 px wide page in a 1080 px view gives -540.
                    float mMaxX = (-pagewidth) + PdfScreenMetrics.getViewWidth(); // 图片左边的边界值
                    float mMaxY =(-pageheight) + PdfScreenMetrics.getViewHeight();

                    float moveX = -distanceX;
                    float moveY = -distanceY;

                    // moveX and moveY clamp the pan so the page never leaves a gap at an edge.
                    // With x at -500, mMaxX at -540 and distanceX 100, -600 would pass the limit,
                    // so moveX becomes -40.
                    if (pagey - distanceY > 0) {
                        moveY = 0 - pagey;
                    } else if (pagey - distanceY < mMaxY) {
                        moveY = mMaxY - pagey;
                    }

                    if (pagex - distanceX > 0) {
                        moveX = 0 - pagex;
                    } else if (pagex - distanceX < mMaxX) {
                        moveX = mMaxX - pagex;
                    }

                    // Zeroing distanceY at the top or bottom edge affects only the value passed to
                    // Gallery below, since moveY is already computed.
                    if (pagey > 0&& distanceY < 0) {
                        distanceY = 0;
                    }
                    if (pageBottom < PdfScreenMetrics.getViewHeight()
                            && distanceY > 0) {
                        distanceY = 0;
                    }

                    // On an axis where the page fits inside the view there is nothing to pan, so
                    // the move along that axis is dropped.
                    if (pagewidth < screenWidth) {
                        moveX = 0;
                    }
                    if (pageheight < screenHeight) {
                        moveY = 0;
                    }

                    // A mostly vertical move (at most 10 px across and more than 2 px down) on a
                    // page taller than the view pans vertically only.
                    if (absDistanceX <= 10 && absDistanceY > 2 && pageheight > PdfScreenMetrics.getViewHeight()) {
                        currentPage.translate(0, moveY, true);
                    } else if (distanceX > 0) {
                        // For a finger moving left, Gallery gets the move and slides toward the
                        // next page if the page view is already shifted right inside the gallery,
                        // or if the page's right edge is at or inside the view. Otherwise the page
                        // pans.
                        if (myRect.left > 0) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else if (pageRight <= PdfScreenMetrics.getViewWidth()) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            currentPage.translate(moveX, moveY, true);
                        }
                    } else if (distanceX < 0) {
                        // A finger moving right mirrors this: Gallery gets the move if the page
                        // view's right edge is inside the view or the page's left edge is at or
                        // past 0.
                        if (myRect.right < PdfScreenMetrics.getViewWidth()) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else if (pagex >= 0) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            currentPage.translate(moveX, moveY, true);
                        }
                    }
                } else {
                    //图片宽高小于控件宽高直接翻页
                    super.onScroll(e1, e2, distanceX, distanceY);
                }

                // Returns false whenever a page view was present, whether the page panned or
                // Gallery scrolled.
                return false;
            }
        }
        // Without a PdfPageItem that holds a page view, Gallery handles the move as usual.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        try {
            switch (paramMotionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (MotionEventCompat.getPointerCount(paramMotionEvent) == 2) {
                        lastMoveTime = System.currentTimeMillis();
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // The page under the finger becomes currentPage before the fling decision.
                    View selectedView = getSelectedView();
                    if ((selectedView instanceof PdfPageItem)) {
                        PdfPageItem hackyView = (PdfPageItem)selectedView;
                        PdfPageView iPdfZoomable = hackyView.getPageView();
                        if (iPdfZoomable != null) {
                            this.currentPage = iPdfZoomable;
                        }
                    }

                    VelocityTracker velTracker = velocityTracker;
                    if (velTracker != null && currentPage != null) {
                        // Velocity is measured in px per second and capped at the system's maximum
                        // fling speed.
                        velTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        final float velocityY = velTracker.getYVelocity();
                        final float velocityX = velTracker.getXVelocity();
                        String.format("[x:%f,y:%f][min:%d]", velocityX, velocityY, minFlingVelocity);

                        // Flings only when more than 600 ms have passed since a two-finger move
                        // and either axis is faster than the minimum fling speed. In page mode, a
                        // page near fit scale is not flung.
                        if (((System.currentTimeMillis() - lastMoveTime) > 600)
                                && ((Math.abs(velocityY) > minFlingVelocity) || (Math.abs(velocityX) > minFlingVelocity))) {
                            if (!PdfScreenMetrics.isPageMode() || !currentPage.isNearFitScale()) {
                                currentPage.fling(velocityX, velocityY);
                            }

                        } else if (totalScroll > 10) {
                            // Posting on the page view runs the refresh after the current touch
                            // event has finished.
                            currentPage.post(new GalleryRefreshRunnable(this));
                        }
                    }

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }

            // Every action still reaches Gallery's own handling. Any exception is swallowed and
            // the event is reported as handled.
            return super.onTouchEvent(paramMotionEvent);
        } catch (Exception ex) {
            ex.toString();
            return true;
        }
    }

    /**
     * Calls Gallery's onTouchEvent directly, skipping the override above.
     */
    boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Used by isAtLast and the last-page tip. It is set through setTotalPages, separately from
     * pageCount.
     */
    int     totalPages;

    Runnable pendingAction;

    GestureDetector gestureDetector;

    /**
     * The last scroll deltas, stored after the fit-scale adjustment in onScroll.
     */
    float lastDistX, lastDistY;

    float totalScroll;


}
