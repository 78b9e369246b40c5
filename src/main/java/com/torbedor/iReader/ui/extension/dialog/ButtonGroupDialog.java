/*
 * Dialog whose bottom container holds a GroupButtonUnSelected row. The row is set up either as
 * labelled buttons with per-position colors or as a single cancel button. The group is looked up
 * during construction, so either show method can be called once the constructor returns.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

public class ButtonGroupDialog extends BaseDialog {
	
	protected GroupButtonUnSelected groupButton;
	private ButtonChangeListener changeListener;
	
	/**
	 * Style.DialogYesDimEnabled
	 * */
	public ButtonGroupDialog(Context context) {
		super(context, R.style.DialogYesDimEnabled);
		setMenuAnimation();
	}
	
	/**
	 * The byte only selects this overload: full-screen theme and no menu animation.
	 */
	public ButtonGroupDialog(Context context, byte n) {
		super(context, R.style.DialogFullScreen);
    }
	
	@Override
	protected void initViews(Context context) {
		super.initViews(context);
		// Runs inside the BaseDialog constructor after the base layout exists; groupButton has no
		// initializer, so this value survives.
		groupButton = (GroupButtonUnSelected) bottomLayout.findViewById(R.id.alert_group_btn_id);
	}
	
	public final void showGroupButtons(int strId_array, Object[] objs, int colorRight, int colorMiddle, int colorLeft){
		groupButton.setColor(R.color.color_font_alert_hint);
		groupButton.setBackgroundID(R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector, R.drawable.common_buttons_l_selector);
		groupButton.setColorLeft(colorLeft);
		groupButton.setColorRight(colorRight);
		groupButton.setColorMiddle(colorMiddle);
		groupButton.setItemValue(objs);
		groupButton.show(strId_array);
	}
	
	public final void showCancelButton(){
		groupButton.setColor(R.color.color_font_alert_hint);
		groupButton.setBackgroundID(R.drawable.common_buttons_r_selector, R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector);
		// The single cancel button carries no item values.
		groupButton.setItemValue(null);
		groupButton.show(R.array.cancel);
	}
	
	public final void setChangeListener(ButtonChangeListener compoundChangeListener){
		this.changeListener = compoundChangeListener;
		groupButton.setCompoundChangeListener(changeListener);
	}
}
