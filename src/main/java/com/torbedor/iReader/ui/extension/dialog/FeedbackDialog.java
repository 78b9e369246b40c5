/*
 * A full-screen feedback form with phone and message fields, a title bar with back and send
 * buttons, and a button group. The constructor inflates and wires everything, so the setters work
 * before show. getContent builds the submitted string from the two fields. FeedbackTextWatcher
 * keeps remaining in step with the message length, and onCreate posts FeedbackShowKeyboardTask to
 * raise the keyboard over the message field.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

public final class FeedbackDialog extends Dialog {
	private ImageView_EX_TH rightButton;
	private EditText phoneBox;
	EditText messageBox;
	private TextView titleView;
	private GroupButtonUnSelected buttonGroup;
	private String hint;
	private String title;
	/**
	 * This counts the characters left before maxLength. The text watcher updates it, and
	 * getContent resets it when the message is empty.
	 */
	int remaining;
	/**
	 * The watcher warns when the text reaches this length; this class itself never cuts longer
	 * text.
	 */
	int maxLength = 200;
	public View.OnClickListener sendClickListener;
	InputMethodManager inputMethodManager;
	
	public FeedbackDialog(Context context) {
		super(context,R.style.DialogNoDimEnabled);
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.alert_ask_confirm, null);
		phoneBox = (EditText) layout.findViewById(R.id.phonenumbox);
		messageBox = (EditText) layout.findViewById(R.id.messagebox); 
		rightButton = (ImageView_EX_TH) layout.findViewById(R.id.public_top_btn_r);
		remaining = maxLength;
		titleView = (TextView) layout.findViewById(R.id.public_top_text_Id);
		// hint and title are still null at this point, so the field and title start empty until
		// setTitleAndHint is called.
		messageBox.setHint(hint);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		buttonGroup = (GroupButtonUnSelected) layout.findViewById(R.id.buttom_unselected);
		rightButton.setOnClickListener(new FeedbackClickListener(this));
		View backButton = layout.findViewById(R.id.public_top_btn_l);
		backButton.setOnClickListener(new FeedbackCancelListener(this));
		messageBox.addTextChangedListener(new FeedbackTextWatcher(this));
		setContentView(layout);
	}
	@Override
	public final void dismiss() {
		super.dismiss();
	}
	public final String getContent() {
		String str = null;
		// This cleaned copy only decides whether the message is empty. The returned string uses
		// the raw trimmed fields, so inner line breaks are kept there.
		CharSequence message = messageBox.getText().toString().replace("\r", "").replace("\n", " ");
		
		// An empty message returns null and resets remaining to maxLength.
		if (message.length() <= 0) {
			remaining = maxLength;
		} else {
			// A whitespace-only message also returns null. Otherwise phone " 123 " and message
			// "hi" give telphone=123&message=hi&qq=. The values are inserted without URL encoding,
			// so & or = in the text pass through as they are.
			if(!messageBox.getText().toString().trim().equals("")) {
				str ="telphone=" + phoneBox.getText().toString().trim() + "&message="
						+ messageBox.getText().toString().trim() + "&qq=";
								
				str =str.toString().trim();
			} 
		}
		return str;
	}
	public final void setRightIcon(int rID) {
		this.rightButton.setImageResource(rID);
	}
	public final void setSendClickListener(View.OnClickListener listener) {
		this.sendClickListener = listener; 
		
	}
	public final void setChangeListener(ButtonChangeListener listener) {
		this.buttonGroup.setCompoundChangeListener(listener);
	}
	public final void setTitleAndHint(String title,String hint) {
		this.title = title;
		this.hint = hint;
		messageBox.setHint(hint);
		titleView.setText(title);
	}
	public final void setButtons(Object[] buttons) {
		// The button labels always come from R.array.ok; the buttons argument only supplies the
		// values reported for each item.
		buttonGroup.setColor(R.color.public_white);
		buttonGroup.setBackgroundID(R.drawable.default_btn_color_selector,
				R.drawable.default_btn_color_selector,
				R.drawable.default_btn_color_selector);
		buttonGroup.show(R.array.ok);
		buttonGroup.setItemValue(buttons);
	}
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is fetched before the keyboard task is posted, so the task finds it already
		// set.
		this.inputMethodManager = (InputMethodManager)this.getContext().getSystemService("input_method"); 
		messageBox.post(new FeedbackShowKeyboardTask(this));
	}
	@Override
	public final void show() {
		// Only the first show sets the window to -1 by -1 (MATCH_PARENT both ways) and applies the
		// menu animation; later calls leave the attributes as they are.
		if (!isShowing()) {
			WindowManager.LayoutParams windowparams = getWindow().getAttributes();
			windowparams.width = -1;
			windowparams.height = -1;
			getWindow().setAttributes(windowparams);
			getWindow().setWindowAnimations(R.style.Animation_menuAnim);
		}
		super.show();
	}

    
}
