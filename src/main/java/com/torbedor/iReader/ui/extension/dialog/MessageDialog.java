/*
 * A ButtonGroupDialog that shows one text message in its center along with a cancel button.
 * Pressing any group button dismisses it through MessageDismissListener.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

public final class MessageDialog extends ButtonGroupDialog {
	
	private TextView messageView;

    private ButtonChangeListener dismissListener = new MessageDismissListener(this);

	@Override
	public final void onCreateContent(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.file_search_wait, null);
		messageView = (TextView) layout.findViewById(R.id.fileSearch);
		setCenterContent(layout);
	}

	public MessageDialog(Context context) {
		super(context);
	}
	
	/**
	 * This needs messageView, which exists only after onCreateContent has run.
	 */
	public final void setMessage(CharSequence text) {
		this.messageView.setText(text);
	}
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The cancel button and the dismiss listener are set when onCreate runs on the first show.
    	// This replaces any listener set earlier through setChangeListener.
    	this.showCancelButton();
    	this.setChangeListener(dismissListener);
    	
    }
}
