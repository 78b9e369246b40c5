/*
 * One thickness choice. It draws an optional border resource over the whole view, as a nine-patch
 * or a plain bitmap, then centers a thumbnail on top. ThicknessPicker sets the thumb and switches
 * the border on or off.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.BitmapCache;

public final class ThicknessItemView extends View
{
    private Bitmap thumb;
    private Rect thumbBounds = null;
    private int backgroundRes;

    public ThicknessItemView(Context context) {
	super(context);
    }

    public void setBackgroundRes(int backgroundRes) {
	this.backgroundRes = backgroundRes;
    }

    /**
     * The bitmap must not be null. Its size is stored here so onDraw can center it.
     */
    public void setThumb(Bitmap bitmap) {
	this.thumb = bitmap;
	thumbBounds = new Rect(0, 0, this.thumb.getWidth(), this.thumb.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
	super.onDraw(canvas);

	Rect selected = new Rect(0, 0, this.getWidth(), this.getHeight());
	if(backgroundRes != 0) {
	    Bitmap bitmap = BitmapCache.getInstance().loadResourceWith(APP.getAppResources(),backgroundRes);
	    byte [] chunk = bitmap.getNinePatchChunk();   
	    if (NinePatch.isNinePatchChunk(chunk)){
		NinePatch patch = new NinePatch(bitmap, chunk, null);   
		patch.draw(canvas, selected);
	    }else{
		// A background that is not a nine-patch is drawn unscaled and clipped to the view
		// rectangle.
		canvas.drawBitmap(bitmap, selected, selected, null);
	    }
	}

	if(thumb != null) {
	    // center the thumbnail inside the view
	    int ox = ((selected.right-thumbBounds.right)>>1);
	    int oy = ((selected.bottom-thumbBounds.bottom)>>1);
	    canvas.drawBitmap(thumb, ox, oy, null);
	}
    }
}
