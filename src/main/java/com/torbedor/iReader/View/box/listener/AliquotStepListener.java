package com.torbedor.iReader.View.box.listener;

/**
 * Step values of a Line_Aliquots_Seek: onSizeChanged on every step, onSizeChangeEnd once the
 * stepping has settled.
 */
public interface AliquotStepListener {
	void onSizeChanged(int value);

	void onSizeChangeEnd(int value);
}
