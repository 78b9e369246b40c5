/*
 * Task listener that runs when the plugin task list changes. It hides the app-wide progress dialog
 * and merges the reported list into the PluginManager singleton. It then posts message 8007
 * through the app handler, with the load mode in arg1. In mode 1 it walks the reported plugins and
 * handles each one whose name appears in the activity's fontNamesToRemove. A match with status 1
 * to 3 is cancelled, and any other status except 4 is removed. The pass stops at once whenever
 * ActivityPlugin_SF.canDownload() is false.
 */
package com.torbedor.iReader.plugin2.ui;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.download.task.TaskListener;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("unchecked")
final class DataLoadCallback
    implements TaskListener
{
    final ActivityPlugin_SF activity;

    /**
     * Copied into arg1 of the posted message; only the value 1 starts the removal pass.
     */
    private final int loadMode;

    DataLoadCallback(ActivityPlugin_SF activityPlugin_SF, int i)
    {
        activity = activityPlugin_SF;
        loadMode = i;
    }

    @Override
    public final void onTasksChanged(ArrayList arraylist)
    {
        APP.hideProgressDialog();
        // The merge happens before the message is sent, so handlers of message 8007 run after the
        // manager already holds the merged list.
        PluginManager.getInstance().mergePlugins(arraylist);
        
        Message message = APP.getHandler().obtainMessage();
        message.what = 8007;
        message.arg1 = loadMode;
        APP.sendMessage(message);
        
        // The null and length checks let mode 1 skip the loop when no names are pending.
        if (loadMode == 1 && activity.fontNamesToRemove != null && activity.fontNamesToRemove.length > 0)
        {
           
            Iterator t = arraylist.iterator();
            do
            {
                if (!t.hasNext())
                {
                    break;
                }
           
                PluginInfo pluginInfo = (PluginInfo) t.next();
                for(int i = 0;i < activity.fontNamesToRemove.length;i++)
                {
                    if (!pluginInfo.name.equals(activity.fontNamesToRemove[i]))
                    {
                        continue;
                    } 
                    
                    switch (pluginInfo.info.status)
                    {
                    case 1:
                    case 2:
                    case 3:
                        // A false canDownload() returns from the whole callback, so later matches
                        // in the list are left as they are.
                        if(ActivityPlugin_SF.canDownload())
                            PluginManager.getInstance().cancelPlugin(pluginInfo.getPath());
                        else
                            return;
                        break;
                    
                    default:
                        if(ActivityPlugin_SF.canDownload())
                            PluginManager.getInstance().removePlugin(pluginInfo.getPath());
                        else
                            return;
                        break;
                    
                    // Status 4 is left untouched; FontItemClickListener treats it as the state
                    // whose font file can be applied.
                    case 4:
                        break;
                    }
                }
            }
            while (true);
        }
    }
}
