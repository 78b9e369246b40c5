/*
 * Lays out one horizontal row of equal-width colour swatches, one child view per entry in the
 * colors array, and marks the selected one with a border drawable. Each swatch stores its colour
 * as its tag and shares clickListener. selectColor compares every tag with the given colour to
 * decide which swatches get the border.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.util.CommonUtil;

public final class ColorPickerView extends LinearLayout {

    private int[]      colors               = null;

    /**
     * One instance serves every swatch.
     */
    private OnClickListener clickListener = new ColorClickListener(this);

    private int                 selectedIndex;

    ColorListener listener;

    private int                 borderRes;

    public ColorPickerView(Context context, int[] colors, int selectedIndex, ColorListener listener) {
        super(context);
        this.listener = listener;
        this.colors = colors;
        this.selectedIndex = selectedIndex;
        borderRes = R.drawable.pdf_thumb_border;
        buildColorViews(context);
    }

    private void buildColorViews(Context context) {
        // Width -1 is MATCH_PARENT and weight 1 splits the row equally; gravity 17 centres on both
        // axes. One params object is reused for all swatches.
        LayoutParams layoutParams = new LayoutParams(-1, CommonUtil.densityToPx(context,40));
        layoutParams.gravity = 17;
        layoutParams.weight = 1.0F;
        int margin = CommonUtil.densityToPx(context,10);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        // A null or empty array adds no views and returns before the orientation and selection are
        // set.
        int size = colors == null ? 0 : colors.length;
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            ResourceBackgroundView resourceBackgroundView = new ResourceBackgroundView(context);
            resourceBackgroundView.setLayoutParams(layoutParams);

            resourceBackgroundView.setBackgroundColor(colors[i]);
            resourceBackgroundView.setTag(colors[i]);
            addView(resourceBackgroundView);
            resourceBackgroundView.setOnClickListener(clickListener);
        }

        setOrientation(HORIZONTAL);
        // selectedIndex must be a valid index into colors, or this line throws.
        selectColor(colors[selectedIndex]);
    }

    public final void selectColor(int color) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ResourceBackgroundView childView = (ResourceBackgroundView) getChildAt(i);
            // Every swatch whose tag matches gets the border, so duplicate colours are highlighted
            // together; the rest have their background resource cleared with 0.
            int currentColor = (Integer) childView.getTag();
            if (color == currentColor) {
                childView.setBackgroundRes(borderRes);
            } else {
                childView.setBackgroundRes(0);
            }
            childView.invalidate();
        }
    }
}
