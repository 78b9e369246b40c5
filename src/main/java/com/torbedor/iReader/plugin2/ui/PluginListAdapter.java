/*
 * List adapter for type-3 plugins, taken from PluginManager once at construction. Each row's
 * expand flag is kept in expandedStates, keyed by position. getView binds the name and icon and
 * stores the row position as the tag of the action area. bindItemState reads that tag back to pick
 * the plugin and set the status text, the icons and the detail row. Three shared click listeners,
 * each built with this adapter, are attached to the action area, the detail row and the center
 * area of every row.
 */
package com.torbedor.iReader.plugin2.ui;

import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.download.task.PdfLibUtil;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.util.FileUtil;

import java.util.List;

public final class PluginListAdapter extends BaseAdapter
{

    private View.OnClickListener rowClickListener;
    private android.view.View.OnClickListener bottomClickListener;
    private android.view.View.OnClickListener centerClickListener;
    /**
     * May be null when the manager returns no type-3 list; the constructor's loop checks for that.
     */
    List plugins;
    private LayoutInflater inflater;
    /**
     * Maps row position to its expanded flag; every position present at construction starts
     * collapsed.
     */
    SparseBooleanArray expandedStates;

    public PluginListAdapter()
    {
        rowClickListener = new InstallClickListener(this);
        bottomClickListener = new UninstallClickListener(this);
        centerClickListener = new ExpandClickListener(this);
        plugins = PluginManager.getInstance().getPluginsByType(Integer.valueOf(3));
        expandedStates = new SparseBooleanArray();
        inflater = (LayoutInflater)APP.getAppContext().getSystemService("layout_inflater");
        if (plugins != null)
        {
            for (int i = 0; i < plugins.size(); i++)
                expandedStates.put(i, false);

        }
    }
    
    /**
     * Zeroes the plugin's status and progress fields and collapses its row; the caller in
     * bindItemState sets status back to 4 afterwards.
     */
    final void resetPlugin(PluginInfo pi,int expandableListPos)
    {
        pi.info.status = 0;
        pi.info.downloadedSize = 0;
        pi.info.totalSize = 0;

        pi.info.speed = 0.0;
        expandedStates.put(expandableListPos, false);
    }

