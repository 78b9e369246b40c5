/*
 * A ButtonGroupDialog whose center content is one EditText. showWithText shows the dialog, fills
 * the field, places the cursor and posts a task that opens the soft keyboard. onCreate, which the
 * first show triggers, fetches the input manager that the posted task uses.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public final class EditDialog extends ButtonGroupDialog{
	EditText editText;
	InputMethodManager inputMethodManager;
	public EditDialog(Context context) {
		super(context);
	}
	
	public final String getInputText() {
		return editText.getText().toString();
	}
	
	@Override
	protected final void onCreateContent(Context context) {
		// The inflated layout's root must itself be an EditText, because the result is cast
		// directly.
		editText = (EditText) ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.alert_simple_edit_confirm, null);
		setCenterContent(editText);
	}
	public final void showWithText(String text) {
		// Showing first runs onCreate, which sets inputMethodManager before the keyboard task is
		// posted.
		super.show();
		editText.setText(text);
		int length = 0; 
		// The cursor goes to the end of the text, capped at the edit_Length integer. With a cap of
		// 20, a 30-character text puts the cursor at 20, and null text puts it at 0.
		length = (text == null ? 0 : text.length()> getContext().getResources().getInteger(R.integer.edit_Length) ? 
				getContext().getResources().getInteger(R.integer.edit_Length) : text.length());
		 
		editText.setSelection(length);
		// Posting runs the keyboard request later on the UI thread, after the dialog's window has
		// been shown.
		editText.post(new EditShowKeyboardTask(this));
	}
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inputMethodManager = (InputMethodManager)this.getContext().getSystemService("input_method");
	}
	
}
