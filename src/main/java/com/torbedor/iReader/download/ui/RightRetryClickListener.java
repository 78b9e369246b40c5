/*
 * Retries a right-list item by first doing the same removal as cancel: forget, drop from the list,
 * delete the file, cancel the notification and send message 9003. It then resets status and speed
 * to 0, adds the item back to PluginManager and sends message 9005.
 */
package com.torbedor.iReader.download.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.DownloadManager;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;

final class RightRetryClickListener
    implements android.view.View.OnClickListener
{

    RightRetryClickListener(RightDownloadAdapter adapter, PluginInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View v)
    {
        // An exception at any step skips the rest, including the re-queue, and is swallowed.
        try
        {
            PluginManager.getInstance().forgetPlugin(item.getPath());
            if(adapter.items.contains(item))
            {
                // The open group is collapsed and expandedGroup reset before removal, because
                // positions shift.
                adapter.listView.collapseGroup(adapter.expandedGroup);
                adapter.expandedGroup = -1;
                adapter.items.remove(item);
                adapter.setItems(adapter.items);
            }
            FileUtil.deleteFile(item.getPath());
            DownloadManager.getInstance().cancelNotification(item.getPath());
            APP.sendEmptyMessage(9003);
            // reset the task and queue it again
            item.info.status = 0;
            item.info.speed = 0.0D;
            PluginManager.getInstance().addPlugin(item);
            // removePlugin is called with the item's path only after addPlugin has been given the
            // item.
            PluginManager.getInstance().removePlugin(item.getPath());
            APP.sendEmptyMessage(9005);
        }
        catch(Exception exception) { }
    }

    final RightDownloadAdapter adapter;
    private final PluginInfo item;
}
