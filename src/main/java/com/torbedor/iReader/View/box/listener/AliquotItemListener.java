package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * A row or menu item view was clicked; the view carries its item as its tag.
 */
public interface AliquotItemListener {
	void onItemClick(View view);
}
