/*
 * Row with a title and a CompoundButton_EX, inflated from plugin_view_check_line. Listeners are
 * attached only when a title is set through setTitleRes or setTitleText, so until then clicks and
 * check changes are not reported. A row click toggles the box only when a CheckLineListener is
 * set, and the toggle reaches that listener through the checked-change callback.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.iReader.one360.StyleAttributes;
import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.listener.CheckLineListener;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

public class Line_CheckBox extends ABSPluginView {
	
	/**
	 * A checkbox change reports this row and the new state; a row click toggles the box, which reports it.
	 */
	private CompoundButton.OnCheckedChangeListener	checkedListener	= new CompoundButton.OnCheckedChangeListener() {
																					public void onCheckedChanged(
																							CompoundButton buttonView,
																							boolean isChecked) {
																						if (null == checkLineListener)
																							return;
																						checkLineListener.onCheckChanged(Line_CheckBox.this, isChecked);
																					}
																				};
	
	private View.OnClickListener					clickListener	= new OnClickListener() {
																					public void onClick(View v) {
																						if (null == checkLineListener)
																							return;
																						
																						checkBox.toggle();
																					}
																				};
	
	CheckLineListener								checkLineListener;
	
	CompoundButton_EX			checkBox;
	private TextView				titleView;
	
	/**
	 * Runs on every title change. It reapplies the inherited backgroundRes when nonzero and
	 * attaches both listeners again, which only replaces the earlier ones.
	 */
	private void updateStyle() {
		if (backgroundRes != 0)
			setBackgroundResource(backgroundRes);
		
		checkBox.setOnCheckedChangeListener(checkedListener);
		setOnClickListener(clickListener);
	}

	public final void setTitleRes(int res) {
		updateStyle();
		titleView.setText(res);
	}

	public Line_CheckBox(Context context) {
		this(context, null);
	}
	
	public Line_CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The layout is inflated into this row before the superclass reads attributes, so child 0 is
	 * the title and child 1 is the box; a nonzero subjectTextColor is applied to the title.
	 */
	@Override
	protected final void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		inflater.inflate(R.layout.plugin_view_check_line, this, true);
		
		super.initAttributes(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleAttributes.pluginView);
		
		titleView = (TextView) getChildAt(0);
		checkBox = (CompoundButton_EX) getChildAt(1);
		
		titleView = (TextView) getChildAt(0);
		
		if (0 != subjectTextColor)
			titleView.setTextColor(subjectTextColor);
		
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		a.recycle();
	}

	public final void setListener(CheckLineListener listener) {
		this.checkLineListener = listener;
	}
	
	public final void setTitleText(String text) {
		updateStyle();
		titleView.setText(text);
	}

	//对应checkbox的属性是否被选种
	public final void setChecked(boolean checked) {
		// Once updateStyle has attached the listener, a change made here is reported just like a
		// user toggle, as long as the state actually changes.
		checkBox.setChecked(checked);
	}
	
	/**
	 * Resource 0 is ignored. The bitmap's own size sets the bounds that setCompoundDrawables
	 * needs, and the icon is drawn to the left of the title.
	 */
	public final void setIconRes(int res) {
		if (0 != res) {
			Bitmap bp = BitmapCache.getInstance().loadResource(res);
			//public BitmapDrawable (Bitmap bitmap);根据位图创建一个可绘制对象,使用默认的密度(DEFAULT);
			Drawable drawable = new BitmapDrawable(bp);
			drawable.setBounds(0, 0, bp.getWidth(), bp.getHeight());
			titleView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Styles the checkbox itself; the row background comes from backgroundRes.
	 */
	public final void setBackgroundRes(int res) {
		checkBox.setBackgroundResource(res);
	}
}
