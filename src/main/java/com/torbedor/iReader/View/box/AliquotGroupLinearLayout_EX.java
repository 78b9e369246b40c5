/*
 * Horizontal row of CompoundButton_EX choices, each inside its own equally weighted LinearLayout
 * wrapper, one per TextLayoutInfo. The wrapper and its button both use the item as their tag, so
 * every method reads and changes the items in place: shadow holds the checked state and startY is
 * the index used for matching. Methods that walk the children assume setItems built them, because
 * each child's first child is cast to CompoundButton_EX.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.ui.extension.filechooser.listener.EnabledStateReceiver;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

import java.util.List;

/*************************
 * 功能:多选box内容选择
 *************************/
public class AliquotGroupLinearLayout_EX extends ThemeLinearLayout implements EnabledStateReceiver {
	
	public AliquotGroupLinearLayout_EX(Context context) {
		super(context);
	}
	
	public AliquotGroupLinearLayout_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @param item
	 * @param ret
	 * 		checkbox
	 */
	private static void bindItem(TextLayoutInfo item, CompoundButton_EX ret) {
		// A background is set only when height and width are both nonzero. Width is the resource
		// id. With height 17, the theme manager's drawable for that id replaces the plain resource
		// when one exists; any other height goes to setGravityDrawable together with the id.
		ret.setChecked(item.shadow);
		ret.setTag(item);
		if (null != item.text && !item.text.equals("")) {
			ret.setText(item.text);
		}
		
		if (0 != item.height && 0 != item.width) {
			ret.setBackgroundResource(item.width);
			if (item.height == 17) {
				Drawable d = APP.themeManager.getDrawable(item.width);
				if (null == d)
					ret.setBackgroundResource(item.width);
				else
					ret.setBackgroundDrawable(d);
			} else
				ret.setGravityDrawable(item.height, item.width);
		}
	}
	
	/**
	 * 在mBoxItems中查找startY=1的TextLayoutInfo
	 *         mBoxItems --- List&lt;TextLayoutInfo&gt;
	 */
	public final TextLayoutInfo getSelectedItem() {
		// Returns the first item whose startY is 1, or null for a null or empty list or when no
		// item matches; the button checked state is not consulted.
		TextLayoutInfo ret = null;
		
		int count = null == mBoxItems ? 0 : mBoxItems.size();
		for (int i = 0; i < count; ++i) {
			TextLayoutInfo item = (TextLayoutInfo) mBoxItems.get(i);
			if (1 == item.startY) // using it as selected
			{
				ret = item;
				break;
			} else
				continue;
		}
		
		return ret;
	}
	
	/**
	 * Checks the buttons whose item startY equals index, unchecks all the others, and writes
	 * shadow so each item matches its button; an index that no item has leaves every button
	 * unchecked.
	 */
	public final void selectIndex(int index) {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			CompoundButton_EX view = (CompoundButton_EX) ((LinearLayout) getChildAt(i))
					.getChildAt(0);
			TextLayoutInfo info = (TextLayoutInfo) view.getTag();
			if (info.startY == index)
				info.shadow = true;
			else
				info.shadow = false;
			
			view.setChecked(info.shadow);
		}
	}
	
	/**
	 * @param item
	 *        TextLayoutInfo
	 */
	public final void updateItem(TextLayoutInfo item) {
		// Matches on startY, so this cannot change startY. It copies text and startX into the
		// first matching stored item and rebinds that item's button; when nothing matches, nothing
		// changes.
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			CompoundButton_EX view = (CompoundButton_EX) ((LinearLayout) getChildAt(i))
					.getChildAt(0);
			TextLayoutInfo info = (TextLayoutInfo) view.getTag();
			if (info.startY != item.startY)
				continue;
			
			info.startY = item.startY;
			info.text = item.text;
			info.startX = item.startX;
			bindItem(info, view);
			
			break;
		}
	}
	
	/**
	 * With an owner listener, the tap goes to onItemSelected and then onPostSelect, and the
	 * checked state is left to the owner; without one, selectIndex checks just the tapped item.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			TextLayoutInfo info = (TextLayoutInfo) v.getTag();
			
			if (null != mOwnerListener)
				mOwnerListener.onItemSelected(info);
			else
				// default handler
				selectIndex(info.startY);
			
			if (null != mOwnerListener)
				mOwnerListener.onPostSelect(v, info);
		}
	};
	
	AliquotEventListener mOwnerListener;
	
	public final void setListener(AliquotEventListener listener) {
		mOwnerListener = listener;
	}
	
	/**
	 * Expects an Integer. A value of 0 or below disables the buttons whose item has multiline set,
	 * and a positive value enables them; for example, 0 disables them and 3 enables them. Buttons
	 * without multiline are untouched, and null is ignored.
	 */
	@Override
	public final synchronized void setEnabledState(Object obj) {
		if (null == obj)
			return;
		
		int index = (Integer) obj;
		int count = getChildCount();
		boolean none = index <= 0;
		
		for (int i = 0; i < count; ++i) {
			CompoundButton_EX view = (CompoundButton_EX) ((LinearLayout) getChildAt(i))
					.getChildAt(0);
			TextLayoutInfo info = (TextLayoutInfo) view.getTag();
			if (!info.multiline)
				continue;
			
			if (!none)
				view.setEnabled(true);
			else
				view.setEnabled(false);
		}
		return;
	}
	
	/**
	 * A null or empty list stops right after orientation and gravity are set, and null items are
	 * skipped. Weight 1 splits the row evenly, and a nonzero startX becomes the wrapper
	 * background. Text size, theme color and single-line style are applied only to items with
	 * non-empty text, before bindItem runs.
	 */
	public final void setItems(List items) {
		mBoxItems = items;
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		if (null == mBoxItems)
			return;
		
		int count = mBoxItems.size();
		if (count <= 0)
			return;
		
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		vlp.weight = 1.0f;
		vlp.gravity = Gravity.CENTER;
		
		Context context = getContext();
		LinearLayout.LayoutParams butLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		butLP.gravity = Gravity.CENTER;
		
		for (int i = 0; i < count; ++i) {
			TextLayoutInfo item = (TextLayoutInfo) mBoxItems.get(i);
			if (null == item)
				continue;
			
			LinearLayout line = new LinearLayout(getContext());
			
			CompoundButton_EX ret = new CompoundButton_EX(context);
			ret.setGravity(Gravity.CENTER);
			
			if (null != item.text && !item.text.equals("")) {
				// Read from resources once, then cached in textSize for later items and later
				// calls.
				if (textSize == 0) {
					textSize = getResources().getDimension(R.dimen.font_size_medium);
				}
				ret.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				ret.setTextColor(APP.themeManager.getColor(R.color.color_font_box_Subject));
				ret.setSingleLine();
			}
			
			bindItem(item, ret);
			
			line.setOnClickListener(mOnClickListener);
			if (0 != item.startX)
				line.setBackgroundResource(item.startX);
			
			line.setTag(item);
			line.setGravity(Gravity.CENTER);
			line.setLayoutParams(butLP);
			
			line.addView(ret);
			addView(line, vlp);
		}
	}
	
	private float textSize ;
	private List mBoxItems = null;
}
