package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Values of a Line_SeekBar, already offset by its minimum.
 */
public interface SeekListener {
	/** The value while it moves; extra is the maximum or the percent, as the bar was set up. */
	void onSeeking(View view, int value, int extra);

	/** The value once the user lets go or stops stepping. */
	void onSeekChanged(int value);
}
