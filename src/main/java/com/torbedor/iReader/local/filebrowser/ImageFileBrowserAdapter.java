/*
 * Shows image files as rows with a thumbnail and an apply button instead of the parent's check-box
 * rows. Label rows still come from buildLabelView, and selection still lives in each item's hidden
 * flag, set by ImageCheckClickListener.
 */
package com.torbedor.iReader.local.filebrowser;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.local.ui.LocalIconImageView;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

public final class ImageFileBrowserAdapter extends FileBrowserAdapter
{
    
    public ImageFileBrowserAdapter(Context context, Handler handler)
    {
        super(context, handler);
    }
    
    /**
     * Ignores the view mode: every non-label row gets the image layout.
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        
        View view;
        
        view = convertView;
        if(items == null || items.size() <= 0 || position >= items.size())
        {
            return view;
        }
        
        BookshelfFile rf = (BookshelfFile)items.get(position);
        
        if(rf.fileType == -1) {
            view = buildLabelView(position, view);
        }else {
            
            // A recycled view is reused only if it has the icon view, so a label row is never
            // rebound as an image row.
            if( view == null || (view.findViewById(R.id.icon) == null)){
                view = inflater.inflate(R.layout.file_browser_item_image, null);
            }
            
            LocalIconImageView imageIcon = (LocalIconImageView)view.findViewById(R.id.icon);
                    
            CompoundButton_EX cb = (CompoundButton_EX)view.findViewById(R.id.defualt_compoundButton);
                    
            TextView textFileName = (TextView)view.findViewById(R.id.image_name_t);
            TextView textFileSize = (TextView)view.findViewById(R.id.image_type);
            
            textFileName.setText(rf.fileName);
            // The length is read for folders too but shown only for files, in KB below 1024 KB and
            // in MB from there up.
            double size = rf.file.length() / (double)1024;
            // Clearing first keeps a recycled row from showing the previous item's picture.
            imageIcon.clearDrawable();
            if(rf.isFolder())
            {
                imageIcon.setImageBitmap(BitmapCache.getInstance().loadResource(R.drawable.file_type_folder));
                // Folders get a hidden button and no new listener; the size field shows their item
                // count instead.
                cb.setVisibility(View.INVISIBLE);
                textFileSize.setText(String.format("%d\u9879", rf.fileCount));
            }else 
            {
                if(size < 1024)
                {
                    textFileSize.setText(String.format("%.2fKB", size));
                } else
                {
                    size = size / (double)1024;
                    textFileSize.setText(String.format("%.2fMB", size));
                }                cb.setVisibility(View.VISIBLE);
                imageIcon.loadCover(rf.getPath());
                imageIcon.invalidate();
                
                // Button state and text follow hidden, matching what ImageCheckClickListener sets
                // on a tap.
                cb.setChecked(rf.hidden);
                if(rf.hidden)
                {
                    cb.setText(APP.getAppContext().getString(R.string.btn_apply_ed));
                } else
                {
                    cb.setText(APP.getAppContext().getString(R.string.btn_apply));
                }
                cb.setColorStateList();
                cb.setBackgroundResource(R.drawable.default_btn_selector_c);
                // Made non-focusable, as focusable children inside a ListView row keep the row
                // from receiving item clicks.
                cb.setFocusable(false);
                cb.setOnClickListener(new ImageCheckClickListener(this, rf, cb));
            }
            view.setTag(rf);
        }
        return view;
    }
}
