/*
 * Horizontal row of ThicknessItemView buttons, one for each width in the given array. Each button
 * is tagged with its width and shows the icon at the same index. Building the row also highlights
 * the width at the starting index. A tap goes through ThicknessItemClickListener, which reports
 * the width to listener and then calls selectThickness to move the border.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.image.cache.BitmapCache;

public final class ThicknessPicker extends LinearLayout
{
    private float[] thicknesses = null;
    private int selectedIndex;
    private int borderRes;
    private int[] iconIds;
    private OnClickListener itemClickListener = new ThicknessItemClickListener(this);
    ThicknessListener listener;

    public ThicknessPicker(Context context, float[] thicks, int index, ThicknessListener listener, int[] iconIds) {
	super(context);
	this.listener = listener;
	this.thicknesses = thicks;
	this.selectedIndex = index;
	this.borderRes = R.drawable.pdf_thumb_border;
	this.iconIds = iconIds;
	buildItems(context);
    }

    private void buildItems(Context context)
    {
	// All items share one LayoutParams: 40dp tall, weight 1 so the row width is split evenly, and
	// a 10dp margin on every side.
	LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, CommonUtil.densityToPx(context, 40));
	params.gravity = Gravity.CENTER;
	params.weight = 1.0f;
	int margin = CommonUtil.densityToPx(context, 10);
	params.leftMargin = margin;
	params.rightMargin = margin;
	params.topMargin = margin;
	params.bottomMargin = margin;
	// A null or empty array leaves the picker empty and skips both orientation and selection.
	int count = thicknesses == null ? 0 : thicknesses.length;
	if(count == 0) {
	    return;
	}
	
	for (int i = 0; i < count; i++) {
	    ThicknessItemView item = new ThicknessItemView(context);
	    item.setLayoutParams(params);
	    // iconIds needs at least as many entries as thicknesses, since icon i is paired with width
	    // i.
	    Bitmap bitmap = BitmapCache.getInstance().loadResource(iconIds[i]);
	    item.setThumb(bitmap);
	    item.setTag(thicknesses[i]);
	    addView(item);
	    item.setOnClickListener(itemClickListener);
	}

	this.setOrientation(LinearLayout.HORIZONTAL);
	// selectedIndex must be a valid index into thicknesses.
	selectThickness(thicknesses[selectedIndex]);
    }

    public void selectThickness(float thickness) {
	int count = getChildCount();
	for(int k=0; k<count; k++) {
	    ThicknessItemView item = (ThicknessItemView)getChildAt(k);
	    // Each tag is compared to the width exactly as a float. Matching items get borderRes and
	    // the rest get 0, meaning no border; if several items hold equal widths, all of them are
	    // bordered.
	    item.setBackgroundRes(thickness == (Float)item.getTag() ? borderRes : 0);
	    item.invalidate();
	}
    }

}