    // 卸载插件前弹出确认对话框
    static void showUninstallDialog(PluginListAdapter adapter, Integer position)
    {
        // The adapter and position are passed to UninstallConfirmCallback, which receives the
        // dialog's choice.
        APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.uninstall_plugin), R.array.alert_btn_d, new UninstallConfirmCallback(adapter, position));
    }

    static boolean isApiLevel8OrAbove()
    {
        // True on Android 2.2, which is API level 8, and on every later release.
        return Build.VERSION.SDK_INT >= 8;
    }
 
    /**
     * Puts a row back to its not-downloaded look: download icon, arrow hidden but still taking
     * space, detail row gone.
     */
    private static void resetDownloadState(ItemViewHolder itemviewholder)
    {
        APP.getString(R.string.plugin_down);
        itemviewholder.deleteIcon.setImageResource(R.drawable.down_download);
        itemviewholder.arrow.setVisibility(View.INVISIBLE);
        itemviewholder.detail.setVisibility(View.GONE);
    }
   
    final void bindItemState(ItemViewHolder itemviewholder)
    {
        // The position comes from the tag that getView sets just before calling this method, so
        // that tag must be set first.
        Integer integer = (Integer)itemviewholder.actionArea.getTag();
        PluginInfo pi = (PluginInfo)plugins.get(integer);
        
        // These defaults stay when no case changes them, as for status 3: the download label on
        // top and the cancel label and icon below.
        String s = APP.getString(R.string.plugin_down);
        String s1 = APP.getString(R.string.btn_cancel);
        itemviewholder.actionIcon.setImageResource(R.drawable.down_cancel);
        // Expanded rows show the detail row with an up arrow; collapsed rows hide it and show a
        // down arrow.
        if (!expandedStates.get(integer))
        {
            itemviewholder.detail.setVisibility(View.GONE);
            itemviewholder.arrow.setImageResource(R.drawable.arrow_down);
        } 
        else
        {
            itemviewholder.detail.setVisibility(View.VISIBLE);
            itemviewholder.arrow.setImageResource(R.drawable.arrow_up);
        }
        
        itemviewholder.arrow.setVisibility(View.VISIBLE);
        switch (pi.info.status)
        {
        case 0:
            
            resetDownloadState(itemviewholder);
            break;

        case 1:
            
            // Status 1 shows the speed value as a percentage, so a speed of 42.5 reads 42.5%.
            s = (new StringBuilder(String.valueOf(pi.info.speed))).append("%").toString();
            itemviewholder.deleteIcon.setImageResource(R.drawable.down_pause);
            break;
            
        case 2:
            
            s = APP.getString(R.string.plugin_comeon);
            itemviewholder.deleteIcon.setImageResource(R.drawable.down_download);
            break;

        case 4:
            
            // An installed plugin whose CRC check fails skips this block and only gets the
            // uninstall label set below.
            if (pi.isCrcValid())
            {
                if (pi.fileName.equalsIgnoreCase("plugin_pdf"))
                {
                    // The PDF plugin is checked in order. An older version offers an upgrade, and
                    // an existing PDF library counts as installed and saves the manager state. A
                    // present plugin file offers installation and starts a CacheClearRunnable
                    // thread for this row.
                    if (PdfLibUtil.isVersionOlder(pi.version))
                    {
                        itemviewholder.deleteIcon.setImageResource(R.drawable.down_upgrade);
                        s = APP.getString(R.string.plugin_Update);
                    } 
                    else if (PdfLibUtil.hasPdfLib())
                    {
                        s = APP.getString(R.string.plugin_installed);
                        itemviewholder.deleteIcon.setImageResource(R.drawable.down_install_finsh);
                        PluginManager.getInstance().saveToFile();
                    } 
                    else if (FileUtil.exists(pi.getPath()) || FileUtil.exists(pi.fileName))
                    {
                        itemviewholder.deleteIcon.setImageResource(R.drawable.down_install);
                        s = APP.getString(R.string.plugin_install);
                        (new Thread(new CacheClearRunnable(this, itemviewholder))).start();
                    }
                } 
                
                //只在第一次安装失败时弹出提示
                else
                { 
                    // The key is the file name plus installFaildPrompt, so the toast appears once
                    // per plugin file name and later binds skip it.
                    if (TempPrefs.getInstance().getBoolean((new StringBuilder(String.valueOf(pi.fileName))).append("installFaildPrompt").toString()) == false)
                    {
                        APP.showToast(APP.getString(R.string.install_fail_and_update));
                        TempPrefs.getInstance().putTrue((new StringBuilder(String.valueOf(pi.fileName))).append("installFaildPrompt").toString());
                    }

                    // Progress is cleared but status is set back to 4, so the row keeps the
                    // uninstall label while showing the download look.
                    resetPlugin(pi, integer);
                    pi.info.status = 4;
                    resetDownloadState(itemviewholder);
                }
            }
            
            // Every status-4 row, whatever branch ran above, gets the uninstall label and delete
            // icon in its detail row.
            s1 = APP.getString(R.string.plugin_uninstall);
            itemviewholder.actionIcon.setImageResource(R.drawable.down_delete);
            break;
        }
        
        itemviewholder.sizeText.setText(s);
        itemviewholder.actionText.setText(s1);
    }

    @Override
    public final int getCount()
    {
        return plugins.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return plugins.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ItemViewHolder itemviewholder;
        if (view == null)
        {
            itemviewholder = new ItemViewHolder();
            view = inflater.inflate(R.layout.plugin_list_item, null);
            itemviewholder.actionArea = (LinearLayout)view.findViewById(R.id.ll_right);
            itemviewholder.sizeText = (TextView)view.findViewById(R.id.tv_right);
            itemviewholder.deleteIcon = (ImageView)view.findViewById(R.id.iv_right);
            itemviewholder.arrow = (ImageView)view.findViewById(R.id.iv_arrow);
            itemviewholder.detail = (LinearLayout)view.findViewById(R.id.rl_bottom);
            itemviewholder.actionText = (TextView)view.findViewById(R.id.tv_bottom);
            itemviewholder.actionIcon = (ImageView)view.findViewById(R.id.iv_bottom);
            itemviewholder.cover = (ImageView)view.findViewById(R.id.iv_plugin_icon);
            itemviewholder.title = (TextView)view.findViewById(R.id.tv_plugin_name);
            itemviewholder.root = (RelativeLayout)view.findViewById(R.id.rl_plugin_center);
            view.setTag(itemviewholder);
        } 
        else
        {
            itemviewholder = (ItemViewHolder)view.getTag();
        }
        
        PluginInfo pluginInfo = (PluginInfo)plugins.get(i);
        itemviewholder.title.setText(pluginInfo.name);
        if (pluginInfo.fileName.equalsIgnoreCase("plugin_pdf"))
            itemviewholder.cover.setImageResource(R.drawable.module_pdf);
        else
            itemviewholder.cover.setImageResource(R.drawable.module_lack);
        
        BitmapCache.getInstance();
        // The default cover is set first, then the icon request goes to BitmapCache with the
        // plugin and holder wrapped in a CoverLoadCallback.
        BitmapCache.submitOptionsTask(pluginInfo.getIconPath(), pluginInfo.iconUrl, null, new CoverLoadCallback(this, pluginInfo, itemviewholder));
       
        // The boxed position lets the shared listeners and bindItemState find this row's plugin.
        itemviewholder.actionArea.setTag(Integer.valueOf(i));
        itemviewholder.actionArea.setOnClickListener(rowClickListener);
        itemviewholder.detail.setOnClickListener(bottomClickListener);
        itemviewholder.root.setOnClickListener(centerClickListener);
        bindItemState(itemviewholder);
        return view;
    }
}
