/*
 * Draws one colour swatch as a filled oval inset from the view's edges. setChecked stores the flag
 * and invalidates, so the next onDraw also strokes a ring outside the fill.
 */
package com.torbedor.iReader.ui.extension.filechooser.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One colour swatch of a colour grid; a checked swatch is drawn with a ring around it.
 */
public class ColorChoiceView extends View {
	private final int color;
	private boolean checked;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ColorChoiceView(Context context, int color) {
		super(context);
		this.color = color;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		refresh();
	}

	public boolean isChecked() {
		return checked;
	}

	public int getColor() {
		return color;
	}

	/** Redraws the swatch. */
	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring thickness grows with the width but is at least 2 px. For example, a width of 48
		// gives a ring of 4, so the fill is inset 6 px on each side. The ring's 4 px stroke,
		// centred 2 px in, covers 0 to 4 px, which leaves a 2 px gap before the fill.
		float ring = Math.max(2f, getWidth() / 12f);
		rect.set(ring * 1.5f, ring * 1.5f, getWidth() - ring * 1.5f, getHeight() - ring * 1.5f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawOval(rect, paint);
		if (checked) {
			rect.set(ring / 2, ring / 2, getWidth() - ring / 2, getHeight() - ring / 2);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ring);
			paint.setColor(Color.rgb(0xff, 0x72, 0x00));
			canvas.drawOval(rect, paint);
		}
	}
}
