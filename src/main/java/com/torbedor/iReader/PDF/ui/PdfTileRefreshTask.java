/*
 * Renders a sharper bitmap of the visible part of a zoomed page and installs it as the page view's
 * tile. A run does work only for the active page and only if no newer request has bumped the
 * view's requestCounter. The counter is checked again just before and after rendering, so a tile
 * is discarded if the page scrolled or zoomed in the meantime. At or below fitScale + 0.1, any
 * existing tile is removed instead. Each run holds the view's tileLock throughout.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torbedor.iReader.PDF.cache.MemoryGuard;

final class PdfTileRefreshTask implements Runnable {
    private final long requestId;

    PdfTileRefreshTask(PdfPageView owner, long requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        synchronized (this.owner.tileLock) {
            if (this.owner.pageNumber == PdfPageView.activeId && this.requestId == this.owner.requestCounter.get()) {
                if (this.owner.getCurrentScale() > this.owner.fitScale + 0.1f) {
                    String str = "frequence analysis...refreshing tile:" + this.owner.pageNumber;
                    Matrix displayMatrix = this.owner.getDisplayMatrix();
                    // bounds is the page under the current matrix, while pageBounds is its
                    // fit-scale mapping used as the view region; the Height and Width names hold
                    // the bottom and right edges.
                    RectF bounds = new RectF(0.0f, 0.0f, (float) this.owner.pageBitmap.getWidth(), (float) this.owner.pageBitmap.getHeight());
                    displayMatrix.mapRect(bounds);
                    float viewLeft = this.owner.pageBounds.left;
                    float viewTop = this.owner.pageBounds.top;
                    float viewHeight = this.owner.pageBounds.bottom;
                    float viewWidth = this.owner.pageBounds.right;
                    float bbLeft = bounds.left;
                    float bbTop = bounds.top;
                    float bbHeight = bounds.bottom;
                    float bbWidth = bounds.right;
                    // Visible part of the page as fractions of the scaled page bounds.
                    float leftPercent = (viewLeft - Math.min(0.0f, bbLeft)) / (bbWidth - bbLeft);
                    // Fraction of the scaled page hidden above the view; for example, a top of
                    // -500 and a bottom of 1500 give 500/2000 = 0.25.
                    float topPercent = (0.0f - Math.min(bbTop, 0.0f)) / (bbHeight - bbTop);
                    float widthPercent = (viewWidth - viewLeft) / (bbWidth - bbLeft);

                    // Visible height clipped to the view; continuing the example with a view 1000
                    // tall, (1000 - 0)/2000 = 0.5.
                    float heightPercent = (Math.min(bbHeight, (float) this.owner.getHeight()) - Math.max(bbTop, 0.0f)) / (bbHeight - bbTop);
                    // Zoom relative to the fit scale; a current scale of 3.6 with a fit scale of
                    // 1.8 gives 2.
                    float effectiveZoom = this.owner.getCurrentScale() / this.owner.fitScale;

                    this.owner.renderer.selectPage(this.owner.pageNumber);
                    // heightPercent turns negative when the page lies wholly above or below the
                    // view, and then nothing is rendered.
                    if (widthPercent < 0.0f || heightPercent < 0.0f) {
                        str = "zoomable_image_view:widthPercent or heightPercent is less than zero..." + widthPercent + "," + heightPercent;
                    } else {
                        try {
                            // A scroll or new request since the first check makes this render
                            // stale.
                            if (this.requestId != this.owner.requestCounter.get()) {
                                return;
                            }
                            Bitmap tile = this.owner.renderer.renderTile(topPercent, leftPercent, widthPercent, heightPercent, effectiveZoom, this.owner.getWidth());
                            // Checked again after the possibly slow render, so a tile for an
                            // outdated position is never installed.
                            if (this.requestId != this.owner.requestCounter.get()) {
                                return;
                            }
                            this.owner.tileBitmap = tile;
                            // The tile spans the view's full width from the page's visible top,
                            // and tileMatrix is a pure vertical shift to that top.
                            int boxTop = (int) Math.max(bbTop, 0.0f);
                            int boxBottom = (int) Math.min(bbHeight, (float) this.owner.getHeight());
                            int boxWidth = this.owner.getWidth();
                            this.owner.tileRect = new Rect();
                            this.owner.tileRect.top = boxTop;
                            this.owner.tileRect.bottom = boxBottom;
                            this.owner.tileRect.left = 0;
                            this.owner.tileRect.right = boxWidth;
                            this.owner.tileMatrix = new Matrix();
                            this.owner.tileMatrix.postTranslate(0.0f, (float) boxTop);
                        } catch (Exception e) {
                            this.owner.tileBitmap = null;
                            e.printStackTrace();
                            str = "tile create failure!topPercent:" + topPercent + ", leftPercent:" + leftPercent + ", widthPercent:" + widthPercent + ", heightPercent:" + heightPercent + ", zoomFactor:" + effectiveZoom + ", baseWidth:" + this.owner.getWidth();
                        } catch (OutOfMemoryError error) {
                            this.owner.tileBitmap = null;
                            error.printStackTrace();
                            MemoryGuard.INSTANCE.onLowMemory();
                            str = "tile create failure!topPercent:" + topPercent + ", leftPercent:" + leftPercent + ", widthPercent:" + widthPercent + ", heightPercent:" + heightPercent + ", zoomFactor:" + effectiveZoom + ", baseWidth:" + this.owner.getWidth();
                        } finally {
                            // This also runs on the early returns above, so the view repaints
                            // whenever rendering was attempted.
                            this.owner.postInvalidate();
                        }
                    }
                } else if (this.owner.tileBitmap != null) {
                    this.owner.tileBitmap = null;
                    this.owner.postInvalidate();
                }
            }
        }
    }

    final PdfPageView owner;
}
