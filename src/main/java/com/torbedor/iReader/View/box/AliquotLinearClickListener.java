/*
 * Passes the TextLayoutInfo tagged on a clicked view to the owning layout's listener, and ignores
 * the click when there is no listener.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;

final class AliquotLinearClickListener implements View.OnClickListener {

	final AliquotLinearLayout_EX owner;
	
	AliquotLinearClickListener(final AliquotLinearLayout_EX owner) {
		this.owner=owner;
	}


	@Override
	public final void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onItemSelected((TextLayoutInfo) v.getTag());
		}
	}
}
