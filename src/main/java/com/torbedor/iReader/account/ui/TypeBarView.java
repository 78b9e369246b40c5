package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One bubble of the book class chart: a circle of the given size centred at (x, y) with the class
 * name and its share inside. The "other" bubble gets a ring to show it opens a list.
 */
public class TypeBarView extends View {
    private final int x;
    private final int y;
    private final int size;
    private final int color;
    private final String label;
    private final String percent;
    private boolean other;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TypeBarView(Context context, int x, int y, int size, int color, String label, String percent) {
        super(context);
        this.x = x;
        this.y = y;
        this.size = size;
        this.color = color;
        this.label = label == null ? "" : label;
        this.percent = percent;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public final void markAsOther() {
        this.other = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(x, y, size, paint);
        if (other) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(x, y, size + 4, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(Color.WHITE);
        canvas.drawText(label, x, y - paint.descent(), paint);
        canvas.drawText(percent, x, y - paint.ascent(), paint);
    }
}
