/*
 * Cancels a right-list item. PluginManager forgets its path, and the adapter drops it and
 * refreshes. The file is then deleted, its notification cancelled and message 9003 sent through
 * APP.
 */
package com.torbedor.iReader.download.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.DownloadManager;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;

final class RightCancelClickListener
    implements android.view.View.OnClickListener
{

    RightCancelClickListener(RightDownloadAdapter adapter, PluginInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View v)
    {
        // Any exception ends the sequence early and is swallowed without being printed.
        try
        {
            PluginManager.getInstance().forgetPlugin(item.getPath());
            if(adapter.items.contains(item))
            {
                // The open group is collapsed and expandedGroup reset to -1 before removal,
                // because positions shift once the item leaves the list.
                adapter.listView.collapseGroup(adapter.expandedGroup);
                adapter.expandedGroup = -1;
                adapter.items.remove(item);
                adapter.setItems(adapter.items);
            }
            FileUtil.deleteFile(item.getPath());
            DownloadManager.getInstance().cancelNotification(item.getPath());
            APP.sendEmptyMessage(9003);
        }
        catch(Exception exception) { }
    }

    final RightDownloadAdapter adapter;
    private final PluginInfo item;
}
