/*
 * Clickable row with a left and a right text, inflated from plugin_view_slide_text; a click
 * reports the row to AliquotItemListener. The background, the click handler and the left indent
 * are applied by applyCommonStyle only when text is set. Clicks are therefore handled only after
 * setLeftText or setTexts, and setIndent takes effect at the next such call.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReader.one360.StyleAttributes;
import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.image.cache.BitmapCache;

public class Line_SlideText extends ABSPluginView {
	
	private TextView				leftTextView;
	private TextView				rightTextView;
	private int						leftPadding;
	
	public Line_SlideText(Context context) {
		this(context, null);
	}
	
	public Line_SlideText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Runs on every text set; a zero indent leaves the left padding as it is.
	 */
	private void applyCommonStyle() {
		if (backgroundRes != 0)
			setBackgroundResource(backgroundRes);         // 设置背景
		
		setOnClickListener(clickListener);
		if (leftPadding != 0)
			leftTextView.setPadding(leftPadding, 0, 0, 0);
	}
	
	public final void setIndent(int indent) {
		leftPadding = indent;
	}
	
	/**
	 * The layout goes into this row before the superclass reads attributes, making child 0 the
	 * left text and child 1 the right text; attribute 2 supplies the value color for the right
	 * text.
	 */
	@Override
	protected final void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		
		LayoutInflater.from(context).inflate(R.layout.plugin_view_slide_text,		this, true);
		
		super.initAttributes(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, StyleAttributes.pluginView);
		
		if (a.hasValue(2))
			valueTextColor = a.getColor(2, 0);
		
		leftTextView = (TextView) getChildAt(0);
		rightTextView = (TextView) getChildAt(1);
		
		if (0 != subjectTextColor)
			leftTextView.setTextColor(subjectTextColor);
		
		if (0 != valueTextColor)
			rightTextView.setTextColor(valueTextColor);//右的字；
		a.recycle();
	}
	
	private OnClickListener	clickListener	= new OnClickListener() {
												public void onClick(View v) {
													if (null != listener)
														listener.onItemClick(Line_SlideText.this);
												}
											};
	
	protected AliquotItemListener			listener;
	
	public final void setListener(AliquotItemListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Hides the right text; setTexts does not make it visible again.
	 */
	public final void setLeftText(String text) {
		applyCommonStyle();
		leftTextView.setText(text);
		
		rightTextView.setVisibility(View.GONE);
	}
	
	public final void setTexts(String leftString, String rightString) {
		applyCommonStyle();
		leftTextView.setText(leftString);
		rightTextView.setText(rightString);
	}
	
	public final void setLeftGravity(int gravity) {
		leftTextView.setGravity(gravity);
	}
	
	/**
	 * Resource 0 is ignored, and bounds come from the bitmap size as setCompoundDrawables needs
	 * them; setRightIconRes does the same on the right side of the right text.
	 */
	public final void setLeftIconRes(int res) {
		if (0 != res) {
			Bitmap bp = BitmapCache.getInstance().loadResource(res);
			Drawable drawable = new BitmapDrawable(bp);
			drawable.setBounds(0, 0, bp.getWidth(), bp.getHeight());
			leftTextView.setCompoundDrawables(drawable, null, null, null);
		}
	}
	
	public final void setLeftDrawablePadding(int pad) {
		leftTextView.setCompoundDrawablePadding(pad);
	}

	public final void setRightIconRes(int res) {
		if (0 != res) {
			Bitmap bp = BitmapCache.getInstance().loadResource(res);
			Drawable drawable = new BitmapDrawable(bp);
			drawable.setBounds(0, 0, bp.getWidth(), bp.getHeight());
			rightTextView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * Pads the right text on both sides, and only while it is visible.
	 */
	public final void setRightPadding(int pad) {
		if (rightTextView.getVisibility() == View.VISIBLE)
			rightTextView.setPadding(pad, 0, pad, 0);
	}

	/**
	 * Only calls the inherited method; applyCommonStyle uses it to apply backgroundRes.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}

}
