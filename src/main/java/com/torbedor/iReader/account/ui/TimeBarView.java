package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The reading time chart: seconds read in each hour of the day. The x axis runs from x0 to xEnd
 * at height y0 in four steps of xStep (0, 6, 12, 18, 24 o'clock); the y axis runs up from y0 to
 * yTop in seven steps of yStep; each hour's bar is scaled to the busiest hour.
 */
public class TimeBarView extends View {
    private final float xStep;
    private final float yStep;
    private final int x0;
    private final int y0;
    private final int xEnd;
    private final int yTop;
    private final long[] timeline;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeBarView(Context context, int width, int height, float xStep, float yStep, int x0, int y0, int xEnd,
            int yTop, long[] timeline) {
        super(context);
        this.xStep = xStep;
        this.yStep = yStep;
        this.x0 = x0;
        this.y0 = y0;
        this.xEnd = xEnd;
        this.yTop = yTop;
        this.timeline = timeline == null ? new long[24] : timeline;
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2);
        canvas.drawLine(x0, y0, xEnd, y0, paint);
        canvas.drawLine(x0, y0, x0, yTop, paint);
        for (int i = 1; i <= 7; i++) {
            float y = y0 - i * yStep;
            canvas.drawLine(x0 - 6, y, x0, y, paint);
        }
        for (int i = 0; i <= 4; i++) {
            float x = x0 + i * xStep;
            canvas.drawText(String.valueOf(i * 6), x, y0 - paint.ascent() + 4, paint);
        }
        long max = 0;
        for (long seconds : timeline) {
            max = Math.max(max, seconds);
        }
        if (max == 0) {
            return;
        }
        float hourWidth = 4 * xStep / timeline.length;
        float chartHeight = 7 * yStep;
        paint.setColor(0xFF5AB9EF);
        for (int hour = 0; hour < timeline.length; hour++) {
            float left = x0 + hour * hourWidth;
            float top = y0 - chartHeight * timeline[hour] / max;
            canvas.drawRect(left + 1, top, left + hourWidth - 1, y0, paint);
        }
    }
}
