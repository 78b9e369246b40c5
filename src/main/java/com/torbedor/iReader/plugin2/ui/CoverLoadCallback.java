/*
 * Image load callback that puts a loaded bitmap on a row's cover. The bitmap is used only when it
 * is non-null and its key equals the plugin's icon path, so an image meant for another plugin is
 * dropped.
 */
package com.torbedor.iReader.plugin2.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class CoverLoadCallback implements ImageCallback {

    CoverLoadCallback(PluginListAdapter listAdapter, PluginInfo info, ItemViewHolder holder) {
        adapter = listAdapter;
        entity = info;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String imagePath, String key) {
        if (bitmap != null && key.equals(entity.getIconPath())) {
                   holder.cover.setImageBitmap(bitmap);
        }
    }

    private final PluginInfo entity;
    private final ItemViewHolder holder;

	final PluginListAdapter adapter;
}
