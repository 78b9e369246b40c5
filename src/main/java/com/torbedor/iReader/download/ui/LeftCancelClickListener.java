/*
 * Cancels one download from a left-list child row. PluginManager forgets the item's path, and the
 * adapter drops the item and redraws. The file is then deleted, its notification cancelled and
 * message 9003 sent through APP.
 */
package com.torbedor.iReader.download.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.DownloadManager;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;

final class LeftCancelClickListener
    implements android.view.View.OnClickListener
{

    LeftCancelClickListener(LeftDownloadAdapter adapter, PluginInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View v)
    {
        // Any exception stops the remaining steps and is only printed. For example, a failed file
        // delete leaves the notification in place.
        try
        {
            PluginManager.getInstance().forgetPlugin(item.getPath());
            if(adapter.items.contains(item))
            {
                // The open group is collapsed and expandedGroup reset to -1 before removal,
                // because group positions shift once the item leaves the list.
                adapter.listView.collapseGroup(adapter.expandedGroup);
                adapter.expandedGroup = -1;
                adapter.items.remove(item);
                adapter.setItems(adapter.items);
            }
            FileUtil.deleteFile(item.getPath());
            DownloadManager.getInstance().cancelNotification(item.getPath());
            APP.sendEmptyMessage(9003);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    final LeftDownloadAdapter adapter;
    private final PluginInfo item;
}
