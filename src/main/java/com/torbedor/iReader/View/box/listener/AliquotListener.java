package com.torbedor.iReader.View.box.listener;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;

/**
 * An item of a Line_Aliquots row was chosen.
 */
public interface AliquotListener {
	void onItemSelected(BoxItem item);

	/**
	 * A tap on the item's view v. True makes the item's value the chosen one: Line_Aliquots
	 * disables that item and enables the others.
	 */
	boolean onItemClick(View v, BoxItem item);
}
