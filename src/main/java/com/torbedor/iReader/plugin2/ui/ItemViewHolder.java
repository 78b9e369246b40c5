/*
 * Caches the views of one plugin list row. The actionArea's tag carries the row position, which
 * the click listeners and runnables use to look up the plugin.
 */
package com.torbedor.iReader.plugin2.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ItemViewHolder {

    RelativeLayout root;

    ImageView cover;

    TextView title;

    TextView sizeText;

    LinearLayout actionArea;

    ImageView actionIcon;

    TextView actionText;

    LinearLayout detail;

    ImageView deleteIcon;
    ImageView arrow;

}
