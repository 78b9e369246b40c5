package com.torbedor.iReader.View.box.listener;

import com.torbedor.iReader.View.box.BoxItem;

/**
 * An item of a Line_Aliquots row was chosen.
 */
public interface AliquotListener {
	void onItemSelected(BoxItem item);
}
