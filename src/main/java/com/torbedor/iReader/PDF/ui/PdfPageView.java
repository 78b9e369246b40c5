/*
 * Displays one rendered PDF page and lets it be zoomed, flung and scrolled. The drawn transform is
 * baseMatrix followed by userMatrix, with the scale clamped between a fit-to-width minimum and a
 * maximum. Pan and zoom calls change userMatrix, and on some paths savedMatrix and tileMatrix in
 * step, then repaint; clampTranslation and centerPage push the page back against the screen edges
 * or into the centre. When zoomed past its fit scale, the view queues a PdfTileRefreshTask that
 * paints a sharper tile over the visible area, and requestCounter is bumped on each new request or
 * scroll so that older tile results are dropped. A zoom applied with forceAlign is also folded
 * into the static sBaseMatrix and reported to the listener, and applyRemoteMatrix lets other pages
 * adopt it.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import com.torbedor.iReader.PDF.cache.MemoryGuard;
import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;
import com.torbedor.iReader.PDF.cache.PdfPageListener;
import com.torbedor.iReader.PDF.cache.PdfRenderQueue;
import com.torbedor.iReader.PDF.cache.PdfRenderer;
import com.torbedor.iReader.PDF.cache.PdfScale;
import com.torbedor.iReader.read.scroll.FlingScroller;
import com.torbedor.iReader.read.settings.SettingsHub;

public final class PdfPageView extends View implements PdfZoomable {
    /**
     * Page number whose tile requests are served; PdfTileRefreshTask renders only when its owner's
     * pageNumber equals this.
     */
    protected static int activeId;
    private static int activeMarker;
    /**
     * Shared by every page view: forceAlign zoom steps accumulate here, setActiveId replaces it
     * with identity, and applyPageBitmap applies it to a newly loaded page.
     */
    private static Matrix sBaseMatrix = new Matrix();
    public int pageNumber = 0;
    PdfRenderer renderer;
    private Matrix savedMatrix = new Matrix();
    /**
     * Maps the tile bitmap into the view; a finished tile task replaces it with a pure vertical
     * shift, and zoom or warp translations then move it along with the page.
     */
    Matrix tileMatrix = new Matrix();
    private Object refreshLock = new Object();
    /**
     * Held by PdfTileRefreshTask for its whole run, so tile runs for the same view never overlap.
     */
    Object tileLock = new Object();
    /**
     * requestCounter value the current tile belongs to; onDraw draws the tile only while the two
     * are equal.
     */
    private long tileRequestId = 0;
    Bitmap tileBitmap;
    Rect tileRect;
    FlingScroller scroller;
    boolean scrolling;
    private long lastTouchTime = 0;
    /**
     * Copy of the display matrix taken at fit scale when the page bitmap was applied;
     * renderToBitmap draws with it.
     */
    private Matrix pageMatrix;
    public PdfPageListener listener;
    private String filePath;
    /**
     * Fit-to-width scale, screen width over page width; for example, a 1080 px screen and a 540 px
     * page give 2.0.
     */
    private float minScale;
    private Bitmap overlayBitmap;
    private int pageWidth;
    private int pageHeight;
    private boolean loadingBitmap;
    public Matrix baseMatrix = new Matrix();
    private Matrix userMatrix = new Matrix();
    private final Matrix combinedMatrix = new Matrix();
    /**
     * Scratch array reused by every computeScale call.
     */
    private final float[] valueBuffer = new float[9];
    public Bitmap pageBitmap = null;
    float pendingOffset = 0;
    private boolean recycled = false;
    int pageIndex = -1;
    int selectedIndex = -1;
    private float maxScaleLimit = PdfScale.getMaxZoom();
    private final float unitScale = 1.0f;
    /**
     * Screen width over page width, captured when the page bitmap is set; tile rendering starts
     * only above this value plus 0.1.
     */
    float fitScale;
    public Handler handler = new Handler();
    /**
     * Generation number for tile work; scheduleTileRender, prepareScroll and invalidateTiles bump
     * it, and tile tasks compare against it before and after rendering.
     */
    AtomicLong requestCounter = new AtomicLong();
    /**
     * Page bitmap rectangle mapped at fit scale by applyPageBitmap; the tile task reads its edges
     * as the visible view region.
     */
    RectF pageBounds;

    public PdfPageView(Context context, int pageNumber, PdfRenderer renderer) {
        super(context);
        this.pageNumber = pageNumber;
        this.renderer = renderer;
    }

    /**
     * Reads the position from the display matrix (index 2 for x, 5 for y) and the size from the
     * user scale. Horizontally, a gap on the left is closed by shifting to x 0, and a gap on the
     * right is closed by moving the right edge to the screen edge. Vertically, a page shorter than
     * the screen moves so that its top becomes screen height minus its old bottom; for example,
     * screen 1000, top 100 and height 600 give a shift of 200, so the page spans 300 to 900. Only
     * userMatrix moves, because warpMode is false.
     */
    private void clampTranslation() {
        Matrix baseMatrix = getDisplayMatrix();
        float[] _m = new float[9];
        baseMatrix.getValues(_m);
        float scale = getCurrentScale();
        float w = scale * ((float) this.pageWidth);
        float h = ((float) this.pageHeight) * scale;
        float top = _m[5];
        float bottom = top + h;
        float _x = _m[2];
        float right = _x + w;
        if (_x > 0.0f) {
            translate(-_x, 0.0f, false);
        } else if (right < ((float) PdfScreenMetrics.getScreenWidth())) {
            translate(((float) PdfScreenMetrics.getScreenWidth()) - right, 0.0f, false);
        }
        if (top > 0.0f) {
            if (h >= ((float) PdfScreenMetrics.getScreenHeight())) {
                translate(0.0f, -top, false);
            } else {
                translate(0.0f, (float) ((int) ((((float) PdfScreenMetrics.getScreenHeight()) - bottom) - top)), false);
            }
        } else if (bottom < ((float) PdfScreenMetrics.getScreenHeight())) {
            translate(0.0f, ((float) PdfScreenMetrics.getScreenHeight()) - bottom, false);
        }
    }

    private void updateMinScale() {
        this.minScale = (((float) PdfScreenMetrics.getScreenWidth()) / this.unitScale) / ((float) this.pageWidth);
    }

    /**
     * Clamps into [minScale, getMaxScale()], a range that is never empty because getMaxScale is
     * never below minScale; for example, with min 2 and max 5, 6 becomes 5 and 1 becomes 2.
     */
    private float clampScale(float scale) {
        if (scale > getMaxScale()) {
            return getMaxScale();
        }
        return scale < this.minScale ? this.minScale : scale;
    }

    /**
     * Switching the active page discards the zoom accumulated in the shared sBaseMatrix.
     */
    public static void setActiveId(int id) {
        sBaseMatrix = new Matrix();
        activeId = id;
    }

    public static void initStatics() {
    }

    public final Matrix getZoomMatrix() {
        return getDisplayMatrix();
    }

    /**
     * Returns the matrix's x-scale entry and refreshes minScale from the current screen width as a
     * side effect.
     */
    public final float computeScale(Matrix matrix) {
        matrix.getValues(this.valueBuffer);
        updateMinScale();
        return this.valueBuffer[0];
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * A running scroll is ended first, recording the touch time, and prepareScroll drops queued
     * tiles. Each axis is bounded by the scaled page size: when the page is narrower or shorter
     * than the screen, that axis is pinned to its current position; otherwise it ranges from the
     * screen size minus the page size up to 0. For example, a 1080 px screen and a 2160 px page
     * allow x from -1080 to 0. PdfScrollTask then moves the page frame by frame.
     */
    public final void fling(float dx, float dy) {
        if (this.scroller == null) {
            this.scroller = new FlingScroller(getContext());
        }
        if (this.scrolling) {
            this.lastTouchTime = System.currentTimeMillis();
            this.scrolling = false;
        }
        prepareScroll();
        this.scrolling = true;
        float[] _m = new float[9];
        getDisplayMatrix().getValues(_m);
        float _x = _m[2];
        float top = _m[5];
        float scale = _m[0];
        int swidth = PdfScreenMetrics.getScreenWidth();
        int sheight = PdfScreenMetrics.getScreenHeight();
        float w = ((float) this.pageWidth) * scale;
        float h = ((float) this.pageHeight) * scale;
        int former_x = (int) _x;
        int former_y = (int) top;
        this.scroller.abortAnimation();
        int minX = (int) (swidth > w ? _x : ((float) swidth) - w);
        int maxX = (int) (swidth > w ? _x : 0.0f);
        int minY = (int) (sheight > h ? top : ((float) sheight) - h);
        int maxY = (int) (sheight > h ? top : 0.0f);
        this.scroller.startScroll(former_x, former_y, (int) dx, (int) dy, minX, maxX, minY, maxY);
        this.handler.post(new PdfScrollTask(this, _m));
    }

    public final void animateZoom(float targetZoom, float centerX, float centerY) {
        // Per-millisecond scale change over the 200 ms that PdfZoomAnimator runs; zooming from 2
        // to 4 gives 0.01 per ms.
        float zoomStep = (targetZoom - getCurrentScale()) / 200.0f;
        float startScale = getCurrentScale();
        long startTime = System.currentTimeMillis();
        this.handler.post(new PdfZoomAnimator(this, startTime, startScale, zoomStep, centerX, centerY));
    }

    /**
     * rawScale is an absolute scale, not a multiplier: the factor applied is the clamped target
     * divided by the current display scale. For example, a display scale of 2 and a rawScale of 3
     * give a 1.5× step around (targetX, targetY). With forceAlign the step is also folded into
     * sBaseMatrix and sent to the listener under this page number, and any listener exception is
     * printed and swallowed. The page is re-centred on both axes at the end.
     */
    public final void zoomAt(float rawScale, float targetX, float targetY, boolean forceAlign) {
        markAsActive();
        float desired = clampScale(rawScale) / computeScale(getDisplayMatrix());
        if (forceAlign) {
            this.userMatrix.postScale(desired, desired, targetX, targetY);
            this.savedMatrix.postScale(desired, desired, targetX, targetY);
            this.tileMatrix.postScale(desired, desired, targetX, targetY);
            Matrix candidate = new Matrix();
            candidate.postScale(desired, desired, targetX, targetY);
            sBaseMatrix.postConcat(candidate);
            int pnum = this.pageNumber;
            if (this.listener != null) {
                try {
                    this.listener.onResult(pnum, candidate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            this.userMatrix.postScale(desired, desired, targetX, targetY);
            this.savedMatrix.postScale(desired, desired, targetX, targetY);
            this.tileMatrix.postScale(desired, desired, targetX, targetY);
        }
        getDisplayMatrix();
        postInvalidate();
        centerPage(true);
    }

    /**
     * userMatrix always moves. warpMode also moves savedMatrix and tileMatrix so the drawn tile
     * keeps its place on the page; without it the tile stays where it was.
     */
    public final void translate(float shiftX, float shiftY, boolean warpMode) {
        Log.i("spy_debug", "PostTranslate raiesd..." + shiftX + "," + shiftY);
        this.userMatrix.postTranslate(shiftX, shiftY);
        if (warpMode) {
            this.savedMatrix.postTranslate(shiftX, shiftY);
            this.tileMatrix.postTranslate(shiftX, shiftY);
        }
        getDisplayMatrix();
        postInvalidate();
    }

    /**
     * Applies a zoom step made on another page; the check skips it when instance equals this
     * page's number, so the page that produced the step doesn't apply it twice.
     */
    public final void applyRemoteMatrix(int instance, Matrix matrix) {
        if (this.pageNumber != instance) {
            this.userMatrix.postConcat(matrix);
            this.savedMatrix.postConcat(matrix);
            this.tileMatrix.postConcat(matrix);
            Matrix base = this.userMatrix;
            getDisplayMatrix();
            postInvalidate();
            clampTranslation();
        }
    }

    /**
     * fitScale is set to screen width over page width, and the page is zoomed to it about the
     * screen centre without forceAlign, leaving sBaseMatrix untouched. pageBitmap must be assigned
     * before zoomAt, because centerPage only works when it is non-null. The fit-scale bounds and a
     * copy of the matrix are then stored. Finally, the shared sBaseMatrix is applied through -99
     * so that any page not numbered -99 inherits the shared zoom. With a null bitmap, pageBounds
     * keeps its previous value.
     */
    private void applyPageBitmap(Bitmap bitmap) {
        this.pageBitmap = bitmap;
        float prior = this.fitScale;
        PdfScreenMetrics.isLandscape();
        this.fitScale = ((float) PdfScreenMetrics.getScreenWidth()) / ((float) this.pageWidth);
        float scale = this.fitScale;
        zoomAt(this.fitScale, ((float) PdfScreenMetrics.getScreenWidth()) / 2.0f, ((float) PdfScreenMetrics.getScreenHeight()) / 2.0f, false);
        Matrix mat = getDisplayMatrix();
        if (this.pageBitmap != null) {
            RectF bounds = new RectF(0.0f, 0.0f, (float) this.pageBitmap.getWidth(), (float) this.pageBitmap.getHeight());
            mat.mapRect(bounds);
            this.pageBounds = bounds;
        }
        Matrix matTmp = getDisplayMatrix();
        float[] _m = new float[9];
        matTmp.getValues(_m);
        this.pageMatrix = new Matrix();
        this.pageMatrix.setValues(_m);
        applyRemoteMatrix(-99, sBaseMatrix);
    }

    // Moves the page so that it is centered when smaller than the screen, or flush with its edges otherwise.
    private void centerPage(boolean horizontal) {
        float dx = 0.0f;
        if (this.pageBitmap != null) {
            Matrix matrix = getDisplayMatrix();
            RectF bounds = new RectF(0.0f, 0.0f, (float) this.pageBitmap.getWidth(), (float) this.pageBitmap.getHeight());
            matrix.mapRect(bounds);
            float height = bounds.height();
            float width = bounds.width();
            int sheight = PdfScreenMetrics.getScreenHeight();
            float dy;
            // Vertical placement uses screen height, and horizontal placement uses the view's own
            // width; for example, screen 1000, height 600 and top 50 give dy = 200 - 50 = 150.
            if (height < sheight) {
                dy = (sheight - height) / 2.0f - bounds.top;
            } else if (bounds.top > 0.0f) {
                dy = -bounds.top;
            } else if (bounds.bottom < sheight) {
                dy = PdfScreenMetrics.getScreenHeight() - bounds.bottom;
            } else {
                dy = 0.0f;
            }
            if (horizontal) {
                int viewWidth = getWidth();
                if (width < viewWidth) {
                    dx = (viewWidth - width) / 2.0f - bounds.left;
                } else if (bounds.left > 0.0f) {
                    dx = -bounds.left;
                } else if (bounds.right < viewWidth) {
                    dx = viewWidth - bounds.right;
                }
            }
            // Warp translation keeps the tile aligned with the page, and clampTranslation then
            // corrects any remaining edge gap.
            translate(dx, dy, true);
            getDisplayMatrix();
            postInvalidate();
            clampTranslation();
        }
    }

    /**
     * Page size and minScale have to be updated before applyPageBitmap, because the fit scale and
     * clamping read them; a null bitmap keeps the old size.
     */
    public final void setPageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            applyPageBitmap(null);
            return;
        }
        this.pageWidth = bitmap.getWidth();
        this.pageHeight = bitmap.getHeight();
        updateMinScale();
        applyPageBitmap(bitmap);
    }

    /**
     * A non-null path loads the overlay at once, while null only drops the reference.
     */
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
        if (filePath != null) {
            loadFileBitmap();
        } else {
            this.overlayBitmap = null;
        }
    }

    /**
     * Acts only while a scroll is running; it stamps the time read by wasRecentlyTouched, and
     * immediate also requests a sharp tile.
     */
    public final void endScroll(boolean immediate) {
        if (this.scrolling) {
            this.lastTouchTime = System.currentTimeMillis();
            this.scrolling = false;
            if (immediate) {
                scheduleTileRender();
            }
        }
    }

    public final Bitmap getOverlayBitmap() {
        return this.overlayBitmap;
    }

    /**
     * Direction -1 aligns the right edge with the screen when the page is wider and sets top to 0;
     * 1 moves the page to the origin; other non-zero values keep the translation. The three
     * matrices are reset and userMatrix keeps its scale. When the scale is within 0.1 of fitScale,
     * the first translate centres any leftover space, and the second moves x back to 0, and y too
     * in portrait; for example, a centred dy2 of 100 survives only in landscape. The last step
     * re-centres vertically only.
     */
    public final void snapToEdge(int dir) {
        if (this.pageBitmap != null && dir != 0) {
            float[] _m = new float[9];
            this.userMatrix.getValues(_m);
            float scale = computeScale(getDisplayMatrix());
            float w = ((float) this.pageWidth) * scale;
            int h = this.pageHeight;
            float swidth = (float) PdfScreenMetrics.getScreenWidth();
            switch (dir) {
                case -1:
                    if (w > swidth) {
                        _m[2] = swidth - w;
                    }
                    _m[5] = 0.0f;
                    break;
                case 1:
                    _m[2] = 0.0f;
                    _m[5] = 0.0f;
                    break;
            }
            this.userMatrix.reset();
            this.savedMatrix.reset();
            this.tileMatrix.reset();
            this.userMatrix.setValues(_m);
            getDisplayMatrix();
            postInvalidate();
            if (Math.abs(_m[0] - this.fitScale) < 0.1d) {
                float scale2 = computeScale(getDisplayMatrix());
                float w2 = ((float) this.pageWidth) * scale2;
                float h2 = ((float) this.pageHeight) * scale2;
                float dx = ((float) PdfScreenMetrics.getScreenWidth()) - w2;
                float dy = ((float) PdfScreenMetrics.getScreenHeight()) - h2;
                float[] _m2 = new float[9];
                this.userMatrix.getValues(_m2);
                boolean tryV = dy > 0.0f;
                float dy2 = tryV ? dy / 2.0f : 0.0f;
                float dx2 = dx > 0.0f ? dx / 2.0f : 0.0f;
                translate(dx2 - _m2[2], dy2 - _m2[5], false);
                this.userMatrix.getValues(_m2);
                translate(-1.0f * _m2[2], !PdfScreenMetrics.isLandscape() ? -1.0f * _m2[5] : 0.0f, false);
                getDisplayMatrix();
                postInvalidate();
            }
            centerPage(false);
        }
    }

    /**
     * Never below minScale, so clampScale always has a valid range.
     */
    public final float getMaxScale() {
        return this.maxScaleLimit > this.minScale ? this.maxScaleLimit : this.minScale;
    }

    /**
     * Smaller of the maximum scale and PdfScale.getMinZoom().
     */
    public final float getClampedMaxScale() {
        return Math.min(getMaxScale(), PdfScale.getMinZoom());
    }

    @Override
    public final synchronized void recycle() {
        this.recycled = true;
        this.userMatrix = new Matrix();
        if (this.pageBitmap != null) {
            this.pageBitmap.recycle();
        }
        this.pageBitmap = null;
        if (this.overlayBitmap != null) {
            this.overlayBitmap.recycle();
        }
        this.overlayBitmap = null;
        this.renderer = null;
        this.listener = null;
    }

    public final void resetScale() {
        // With fitScale at 0, getEffectiveScale falls back to minScale, and the tile task treats
        // any scale above 0.1 as zoomed.
        this.fitScale = 0.0f;
    }

    public final float getEffectiveScale() {
        return Math.max(this.fitScale, this.minScale);
    }

    public final int getPageWidth() {
        return this.pageWidth;
    }

    public final int getPageHeight() {
        return this.pageHeight;
    }

    public final float getCurrentScale() {
        return computeScale(this.userMatrix);
    }

    /**
     * Writes into one reused matrix, so the next call overwrites what a caller holds. An
     * out-of-range scale is corrected by post-scaling about the origin, which also scales the
     * translation; for example, a combined scale of 6 with a maximum of 5 is multiplied by 5/6.
     */
    public final Matrix getDisplayMatrix() {
        this.combinedMatrix.set(this.baseMatrix);
        this.combinedMatrix.postConcat(this.userMatrix);
        float zoomed = computeScale(this.combinedMatrix);
        float zoomed2 = clampScale(zoomed);
        if (zoomed2 != zoomed) {
            float zoomed3 = zoomed2 / zoomed;
            this.combinedMatrix.postScale(zoomed3, zoomed3);
        }
        return this.combinedMatrix;
    }

    /**
     * Needs pageBitmap to be set. The canvas is the fit-scaled page width by at least the screen
     * height, in RGB_565, which has no alpha, on a white background. The overlay is scaled from
     * PdfRenderConfig.baseSize to the larger fit-scaled side and then follows pageMatrix.
     */
    public final Bitmap renderToBitmap() {
        Bitmap res = Bitmap.createBitmap((int) (((float) this.pageWidth) * this.fitScale), Math.max(PdfScreenMetrics.getScreenHeight(), (int) (((float) this.pageHeight) * this.fitScale)), Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(res);
        cv.drawColor(-1);
        cv.drawBitmap(this.pageBitmap, this.pageMatrix, null);
        if (this.overlayBitmap != null && SettingsHub.getInstance().getStore().enableAnnotation) {
            Bitmap ovl = this.overlayBitmap;
            float side = Math.max(((float) this.pageWidth) * this.fitScale, ((float) this.pageHeight) * this.fitScale);
            Matrix ovlMatrix = new Matrix();
            float side2 = (side * this.unitScale) / ((float) PdfRenderConfig.baseSize);
            ovlMatrix.postScale(side2, side2);
            ovlMatrix.postConcat(this.pageMatrix);
            cv.drawBitmap(ovl, ovlMatrix, null);
        }
        return res;
    }

    public final void markAsActive() {
        if (activeMarker != this.pageNumber) {
            activeMarker = this.pageNumber;
        }
    }

    /**
     * Sends the listener page -50 with a null matrix; exceptions from the listener are printed and
     * swallowed.
     */
    public final void cancelTiles() {
        if (this.listener != null) {
            try {
                this.listener.onResult(-50, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless annotations are enabled and a path is set. A missing file clears the
     * overlay only if an earlier load had begun. The fit canvas size is stored in PdfRenderConfig
     * before decoding. Out-of-memory triggers MemoryGuard.onLowMemory, and the stream opened here
     * is closed in finally whatever happens.
     */
    public final void loadFileBitmap() {
        if (!SettingsHub.getInstance().getStore().enableAnnotation || this.filePath == null) {
            return;
        }
        File _file = new File(this.filePath);
        if (!_file.exists()) {
            if (this.loadingBitmap) {
                this.loadingBitmap = false;
                this.overlayBitmap = null;
                postInvalidate();
            }
            return;
        }
        FileInputStream fis = null;
        try {
            this.loadingBitmap = true;
            fis = new FileInputStream(this.filePath);
            Point pSize = getFitCanvasSize();
            PdfRenderConfig.setCanvasSize(pSize);
            this.overlayBitmap = BitmapFactory.decodeFile(this.filePath);
            postInvalidate();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            MemoryGuard.INSTANCE.onLowMemory();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.recycled) {
            canvas.drawColor(-1);
        } else {
            try {
                Matrix matrix = getDisplayMatrix();
                canvas.drawBitmap(this.pageBitmap, matrix, null);
                if (this.tileBitmap != null && this.tileRequestId == this.requestCounter.get()) {
                    canvas.drawBitmap(this.tileBitmap, this.tileMatrix, null);
                }
                if (!PdfDisplaySettings.isSharedFlagSet() && this.overlayBitmap != null && SettingsHub.getInstance().getStore().enableAnnotation) {
                    canvas.drawBitmap(this.overlayBitmap, getOverlayMatrix(), null);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Width is the larger fit-scaled side, and height is the fit-scaled page height when that is
     * below screen height; for example, a 600×400 page at fit scale 1.8 gives (1080, 720).
     */
    public final Point getFitCanvasSize() {
        float size = Math.max(((float) this.pageWidth) * this.fitScale, ((float) this.pageHeight) * this.fitScale);
        float height = size;
        if (this.pageHeight * this.fitScale < PdfScreenMetrics.getScreenHeight()) {
            height = ((float) this.pageHeight) * this.fitScale;
        }
        String str = "fitable draw canvas size..." + size + "," + height;
        return new Point((int) size, (int) height);
    }

    public final Matrix getOverlayMatrix() {
        Matrix cvMatrix = new Matrix();
        if (!PdfScreenMetrics.isLandscape()) {
            PdfScreenMetrics.getScreenWidth();
            PdfScreenMetrics.getScreenHeight();
        }
        // Scales the overlay from the base size to the fit canvas width, then applies the display
        // matrix so it follows zoom and pan; a 1080 px canvas with a base size of 2160 gives 0.5.
        float side2 = (getFitCanvasSize().x * this.unitScale) / ((float) PdfRenderConfig.baseSize);
        cvMatrix.postScale(side2, side2);
        cvMatrix.postConcat(getDisplayMatrix());
        return cvMatrix;
    }

    public final void scheduleTileRender() {
        // Bumps the generation and stamps tileRequestId under refreshLock, so the queued task is a
        // no-op if anything bumps the counter again before it runs.
        synchronized (this.refreshLock) {
            this.requestCounter.incrementAndGet();
            long current = this.requestCounter.get();
            this.tileRequestId = current;
            PdfRenderQueue.INSTANCE.submitTask(new PdfTileRefreshTask(this, current));
        }
    }

    public final void clearTiles() {
        this.tileMatrix = new Matrix();
        this.tileBitmap = null;
        postInvalidate();
    }

    public final boolean isNearFitScale() {
        // Compares the user scale against the absolute value 1.1, not against fitScale.
        return getCurrentScale() < 1.1d;
    }

    public final void endScrollNow() {
        endScroll(true);
    }

    public final void stopScroll() {
        endScroll(false);
    }

    /** No item of the page stays selected. */
    public final void clearSelection() {
        this.selectedIndex = -1;
    }

    public final boolean wasRecentlyTouched() {
        // True within 300 ms of the last time a scroll was ended or interrupted.
        return System.currentTimeMillis() - this.lastTouchTime < 300;
    }

    public final boolean isScrolling() {
        return this.scrolling;
    }

    /**
     * Bumps the counter without restamping tileRequestId, so onDraw stops drawing the current
     * tile, and queued render tasks are cleared.
     */
    public final void invalidateTiles() {
        this.requestCounter.incrementAndGet();
        PdfRenderQueue.INSTANCE.clearTasks();
    }

    /**
     * Unlike invalidateTiles, this restamps tileRequestId, so the existing tile keeps drawing,
     * moved by warp translations, while queued renders are dropped.
     */
    public final void prepareScroll() {
        this.requestCounter.incrementAndGet();
        this.tileRequestId = this.requestCounter.get();
        PdfRenderQueue.INSTANCE.clearTasks();
    }
}
