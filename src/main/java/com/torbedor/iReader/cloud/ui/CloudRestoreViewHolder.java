package com.torbedor.iReader.cloud.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one cloud book row (layout cloud_restore_item).
 */
final class CloudRestoreViewHolder {
	TextView nameView;
	TextView progressView;
	TextView marksView;
	TextView dateView;
	ImageView coverView;
	CheckBox checkBox;
	LinearLayout itemLayout;

	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	CloudRestoreViewHolder(byte b) {
	}
}
