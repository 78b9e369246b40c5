package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * The check state of a Line_CheckBox row changed.
 */
public interface CheckLineListener {
	void onCheckChanged(View view, boolean isChecked);
}
