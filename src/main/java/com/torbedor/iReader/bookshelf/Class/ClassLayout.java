package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

/**
 * The panel of the class window (id ClassWindow): one row per class, then the row that adds a
 * class. It sits directly inside the ClassSelectView.
 */
public class ClassLayout extends LinearLayout {

	public ClassLayout(Context context) {
		super(context);
		setId(R.id.ClassWindow);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFF5EBD7);
		setClickable(true);
	}
}
