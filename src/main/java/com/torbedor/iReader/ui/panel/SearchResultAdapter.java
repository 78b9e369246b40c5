/*
 * List adapter over SearchPopup's SearchItems: each row is a SearchTextView given the item's
 * location and the popup's current keyword. Items can be appended one at a time or dropped all at
 * once, and a null list counts as empty.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.read.search.SearchItem;
import com.torbedor.iReader.ui.extension.view.SearchTextView;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {
	private List items;
	final SearchPopup host;

	public SearchResultAdapter(SearchPopup paramSearchPopup,
			List paramList) {
		this.host = paramSearchPopup;
		this.items = paramList;
	}

	public final List getItems() {
		return this.items;
	}

	/**
	 * Creates a fresh list after clear. It does not notify the list view itself.
	 */
	public final synchronized void addItem(SearchItem paramSearchItem) {
		if (this.items == null)
			this.items = new ArrayList();
		this.items.add(paramSearchItem);
	}

	public final void clear() {
		// Drops the reference rather than emptying the list, so a list the caller still holds
		// keeps its items.
		this.items = null;
	}

	@Override
	public final int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public final synchronized Object getItem(int paramInt) {
		int i = getCount();
		if ((this.items == null) || (this.items.size() > i)
				|| (paramInt >= i))
			return null;
		return this.items.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		// The id is simply the position.
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		SearchItem localSearchItem = (SearchItem) getItem(paramInt);
		// With no item at this position, the given view is returned unchanged, possibly null.
		if (localSearchItem != null) {
			// A new row stores its SearchTextView as its tag, so recycled rows skip findViewById.
			if (paramView == null) {
				paramView = this.host.inflater.inflate(
						R.layout.pop_read_search_list_item, null);
				SearchTextView localSearchTextView = (SearchTextView) paramView
						.findViewById(R.id.search_content_id);
				localSearchTextView
						.setSearchKeyWords(localSearchItem.location, host.keyword);
				paramView.setTag(localSearchTextView);
			} else {
				((SearchTextView) paramView.getTag()).setSearchKeyWords(
						localSearchItem.location, host.keyword);
			}
		}
		return paramView;
	}
}
