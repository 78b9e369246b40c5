package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Thumbnail of a reading theme or style: the theme's background image, the theme name written in
 * the theme's font colour, and a frame in the selection colour while selected.
 */
public class ImageViewStyle extends ImageView
{
    private boolean selected;
    private int selColor;
    private String themeName;
    private Paint paint;

    public ImageViewStyle(Context context)
    {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDrawable(Drawable drawable)
    {
        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(drawable);
    }

    /**
     * Sets the selected flag (despite the name); the frame is drawn on the next draw.
     */
    public void isSelected(boolean selected)
    {
        this.selected = selected;
        setSelected(selected);
    }

    public void init(int selColor, String themeName, int fontColor)
    {
        this.selColor = selColor;
        this.themeName = themeName;
        paint.setColor(fontColor);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (themeName != null)
        {
            paint.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(themeName, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, paint);
        }
        if (selected)
        {
            int textColor = paint.getColor();
            float stroke = 2 * getResources().getDisplayMetrics().density;
            paint.setColor(selColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            canvas.drawRect(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2, paint);
            paint.setColor(textColor);
        }
    }
}
