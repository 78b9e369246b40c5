/*
 * Popup listing file-type filters for a file browser: a catch-all entry first, then one entry per
 * extension. A click dismisses the popup and hands the chosen suffix array to the
 * FileSelectListener. When allTypes is true, image extensions are used throughout. When it is
 * false, the per-extension entries come from the document extensions, but the first entry carries
 * the book extensions.
 */
package com.torbedor.iReader.ui.extension.filechooser;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.local.filebrowser.ExtensionFilter;
import com.torbedor.iReader.local.filebrowser.FileSelectListener;
import com.torbedor.iReader.ui.base.BasePopupWindow;

import java.util.ArrayList;

public final class FileCheckPopup extends BasePopupWindow {

	private boolean allTypes;
	private ListView listView;
	FileSelectListener selectListener;
	CheckListAdapter adapter;
	LayoutInflater inflater;
		
	public FileCheckPopup(View view, boolean allTypes) {
		super(view, (byte) 0);
		this.allTypes = allTypes;
		inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view.setBackgroundResource(R.drawable.pop_default_bg_left);
		setBackgroundDrawable(new BitmapDrawable());
		listView = (ListView) view.findViewById(R.id.file_checked_list);
		// listView must be assigned first, because buildItems installs the click listener on it.
		adapter = new CheckListAdapter(this, buildItems());
		listView.setAdapter(adapter);
	}

	@Override
	public final void onTouched() {
	}
	
	private ArrayList buildItems() {
		ArrayList items = new ArrayList();
		CheckItem item = new CheckItem(this);
		item.label = "全部";
		String[] values = null;
		if (allTypes) {
			values = ExtensionFilter.IMAGE_EXTENSIONS;
			item.values = ExtensionFilter.IMAGE_EXTENSIONS;
		}
		else {
			values = ExtensionFilter.DOCUMENT_EXTENSIONS;
			item.values = ExtensionFilter.BOOK_EXTENSIONS;
		}
		items.add(item);
		
		int length = values == null ? 0 : values.length;
		for (int i = 0; i < length; i ++) {
			String value = values[i];
			item = new CheckItem(this);
			// Any extension containing EBK, in any case, becomes an entry covering EBK2 and EBK3.
			// With values {TXT, EBK2, EBK3} the list is the first entry, TXT, EBK, EBK.
			if (value.toUpperCase().indexOf("EBK") >= 0) {
				item.label = "EBK";
				item.values = new String[] { "EBK2", "EBK3" };
			}
			else {
				item.values = new String[] { value };
				item.label = value;
			}
			items.add(item);
		}
		listView.setOnItemClickListener(new CheckListItemClickListener(this));
		return items;
	}
	
	public final void setSelectListener(FileSelectListener l) {
		this.selectListener = l;
	}
	
}
