/*
 * Stacks a padded title TextView above a full-width Gallery in a vertical LinearLayout, and builds
 * both in the constructor. The other methods pass the title text, adapter, listeners, spacing and
 * selection on to those two children.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.util.CommonUtil;

/**
 * A titled horizontal gallery (the font chooser): title line above, items below.
 */
public class GroupGallery extends LinearLayout {
	private final TextView titleView;
	private final Gallery gallery;

	public GroupGallery(Context context) {
		// Passing null attrs lets both constructors build the same children.
		this(context, null);
	}

	public GroupGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		titleView = new TextView(context);
		// The 5 dp padding is converted to pixels. The text size uses COMPLEX_UNIT_PX because
		// getDimension already returns pixels.
		int pad = CommonUtil.dipToPxInt(context, 5);
		titleView.setPadding(pad, pad, pad, pad);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.font_size_medium));
		titleView.setTextColor(getResources().getColor(R.color.color_font_box_Subject));
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gallery = new Gallery(context);
		addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(int strRes) {
		titleView.setText(strRes);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		gallery.setAdapter(adapter);
	}

	/**
	 * Both listeners are set in one call, so passing null for either one sets null on the gallery.
	 */
	public void setOnItemListener(AdapterView.OnItemClickListener click,
			AdapterView.OnItemLongClickListener longClick) {
		gallery.setOnItemClickListener(click);
		gallery.setOnItemLongClickListener(longClick);
	}

	/** Space between items, in pixels. */
	public void setSpaceWid(int space) {
		gallery.setSpacing(space);
	}

	public void setSelection(int position) {
		gallery.setSelection(position);
	}

	/**
	 * Exposes the inner Gallery for settings these forwarders do not cover.
	 */
	public Gallery getGallery() {
		return gallery;
	}
}
