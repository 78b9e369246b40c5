/*
 * Builds a text bubble with a nine-patch background and an up or down arrow. The constructor
 * measures the text and wraps it greedily to maxWidth, fixing the public width and height that
 * onMeasure reports regardless of parent constraints. setArrow chooses the arrow's x and side;
 * onDraw draws the background, the wrapped lines and the arrow clamped inside the bubble.
 */
package com.torbedor.iReader.read.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.image.cache.BitmapCache;

import java.util.ArrayList;

public final class TagBubbleView extends View {
	private NinePatch mBg;
	private String mText;
	private int mMaxWidth;
	private int mPaddingX;
	private int mPaddingY;
	private Paint mTextPaint;
	private Paint.FontMetricsInt mFontMetrics;
	private ArrayList mTextLines;
	private int mLineHeight;
	private RectF mPadding;
	public int width;
	public int height;
	private int mArrowX;
	private boolean mArrowBottom; // true: 箭头向下

	private Bitmap mArrowUp;
	private Bitmap mArrowDown;

	public TagBubbleView(Context context, String text, int maxWidth, int paddingX, int paddingY){
		super(context);

		mText = text;
		mMaxWidth = maxWidth;
		mPaddingX = paddingX;
		mPaddingY = paddingY;

		init(context);
	}


	private void init(Context context){

		mArrowDown = BitmapCache.getInstance().loadResource(R.drawable.magnifier_triangle_down);
		mArrowUp = BitmapCache.getInstance().loadResource(R.drawable.magnifier_triangle_on);

		final Bitmap bmp = BitmapCache.getInstance().loadResource(R.drawable.tagging);
		byte[] chunk = bmp.getNinePatchChunk();
		mBg = new NinePatch(bmp, chunk, null);

		// measure with a fixed width
		mTextPaint = new Paint();
		mTextPaint.setColor(0x80000000);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_medium));

		// getTextWidths fills one width per char, so the array is sized by char count.
		final int len = new StringBuilder(mText).length();
		final float[] measuredWidths = new float[len];
		mTextPaint.getTextWidths(mText, measuredWidths);

		mFontMetrics = mTextPaint.getFontMetricsInt();
		mLineHeight = mFontMetrics.bottom - mFontMetrics.top;

		// try split text into lines
		mTextLines = new ArrayList();
		final StringBuilder line = new StringBuilder();
		float sumWidth = 0;

		// Greedy wrap: if char i would push a non-empty line past mMaxWidth, the line is flushed
		// and i-- retries that char on a fresh line. A char wider than the limit still lands on an
		// empty line, so the loop always advances. With 30 px chars and a 100 px limit, lines hold
		// 3 chars (90; a fourth would be 120).
		for (int i = 0; i < len; i++) {
			if (line.length() > 0 && sumWidth + measuredWidths[i] > mMaxWidth) {
				i--;
				String s = line.toString();
				mTextLines.add(s);
				line.setLength(0);
				sumWidth = 0;
			} else {
				line.append(mText.charAt(i));
				sumWidth += measuredWidths[i];
			}

			// width ends as the widest line's pixel width.
			if (width < sumWidth) {
				width = (int) sumWidth;
			}
		}

		if (line.length() > 0) {
			mTextLines.add(line.toString());
		}

		width += mPaddingX << 1;
		// Two lines of 20 px with paddingY 5 give 40 + 20 = 60 px.
		height = (mTextLines == null ? 0 : mTextLines.size()) * mLineHeight
				+ (mPaddingY << 2);

		// The background is inset top and bottom by paddingX, leaving room for an arrow on either
		// edge.
		mPadding = new RectF(0, mPaddingX, width, height - mPaddingX);
	}

	public final int getArrowWidth(){
		return mArrowDown.getWidth();
	}

	public final void setArrow(int x, boolean bottom) {
		mArrowX = x;
		mArrowBottom = bottom;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		mBg.draw(canvas, mPadding);
		super.onDraw(canvas);

		// draw text
		if (mTextLines == null || mTextLines.isEmpty()) {
			// Only reached for empty text, since any char yields at least one line.
			canvas.drawText(mText, 0, 0, mTextPaint);
		} else {
			final int size = mTextLines == null ? 0 : mTextLines.size();
			// The first line's glyph tops start at twice paddingY; subtracting the negative top
			// metric turns that into a baseline.
			int y = mPaddingY << 1;

			for (int i = 0; i < size; i++) {
				canvas.drawText((String) mTextLines.get(i), mPaddingX, y
						- mFontMetrics.top, mTextPaint);
				y += mLineHeight;
			}
		}

		// draw arrow
		if (mArrowX + mArrowDown.getWidth() > width - 6) {
			mArrowX = width - 6 - mArrowDown.getWidth();
		} else if (mArrowX < 0) {
			mArrowX = 6;
		}

		if (mArrowBottom) {
			int topOffset = 4;
			// The arrow overlaps the background's bottom edge by 4 px; the up arrow below overlaps
			// the top edge by 3 px.
			canvas.drawBitmap(mArrowDown, mArrowX, mPadding.bottom - topOffset, null);
		} else {
			int bottomOffset = 3;
			canvas.drawBitmap(mArrowUp, mArrowX, mPadding.top
					- mArrowUp.getHeight() + bottomOffset, null);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
