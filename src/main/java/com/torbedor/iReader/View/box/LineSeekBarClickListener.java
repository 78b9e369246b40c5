/*
 * Forwards a click to the owning line's onItemClick with the BoxItem stored in the clicked view's
 * tag.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class LineSeekBarClickListener implements View.OnClickListener {

	final Line_SeekBar owner;

	LineSeekBarClickListener(final Line_SeekBar owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.onItemClick((BoxItem) v.getTag());
	}
}
