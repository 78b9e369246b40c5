/*
 * Settings row made of an optional title header with a value text, followed by a horizontal row of
 * equally weighted item buttons inflated from BoxItem data. Each button's tag is its BoxItem. A
 * click goes to the AliquotListener, and when it returns true the item with the clicked value is
 * disabled and the others are enabled, so the disabled button marks the current choice. The
 * clickable flag, which initAttributes turns on, gates clicks, updateEnabledForIndex and
 * disableItem. setItems must run before any method that walks itemContainer.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one360.StyleAttributes;
import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.listener.AliquotListener;
import com.torbedor.iReader.image.cache.BitmapCache;

import java.util.ArrayList;

/****************************************
 * 可切换的流动条
 * ***************************************/
public class Line_Aliquots extends ABSPluginView {
	
	private View.OnClickListener	itemClickListener		= new OnClickListener() {
		public void onClick(View v) {
			if(!clickable){
				return;
			}
			BoxItem item = (BoxItem) v.getTag();
			if (null == item || null == listener)
				return;
			
			if(listener.onItemClick(v, item)){
				updateEnabledForIndex(item.value);
			}
		}
	};
	/**
	 * Attached to every button in setItems, so it must be assigned before that call; subclasses
	 * assign it.
	 */
	protected View.OnLongClickListener longClickListener;
	
	private String title;
	private TextView titleView;
	private TextView valueView;
	private LinearLayout itemContainer;
	private boolean hideValue;
	protected AliquotListener listener;
	private boolean clickable;
	
	public Line_Aliquots(Context context) {
		this(context, null);
	}
	
	public Line_Aliquots(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Reads attribute indexes 1, 2 and 3 of the plugin style into subjectTextColor, valueTextColor
	 * and title; an absent attribute keeps the current value.
	 */
	@Override
	protected final void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		super.initAttributes(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs,	StyleAttributes.pluginView);
		if (a.hasValue(1))
			subjectTextColor = a.getColor(1, 0);
		
		if (a.hasValue(2))
			valueTextColor = a.getColor(2, 0);
		
		if (a.hasValue(3))
			title = a.getString(3);
		a.recycle();
		
		clickable = true;
	}

	public final void setListener(AliquotListener listener) {
		this.listener = listener;
	}

	/**
	 * Enables every button except those whose item value equals index; for example, values 0, 1
	 * and 2 with index 1 leave only the middle one disabled. Buttons already in the wanted state
	 * are skipped, and nothing changes while clickable is off.
	 */
	public final void updateEnabledForIndex(int index) {
		LinearLayout ret = itemContainer;
		
		int count = ret.getChildCount();
		for (int i = 0; i < count; ++i) {
			FrameLayout itemGourp = (FrameLayout) ret.getChildAt(i);
			BoxItem item = (BoxItem) itemGourp.getTag();
			
			boolean enabled = item.value!=index;
			if (itemGourp.isEnabled() != enabled && clickable)
				itemGourp.setEnabled(enabled);
		}
	}

	/**
	 * Writes into the value text beside the title, not into the title itself; without a title
	 * header, valueView is null and this does nothing.
	 */
	protected final void setTitleText(String text) {
		if(valueView != null)
			valueView.setText(text);
	}
	
	/**
	 * A null or empty list leaves the view untouched. The header is added only for a non-empty
	 * title, and hideValueView must be called before this to hide the header's value text. The
	 * subject color goes to both header texts first, then a value color overrides the value text.
	 */
	public final void setItems(ArrayList list){
		int count = null == list ? 0 : list.size();
		if (count <= 0)
			return;
		
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutParams lp;
		if (!TextUtils.isEmpty(title)) {
			LinearLayout title_group = (LinearLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.plugin_default_box_subject,
					null);
			lp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,  
					ViewGroup.LayoutParams.WRAP_CONTENT);  
			lp.gravity = Gravity.CENTER_VERTICAL;
			title_group.setOrientation(LinearLayout.HORIZONTAL);
			
			this.titleView = (TextView) title_group
					.findViewById(R.id.ID__plugin_subject);
			this.valueView = (TextView) title_group
					.findViewById(R.id.ID__plugin_subject_value);
			lp.topMargin = getTitleMargin();
			lp.bottomMargin = getTitleMargin();
			
			titleView.setText(title);
			if (hideValue)// 默认false;
				valueView.setVisibility(View.GONE);
			
			addView(title_group, lp);

			if (0 != subjectTextColor) {
				titleView.setTextColor(subjectTextColor);
				valueView.setTextColor(subjectTextColor);
			}

			if (0 != valueTextColor)
				valueView.setTextColor(valueTextColor);
		}
		
