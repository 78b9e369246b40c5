/*
 * Draws one chart bar from values fixed at construction: the rectangle filled with the given
 * colour, then the value centred above its top and the label centred below its bottom, both in
 * dark grey.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One bar of the reading chart: the bar in its colour, its value above it and its label below.
 */
public class ReadBarView extends View {
    private final int color;
    private final String label;
    private final String value;
    private final RectF rect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ReadBarView(Context context, int color, String label, String value, RectF rect) {
        super(context);
        this.color = color;
        this.label = label;
        this.value = value;
        this.rect = rect;
        // Text is 12 density-independent pixels, so on a density of 2 it is 24 px.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
        paint.setColor(Color.DKGRAY);
        // The value's baseline sits the descent plus 4 px above the top, so descenders clear the
        // bar; the label's baseline is minus the ascent plus 4 px below the bottom, so its glyphs
        // start just under it.
        canvas.drawText(value, rect.centerX(), rect.top - paint.descent() - 4, paint);
        canvas.drawText(label, rect.centerX(), rect.bottom - paint.ascent() + 4, paint);
    }
}
