package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.util.CommonUtil;

/**
 * A vertical group of setting rows with a title line above them.
 */
public class GroupLinearLayout extends LinearLayout {
	private TextView titleView;

	public GroupLinearLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public GroupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Shows the string strRes as the group's first line; a second call changes its text. */
	public void setGroupTitle(int strRes) {
		if (titleView == null) {
			titleView = new TextView(getContext());
			int pad = CommonUtil.dipToPxInt(getContext(), 10);
			titleView.setPadding(pad, pad / 2, pad, pad / 2);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.font_size_medium));
			titleView.setTextColor(getResources().getColor(R.color.color_font_box_Subject));
			addView(titleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		titleView.setText(strRes);
	}
}
