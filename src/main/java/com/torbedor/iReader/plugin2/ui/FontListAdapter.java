/*
 * Grid adapter for fonts, built on PluginListAdapter2. It fills items with two fixed entries plus
 * the type-1 plugins from PluginManager. Each cell is bound through a CoverBinder kept in the view
 * tag. Every cell also receives the stored day font family and its own plugin name, so
 * GridViewItem_EX can mark the cell whose name matches.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.util.ArrayList;
import java.util.Iterator;

public final class FontListAdapter extends PluginListAdapter2
{

    @Override
    public final void loadItems()
    {
        // The synthetic entries are recognised elsewhere only by the fileName keys
        // ireader_default_path and ireader_more_path, so these strings must match the click
        // listener and getView.
        PluginInfo defalutFont = new PluginInfo("ireader_default_path", APP.getString(R.string.system_default), "", "", 1, 0, 0.0D);
        items.add(defalutFont);
        
        PluginInfo moreInfKey = new PluginInfo("ireader_more_path", APP.getString(R.string.font_down_more), "", "", 1, 0, 0.0D);
        items.add(moreInfKey);
        
        ArrayList arraylist = PluginManager.getInstance().getPluginsByType(Integer.valueOf(1));
        if (arraylist == null || arraylist.isEmpty())
        {
            return;
        }
        else
        {
            // Each plugin is inserted at index 1, which keeps the default entry first and the more
            // entry last but reverses the plugin order. For plugins [A, B] the list goes [default,
            // more], then [default, A, more], then [default, B, A, more].
            for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); items.add(1, (PluginInfo)iterator.next()));
            return;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        FileDownCover downCover = null;
        TextView nameView = null;
     
        GridViewItem_EX gridViewItem = null;
        PluginInfo pluginInfo = (PluginInfo)getItem(position);
        CoverBinder coverBinder;
        
        // Only a freshly inflated cell builds its CoverBinder and gets the default typeface
        // background. Recycled cells reuse the binder from the tag, so every per-item field below
        // must be reassigned on each call.
        if (convertView == null)
        {
            coverBinder = new CoverBinder(1);
            convertView = inflater.inflate(R.layout.soft_filedown_gridview_item, null);
            gridViewItem = (GridViewItem_EX) convertView;
            
            nameView = (TextView)convertView.findViewById(R.id.skin_name_id);
            downCover = (FileDownCover)convertView.findViewById(R.id.grid_down_item_image);
            
            coverBinder.nameView = nameView;
            coverBinder.cover = downCover;
        
            downCover.setBackgroundResource(R.drawable.typeface_default);
            convertView.setTag(coverBinder);
        }
        else
        {
            gridViewItem = (GridViewItem_EX) convertView;
            coverBinder = (CoverBinder)convertView.getTag();
        }
        
        coverBinder.progress = pluginInfo.info.speed;
        coverBinder.key = pluginInfo.getIconPath();                                                                         
        coverBinder.imagePath = pluginInfo.iconUrl;
        coverBinder.name = pluginInfo.name;
        coverBinder.filePath = pluginInfo.getPath();
        coverBinder.nameView.setText(pluginInfo.name);
        coverBinder.cover.setTag(pluginInfo.getIconPath());
        // Both synthetic entries are drawn as status 4, whatever status they were created with.
        coverBinder.loadCover((pluginInfo.fileName.equals("ireader_default_path") || pluginInfo.fileName.equals("ireader_more_path")) ? 4 : pluginInfo.info.status);
        
        //用来标识当前选中的字体;
        String fontName = SettingsHub.getInstance().getStore().dayFontFamily;
        // An unset font family is replaced by this literal so the highlight can match an item with
        // that name.
        if (fontName == null || fontName.equals(""))
            fontName = "系统默认";
        
        gridViewItem.setFontName(fontName);
        gridViewItem.setCurrentFontName(pluginInfo.name);
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged()
    {
        // The inherited addItemsOfType runs for type 1, the same type loadItems queries, before
        // observers are notified.
        addItemsOfType(1);
        super.notifyDataSetChanged();
    }
}
