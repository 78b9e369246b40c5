/*
 * Reports each checked-state change it receives to the owner's listener, passing the owning line
 * and the new state; it does nothing without a listener.
 */
package com.torbedor.iReader.View.box;

import android.widget.CompoundButton;

final class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener{
	
	final Line_CheckBox owner;
	
	CheckBoxCheckedListener(final Line_CheckBox owner) {
		this.owner=owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (owner.checkLineListener != null) {
			owner.checkLineListener.onCheckChanged(owner,isChecked);
		}
	}	
}
