/*
 * Supplies a Gallery with one centred, single-line TextView per font name, plus a trailing entry.
 * The adapter holds the selected index and highlights that row by text colour and selected state.
 * The names are copied into its own list when it is built.
 */
package com.torbedor.iReader.ui.extension.filechooser.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Font names for the font gallery, followed by one last entry (moreLabel) that leads to more
 * fonts. The selected font is drawn highlighted.
 */
public class FontListAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> names;
	/**
	 * -1 marks no selection, since no position equals it.
	 */
	private int selected = -1;

	public FontListAdapter(Context context, List<String> fontNames, String moreLabel) {
		this.context = context;
		names = new ArrayList<String>();
		// A null font list still leaves the trailing entry, so getCount is at least 1.
		if (fontNames != null)
			names.addAll(fontNames);
		names.add(moreLabel);
	}

	public void setSelected(int position) {
		selected = position;
		// Rebinds the visible rows so the old highlight clears and the new one shows.
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView is reused only if it is a TextView. Otherwise a new row is built with 10
		// dp side padding and 5 dp top and bottom padding.
		TextView view = convertView instanceof TextView ? (TextView) convertView : null;
		if (view == null) {
			view = new TextView(context);
			int pad = CommonUtil.dipToPxInt(context, 10);
			view.setPadding(pad, pad / 2, pad, pad / 2);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine();
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(R.dimen.font_size_medium));
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
		}
		view.setText(names.get(position));
		boolean isSelected = position == selected;
		// Colour and selected state are set on every bind, because a reused view may still carry
		// the highlight of its previous position.
		view.setSelected(isSelected);
		view.setTextColor(context.getResources().getColor(
				isSelected ? R.color.compound_text_checked : R.color.color_font_box_Subject));
		return view;
	}
}
