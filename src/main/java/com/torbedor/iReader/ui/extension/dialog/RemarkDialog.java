/*
 * A note-editing dialog with a text field pre-filled from an existing note and a save button. The
 * views exist only after onCreate, which runs on the first show, so setSaveClickListener,
 * getNoteText and hideKeyboard need the dialog to have been shown.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public final class RemarkDialog extends Dialog {

	private EditText noteText;
	private Button saveButton;
	
	private String note;
	
    public RemarkDialog(final Context context, String note) {
        super(context, R.style.dialog_read_note);
        this.setCanceledOnTouchOutside(true);
        // The note is held until onCreate fills the field; a null note leaves the field empty.
        this.note = note;
    }
	
	public final String getNoteText() {
		return noteText.getText().toString();
	}
	
	public final void setSaveClickListener(View.OnClickListener listener) {
		saveButton.setOnClickListener(listener);
	}
	
	public final void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager)noteText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(noteText.getWindowToken(), 0);
	}

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_note);
        saveButton = (Button) findViewById(R.id.save_but);
        noteText = (EditText) this.findViewById(R.id.read_note_text);
        if (note != null) {
        	noteText.setText(note);// 原有备注信息应填入文本框中
        	// The cursor is placed after the existing text.
        	noteText.setSelection(note.length());
        }
    }
}
