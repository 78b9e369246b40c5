/*
 * Installs the PDF library from the plugin shown in one list row, then posts a RefreshRunnable to
 * the app handler so the row is rebound. The row is found through the position stored as the tag
 * of the holder's action area.
 */
package com.torbedor.iReader.plugin2.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PdfLibUtil;
import com.torbedor.iReader.download.task.PluginInfo;

final class CacheClearRunnable implements Runnable {


    CacheClearRunnable(PluginListAdapter listAdapter, ItemViewHolder holder) {
        adapter = listAdapter;
        this.holder = holder;
    }

    @Override
    public final void run() {

        Integer pos;
        PluginInfo info;
        // The action area's tag holds the row's position in the adapter's plugin list.
        pos = (Integer) holder.actionArea.getTag();
        info = (PluginInfo) adapter.plugins.get(pos);

        // A null entry at that position leaves the library alone and skips the refresh.
        if (null != info) {
            PdfLibUtil.installPdfLib(info.getPath());
            APP.getHandler().post(new RefreshRunnable(this, holder));
        }
    }

    private final ItemViewHolder holder;


	final PluginListAdapter adapter;
}
