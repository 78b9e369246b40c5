package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * The user put a finger on a Line_SeekBar (true) or lifted it (false).
 */
public interface SeekChangeListener {
	void onSeekTracking(View view, boolean tracking);
}
