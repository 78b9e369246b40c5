/*
 * Switches tabs on a click: the clicked view's Integer tag gives the target index, and the owner
 * animates to it first.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class SwitchTabClickListener implements View.OnClickListener {

	final HLineSwitchAnimation owner;
	
	SwitchTabClickListener(final HLineSwitchAnimation owner) {
		this.owner=owner;
	}

	@Override
	public final void onClick(View v) {
		int index = (Integer) v.getTag();
		owner.animateTo(index);		//进行动作的执行
		if (owner.listener != null) {
			// Reports owner.currentIndex after animateTo, not the raw tag value.
			owner.listener.onSwitchTab(owner.currentIndex);
		}
	}
}
