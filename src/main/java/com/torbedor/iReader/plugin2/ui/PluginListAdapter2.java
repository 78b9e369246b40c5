/*
 * Base adapter for plugin grids. It keeps an item list and a layout inflater and asks a subclass
 * to fill the list. loadItems runs inside this constructor, before any subclass constructor body,
 * so an implementation may rely only on items and inflater. addItemsOfType lets a subclass add
 * plugins later, for example when data changes.
 */
package com.torbedor.iReader.plugin2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;

import java.util.ArrayList;

 abstract class PluginListAdapter2 extends BaseAdapter {


	protected ArrayList items;

	protected LayoutInflater inflater;

	public PluginListAdapter2() {
		items = new ArrayList();
		inflater = (LayoutInflater) APP.getAppContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		loadItems();
	}

	public abstract void loadItems();

	/**
	 * Each plugin not already in the list is inserted at index 1, so the list must hold at least
	 * one item first. Because each insert goes to index 1, new plugins end up in reverse order.
	 * For example, [default, more] plus A and B becomes [default, B, A, more].
	 */
	protected final void addItemsOfType(int type) {

		ArrayList items1 = PluginManager.getInstance().getPluginsByType(
				Integer.valueOf(type));

		for (int i = 0; i < items1.size(); i++) {
			PluginInfo info = (PluginInfo) items1.get(i);

			if (items != null) {
				// The contains check stops a plugin from being added twice, using PluginInfo's
				// equality.
				if (!items.contains(info)) {
					items.add(1, info);
				}

			}

		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : (PluginInfo) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		return null;
	}
}
