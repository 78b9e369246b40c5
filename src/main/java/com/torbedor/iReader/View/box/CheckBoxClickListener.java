/*
 * Makes a click toggle the owner's check box and then reports the result to the owner's listener,
 * if one is set.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener{
	
	final Line_CheckBox owner;
	
	CheckBoxClickListener(final Line_CheckBox owner) {
		this.owner=owner;
	}

	@Override
	public final void onClick(View v) {
		owner.checkBox.setChecked(!owner.checkBox.isChecked());
		if (owner.checkLineListener != null) {
			// The state is read back after toggling, so the listener sees the new value.
			owner.checkLineListener.onCheckChanged(owner,owner.checkBox.isChecked());
		}
	}	
}
