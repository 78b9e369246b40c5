/*
 * Dimmed dialog with the menu animation that replaces its whole base layout with a vertical menu
 * list and shows itself at once.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.MenuVerticals;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.StringUtil;

import java.util.ArrayList;

public final class MenuDialog extends BaseDialog {

	/**
	 * Style.DialogYesDimEnabled
	 * */
	public MenuDialog(Context context) {
		super(context, R.style.DialogYesDimEnabled);
		setMenuAnimation();
	}

	public final void showMenu(ArrayList datas, int value, AliquotItemListener al) {
		String title = "";
		if (!StringUtil.isBlank(title)) {
			setTitleText(title);
		}
		MenuVerticals list = new MenuVerticals(getContext());
		list.setItemListener(al);
		// 10 dp converted to pixels for the current display.
		list.setItemTextSize(CommonUtil.dipToPxInt(getContext(), 10));
		list.populate(datas, value);
		setFullView(list);
		// Resolves to BaseDialog.show, so window width, gravity and animation are applied.
		super.show();
	}
	
}
