/*
 * Feeds an ExpandableListView with one group row per PluginInfo in items, and gives each group one
 * child row with a cancel action. getGroupView fills in the name, size, a status icon and label,
 * and the cover. The cover comes from the memory cache, then the disk file, then item.iconUrl
 * through LeftBitmapCallback. The listeners created on each bind edit items, listView and
 * expandedGroup directly, and onGroupExpanded keeps one group open.
 */
package com.torbedor.iReader.download.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.download.DownloadUtil;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StringUtil;

import java.util.ArrayList;

public final class LeftDownloadAdapter extends BaseExpandableListAdapter
{
    private LayoutInflater inflater;
    /**
     * A raw list of PluginInfo. LeftCancelClickListener removes items from it in place and then
     * passes it back through setItems.
     */
    ArrayList items;
    ExpandableListView listView;
    /**
     * Holds the position of the open group, or -1 when none is open. onGroupExpanded writes it and
     * the cancel listener resets it.
     */
    int expandedGroup = -1;

    public LeftDownloadAdapter(ArrayList items, ExpandableListView listView)
    {
        this.items = items;
        this.listView = listView;
        inflater = (LayoutInflater)APP.getAppContext().getSystemService("layout_inflater");
    }

    /**
     * The cancel listener passes back the very list it just edited, so here the call mainly
     * triggers notifyDataSetChanged.
     */
    public final void setItems(ArrayList items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * No child object is exposed; the single child row reads its PluginInfo straight from items by
     * group position.
     */
    public final Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    public final long getChildId(int groupPosition, int childPosition)
    {
        return (long)childPosition;
    }

    /**
     * Reuses or inflates the child row and attaches a new LeftCancelClickListener bound to the
     * group's current item. A recycled row therefore never cancels the item it showed before.
     */
    public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final LeftChildHolder holder;
        if(convertView == null)
        {
            holder = new LeftChildHolder();
            convertView = inflater.inflate(R.layout.download_left_child_item, null);
            holder.cancelLayout = (LinearLayout)convertView.findViewById(R.id.llCancel);
            holder.cancelText = (TextView)convertView.findViewById(R.id.tvCancel);
            convertView.setTag(holder);
        } else
        {
            holder = (LeftChildHolder)convertView.getTag();
        }
        PluginInfo item = (PluginInfo)items.get(groupPosition);
        holder.cancelText.setOnClickListener(new LeftCancelClickListener(this, item));
        return convertView;
    }

    public final int getChildrenCount(int groupPosition)
    {
        return 1;
    }

    public final Object getGroup(int groupPosition)
    {
        return items != null ? items.get(groupPosition) : null;
    }

    public final int getGroupCount()
    {
        return items != null ? items.size() : 0;
    }

