/*
 * Handles a click on a group cell by marking the cell selected by its startY and then reporting
 * its tagged TextLayoutInfo.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;

final class AliquotGroupClickListener implements View.OnClickListener {

	final AliquotGroupLinearLayout_EX owner;
	
	AliquotGroupClickListener(final AliquotGroupLinearLayout_EX owner) {
		this.owner=owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.mOwnerListener != null) {
			// Selection changes only when a listener exists, and the view's tag must hold a
			// TextLayoutInfo.
			owner.selectIndex(((TextLayoutInfo) v.getTag()).startY);
			owner.mOwnerListener.onItemSelected((TextLayoutInfo) v.getTag());	//执行监听器中的响应动作
		}
	}
}
