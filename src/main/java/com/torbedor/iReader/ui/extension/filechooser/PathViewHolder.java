/*
 * Caches a path row's icon and label views; it is stored as the row's tag for reuse.
 */
package com.torbedor.iReader.ui.extension.filechooser;

import android.widget.ImageView;
import android.widget.TextView;

final class PathViewHolder {
	
	final LocalPathPopup owner;
	
	ImageView icon;
	TextView label;
	
	PathViewHolder(LocalPathPopup owner) {
		this.owner = owner;
	}
	
}
