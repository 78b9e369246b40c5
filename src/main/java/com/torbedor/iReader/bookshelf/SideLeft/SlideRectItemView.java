/*
 * Lays out a multi-entry group as a single horizontal row of equal-weight tiles, each showing an
 * icon, a title and an optional corner badge.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public final class SlideRectItemView extends SlideItemBase {
	public SlideRectItemView(Context context) {
		super(context);
	}

	@Override
	protected final void fillItems() {
		// An empty or null list adds nothing.
		if (items == null || items.isEmpty()) {
			return;
		}

		int size = items.size();

		for (int i = 0; i < size; i++) {

			SlideItemData data = (SlideItemData) items.get(i);

			FrameLayout itemview = (FrameLayout) inflater.inflate(
					R.layout.slide_rect_item, null);

			// The row is set horizontal, and the weight of 1 on the shared params splits the width
			// evenly. For example, 3 tiles get a third each.
			this.setOrientation(LinearLayout.HORIZONTAL);
			itemParams.weight = 1.0f;

			ImageView rectIcon = (ImageView) itemview.findViewById(R.id.icon);
			TextView content = (TextView) itemview
					.findViewById(R.id.rect_content);

			rectIcon.setImageBitmap(loadBitmap(data.iconUrl));
			content.setText(data.title);

			// The badge is added before the tag and listener are set, so it sits inside the
			// clickable tile.
			addCornerIcon(itemview, data);

			// SlideItemClickListener reads this tag to find the entry.
			itemview.setTag(data);
			itemview.setOnClickListener(clickListener);
			this.addView(itemview, itemParams);
		}
	}
}
