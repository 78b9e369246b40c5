/*
 * Shows a ButtonGroupDialog on the current activity and routes its events to one ResultCallback.
 * Button changes arrive as type 1 through DialogButtonListener, and selections arrive as type 2
 * through DialogCallbackListener. Call setTag before show, because showDialog copies the tag into
 * the new dialog as its data; the listeners read callback and tag only when an event fires.
 */
package com.torbedor.iReader.ui.extension.dialog;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.StringUtil;

public final class DialogHelper {
	/**
	 * This tag is passed back in every type 1 result and is handed to each new dialog as its data.
	 */
	Object tag;
	private int mode;
	ResultCallback callback;
	/**
	 * Kept package-visible so DialogButtonListener can dismiss it. It stays set after dismissal,
	 * so isShowing also checks the dialog's own state.
	 */
	ButtonGroupDialog dialog;

	public final void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public final synchronized void setTag(Object tag) {
		this.tag = tag;
	}

	private void showDialog(String text, int btnId) {
		// A dialog that is still showing is dismissed before a new one is built, so at most one
		// dialog from this helper is on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		dialog= new ButtonGroupDialog(APP.getCurrentActivity());
		dialog.setTipText(text);
		dialog.setData(tag); 
		Boolean[] is1Tint = new Boolean[]{true,false}; 
		dialog.setChangeListener(new DialogButtonListener(this));
		
		dialog.setListener(new DialogCallbackListener(this));
		int tipTextColorID = R.color.color_font_default_title;
		int contentColorID = R.color.color_font_default_hint;
		int btnTextColorID = R.color.color_font_default_hint;
		int tipTextColor = APP.getAppResources().getColor(tipTextColorID);
		int contentColor = APP.getAppResources().getColor(contentColorID);
		int btnTextColor = APP.getAppResources().getColor(btnTextColorID);
		dialog.showGroupButtons(btnId,is1Tint,btnTextColor, contentColor, tipTextColor);
		dialog.show();
		mode = -1;
	} 

	/**
	 * msg becomes the dialog's tip text and tipText becomes its title. The title is set after the
	 * dialog is shown, and only when StringUtil.isBlank rejects tipText.
	 */
	public final void show(String msg, String tipText) {
		showDialog(msg, R.array.alert_btn_d);
		if (!StringUtil.isBlank(tipText)) {
			dialog.setTitleText(tipText);
		}
	}

	public final void show(String msg, String tipText, int btnId) {
		mode = 17;
		// A btnId of -1 selects the default button array, so show(msg, t, -1) shows the same
		// buttons as show(msg, t).
		if (btnId == -1) {
			btnId = R.array.alert_btn_d;
		}
		showDialog(msg, btnId);
		if (!StringUtil.isBlank(tipText)) {
			dialog.setTitleText(tipText);
		}
	}	 
	
	public final boolean isShowing() {
		return (dialog!= null && dialog.isShowing());
	}

}
