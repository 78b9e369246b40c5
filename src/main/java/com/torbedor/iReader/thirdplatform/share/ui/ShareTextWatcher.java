/*
 * Re-evaluates image mode after each edit of the share text, against the 140-character limit.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareTextWatcher implements TextWatcher {

	final ShareActivity activity;

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (activity.shareText.getText().toString().length() > 140) {
			if (activity.picCheckBox.isChecked() == true) {
				activity.updateWordCount(true);
			}
			// A user who unchecked the picture box keeps text mode with the button disabled.
			// Otherwise the box is checked, which fires PicCheckListener unless it was already
			// checked.
			if (activity.picUnchecked == true) {
				activity.updateWordCount(false);
			} else {
				activity.picCheckBox.setChecked(true);
			}
		} else {
			// The text count shown here is overwritten by the image label while the box stays
			// checked.
			activity.updateWordCount(false);
			if (activity.picCheckBox.isChecked() == true) {
				activity.updateWordCount(true);
			}
		}
	}

	ShareTextWatcher(ShareActivity activity) {
		this.activity = activity;
	}
}
