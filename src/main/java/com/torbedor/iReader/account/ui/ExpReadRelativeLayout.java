package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The reading chart: its bars (ReadBarView) all draw at the same place, and this layout sets each
 * one two bar widths to the right of the one before (bar, gap, bar, ...).
 */
public class ExpReadRelativeLayout extends RelativeLayout {
    private float barWidth;

    public ExpReadRelativeLayout(Context context) {
        super(context);
    }

    public ExpReadRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int bar = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ReadBarView) {
                int offset = (int) (bar * 2 * barWidth);
                child.layout(offset, 0, offset + (r - l), b - t);
                bar++;
            }
        }
    }
}
