/*
 * View that paints a drawable resource, loaded through BitmapCache, as its background. A
 * nine-patch image is stretched across the full bounds. Any other bitmap is drawn at its own size
 * from the top-left corner and clipped to the view.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.view.View;

import com.torbedor.iReader.image.cache.BitmapCache;

public final class ResourceBackgroundView extends View
{
    private int backgroundRes;

    public ResourceBackgroundView(Context context) {
        super(context);
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // A resource id of 0 means no background, so only the default View drawing happens.
        if(backgroundRes != 0) {
            Rect surrounding = new Rect(0, 0, this.getWidth(), this.getHeight());
            
            Bitmap bitmap = BitmapCache.getInstance()
                    .loadResource(backgroundRes);
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatch patch = new NinePatch(bitmap, chunk, null);
                patch.draw(canvas, surrounding);
            } else {
                // Source and destination are both the view rectangle, so the bitmap is cut to the
                // view's size, not scaled.
                canvas.drawBitmap(bitmap, surrounding, surrounding, null);
            }
        }
    }
}
