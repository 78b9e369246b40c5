/*
 * Adapter for the skin grid. Its list has a built-in default entry, then the installed skin
 * plugins (type 2), then a "more skins" entry. Each cell is a GridViewItem_EX whose tag holds a
 * CoverBinder. getView copies plugin data into that binder and draws the cover. It also passes the
 * current reader theme name to the cell.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.util.ArrayList;

public final class SkinListAdapter extends PluginListAdapter2 {
	@Override
	public final void loadItems() {

		// 第一个默认添加
		PluginInfo item = new PluginInfo("ireader_default_path",
				APP.getString(R.string.system_default), "", "", 2, 0, 0.0);
		PluginInfo item2 = new PluginInfo("ireader_more_path",
				APP.getString(R.string.plugin_more_skin), "", "", 2, 0, 0.0);
		items.add(item);
		items.add(item2);

		ArrayList items1 = PluginManager.getInstance().getPluginsByType(Integer.valueOf(2));
		if ((items1 == null) || items1.isEmpty()) {
			return;
		}

		// Inserting at index 1 keeps the default entry first and the "more" entry last. For
		// example, plugins P and Q give [default, Q, P, more].
		for (int i = 0; i < items1.size(); i++) {
			PluginInfo info = (PluginInfo) items1.get(i);
			items.add(1, info);
		}
	}

	@Override
	public final View getView(int position, View contentView, ViewGroup parent) {
		View box;
		CoverBinder holder;
		PluginInfo info;

		info = (PluginInfo) getItem(position);
		// A new cell is created only when there is no view to reuse. A reused cell gets its
		// CoverBinder back from the view tag.
		if (contentView == null) {
			holder = new CoverBinder(2);

			box = inflater.inflate(R.layout.soft_filedown_gridview_item, null);

			TextView nameView = (TextView) box.findViewById(R.id.skin_name_id);
			FileDownCover cover = (FileDownCover) box
					.findViewById(R.id.grid_down_item_image);
			holder.nameView = nameView;
			holder.cover = cover;

			cover.setBackgroundResource(R.drawable.software_skin_default);
			box.setTag(holder);
		} else {
			box = contentView;
			holder = (CoverBinder) box.getTag();
		}

		holder.progress = info.info.speed;
		holder.key = info.getIconPath();
		holder.imagePath = info.iconUrl;
		holder.filePath = info.getPath();
		holder.name = info.name;
		holder.key = info.getIconPath();
		holder.nameView.setText(info.name);

		// CoverLoadTagCallback compares this tag with the key of a finished load, so stale images
		// are not applied.
		holder.cover.setTag(info.getIconPath());

		int status;
		// The two built-in entries are always drawn with status 4, whatever their stored download
		// status.
		if (info.fileName.equals("ireader_default_path") || info.fileName.equals("ireader_more_path")) {
			status = 4;
		} else {
			status = info.info.status;
		}

		holder.loadCover(status);

		String fontName = SettingsHub.getInstance().getGeneral().readerTheme;
		// This cast requires the root of soft_filedown_gridview_item to be a GridViewItem_EX.
		GridViewItem_EX viewEx = (GridViewItem_EX) box;
		// A null or empty theme name is shown as the system default label.
		if (fontName == null || fontName.equals("")) {
			fontName = "系统默认";
		}
		viewEx.setFontName(fontName);
		viewEx.setCurrentFontName(info.name);

		return box;
	}

	@Override
	public final void notifyDataSetChanged() {
		// Newly found skin plugins are added before observers are told the data changed, so the
		// grid picks them up on redraw.
		addItemsOfType(2);
		super.notifyDataSetChanged();
	}

}
