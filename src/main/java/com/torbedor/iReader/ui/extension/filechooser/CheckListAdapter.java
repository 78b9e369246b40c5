/*
 * Adapter for the file-type popup's list. Each row is a pop_check_item view showing a CheckItem's
 * label, inflated with the popup's inflater.
 */
package com.torbedor.iReader.ui.extension.filechooser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.util.ArrayList;

final class CheckListAdapter extends BaseAdapter {
	
	final FileCheckPopup owner;

	private ArrayList items;

	public CheckListAdapter(FileCheckPopup owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list gives an empty adapter rather than an exception.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items == null ? null : (CheckItem) items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup item;
		if (convertView == null) {
			item = (ViewGroup) owner.inflater.inflate(R.layout.pop_check_item, null);
			convertView = item;
		}
		else {
			// The tag stored below is the row view itself, so on reuse item and convertView are
			// the same view.
			item = (ViewGroup) convertView.getTag();
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		CheckItem checkItem = (CheckItem) getItem(position);
		// A row with no item keeps whatever text its recycled view had.
		if (checkItem != null) {
			name.setText(checkItem.label);
		}
		
		convertView.setTag(item);
		
		return convertView;
	}

}
