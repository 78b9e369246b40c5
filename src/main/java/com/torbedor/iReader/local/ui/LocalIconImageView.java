/*
 * Shows a file's cover in a list row. loadCover uses a cached bitmap when it is valid. Otherwise
 * it shows the bundled cover as a placeholder and requests a sized load, whose CoverLoadCallback
 * swaps in the real bitmap and redraws. onDraw stretches the current drawable over the whole view
 * and falls back to ImageView drawing when there is none.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.util.CommonUtil;

public class LocalIconImageView extends ImageView {

    public LocalIconImageView(Context context) {
	super(context);
	initBounds();
    }

    public LocalIconImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initBounds();
    }

    public LocalIconImageView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initBounds();
    }

    /**
     * Package-visible so CoverLoadCallback can set it; when null, onDraw uses ImageView's own
     * drawing.
     */
    BitmapDrawable coverDrawable;
    public boolean hasAlpha;
    private Rect bounds;

    /**
     * bounds sits 2 dp from the left and 4 dp from the top, and takes the size of the bundled
     * cover bitmap.
     */
    private void initBounds() {
	Bitmap bm = BitmapCache.getInstance().loadResourceWith(APP.getAppResources(), R.drawable.cover);
	this.bounds = new Rect();
	this.bounds.left = CommonUtil.densityToPx(getContext(), 2);
	this.bounds.top = CommonUtil.densityToPx(getContext(), 4);
	this.bounds.right = this.bounds.left + bm.getWidth();
	this.bounds.bottom = this.bounds.top + bm.getHeight();
    }

    public final void clearDrawable() {
	if (coverDrawable != null) {
	    coverDrawable = null;
	}
    }

    public final void loadCover(String coverPath) {
	// hasAlpha is reset on every call, but a null or empty path leaves coverDrawable as it was.
	hasAlpha = false;
	if (null != coverPath && !coverPath.equals("")) {
	    Bitmap bitmap = BitmapCache.getInstance().getCachedBitmap(coverPath);
	    if (!CoverUtils.isInvalid(bitmap)) {
		hasAlpha = bitmap.hasAlpha();
		coverDrawable = new BitmapDrawable(bitmap);
	    } else {
		coverDrawable = new BitmapDrawable(BitmapCache.getInstance().loadResource(R.drawable.cover));
		// Requested at 106 by 96. The callback replaces the placeholder only if the loaded bitmap
		// is valid.
		BitmapCache.getInstance().submitSizedTask(coverPath, "", 106, 96, new CoverLoadCallback(this));
	    }
	}
    }

    @Override
    protected void onDraw(Canvas canvas) {
	if (coverDrawable != null) {
	    // The drawable is stretched to the view's full size on each draw, so the cover's aspect
	    // ratio is not kept.
	    Rect rect = new Rect(0, 0, getWidth(), getHeight());
	    coverDrawable.setBounds(rect);
	    coverDrawable.draw(canvas);
	} else {
	    super.onDraw(canvas);
	}
    }

}
