/*
 * Lays out the entries of a single-entry group as full-width lines showing an icon, a title, an
 * introduction and an optional badge, with a selector background.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public final class SlideSingleItemView extends SlideItemBase {
	public SlideSingleItemView(Context context) {
		super(context);
	}

	/**
	 * After fillItems this refers to the last line's introduction view.
	 */
	private TextView introText;

	@Override
	protected final void fillItems() {
		// An empty or null list adds nothing.
		if (items == null || items.isEmpty()) {
			return;
		}

		int count = items.size();

		for (int i = 0; i < count; i++) {

			SlideItemData data = (SlideItemData) items.get(i);

			FrameLayout itemView = (FrameLayout) inflater.inflate(
					R.layout.slide_line_item, null);

			// The weight is set again for each entry on the shared params, so every line gets an
			// equal share of the row.
			this.setOrientation(LinearLayout.HORIZONTAL);
			itemParams.weight = 1.0f;

			TextView title = (TextView) itemView
					.findViewById(R.id.slide_op_title);
			introText = (TextView) itemView
					.findViewById(R.id.slide_op_introduce);
			ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
			icon.setImageBitmap(loadBitmap(data.iconUrl));
			title.setText(data.title);
			introText.setText(data.introduction);

			addCornerIcon(itemView, data);

			// The selector background is set on each line.
			itemView.setBackgroundResource(R.drawable.bg_list_plus_selector);
			itemView.setTag(data);
			// The click reaches SlideItemClickListener, which reads the tag set just above.
			itemView.setOnClickListener(clickListener);
			this.addView(itemView, itemParams);
		}

	}
}