    public final long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    /**
     * Binds one group row. Every field is set again on each call, because a recycled view still
     * carries the previous item's text, icons, tag and listeners.
     */
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        PluginInfo item;
        final LeftGroupHolder holder;
        if(convertView == null)
        {
            holder = new LeftGroupHolder();
            convertView = inflater.inflate(R.layout.download_left_item, null);
            holder.cover = (ImageView)convertView.findViewById(R.id.ivCover);
            holder.name = (TextView)convertView.findViewById(R.id.tvName);
            holder.fileSize = (TextView)convertView.findViewById(R.id.tvFileSize);
            holder.time = (TextView)convertView.findViewById(R.id.tvTime);
            holder.downloadText = (TextView)convertView.findViewById(R.id.tvDownload);
            holder.downloadIcon = (ImageView)convertView.findViewById(R.id.ivDownload);
            holder.downloadLayout = (LinearLayout)convertView.findViewById(R.id.llDownload);
            holder.arrow = (ImageView)convertView.findViewById(R.id.ivArrow);
            convertView.setTag(holder);
        } else
        {
            holder = (LeftGroupHolder)convertView.getTag();
        }
        item = (PluginInfo)items.get(groupPosition);
        holder.downloadLayout.setTag(item.getPath());
        if(isExpanded)
            holder.arrow.setBackgroundResource(R.drawable.arrow_up);
        else
            holder.arrow.setBackgroundResource(R.drawable.arrow_down);
        // imagePath here is item.info.path, not the cover path. It is only handed to
        // LeftOpenClickListener as the key for PluginManager calls.
        String imagePath = item.info.path;
        // The cover tag holds the item's icon cache path, the key LeftBitmapRunnable compares
        // before setting a bitmap.
        holder.cover.setTag(PATH.getMarketImageDir() + item.name + ".png");
        holder.name.setText(item.name);
        // Size text prefers showSize, then formatted info.totalSize, and is otherwise cleared
        // for recycled rows.
        if(item.extension != null && !StringUtil.isBlank(item.extension.showSize))
            holder.fileSize.setText(item.extension.showSize);
        else
        if(item.info.totalSize > 0L)
        {
            String sizeStr = DownloadUtil.formatSize(item.info.totalSize);
            holder.fileSize.setText(sizeStr);
        } else
        {
            holder.fileSize.setText("");
        }
        // Chooses the action icon and label from item.info.status. A status outside 0 to 4 matches
        // no case, so the recycled row keeps its previous icon and label.
        switch(item.info.status) {
        case 0:
            holder.downloadIcon.setImageResource(R.drawable.down_download);
            holder.downloadText.setText("\u4E0B\u8F7D");
            break;
        case 1:
            holder.downloadIcon.setImageResource(R.drawable.down_pause);
            // Status 1 shows info.speed followed by a percent sign; for example, a speed of 42.5
            // reads 42.5%.
            holder.downloadText.setText((new StringBuilder(String.valueOf(item.info.speed))).append("%").toString());
            break;
        case 2:
            holder.downloadIcon.setImageResource(R.drawable.down_download);
            holder.downloadText.setText("\u7EE7\u7EED");
            break;
        case 3:
            holder.downloadIcon.setImageResource(R.drawable.down_wait);
            holder.downloadText.setText("\u7B49\u5F85\u4E2D");
            break;
        case 4:
            // Status 4 compares the file name's lower-cased extension with the endingApk string
            // array to choose between the install icon and the open icon.
            if(DownloadUtil.isEndingMatched(FileUtil.getExtension(item.fileName).toLowerCase(), APP.getAppResources().getStringArray(R.array.endingApk))) {
                holder.downloadIcon.setImageResource(R.drawable.down_install);
                holder.downloadText.setText("\u5B89\u88C5");
            } else {
                holder.downloadIcon.setImageResource(R.drawable.down_open);
                holder.downloadText.setText("\u6253\u5F00");
            }
            break;
        }
        // This is the same path as the cover tag, and it serves as the key for the memory, disk
        // and download lookups.
        String image = (new StringBuilder(String.valueOf(PATH.getMarketImageDir()))).append(item.name).append(".png").toString();
        Bitmap cache = BitmapCache.getInstance().getCachedBitmap(image);
        Bitmap disk;
        // Falls back from the memory cache to the disk file, and from there to a download only
        // when iconUrl is not blank.
        if(CoverUtils.isInvalid(cache))
        {
            disk = BitmapCache.getInstance().loadFile(image);
            if(CoverUtils.isInvalid(disk))
            {
                if(!StringUtil.isBlank(item.iconUrl))
                {
                    // The default icon is shown at once, so a recycled row does not keep another
                    // item's cover while the download runs.
                    holder.cover.setImageResource(R.drawable.download_defult_icon);
                    BitmapCache.getInstance();
                    // The getInstance result is discarded, and submitOptionsTask is called
                    // statically. LeftBitmapRunnable applies the returned bitmap only if the cover
                    // tag still equals this path.
                    BitmapCache.submitOptionsTask(image, item.iconUrl, null, new LeftBitmapCallback(this, holder));
                } else
                {
                    holder.cover.setImageResource(R.drawable.download_defult_icon);
                }
            } else
            {
                holder.cover.setImageBitmap(disk);
            }
        } else
        {
            holder.cover.setImageBitmap(cache);
        }
        // The listener keeps this bind's item and imagePath, and it reads item.info.status again
        // at click time.
        holder.downloadLayout.setOnClickListener(new LeftOpenClickListener(this, item, imagePath));
        return convertView;
    }

    public final boolean hasStableIds()
    {
        return true;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    // only one group stays expanded at a time
    public final void onGroupExpanded(int groupPosition)
    {
        super.onGroupExpanded(groupPosition);
        // On the first expansion, or after a cancel has reset it, expandedGroup is -1, and that
        // value is passed to collapseGroup as it is.
        if(groupPosition != expandedGroup)
            listView.collapseGroup(expandedGroup);
        expandedGroup = groupPosition;
    }
}