		// /// itemContainer
		itemContainer = new LinearLayout(getContext());
		LinearLayout.LayoutParams cLP = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,  
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cLP.gravity = Gravity.CENTER;
		addView(itemContainer, cLP);
		
		LinearLayout ret = itemContainer;
		// / 二次封装子元素
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,  
				ViewGroup.LayoutParams.WRAP_CONTENT);
		vlp.weight = 1.0f;
		vlp.gravity = Gravity.CENTER;
		
		ret.setOrientation(LinearLayout.HORIZONTAL);
		
		for (int i = 0; i < count; ++i) {
			BoxItem item = (BoxItem) list.get(i);
		
		//用来将R.layout.plugin_view_frame_button.xml文件转化成一个View对象
		FrameLayout item_group = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
		item_group.setTag(item);
		ret.addView(item_group, vlp);
	item = (BoxItem) item_group.getTag();
				
	// Child 0 of each inflated frame shows the label; child 1 is a badge that becomes visible only
	// for a tag text or a nonzero width used as its background.
	TextView title = (TextView) item_group.getChildAt(0);
	TextView img = (TextView) item_group.getChildAt(1);
				
			title.setText(item.label);
			if (0 != item.height) {
				title.setTextColor(item.height);
			}
			
			// primaryColor is a resource id loaded through BitmapCache. count picks the side of
			// the label it is drawn on by Gravity constant, and any other count uses the resource
			// as the label background instead. Bounds are set from the bitmap because
			// setCompoundDrawables draws only with explicit bounds.
			if (0 != item.primaryColor) {
				Bitmap bp = BitmapCache.getInstance().loadResource(item.primaryColor);
				
				Drawable drawable = new BitmapDrawable(bp);
				drawable.setBounds(0, 0, bp.getWidth(), bp.getHeight());
				switch (item.count) {
				case Gravity.LEFT:
					title.setCompoundDrawables(drawable, null, null, null);
					break;
					
				case Gravity.RIGHT:
					title.setCompoundDrawables(null, null, drawable, null);
					break;
					
				case Gravity.TOP:
					title.setCompoundDrawables(null, drawable, null, null);
					break;
					
				case Gravity.BOTTOM:
					title.setCompoundDrawables(null, null, null, drawable);
					break;
					
				default:
					title.setBackgroundResource(item.primaryColor);
					break;
				}
			}
			
			if (!TextUtils.isEmpty(item.tag)) {
				img.setVisibility(View.VISIBLE);
				img.setText(item.tag);
			}
			
			if (0 != item.width) {
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(item.width);
			}
				
						// backgroundRes is applied even when it is 0, and every frame gets the
						// shared click and long-click listeners.
						item_group.setBackgroundResource(item.backgroundRes);
						item_group.setOnClickListener(itemClickListener);
						item_group.setOnLongClickListener(longClickListener);
		}
	}
	
	public final void hideValueView() {
		hideValue = true;
	}
	
	/**
	 * Disables only the first button whose item value equals index; does nothing while clickable
	 * is off or when no value matches.
	 */
	public final void disableItem(int index) {
		LinearLayout ret = itemContainer;
		
		int count = ret.getChildCount();
		for (int i = 0; i < count; ++i) {
			FrameLayout itemGourp = (FrameLayout) ret.getChildAt(i);
			BoxItem item = (BoxItem) itemGourp.getTag();
			if (item.value == index && clickable) {
				itemGourp.setEnabled(false);
				break;
			}
		}
	}
	
	/**
	 * Re-enables every button regardless of the clickable flag.
	 */
	public final void enableAllItems() {
		LinearLayout ret = itemContainer;
		
		int count = ret.getChildCount();
		for (int i = 0; i < count; ++i) {
			FrameLayout itemGourp = (FrameLayout) ret.getChildAt(i);
			if (itemGourp.isEnabled())
				continue;
			
			itemGourp.setEnabled(true);
		}
	}
	
	/**
	 * From here on, clicks are ignored and the index-based enable and disable methods stop
	 * changing buttons.
	 */
	public final void disableClickable(){
		clickable = false;
	}
}
