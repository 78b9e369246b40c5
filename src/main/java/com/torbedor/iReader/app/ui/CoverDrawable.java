package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.image.cache.CoverUtils;

/**
 * A small cover: the cover bitmap, or the empty/default one until a cover is set, scaled into the
 * bounds. A default cover of a book carries the mark of the book's type at its foot. While a
 * download runs (status 1) or is paused (status 2) the cover is dimmed and a bar at its foot
 * shows the progress in percent.
 */
public final class CoverDrawable extends Drawable {

	/** Download states as DownloadTask sets them. */
	private static final int STATUS_DOWNLOADING = 1;
	private static final int STATUS_PAUSED = 2;

	private final Bitmap empty;
	private Bitmap cover;
	private Bitmap typeMark;
	private int status;
	private float progress;
	private final int width;
	private final int height;
	private final float density;

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private final Paint shadePaint = new Paint();
	private final Paint barPaint = new Paint();
	private final Rect src = new Rect();

	/**
	 * A plugin cover: empty shows until the cover is loaded; status is the download state.
	 */
	public CoverDrawable(Resources res, Bitmap empty, Bitmap cover, int status) {
		this.empty = empty;
		this.cover = cover;
		this.status = status;
		this.width = -1;
		this.height = -1;
		this.density = res.getDisplayMetrics().density;
	}

	/**
	 * A book cover of the given size in pixels: def (with the mark of the book's type) shows
	 * until the book's image is set.
	 */
	public CoverDrawable(Context context, Bitmap def, Bitmap img, int type, int w, int h) {
		this.empty = def;
		this.cover = img;
		this.typeMark = CoverUtils.getCoverForType(type);
		this.status = 0;
		this.width = w;
		this.height = h;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	public final void setCover(Bitmap cover) {
		this.cover = cover;
		invalidateSelf();
	}

	/**
	 * progress is in percent (0 to 100); status the download state.
	 */
	public final void setProgress(float progress, int status) {
		this.progress = progress;
		this.status = status;
		invalidateSelf();
	}

	@Override
	public final void draw(Canvas canvas) {
		Rect bounds = getBounds();
		boolean hasCover = !CoverUtils.isInvalid(cover);
		Bitmap shown = hasCover ? cover : empty;
		if (!CoverUtils.isInvalid(shown)) {
			src.set(0, 0, shown.getWidth(), shown.getHeight());
			canvas.drawBitmap(shown, src, bounds, bitmapPaint);
		}
		if (!hasCover && !CoverUtils.isInvalid(typeMark)) {
			// The mark keeps its proportions, a third of the cover wide, centred above the foot.
			int markWidth = bounds.width() / 3;
			int markHeight = markWidth * typeMark.getHeight() / typeMark.getWidth();
			int left = bounds.centerX() - markWidth / 2;
			int bottom = bounds.bottom - bounds.height() / 10;
			src.set(0, 0, typeMark.getWidth(), typeMark.getHeight());
			canvas.drawBitmap(typeMark, src, new Rect(left, bottom - markHeight, left + markWidth, bottom),
					bitmapPaint);
		}
		if (status == STATUS_DOWNLOADING || status == STATUS_PAUSED) {
			shadePaint.setColor(0x66000000);
			canvas.drawRect(bounds, shadePaint);
			int margin = (int) (4 * density);
			int barHeight = (int) (4 * density);
			int barBottom = bounds.bottom - margin;
			int barLeft = bounds.left + margin;
			int barWidth = bounds.width() - 2 * margin;
			float ratio = Math.max(0f, Math.min(progress, 100f)) / 100f;
			barPaint.setColor(0x88ffffff);
			canvas.drawRect(barLeft, barBottom - barHeight, barLeft + barWidth, barBottom, barPaint);
			// Green while it downloads, grey while paused.
			barPaint.setColor(status == STATUS_DOWNLOADING ? 0xff33aa33 : 0xff999999);
			canvas.drawRect(barLeft, barBottom - barHeight, barLeft + barWidth * ratio, barBottom, barPaint);
		}
	}

	@Override
	public final int getIntrinsicWidth() {
		if (width > 0) {
			return width;
		}
		return CoverUtils.isInvalid(empty) ? -1 : empty.getWidth();
	}

	@Override
	public final int getIntrinsicHeight() {
		if (height > 0) {
			return height;
		}
		return CoverUtils.isInvalid(empty) ? -1 : empty.getHeight();
	}

	@Override
	public final void setAlpha(int alpha) {
		bitmapPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public final void setColorFilter(ColorFilter filter) {
		bitmapPaint.setColorFilter(filter);
		invalidateSelf();
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
