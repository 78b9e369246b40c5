/*
 * Adapter that renders the owning LocalPathPopup's items list live, one row per PathItem with an
 * icon and a name. A null list counts as empty.
 */
package com.torbedor.iReader.ui.extension.filechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

final class PathListAdapter extends BaseAdapter {
	
	final LocalPathPopup owner;

	PathListAdapter(LocalPathPopup owner) {
		this.owner = owner;
	}

	@Override
	public final int getCount() {
		return owner.items == null ? 0 : owner.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.items == null ? null : (PathItem) owner.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PathViewHolder hodler;
		// Reads the list directly; getCount keeps position in range and stays zero while items is
		// null.
		PathItem item = (PathItem) owner.items.get(position);
		if (convertView == null) {
			// A holder is made only with a fresh row and saved as its tag, so recycled rows reuse
			// their icon and label lookups.
			hodler = new PathViewHolder(owner);
			convertView = ((LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_path_item, null);
			hodler.icon = (ImageView) convertView.findViewById(R.id.path_item_img);
			hodler.label = (TextView) convertView.findViewById(R.id.path_item_text);
		}
		else {
			hodler = (PathViewHolder) convertView.getTag();
		}
		hodler.label.setText(item.name);
		if (item.isRoot) {
			hodler.icon.setBackgroundResource(R.drawable.local_sd);
			// Roots are indented by one icon width and other folders by two: a 32-pixel icon gives
			// a left padding of 32 or 64.
			convertView.setPadding(hodler.icon.getBackground().getIntrinsicWidth(), 10, 10, 20);
		}
		else {
			hodler.icon.setBackgroundResource(R.drawable.local_folder);
			convertView.setPadding(hodler.icon.getBackground().getIntrinsicWidth() << 1, 10, 10, 20);
		}
		convertView.setTag(hodler);
		return convertView;
	}

}
