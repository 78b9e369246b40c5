/*
 * Reports a click to the owning line's listener, passing the line itself rather than the clicked
 * view; it does nothing without a listener.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

//SlideText 的点击监听
final class SlideTextClickListener implements View.OnClickListener {

	final Line_SlideText owner;

	SlideTextClickListener(final Line_SlideText owner) {
		this.owner=owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onItemClick(owner);
		}
	}
}
