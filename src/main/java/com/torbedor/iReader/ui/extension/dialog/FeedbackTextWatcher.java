/*
 * Tracks how many characters are left in FeedbackDialog's message field and shows a toast once the
 * text reaches maxLength. Only onTextChanged does any work.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

final class FeedbackTextWatcher
    implements TextWatcher
{

    final FeedbackDialog dialog;

    FeedbackTextWatcher(FeedbackDialog feedbackdialog)
    {
        dialog = feedbackdialog;
    }

	@Override
	public final void afterTextChanged(Editable editable) {
    }

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    	
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // The length is read from the field, not from charsequence. For example, 195 characters
        // leave remaining at 5, and 200 or more fire the toast on every further change.
        dialog.remaining = dialog.maxLength - dialog.messageBox.getText().length();
        if(dialog.messageBox.getText().length() >= dialog.maxLength) {
        	APP.showToast(R.string.feedback_max);
        }
    }
}
