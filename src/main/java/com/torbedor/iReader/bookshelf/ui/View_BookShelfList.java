/*
 * A ListView that paints its own shelf background before the list content. The background is a
 * nine-patch drawable from attribute index 3 of the BookShelfList style, drawn at the top of each
 * row and repeated through the empty space below the last row. Built-in dividers are turned off in
 * every constructor. The drawable comes from the theme manager when possible, otherwise from the
 * cached bitmap's nine-patch chunk, and the bitmap's height sets the repeat step. Touches are
 * consumed while the enclosing BookShelfMain has its left panel open.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReader.one360.StyleAttributes;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.message.MsgHeadView;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.skin.NinePatchChunk;

public class View_BookShelfList extends ListView {
	private NinePatchDrawable dividerDrawable;
	private int drawableHeight;
	private int bgResId;
	/**
	 * Top of the last piece painted; a request whose top equals it is skipped.
	 */
	private int lastOffset = -1;

	public View_BookShelfList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	public View_BookShelfList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public View_BookShelfList(Context context) {
		super(context);
		super.setDivider(null);
		super.setDividerHeight(0);
	}

	/**
	 * Draws one full-width piece, drawableHeight tall, translating the canvas so the bounds can
	 * stay at the origin.
	 */
	private final void drawDividerAt(int top, Canvas canvas) {
		if (lastOffset != top && dividerDrawable != null) {
			canvas.save();
			canvas.translate(0, top);
			dividerDrawable.setBounds(0, 0, getWidth(), drawableHeight);
			dividerDrawable.draw(canvas);
			canvas.restore();
			lastOffset = top;
		}
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		super.setDivider(null);
		super.setDividerHeight(0);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleAttributes.BookShelfList, defStyle, 0);
		// bgResId stays 0 when the attribute is absent.
		bgResId = ta.getResourceId(3,
				0);
		loadDrawable();
		ta.recycle();
	}

	public final int getDrawableHeight() {
		return drawableHeight;
	}

	/**
	 * Theme lookup failures fall through to building the drawable from the bitmap; if that fails
	 * too, drawableHeight keeps its previous value (0 at first), and onDraw then paints no filler.
	 */
	public final void loadDrawable() {
		BitmapCache bc = BitmapCache.getInstance();
		Bitmap bmp = bc.loadResource(bgResId);
		try {
			dividerDrawable = (NinePatchDrawable) APP.themeManager.loadDrawable(bgResId);
		} catch (Exception e) {
		}

		try {
			if (dividerDrawable == null) {
				byte[] patchchunk = bmp.getNinePatchChunk();
				final NinePatchChunk chunk = NinePatchChunk.parse(patchchunk);
				dividerDrawable = new NinePatchDrawable(bmp, patchchunk, chunk.padding, "XML 9-patch");
			}

			// The repeat step is the bitmap height; for example, a 200 px bitmap gives filler
			// pieces every 200 px.
			drawableHeight = bmp.getHeight();
		} catch (Exception e) {

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The list is expected to sit three levels below a BookShelfMain; while its left panel is
		// open, every touch is consumed here and the list does not react.
		BookShelfMain shelfMain = (BookShelfMain) this.getParent().getParent().getParent();
		if (shelfMain != null && shelfMain.isLeftOpened()) {
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int count = this.getChildCount();
		View v = null;
		int offset = 0;
		int index = 0;
		final int bottom = this.getHeight();

		for (index = 0; index < count; index++) {
			v = getChildAt(index);
			offset = v.getTop();
			// A message header row gets one piece stretched over the header's height plus one
			// drawable height; for example, a header of 120 with a drawable of 200 gives bounds
			// from top to top+320.
			if (v instanceof MsgHeadView) {
				Rect bound = new Rect();
				bound.right = this.getWidth();
				bound.bottom = drawableHeight + v.getHeight();

				if (lastOffset != offset && dividerDrawable != null) {
					int top = offset + bound.top;
					int bottom1 = offset + bound.bottom;

					bound.top = top + 0;
					bound.bottom = bottom1 + 0;
					bound.left = bound.left + 0;
					bound.right = bound.right + 0;

					dividerDrawable.setBounds(bound);
					dividerDrawable.draw(canvas);
					lastOffset = offset;
				}
				// The extra increment skips the child that follows a header, so that row gets no
				// piece of its own.
				index++;
			} else {
				drawDividerAt(offset, canvas);
			}
		}

		// Continues below the last child: offset becomes its bottom, plus drawableHeight after a
		// header; for example, a last row with top 600 and height 300 gives 900.
		if (v != null && v.getHeight() != 0) {
			if (v instanceof MsgHeadView) {
				offset = v.getHeight() + drawableHeight + offset;
			} else {
				offset = v.getHeight() + offset;
			}
		}

		final int increment = drawableHeight;
		// Fills down to the list's bottom in drawableHeight steps, and a zero height stops the
		// loop at once; for example, offset 900, bottom 1500 and step 200 paint pieces at 900,
		// 1100 and 1300.
		while (increment > 0 && offset < bottom) {
			drawDividerAt(+offset, canvas);
			offset += increment;
		}

		// Called last so the list content draws over the background.
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
