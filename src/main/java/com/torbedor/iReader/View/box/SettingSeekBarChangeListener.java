/*
 * Turns raw seek bar progress into setting values by adding the owner's minValue, then reports
 * user drags through onUserSeek and all changes through onProgressUpdate.
 */
package com.torbedor.iReader.View.box;

import android.widget.SeekBar;

final class SettingSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final Setting_Seekbar owner;

	SettingSeekBarChangeListener(final Setting_Seekbar owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// A user change fires both callbacks, with onUserSeek first; owner.callback must be
			// non-null here.
			owner.callback.onUserSeek(owner,owner.minValue + progress);
		}
		owner.callback.onProgressUpdate(owner,owner.minValue + progress);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}	
}
