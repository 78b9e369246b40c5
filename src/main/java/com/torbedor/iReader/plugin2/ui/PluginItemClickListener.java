/*
 * Handles taps on the skin grid, following the same steps as the font listener but using the
 * activity's skinAdapter and skinAction. The default entry applies the skin named 系统默认, and the
 * more entry opens more downloads in mode 2. Real skins branch on info.status. Every path that
 * leaves the switch through a break ends in removing the plugin.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.util.FileUtil;

final class PluginItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final ActivityPlugin_SF activity;

    PluginItemClickListener(ActivityPlugin_SF activityPlugin_SF)
    {
        activity = activityPlugin_SF;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        PluginInfo item = (PluginInfo)activity.skinAdapter.getItem(i);
       
        // Items rejected by canHandleItem get no action at all.
        if(!ActivityPlugin_SF.canHandleItem(item))
        {
            return;
        } 
        if (item.fileName.equals("ireader_default_path"))
        {
            activity.skinAction("系统默认");
            return;
        }
        else if (item.fileName.equals("ireader_more_path"))
        { 
            if (ActivityPlugin_SF.canDownload())
                activity.openMoreDownloads(2);
            return;
        }
        String pluginName = item.getPath();
        switch (item.info.status)
        {
        case 4:
            // A downloaded skin is looked up at the skin directory joined directly with its name,
            // and applied by that name when the file is present.
            String pluginPath = (new StringBuilder(String.valueOf(PATH.getSkinDir()))).append(item.name).toString();
            if (FileUtil.exists(pluginPath))
            {
                activity.skinAction(item.name);
                return;
            }
            else
            {
                // When the file is gone and canDownload() allows it, the toast is shown and the
                // break leads to removal below; otherwise nothing happens.
                if(ActivityPlugin_SF.canDownload())
                {
                    APP.showToast(R.string.plugin_skin_redownload);
                    break;
                }    
                return;
            }
            
        case 5: 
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
            // Any status other than 1 to 5 also reaches the removal below, again only when
            // canDownload() is true.
            if(ActivityPlugin_SF.canDownload())
            {
                break;
            }
            return;
        }
        
        // Reached only from the two breaks above, and both of them require canDownload().
        PluginManager.getInstance().removePlugin(pluginName);
      
    }
}
