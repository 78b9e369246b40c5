/*
 * Raw touch handler for the page gallery that feeds every event to a velocity tracker and the
 * gesture detector, then handles two-finger pinch zoom itself. While the shared display flag is
 * set, events go to AnnotationDispatcher instead. On ACTION_DOWN it resets the gallery's scroll
 * bookkeeping and the pinch baseline. On ACTION_MOVE with two pointers it scales the current page
 * by the ratio of the present finger distance to the first distance measured in that pinch. Events
 * over a PdfPageItem are reported as unhandled; other events go to the gallery's own touch
 * handling.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;

final class GalleryTouchListener implements android.view.View.OnTouchListener {
    final PagesGallery gallery;
    /**
     * Finger distance at the first two-pointer move of the current pinch; 0 means no baseline yet.
     */
    float lastSpan;
    /**
     * Page scale captured on ACTION_DOWN, or whenever fewer than two pointers move; the pinch
     * ratio multiplies this value.
     */
    float startScale;

    GalleryTouchListener(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;
        if (PdfDisplaySettings.isSharedFlagSet()) {
            AnnotationDispatcher.dispatchTouch(event);
        } else {
            try {
                // The tracker is created lazily and kept on the gallery across events.
                if (this.gallery.velocityTracker == null) {
                    this.gallery.velocityTracker = VelocityTracker.obtain();
                }
                this.gallery.velocityTracker.addMovement(event);
                this.gallery.gestureDetector.onTouchEvent(event);
                // The flag is checked again after gesture detection; if it is now set, this event
                // also goes to the annotation dispatcher.
                if (PdfDisplaySettings.isSharedFlagSet()) {
                    AnnotationDispatcher.dispatchTouch(event);
                } else {
                    View selected = this.gallery.getSelectedView();
                    if (selected instanceof PdfPageItem) {
                        byte b;
                        PdfPageView pageView = ((PdfPageItem) selected).getPageView();
                        if (pageView != null) {
                            this.gallery.currentPage = (PdfPageView) pageView;
                            // Down resets per-gesture state so totals and spans from an earlier
                            // gesture do not carry over.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                this.gallery.lastUpdateTime = System.currentTimeMillis();
                                this.gallery.totalScroll = 0.0f;
                                this.gallery.lastDistX = 0.0f;
                                this.gallery.lastDistY = 0.0f;
                                this.lastSpan = 0.0f;
                                this.startScale = this.gallery.currentPage.getCurrentScale();
                                PdfPageView currentPage = this.gallery.currentPage;
                                PdfPageView.initStatics();
                                // Pending tile work is cancelled and any running scroll is ended
                                // before the new gesture is handled.
                                this.gallery.currentPage.cancelTiles();
                                if (this.gallery.currentPage.isScrolling()) {
                                    this.gallery.currentPage.endScroll(false);
                                }
                            }
                            // b is 1 only for ACTION_MOVE; other actions skip the pinch logic.
                            if (event.getAction() != MotionEvent.ACTION_MOVE) {
                                b = (byte) 0;
                            } else {
                                b = (byte) 1;
                            }
                            if (b != (byte) 0) {
                                // two-finger pinch: zoom relative to the span when the pinch started
                                if (MotionEventCompat.getPointerCount(event) == 2) {
                                    float spanX = MotionEventCompat.getX(event, 0) - MotionEventCompat.getX(event, 1);
                                    float spanY = MotionEventCompat.getY(event, 0) - MotionEventCompat.getY(event, 1);
                                    // span is the straight-line distance between the two pointers,
                                    // e.g. an offset of 30 and 40 gives 50.
                                    float span = (float) Math.sqrt((double) ((spanX * spanX) + (spanY * spanY)));
                                    PagesGallery pagesGallery = this.gallery;
                                    pagesGallery.totalScroll += span;
                                    this.gallery.currentPage.prepareScroll();
                                    if (this.lastSpan == 0.0f) {
                                        this.lastSpan = span;
                                    } else {
                                        // Example: startScale 1.0, a baseline of 200 and a span of
                                        // 300 zoom to 1.5. Pointer 1's position plus the offset
                                        // equals pointer 0's position, which serves as the focus
                                        // point.
                                        this.gallery.currentPage.zoomAt(this.startScale * (span / this.lastSpan), MotionEventCompat.getX(event, 1) + spanX, MotionEventCompat.getY(event, 1) + spanY, true);
                                    }
                                } else {
                                    // With fewer than two pointers the baseline is cleared and the
                                    // scale re-captured, so a later pinch starts fresh.
                                    this.lastSpan = 0.0f;
                                    this.startScale = this.gallery.currentPage.getCurrentScale();
                                }
                            }
                        }
                        // Over a page item the event is reported as not handled, even when a pinch
                        // was applied.
                        handled = false;
                    } else {
                        handled = this.gallery.superOnTouchEvent(event);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return handled;
    }
}
