/*
 * Feeds an ExpandableListView with one group row per PluginInfo in items, and gives each group one
 * child row with retry and cancel actions. getGroupView fills in the name and size and chooses
 * install or open for apk-type names. The cover comes from memory, then disk, then item.iconUrl
 * through RightBitmapCallback. The listeners it creates edit items, listView and expandedGroup
 * directly, and onGroupExpanded keeps one group open.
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
import com.torbedor.iReader.util.PackageUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StringUtil;

import java.util.ArrayList;

public final class RightDownloadAdapter extends BaseExpandableListAdapter
{
    private LayoutInflater inflater;
    /**
     * A PluginInfo list that the cancel and retry listeners edit in place. They then call setItems
     * to redraw.
     */
    ArrayList items;
    ExpandableListView listView;
    /**
     * Holds the open group position, or -1. onGroupExpanded sets it, and the listeners reset it
     * before they remove an item.
     */
    int expandedGroup = -1;

    public RightDownloadAdapter(ArrayList items, ExpandableListView listView)
    {
        this.items = items;
        this.listView = listView;
        inflater = (LayoutInflater)APP.getAppContext().getSystemService("layout_inflater");
    }

    /**
     * Stores the list and triggers notifyDataSetChanged. The listeners pass back the very list
     * they just edited.
     */
    public final void setItems(ArrayList items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    public final Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    public final long getChildId(int groupPosition, int childPosition)
    {
        return (long)childPosition;
    }

    /**
     * Reuses or inflates the child row and binds new retry and cancel listeners to the group's
     * current item on every call. Recycled rows therefore act on the item they now show.
     */
    public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final RightChildHolder holder;
        if(convertView == null)
        {
            holder = new RightChildHolder();
            convertView = inflater.inflate(R.layout.download_right_child_item, null);
            holder.cancelLayout = (LinearLayout)convertView.findViewById(R.id.llCancel);
            holder.cancelText = (TextView)convertView.findViewById(R.id.tvCancel);
            holder.redownloadText = (TextView)convertView.findViewById(R.id.tvReDownload);
            convertView.setTag(holder);
        } else
        {
            holder = (RightChildHolder)convertView.getTag();
        }
        PluginInfo item = (PluginInfo)items.get(groupPosition);
        holder.redownloadText.setOnClickListener(new RightRetryClickListener(this, item));
        holder.cancelText.setOnClickListener(new RightCancelClickListener(this, item));
        return convertView;
    }

    public final int getChildrenCount(int groupPosition)
    {
        return 1;
    }

    public final Object getGroup(int groupPosition)
    {
        // Group objects are not exposed; rows read items directly by position.
        return null;
    }

    public final int getGroupCount()
    {
        // A null list reports no groups.
        return items != null ? items.size() : 0;
    }

    public final long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    /**
     * Binds a group row. Text, arrow, listener, icon and cover are set again on every call, so a
     * recycled view does not show the previous item.
     */
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        final RightGroupHolder holder;
        if(convertView == null)
        {
            // The byte argument only selects the package-visible constructor, and its value is
            // ignored.
            holder = new RightGroupHolder((byte)0);
            convertView = inflater.inflate(R.layout.download_right_item, null);
            holder.cover = (ImageView)convertView.findViewById(R.id.ivCover);
            holder.name = (TextView)convertView.findViewById(R.id.tvName);
            holder.fileSize = (TextView)convertView.findViewById(R.id.tvFileSize);
            holder.installText = (TextView)convertView.findViewById(R.id.tvInstall);
            holder.installIcon = (ImageView)convertView.findViewById(R.id.ivInstall);
            holder.installLayout = (LinearLayout)convertView.findViewById(R.id.llInstall);
            holder.arrow = (ImageView)convertView.findViewById(R.id.ivArrow);
            convertView.setTag(holder);
        } else
        {
            holder = (RightGroupHolder)convertView.getTag();
        }
        PluginInfo item = (PluginInfo)items.get(groupPosition);
        holder.name.setText(item.name);
        // The size uses extension.showSize first, then the formatted totalSize, and otherwise
        // empty text.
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
        if(isExpanded)
            holder.arrow.setBackgroundResource(R.drawable.arrow_up);
        else
            holder.arrow.setBackgroundResource(R.drawable.arrow_down);
        // The open listener is attached before the try block, so it is set even if the label or
        // cover code throws.
        holder.installLayout.setOnClickListener(new RightOpenClickListener(this, item));
        try
        {
            // Names whose lower-cased extension matches the endingApk array get the install icon.
            // All other names get the open icon and label.
            if(DownloadUtil.isEndingMatched(FileUtil.getExtension(item.fileName).toLowerCase(), APP.getAppResources().getStringArray(R.array.endingApk)))
            {
                holder.installIcon.setImageResource(R.drawable.down_install);
                holder.installText.setText("\u5B89\u88C5");
                // without a package name the install label is left as it is
                boolean hasPackage = !(item == null || item.extension == null || StringUtil.isBlank(item.extension.packageName));
                // PackageUtil is asked only for a non-blank package name, and the label switches
                // only when that package is reported installed.
                if(hasPackage && PackageUtil.isInstalled(APP.getAppContext(), item.extension.packageName))
                    holder.installText.setText("\u6253\u5f00");
            } else
            {
                holder.installIcon.setImageResource(R.drawable.down_open);
                holder.installText.setText("\u6253\u5F00");
            }

            // Tags the cover with the item's icon cache path (the key of its bitmap callback) so a
            // late bitmap callback can check the view still shows this item.
            holder.cover.setTag(PATH.getMarketImageDir() + item.name + ".png");

            try
            {
                // This is the same path as the cover tag, and it serves as the memory, disk and
                // download key.
                String image = (new StringBuilder(String.valueOf(PATH.getMarketImageDir()))).append(item.name).append(".png").toString();
                Bitmap cache = BitmapCache.getInstance().getCachedBitmap(image);
                Bitmap disk;
                // Tries the memory cache first, then the disk file, then a download only when
                // iconUrl is non-blank. Otherwise the default icon stays.
                if(CoverUtils.isInvalid(cache))
                {
                    disk = BitmapCache.getInstance().loadFile(image);
                    if(CoverUtils.isInvalid(disk))
                    {
                        if(!StringUtil.isBlank(item.iconUrl))
                        {
                            // The default icon is set before the request, so a recycled row does
                            // not show another item's cover while waiting.
                            holder.cover.setImageResource(R.drawable.download_defult_icon);
                            BitmapCache.getInstance();
                            // submitOptionsTask is static, and the getInstance result above is
                            // discarded. RightBitmapCallback posts the loaded bitmap back for a
                            // tag check.
                            BitmapCache.submitOptionsTask(image, item.iconUrl, null, new RightBitmapCallback(this, holder));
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
            }
            catch(Exception e)
            {
                // A cover failure is only printed, and the row view is still returned.
                e.printStackTrace();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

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
        // expandedGroup is -1 on the first expansion or after a listener reset, and is then passed
        // to collapseGroup as it is.
        if(groupPosition != expandedGroup)
            listView.collapseGroup(expandedGroup);
        expandedGroup = groupPosition;
    }
}
