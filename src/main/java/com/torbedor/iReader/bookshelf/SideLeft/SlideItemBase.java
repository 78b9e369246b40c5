/*
 * Base row view for side-menu entries. setItems stores a list of SlideItemData, creates the shared
 * layout params and inflater, and then calls the subclass's fillItems to inflate one child per
 * entry. Every child gets the same click listener. The listener reads the entry back from the view
 * tag and forwards it to the SlideItemListener. addCornerIcon can overlay a badge on an entry.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.bookshelf.sync.OpVersionStore;
import com.torbedor.iReader.bookshelf.sync.SlideConfig;
import com.torbedor.iReader.util.CommonUtil;

import java.util.LinkedList;

public abstract class SlideItemBase extends LinearLayout {

	/**
	 * Raw list; subclasses cast each element to SlideItemData.
	 */
	protected LinkedList items;

	protected LayoutInflater inflater;
	protected LinearLayout.LayoutParams itemParams;
	protected SlideItemListener listener;

	/**
	 * One listener shared by every child. The entry being clicked is found through the view tag,
	 * not through this object.
	 */
	protected View.OnClickListener clickListener = new SlideItemClickListener(
			this);

	public SlideItemBase(Context context) {
		super(context);
	}

	/**
	 * Called by setItems after inflater and itemParams are ready. Implementations add one child
	 * per entry.
	 */
	protected abstract void fillItems();

	protected static Bitmap loadBitmap(String name) {
		return SlideConfig.getInstance().loadSlideBitmap(name);
	}

	/**
	 * Adds a badge only when the entry has a non-empty badgeUrl and OpVersionStore reports a match
	 * for its title.
	 */
	protected final void addCornerIcon(FrameLayout item, SlideItemData data) {
		if (data.badgeUrl == null || data.badgeUrl.equals("")) {
			return;
		}

		if (OpVersionStore.getInstance().matchesOpVersion(data.title)) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			FrameLayout border = new FrameLayout(getContext());
			// The badge wrapper always gets this fixed id.
			border.setId(123456789);

			ImageView cornerIcon = new ImageView(this.getContext());
			params.gravity = Gravity.RIGHT | Gravity.TOP;

			cornerIcon.setImageBitmap(loadBitmap(data.badgeUrl));
			border.addView(cornerIcon, params);

			// The margin is set after the icon has been added using this same params object.
			params.rightMargin = CommonUtil.dipToPxInt(getContext(), 10);
			// The wrapper uses the row's shared itemParams, not the badge params.
			item.addView(border, itemParams);

		}
	}

	public final void setListener(SlideItemListener listener) {
		this.listener = listener;
	}

	/**
	 * The order matters here: fillItems in subclasses uses inflater and itemParams, so both must
	 * be set before it runs.
	 */
	public final void setItems(LinkedList items) {
		this.items = items;
		this.itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.inflater = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		fillItems();
	}
}
