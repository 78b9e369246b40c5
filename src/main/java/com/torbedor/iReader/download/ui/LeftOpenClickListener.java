/*
 * Handles a tap on a group row's download area by branching on the item's status. Statuses 0 and 2
 * call PluginManager.removePlugin when a network is present, and 1 and 3 call pauseTask. Status 4
 * opens the downloaded file through an intent from DownloadUtil.
 */
package com.torbedor.iReader.download.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.download.DownloadUtil;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;

import java.io.File;

/**
 * Acts on item.info.status as it is at click time, not as it was when the row was drawn.
 */
final class LeftOpenClickListener
    implements android.view.View.OnClickListener
{

    LeftOpenClickListener(LeftDownloadAdapter adapter, PluginInfo item, String imagePath)
    {
        this.adapter = adapter;
        this.item = item;
        this.imagePath = imagePath;
    }

    public final void onClick(View v)
    {
        switch(item.info.status) {
        // Any other status does nothing.
        default:
            break;

        case 0:
        case 2:
            // When getNetType returns -1, the network error toast is shown and the task is left
            // untouched.
            if(Device.getNetType() == -1)
            {
                APP.showToast(R.string.tip_net_error);
            } else
            {
                // imagePath here is item.info.path as captured by getGroupView, not a cover path.
                PluginManager.getInstance().removePlugin(imagePath);
            }
            break;

        case 1:
        {
            // The getInstance result is discarded; pauseTask is static.
            PluginManager.getInstance();
            PluginManager.pauseTask(imagePath);
            break;
        }

        case 3:
        {
            PluginManager.getInstance();
            PluginManager.pauseTask(imagePath);
            break;
        }

        case 4:
        {
            String downloadFileName = item.getPath();
            String name = item.fileName;
            // An empty path, or a file no longer on disk, shows a toast instead of launching
            // anything.
            if(!TextUtils.isEmpty(downloadFileName) && (new File(downloadFileName)).exists())
            {
                Intent intent = DownloadUtil.getOpenIntent(APP.getCurrentActivity(), downloadFileName, name);
                APP.launchActivity(intent);
            } else
            {
                APP.showToast("\u6587\u4EF6\u4E0D\u5B58\u5728\uFF01");
            }
            break;
        }
        }
    }

    final LeftDownloadAdapter adapter;
    private final PluginInfo item;
    private final String imagePath;
}
