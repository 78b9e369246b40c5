/*
 * Drawable built from a page-number string. It draws an optional background bitmap vertically
 * centred within a fixed thumbnail height and, when selected, a border resource over the clip
 * bounds. The border is loaded through BitmapCache and drawn as a nine-patch when its chunk is
 * valid; otherwise it is stretched. Alpha and colour filters are ignored.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.ui.extension.view.drawable.BaseDrawable;

public final class PageNumberDrawable extends BaseDrawable {
    /**
     * Border resource id; the border step is skipped when it is 0.
     */
    private int borderRes;
    /**
     * Starts null, in which case draw skips the background.
     */
    private Bitmap background;
    private int height;
    private Paint paint;
    private String text;
    private int textBaseline;

    public PageNumberDrawable(String pageNum, int fontSize, int thumbHeight) {
        this.background = null;
        this.text = pageNum;
        this.borderRes = R.drawable.pdf_thumb_border;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(fontSize);
        this.paint.setFakeBoldText(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fm = this.paint.getFontMetricsInt();
        // Baseline offset from the vertical centre: with top -30 and bottom 8, (8 + 30) / 2 - 8 =
        // 11.
        this.textBaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
        // Fixed height that draw uses for the background band, whatever the canvas bounds are.
        this.height = thumbHeight;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = canvas.getClipBounds();
        // Only the horizontal clip extent is kept; the vertical range is forced to 0..height.
        bounds.top = 0;
        bounds.bottom = this.height;
        if (this.background != null) {
            Rect src;
            // Example: height 200 and a 120-pixel bitmap give top 40 and bottom 160. Bitmaps of
            // equal or greater height are scaled into the full 0..height band.
            if (this.background.getHeight() < bounds.bottom) {
                bounds.top = bounds.top + (bounds.bottom - this.background.getHeight()) / 2;
                bounds.bottom = bounds.top + this.background.getHeight();
                src = new Rect(0, 0, this.background.getWidth(), this.background.getHeight());
            } else {
                src = new Rect(0, 0, this.background.getWidth(), this.background.getHeight());
            }
            canvas.drawBitmap(this.background, src, bounds, null);
        }
        Rect r = canvas.getClipBounds();
        // selected is not declared in this class, so it comes from the BaseDrawable hierarchy.
        if (selected && this.borderRes != 0) {
            Bitmap bmp = BitmapCache.getInstance().loadResource(this.borderRes);
            byte[] chunk = bmp.getNinePatchChunk();
            // A nine-patch stretches only its marked regions over r; a plain bitmap is drawn with
            // r as both source and destination.
            if (NinePatch.isNinePatchChunk(chunk)) {
                new NinePatch(bmp, chunk, null).draw(canvas, r);
            } else {
                canvas.drawBitmap(bmp, r, r, null);
            }
        }
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
    }

    @Override
    public final int getOpacity() {
        return 0;
    }
}
