/*
 * Stepper built on Line_Aliquots. Each button's BoxItem.position is added to current, clamped to
 * the range min to max, shown in the value text and reported to the step listener. A long press
 * repeats the step through SeekItemLongPressTask, posted after 100 ms, while the button stays
 * pressed and enabled; when it stops repeating, onItemChosen updates which buttons are enabled.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torbedor.iReader.View.box.listener.AliquotStepListener;

import java.util.ArrayList;

/****************************
 * 可切换的流动条
 ****************************/
public class Line_Aliquots_Seek extends Line_Aliquots{
	
	public Line_Aliquots_Seek(Context context) {
		this(context, null);
	}
	
	public Line_Aliquots_Seek(Context context, AttributeSet attrs) {
		super(context, attrs);
		longClickListener = new OnLongClickListener() {
			public boolean onLongClick(View view) {
				BoxItem item = (BoxItem) view.getTag();
				onItemLongPress(view, item);
				
				return true;
			}
		};
		
		listener = new ItemSelectCallback(this);
		repeatEnabled = true;
	}
	
	// 按住时持续步进,松开后更新选中状态
	void onItemLongPress(View view, BoxItem item) {
		applyStep(item);
		if (repeatEnabled && view.isPressed() && view.isEnabled()) {
			handler.postDelayed(new SeekItemLongPressTask(this, view, item), 100);
		} else {
			onItemChosen(item);
		}
	}
	
	void onItemChosen(BoxItem item) {
		// At either bound, the button whose value matches the pressed item is disabled and the
		// others are enabled; between the bounds, all are enabled. Any pending message 2 is
		// removed before a new one is sent, so rapid steps leave only one.
		if (max == current) {
			updateEnabledForIndex(item.value);
		} else if (min == current) {
			updateEnabledForIndex(item.value);
		} else {
			enableAllItems();
		}
		
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, 100);
	}
	
	public final void setStepListener(AliquotStepListener listener) {
		this.stepListener = listener;
	}
	

	protected final void applyStep(BoxItem item) {
		// For example, with min 1, max 10 and current 9, a position of 3 gives 12, which is
		// clamped to 10.
		int curr = item.position + current;
		if(curr >= max){
			curr = max;
		}else if(curr <= min){
			curr = min;
		}
		current = curr;
		
		setTitleText(String.valueOf(current));
		if (null != stepListener){
			stepListener.onSizeChanged(current);
			}
		Log.i("LOG", "mAliquotCurr:"+current+" mAliquotMax:"+max+" mAliquotMin:"+min);
	}
	
	/**
	 * curr is stored as given, without clamping to min and max.
	 */
	public final void setRange(ArrayList list, int max, int min, int curr) {
		super.setItems(list);
		this.max = max;
		this.min = min;
		current = curr;
		setTitleText(String.valueOf(current));
	}
	
	AliquotStepListener		stepListener;
	
	Handler							handler					= new SeekHandler(this);
	
	boolean							repeatEnabled;
	
	int								max;
	int								min;
	int								current;
}
