package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

/**
 * A plain two-state button (checkbox look supplied by its background) that can put an icon on
 * one side of its text.
 */
public class CompoundButton_EX extends CompoundButton {

	public CompoundButton_EX(Context context) {
		super(context);
	}

	public CompoundButton_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts the drawable resId on the side gravity names (Gravity.LEFT, TOP, RIGHT or BOTTOM);
	 * any other gravity centres it as the button drawable.
	 */
	public void setGravityDrawable(int gravity, int resId) {
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		switch (gravity) {
		case Gravity.LEFT:
			setCompoundDrawables(d, null, null, null);
			break;
		case Gravity.TOP:
			setCompoundDrawables(null, d, null, null);
			break;
		case Gravity.RIGHT:
			setCompoundDrawables(null, null, d, null);
			break;
		case Gravity.BOTTOM:
			setCompoundDrawables(null, null, null, d);
			break;
		default:
			setButtonDrawable(d);
			break;
		}
	}

	/** Text colour follows the checked state. */
	public void setColorStateList() {
		int[][] states = new int[][] { new int[] { android.R.attr.state_checked },
				new int[] {} };
		int[] colors = new int[] { getResources().getColor(R.color.compound_text_checked),
				getResources().getColor(R.color.compound_text_normal) };
		setTextColor(new ColorStateList(states, colors));
	}
}
