/*
 * Holds a search row's name, progress and cover views between getView calls.
 */
package com.torbedor.iReader.bookshelf.search;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	TextView		nameView;
	TextView		percentView;
	ImageView		coverView;

}
