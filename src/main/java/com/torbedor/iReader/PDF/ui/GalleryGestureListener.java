/*
 * Gesture callbacks for the page gallery that turn taps into page turns, zoom toggles or the
 * gallery's pending action. onDown stores the selected page as the gallery's current page and
 * decides whether a later confirmed single tap may act, and onSingleTapConfirmed reads that flag.
 * Both tap handlers pass the touch point to TapRegions.regionAt: a positive region goes forward, a
 * negative one goes back, and zero runs pendingAction. Timestamps kept on the gallery
 * (lastZoomTime, lastMoveTime) suppress taps and zooms that follow a zoom or move too closely.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Set by onDown; false when the touch began on a page that was still scrolling, so the
     * confirmed tap that follows does nothing.
     */
    private boolean canTap;
    final PagesGallery gallery;

    /**
     * The byte argument is ignored and only selects this package-visible constructor.
     */
    GalleryGestureListener(PagesGallery gallery, byte b) {
        this(gallery);
    }

    private GalleryGestureListener(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // A double tap during scrolling only stops the scroll and does not zoom.
        if (this.gallery.currentPage.isScrolling()) {
            this.gallery.currentPage.endScrollNow();
        } else if (System.currentTimeMillis() - this.gallery.lastZoomTime >= 500) {
            this.gallery.lastZoomTime = System.currentTimeMillis();
            View selected = this.gallery.getSelectedView();
            if ((selected instanceof PdfPageItem) && ((PdfPageItem) selected).getPageView() != null) {
                // Tiles of the previously current page are invalidated before the selected page
                // becomes current.
                this.gallery.currentPage.invalidateTiles();
                this.gallery.currentPage = (PdfPageView) ((PdfPageItem) selected).getPageView();
                // Toggle: above the effective scale, animate back down to it and drop the tiles;
                // otherwise zoom toward the clamped maximum, centred on the tap point.
                if (this.gallery.currentPage.getCurrentScale() > this.gallery.currentPage.getEffectiveScale()) {
                    this.gallery.currentPage.animateZoom(this.gallery.currentPage.getEffectiveScale(), e.getX(), e.getY());
                    this.gallery.currentPage.clearTiles();
                } else {
                    this.gallery.currentPage.animateZoom(this.gallery.currentPage.getClampedMaxScale(), e.getX(), e.getY());
                    // Tile rendering is requested 600 ms later through DoubleTapResetRunnable
                    // rather than immediately.
                    this.gallery.currentPage.postDelayed(new DoubleTapResetRunnable(this), 600);
                }
            }
        }
        // Every double tap is reported as consumed, whether or not it zoomed.
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        View selected = this.gallery.getSelectedView();
        // canTap stays true when the selected view is not a PdfPageItem or has no page view.
        this.canTap = true;
        if ((selected instanceof PdfPageItem) && ((PdfPageItem) selected).getPageView() != null) {
            this.gallery.currentPage = (PdfPageView) ((PdfPageItem) selected).getPageView();
            if (this.gallery.currentPage.isScrolling()) {
                this.canTap = false;
            } else {
                this.canTap = true;
            }
        }
        return super.onDown(e);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        boolean result = true;
        if (!this.canTap) {
            // A tap blocked by onDown is still reported as handled.
            return result;
        }
        try {
            float x = e.getX();
            float y = e.getY();
            // A selected view that is not a PdfPageItem throws ClassCastException here, which the
            // catch below turns into a false result.
            PdfPageItem view = (PdfPageItem) this.gallery.getSelectedView();
            // Without a page view the bounds check uses the item's pageIndex; with one it uses the
            // current page's page number.
            if (view.getPageView() == null) {
                int zone = TapRegions.regionAt((int) x, (int) y);
                if (zone > 0) {
                    // Example: with totalPages 10, a forward tap on index 9 only shows the
                    // last-page tip.
                    if (view.pageIndex >= this.gallery.totalPages - 1) {
                        this.gallery.showTip(R.string.tip_already_last_page);
                    } else {
                        this.gallery.goNext();
                    }
                } else if (zone < 0) {
                    if (view.pageIndex <= 0) {
                        this.gallery.showTip(R.string.tip_already_first_page);
                    } else {
                        this.gallery.goPrevious();
                    }
                } else {
                    this.gallery.pendingAction.run();
                }
            } else if (this.gallery.currentPage.isScrolling()) {
                this.gallery.currentPage.endScrollNow();
            } else if (!this.gallery.currentPage.wasRecentlyTouched()) {
                if (System.currentTimeMillis() - this.gallery.lastZoomTime >= 1200) {
                    if (System.currentTimeMillis() - this.gallery.lastMoveTime >= 600) {
                        boolean hitEdge = true;
                        int zone2 = TapRegions.regionAt((int) x, (int) y);
                        if (zone2 > 0) {
                            if (this.gallery.currentPage.getPageNumber() >= this.gallery.totalPages - 1) {
                                this.gallery.showTip(R.string.tip_already_last_page);
                            } else {
                                this.gallery.goNext();
                            }
                        } else if (zone2 < 0) {
                            if (this.gallery.currentPage.getPageNumber() <= 0) {
                                this.gallery.showTip(R.string.tip_already_first_page);
                            } else {
                                this.gallery.goPrevious();
                            }
                        } else {
                            this.gallery.pendingAction.run();
                            hitEdge = false;
                        }
                        // Only the middle region yields false here; taps in either edge region
                        // report handled.
                        result = hitEdge;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }
}
