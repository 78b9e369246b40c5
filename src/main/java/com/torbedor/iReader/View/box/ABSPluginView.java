package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellelor.iReader.one360.StyleAttributes;
import com.torbedor.iReader.util.CommonUtil;

/****************************************
 * 设置项控件的基类: 读取 xml 中的背景、颜色和标题间距
 ****************************************/
public abstract class ABSPluginView extends LinearLayout {

	protected int backgroundRes;
	protected int subjectTextColor;
	protected int valueTextColor;
	protected int textColor;
	private int titleMargin;

	public ABSPluginView(Context context) {
		this(context, null);
	}

	public ABSPluginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	/**
	 * Subclasses that build their own rows override this and call super first or after inflating.
	 */
	protected void initView(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleAttributes.styleables);
		if (a.hasValue(0))
			backgroundRes = a.getResourceId(0, 0);
		if (a.hasValue(1))
			textColor = a.getColor(1, 0);
		a.recycle();

		initAttributes(context, attrs, defStyle);
	}

	/**
	 * Reads the common plugin attributes; subclasses read their own indices after calling super.
	 */
	protected void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleAttributes.pluginView);
		if (a.hasValue(0))
			backgroundRes = a.getResourceId(0, 0);
		if (a.hasValue(1))
			subjectTextColor = a.getColor(1, 0);
		if (a.hasValue(2))
			valueTextColor = a.getColor(2, 0);
		titleMargin = a.getDimensionPixelSize(4, CommonUtil.dipToPxInt(context, 5));
		a.recycle();
	}

	/** Top and bottom margin of a title row, in pixels. */
	public int getTitleMargin() {
		return titleMargin;
	}
}
