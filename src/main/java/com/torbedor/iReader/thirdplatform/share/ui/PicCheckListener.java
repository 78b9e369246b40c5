/*
 * Records when the user unchecks the picture box, so ShareTextWatcher stops re-checking it for
 * long text, then refreshes the button and the count for the new state.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import android.widget.CompoundButton;

final class PicCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ShareActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked == false) {
			activity.picUnchecked = true;
		} else {
			activity.picUnchecked = false;
		}
			activity.updateWordCount(isChecked);
	}

	PicCheckListener(ShareActivity activity) {
		super();
		this.activity = activity;
	}
}
