/*
 * Backs the file-browser list with BookshelfFile entries in which label rows (fileType -1) head
 * groups of ordinary items. Selection is stored in each item's hidden flag and counted in
 * selectedCount. Each change to the count is reported through notifySelectionChanged, which posts
 * message 808 carrying the count to the handler. getView sends labels to buildLabelView and other
 * rows to buildItemView. removeItem and findPreviousLabel rely on labels sitting directly before
 * their members.
 */
package com.torbedor.iReader.local.filebrowser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;

import java.io.File;
import java.util.ArrayList;

public class FileBrowserAdapter extends BaseAdapter {
    /**
     * Set to 2 and then to 1 in the constructor and not assigned elsewhere in this class.
     */
    private int viewMode;
    protected LayoutInflater inflater;
    protected Context context;
    protected ArrayList items;
    protected Handler handler;
    /**
     * Number of items whose hidden flag is set; package-visible so CheckClickListener can change
     * it directly.
     */
    int selectedCount;
    
    public FileBrowserAdapter(Context context, Handler handler) {
        viewMode = 2;
        inflater = null;
        items = null;
        viewMode = 1;
        this.context = context;
        this.handler = handler;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Does nothing without a handler; otherwise the message carries the view mode in obj and the
     * current selectedCount in arg1.
     */
    final void notifySelectionChanged()
    {
        if (handler != null)
        {
            Message message = new Message();
            message.what = 808;
            message.obj = viewMode;
            message.arg1 = selectedCount;
            handler.sendMessage(message);
        }
    }

    private View buildItemView(int position, View convertView) {
        View view;
        view = convertView;
        BookshelfFile rf;
        rf = (BookshelfFile) getItem(position);

        try {
            CheckBox cb;
            int iconId;

            // A recycled view is reused only if it holds the check box; a recycled label row lacks
            // it and is replaced by a fresh item layout.
            if(convertView == null || (convertView.findViewById(R.id.selectBox) == null)){
                view = inflater.inflate(R.layout.file_browser_edititem, null);
            }

            ImageView image = (ImageView) view.findViewById(R.id.icon);
            TextView size = (TextView) view.findViewById(R.id.item_size);
            cb = (CheckBox) view.findViewById(R.id.selectBox);
            final TextView textFileName = (TextView)view.findViewById(R.id.text);
            TextView type = (TextView)view.findViewById(R.id.item_type);
            cb.setButtonDrawable(R.drawable.switch_checkbox_selector_0);

            if(viewMode == 1 )
            {
                // 有隐藏标志的证明被勾选
                if(rf.isNonZipFile()){
                    // Only entries passing isNonZipFile get a visible check box and type text. For
                    // the rest the box is INVISIBLE, which keeps its space, while the type text is
                    // GONE, which removes its space.
                    cb.setVisibility(View.VISIBLE);
                    type.setVisibility(View.VISIBLE);
                    cb.setChecked(rf.hidden);
                    type.setText(rf.extension.toLowerCase());
                }else{
                    cb.setVisibility(View.INVISIBLE);
                    type.setVisibility(View.GONE);
                }
            }

            // Entries that are not real files and have fileType 0 show a count of contained items
            // when they are folders; everything else shows the file length.
            if(!rf.isRealFile() && rf.fileType == 0){
                if(rf.isFolder()){
                    size.setText(String.format("%d %s", rf.fileCount, "\u9879"));
                }
            }else{
                double size_m;

                // Length is shown in KB below 1024 KB and in MB from there up: 3,145,728 bytes is
                // 3072 KB, so it prints as 3.00MB, while 512,000 bytes prints as 500.00KB.
                size_m = (rf.file.length() / (double) 1024);
                if(size_m < 1024){
                    size.setText(String.format("%.2fKB", size_m));
                }else{
                    size_m = (size_m / (double) 1024);
                    size.setText(String.format("%.2fMB", size_m));
                }
            }

            // The icon is picked by fileType; types 3 and 6 get resource id 0, which names no
            // drawable, and any type not listed gets the text icon.
            switch(rf.fileType){
            case 2:
                iconId = R.drawable.file_type_chm;
                break;

            case 10:
                iconId = R.drawable.file_type_epub;
                break;
            case 12:
                iconId = R.drawable.file_type_pdf;
                break;

            case 8:
            case 11:
                iconId = R.drawable.file_type_ebk;
                break;

            case 0:
                iconId = R.drawable.file_type_folder;
                break;
             case 5:
                 iconId = R.drawable.file_type_umd;
                break;
             case 3:
             case 6:
                 iconId = 0;
                 break;
            default:
                iconId = R.drawable.file_type_txt;
                break;
            }

            image.setImageResource(iconId);
            textFileName.setText(rf.fileName);
            if (cb != null)
                cb.setOnClickListener(new CheckClickListener(this, rf));
            view.setTag(rf);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
    
    protected final View buildLabelView(int position, View view)
    {
        View labelView = null;
        // Out-of-range positions yield null rather than a view.
        if(position >= getCount() || position < 0)
        {
            return null;
        }
        BookshelfFile rf = (BookshelfFile)getItem(position);
        // Reuses the given view only when it already is a label row.
        if(view == null || (view.findViewById(R.id.file_list_label_text) == null))
        {
            labelView = inflater.inflate(R.layout.file_browser_label_layout, null);
        } else
        {
            labelView = view;
        }
        TextView textLabelName = (TextView)labelView.findViewById(R.id.file_list_label_text);
        textLabelName.setText(rf.fileName);
        labelView.setTag(rf);
        return labelView;
        
    }


    
    public final ArrayList getItems(){
        return items;
    }
    
    /**
     * Subtracts count and clamps at zero before reporting, so subtracting too much never leaves a
     * negative count.
     */
    public final void decreaseSelected(int count)
    {
        selectedCount -= count;
        selectedCount = selectedCount > 0 ? selectedCount : 0;
        notifySelectionChanged();
    }
    
    /**
     * Removes the item and, when that leaves its group label with no members, the label too. That
     * happens when the item is last and preceded by a label, or when it sits between two labels.
     */
    public final void removeItem(BookshelfFile file)
    {
        if(items != null && items.size() > 0)
        {   int pos = items.indexOf(file);
            BookshelfFile itemLabel;
            if(pos == items.size() - 1)
            {
                if(pos - 1 >= 0)
                {
                    if(((BookshelfFile)items.get(pos - 1)).fileType == -1)
                    {
                        // The higher index is removed first so that pos - 1 still points at the
                        // label.
                        items.remove(pos);
                        items.remove(pos - 1);
                    } else
                    {
                        items.remove(pos);
                    }
                } else
                {
                    items.remove(pos);
                }
            }else if(pos - 1 >= 0 && pos + 1 <= items.size() - 1)
            {
                itemLabel = (BookshelfFile)items.get(pos - 1);
                BookshelfFile next = (BookshelfFile)items.get(pos + 1);
                if(itemLabel.fileType == -1 && next.fileType == -1)
                {
                    items.remove(pos);
                    items.remove(pos - 1);
                } else
                {
                    items.remove(pos);
                }
            }else
            {
                items.remove(pos);
            }
            // The selection count drops only if the removed item was checked.
            if(file.hidden)
            {
                selectedCount--;
                notifySelectionChanged();
            }
            notifyDataSetChanged();
        }
    }
    
    /**
     * Finds an entry with the same path as raw, then re-parses raw itself from the new path; the
     * list is refreshed whenever it is non-empty, matched or not.
     */
    public final void setItemFile(BookshelfFile raw, String newPathName)
    {
        if(items != null && items.size() > 0)
        {
            for(int i = 0; i < items.size(); i++)
            {
                BookshelfFile current = (BookshelfFile)items.get(i);
                if(raw.getPath().equals(current.getPath()))
                {
                    raw.parseFile(new File(newPathName));
                    break;
                }
            }
            
            notifyDataSetChanged();
        }
    }
    
    /**
     * Resets selectedCount to 0, then unchecks the first selected item whose path differs from
     * name and stops there; the item named keeps its state. With at most one other item checked,
     * this leaves a single selection, which is how ImageCheckClickListener uses it. Nothing is
     * reported to the handler or the list.
     */
    public final void clearSelectionExcept(String name)
    {
        selectedCount = 0;
        if(items != null && items.size() > 0)
        {
            int size = items.size();
            for(int i = 0; i < size; i++)
            {
                BookshelfFile item = (BookshelfFile)items.get(i);
                if(!item.getPath().equals(name) && item.hidden)
                {
                    item.hidden = false;
                    return;
                }
            }
        }
    }

    public final void setItems(ArrayList items)
    {
        this.items = items;
    }

    

    /**
     * Counts entries that are neither invalid nor folders.
     */
    public final int countFiles()
    {
        int count = 0;
        if(items != null)
        {
            int size = items.size();
            for(int i = 0; i < size; i++)
            {
                BookshelfFile itemitem = (BookshelfFile)items.get(i);
                
                if(!itemitem.isInvalid() && !itemitem.isFolder())
                {
                    count++;
                }
            }
        }
        return count;
    }
    
    
    public final void addItem(BookshelfFile rf){
        if(items == null){
            items = new ArrayList();
        }
        
        items.add(rf);
    }

    /**
     * Walks back from the current item, inclusive, to the nearest label. Returns null when no
     * label precedes it, when there are no items, or when current is not in the list, since
     * indexOf then gives -1 and the loop never runs.
     */
    public final BookshelfFile findPreviousLabel(BookshelfFile current)
    {
        BookshelfFile result = null;
        if(items != null)
        {
            int currentPosition = items.indexOf(current);
            
            for(int i = currentPosition; i >=0 ; i--){
                result = (BookshelfFile)items.get(i);
                if(result.fileType == -1){
                    return result;
                }
            }
            
            return null;
        }
        return result;

    }
    
    /**
     * Checks every entry that passes isNonZipFile and unchecks all others, so selectedCount ends
     * equal to the number checked.
     */
    public final void selectAll() {
        selectedCount = 0;
        if(items != null && items.size() > 0)
        {   int j = items.size();
            for(int i= 0; i < j; i++)
            {
                BookshelfFile item = (BookshelfFile)items.get(i);
                if(item.isNonZipFile())
                {
                    item.hidden = true;
                    selectedCount++;
                } else
                {
                    item.hidden = false;
                }
            }
            notifySelectionChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike selectAll, this reports and invalidates the list even when there are no items.
     */
    public final void clearSelection() {
        selectedCount = 0;
        if(items != null && items.size() > 0){
            int j = items.size();
            for(int i=0; i<j; i++){
                 BookshelfFile item = (BookshelfFile)items.get(i);
                  if(item.hidden)
                    item.hidden = false;
            }
        }
        notifySelectionChanged();
        notifyDataSetInvalidated();
    }



    /**
     * Removes every entry for which isInvalid holds. The index advances only when nothing was
     * removed, because a removal shifts the next entry into the same index.
     */
    public final void removeMatchingItems()
    {
        if(items != null)
        {
            for(int i = 0; items != null && i < items.size();)
            {
                if(((BookshelfFile)items.get(i)).isInvalid())
                {
                    items.remove(i);
                } else
                {
                    i++;
                }
            }
        }
    }


    
    /**
     * 取得当前行数
     */
    @Override
    public int getCount() {
        return ((items != null) && (items.size() > 0))?items.size():0;
    }

    /**
     * 取得当前项目
     */
    @Override
    public Object getItem(int position) {
        Object o = (items == null)    ||
                   (position >= items.size()) ?
                   null :
                   items.get(position);
        return o;
    }

    /**
     * 取得项目序号
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 构建列表
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View view;
        
        view = convertView;
        
        //no item to show  or no items record.
        if((items == null) || 
           (items.size() <= 0) || 
           (position >= items.size())){
            return view;
        }
        
        BookshelfFile rf = (BookshelfFile)items.get(position);
        
        // Label rows are built the same way in any mode; other rows are built only in view mode 1,
        // and otherwise the recycled view is returned unchanged.
        if(rf.fileType == -1){
            view = buildLabelView(position, view);
        }else{
            switch (viewMode){
                case 1:
                    view = buildItemView(position, view);                
                    break;
                default:
                    break;
            }
        }
        
        return view;
    }

}
