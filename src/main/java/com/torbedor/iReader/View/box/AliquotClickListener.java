/*
 * Forwards the BoxItem stored in a clicked cell's tag to the owner's listener, and ignores the
 * click when no listener is set.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class AliquotClickListener implements View.OnClickListener {
	
	final Line_Aliquots owner;
	

	AliquotClickListener(final Line_Aliquots owner) {
		this.owner=owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onItemSelected((BoxItem) v.getTag());
		}
	}
}
