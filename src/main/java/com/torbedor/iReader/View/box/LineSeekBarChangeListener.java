/*
 * Relays seek bar events to the owning line: a progress change refreshes the shown value, a touch
 * start marks tracking, and a release commits the progress.
 */
package com.torbedor.iReader.View.box;

import android.widget.SeekBar;

final class LineSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final Line_SeekBar owner;

	LineSeekBarChangeListener(final Line_SeekBar owner) {
		this.owner=owner;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		owner.updateProgress(); //及时更新此时的progress
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Only the start of tracking goes through trackingChanged; a release calls commitProgress
		// instead.
		owner.trackingChanged(true);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		owner.commitProgress();
	}
}
