/*
 * Handles message code 2 by refreshing the progress and reporting it to the seek listener; it
 * ignores all other codes.
 */
package com.torbedor.iReader.View.box;

import android.os.Handler;
import android.os.Message;

final class LineSeekBarHandler extends Handler {

	final Line_SeekBar owner;

	LineSeekBarHandler(final Line_SeekBar owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			owner.updateProgress();
			if (owner.seekListener != null) {
				// For example, progress 3 with minValue 10 reports 13.
				owner.seekListener.onSeekChanged(owner.seekBar.getProgress() + owner.minValue);
			}
			break;
		default:
			break;
		}
	}
}
