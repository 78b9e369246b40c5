/*
 * Item listener for the plugin main screen that compares the clicked view by identity with the
 * activity's two entry views. The skin-font entry opens the skin-font screen for a result with an
 * empty argument. The download entry opens download tab 0. Any other view is ignored.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.action.DownloadNavigator;
import com.torbedor.iReader.action.PluginNavigator;

final class MainViewClickListener implements AliquotItemListener
{
    final ActivityPlugin_Main activity;

    MainViewClickListener(ActivityPlugin_Main activityPlugin_Main)
    {
        activity = activityPlugin_Main;
    }

    @Override
    public final void onItemClick(View view)
    {
        if (view == activity.skinFontEntryView)
        {
            PluginNavigator.openPluginSfForResult("");
            return;
        }
        
        if (view == activity.downloadEntryView)
        {
            DownloadNavigator.openDownloadTab(0);
            return;
        }
    }
}
