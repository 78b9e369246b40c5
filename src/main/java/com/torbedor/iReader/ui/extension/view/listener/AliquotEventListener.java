package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;

/**
 * An item of an aliquot bar (AliquotLinearLayout_EX, AliquotGroupLinearLayout_EX) was tapped;
 * item.startY is the item's id.
 */
public interface AliquotEventListener {
	void onItemSelected(TextLayoutInfo item);

	/** AliquotGroupLinearLayout_EX: the tap on v has been handled by onItemSelected. */
	void onPostSelect(View v, TextLayoutInfo item);
}
