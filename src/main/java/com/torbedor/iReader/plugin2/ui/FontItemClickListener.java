/*
 * Handles taps on the font grid by looking up the tapped PluginInfo in the activity's fontAdapter.
 * The two synthetic entries are checked first. The default entry applies an empty font path, and
 * the more entry opens more downloads in mode 1 when canDownload() allows it. Real fonts branch on
 * info.status: 4 applies the font file if it still exists, and 5 only shows the unzipping toast.
 * Statuses 1 to 3 cancel the running task, and any other status removes the plugin.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.util.FileUtil;

final class FontItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final ActivityPlugin_SF activity;

    FontItemClickListener(ActivityPlugin_SF activityPlugin_SF)
    {
        activity = activityPlugin_SF;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        PluginInfo item = (PluginInfo)activity.fontAdapter.getItem(i);
        
        // Items rejected by canHandleItem get no action at all.
        if(!ActivityPlugin_SF.canHandleItem(item))
        {
            return;
        } 
        
        //系统默认
        if (item.fileName.equals("ireader_default_path"))
        {
            // An empty path is what this listener passes for the default font.
            activity.fontAction("");
            return;
        }
        else if (item.fileName.equals("ireader_more_path"))
        { 
            if (ActivityPlugin_SF.canDownload())
                activity.openMoreDownloads(1);
            return;
        } 
        
        String pluginName = item.getPath();
        switch (item.info.status)
        {
        case 4:
            String pluginPath = item.getFilePath();
            // When a status-4 font file is missing and canDownload() allows it, the plugin is
            // removed and the user is told to download it again.
            if (FileUtil.exists(pluginPath))
                activity.fontAction(pluginPath);
            else
            { 
                if(ActivityPlugin_SF.canDownload())
                {
                    PluginManager.getInstance().removePlugin(pluginName);
                    APP.showToast(R.string.plugin_font_redownload);
                }    
            }
            break;
        case 5: 
            // Status 5 changes nothing; it only shows the unzipping toast and returns.
            APP.showToast(APP.getString(R.string.toast_fonts_unziping));
            return;
        
          //正在下载插件，停止下载 
        case 1:
        case 2:
        case 3:
            if(ActivityPlugin_SF.canDownload())
            {
                PluginManager.getInstance().cancelPlugin(pluginName);
            }    
            return;
        
        default:
            // Any status other than 1 to 5 removes the plugin, but only when canDownload() is
            // true.
            if(ActivityPlugin_SF.canDownload())
            {
                PluginManager.getInstance().removePlugin(pluginName);
            }
            break;
        }
    }
}
