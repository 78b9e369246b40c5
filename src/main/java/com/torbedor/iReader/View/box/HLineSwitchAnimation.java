/*
 * Tab strip. setItems inflates one weighted tab per BoxItem into a horizontal row and adds a 2dp
 * colored indicator bar beneath it. Tapping a tab slides the bar there with animateTo and reports
 * the tab's position to ListenerSwitchTab. currentIndex records which tab the bar sits under and
 * is shared by the click handler and the animation.
 */
package com.torbedor.iReader.View.box;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

/****************************
 * 可切换的流动条
 ****************************/
public class HLineSwitchAnimation extends LinearLayout {
	
	/** A tab of the row was tapped; index is its position. */
	public interface ListenerSwitchTab {
		void onSwitchTab(int index);
	}
	
	private ImageView	indicator;
	
	public HLineSwitchAnimation(Context context) {
		super(context);
	}
	
	public HLineSwitchAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Each tab's tag is the position it was given in setItems; tapping the current tab neither
	 * animates nor notifies.
	 */
	private OnClickListener mItemClickListener = new OnClickListener() {
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			
			{
				if (index == currentIndex)
					return;
				
				animateTo(index);
				
				if (null != listener)
					listener.onSwitchTab(index);
			}
		}
	};
	
	/**
	 * Slides the bar from currentIndex times its width to index times its width; for example, with
	 * width 360, moving from tab 0 to tab 2 goes from 0 to 720 px. Fill-after keeps the bar at the
	 * end point, because a translate animation does not move the view's layout. currentIndex is
	 * updated first, so the next slide starts from here. setItems must have created the indicator
	 * before this is called.
	 */
	public final synchronized void animateTo(int index) {
		int width = indicator.getMeasuredWidth();
		Animation translateAnimation = new TranslateAnimation(currentIndex
				* width, index * width, 0, 0);
		currentIndex = index;
		
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300);
		indicator.startAnimation(translateAnimation);
	}
	
	/**
	 * Tab under the indicator; it starts at 0, the first tab.
	 */
	int									currentIndex;
	ListenerSwitchTab	listener;
	
	public final void setListener(ListenerSwitchTab listener) {
		this.listener = listener;
	}
	
	/**
	 * @param list
	 *        BoxItem
	 */
	public final void setItems(ArrayList list, int color) {
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout line = new LinearLayout(getContext());
		
		vlp.weight = 1.0f;
		vlp.gravity = Gravity.CENTER;
		
		line.setOrientation(LinearLayout.HORIZONTAL);
		
		int count = null == list ? 0 : list.size();
		for (int i = 0; i < count; ++i) {
			BoxItem item = (BoxItem) list.get(i);
			
			FrameLayout item_group = (FrameLayout) inflater.inflate(
					R.layout.h_scroll_animation, null);
			
			TextView title = (TextView) item_group
					.findViewById(R.id.scroll_h_item);
			
			if (!TextUtils.isEmpty(item.label)) {
				title.setText(item.label);
			}
			
			// A nonzero backgroundRes becomes the tab background, and a nonzero height is used as
			// the label text color.
			if (0 != item.backgroundRes)
				title.setBackgroundResource(item.backgroundRes);
			
			if (0 != item.height)
				title.setTextColor(item.height);
			
			item_group.setTag(i);
			item_group.setOnClickListener(mItemClickListener);
			line.addView(item_group, vlp);
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(line, lp);
		
		DisplayMetrics dm = new DisplayMetrics();
		Activity cur_act = APP.getCurrentActivity();
		Display display = cur_act.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		indicator = new ImageView(getContext());
		// Bar width is the screen width divided by the tab count; for example, 1080 px over 3 tabs
		// gives 360, matching evenly weighted tabs that span the screen. The negative top margin
		// of the same 2dp pulls the bar up over the row's bottom edge. Display metrics come from
		// APP.getCurrentActivity.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / count, CommonUtil.dipToPxInt(getContext(), 2));
		params.topMargin = -CommonUtil.dipToPxInt(getContext(), 2);
		indicator.setLayoutParams(params);
		indicator.setBackgroundColor(color);
		addView(indicator, params);
	}
}
