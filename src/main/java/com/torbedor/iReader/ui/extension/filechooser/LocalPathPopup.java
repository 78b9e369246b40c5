/*
 * Popup listing folders to browse: fixed roots for storage and for the app's library or cover
 * folder, an optional user-saved folder, and any items pushed with addItem. PathListAdapter and
 * PathItemClickListener read items directly, so the popup owns the list and the adapter only views
 * it. imageMode switches both the saved-path preference key and the second root between the
 * library and cover folders.
 */
package com.torbedor.iReader.ui.extension.filechooser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.ui.base.BasePopupWindow;
import com.torbedor.iReader.util.StorageUtil;

import java.io.File;
import java.util.LinkedList;

public final class LocalPathPopup extends BasePopupWindow {
	
	private ListView listView;
	PathListAdapter adapter;
	PathSelectListener pathListener;
	LinkedList items;
	Context context;
	private int offset;
	private boolean imageMode;
	
	public LocalPathPopup(View view, Context context, boolean imageMode) {
		super(view);
		this.context = context;
		this.items = null;
		this.imageMode = imageMode;
		setAnimationStyle(R.style.PopupFadeAnimation);
		setBackgroundDrawable(new BitmapDrawable());
		listView = (ListView) view.findViewById(R.id.file_local_path_list_id);
		// Single-choice mode with an empty selector: picks are tracked without a highlight
		// drawable.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setSmoothScrollbarEnabled(true);
		listView.setFastScrollEnabled(true);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(new ColorDrawable(0));
		adapter = new PathListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public final void onClick(View src) {
	}

	@Override
	public final void onTouched() {
	}
	
	public final void setOffset(int offset){
		// Stores the magnitude only, so -20 and 20 both give 20.
		this.offset = Math.abs(offset);
	}
	
	public final void setPathListener(PathSelectListener pathListener){
		this.pathListener = pathListener;
		// Rows ignore clicks until a listener is set here.
		listView.setOnItemClickListener(new PathItemClickListener(this));
	}

	public final void addItem(PathItem item) {
		if (items == null) {
			items = new LinkedList();
		}
		// Each new item goes ahead of the earlier ones.
		items.addFirst(item);
	}

	public final void loadPaths() {
		if (items == null) {
			items = new LinkedList();
		}
		String path;
		if(imageMode){
			path = AppPrefs.getInstance().getString("localSettingImagePath", "");
		}else{
			path = AppPrefs.getInstance().getString("localSettingPath", "");
		}
		File file = new File(path);
		// An empty or no-longer-existing saved path is dropped and its preference reset to empty,
		// so it is not offered again.
		if (!path.equals("") && file.exists()) {
			PathItem item = new PathItem();
			item.isRoot = true;
			item.name = APP.getAppContext().getString(R.string.file_my_path);
			item.type = 0;
			item.path = path;
			items.add(0, item);
		} else {
			if(imageMode){
				AppPrefs.getInstance().putString("localSettingImagePath", "");
			}else{
				AppPrefs.getInstance().putString("localSettingPath", "");
			}
		}

		PathItem storage = new PathItem();
		storage.isRoot = true;
		storage.name = APP.getString(R.string.storage_card);
		storage.type = 0;
		storage.path = StorageUtil.getStoragePath();
		PathItem bookshelf = new PathItem();
		bookshelf.type = 0;
		bookshelf.isRoot = true;
		if(imageMode){
			bookshelf.name = APP.getAppContext().getString(R.string.file_my_cover);
			bookshelf.path = PATH.getCoverDir();
		}else{
			bookshelf.name = APP.getAppContext().getString(R.string.file_my_library);
			bookshelf.path = PATH.getBookDir();
		}
		// Both inserts go to index 0, so the list runs: storage, library or cover folder, saved
		// folder, then items added before this call.
		items.add(0, bookshelf);
		items.add(0, storage);
		
		setBackgroundDrawable(new BitmapDrawable());
	}
}
