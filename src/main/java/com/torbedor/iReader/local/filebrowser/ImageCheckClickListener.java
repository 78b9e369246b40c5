/*
 * Handles a tap on an image row's apply button. It flips the item's hidden flag and sets the
 * button's checked state and text to match. It then clears the first other selected image through
 * the adapter so one image stays chosen. Finally it posts message 808 to the adapter's handler,
 * with the button id in arg2 and the chosen path in obj, or an empty string once deselected.
 */
package com.torbedor.iReader.local.filebrowser;

import android.os.Message;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

final class ImageCheckClickListener
    implements android.view.View.OnClickListener
{

    final ImageFileBrowserAdapter adapter;
    private final BookshelfFile item;
    private final CompoundButton_EX checkBox;
    
    ImageCheckClickListener(ImageFileBrowserAdapter adapter, BookshelfFile file, CompoundButton_EX cb)
    {
        this.adapter = adapter;
        item = file;
        checkBox = cb;
    }
    
    public final void onClick(View view)
    {
        
        item.hidden = !item.hidden;
        checkBox.setChecked(item.hidden);
        if(item.hidden)
        {
            checkBox.setText(APP.getAppContext().getString(R.string.btn_apply_ed));
        } else
        {
            checkBox.setText(APP.getAppContext().getString(R.string.btn_apply));
        }
        adapter.clearSelectionExcept(item.getPath());
        
        if (adapter.handler != null)
        {
            Message message = new Message();
            message.what = 808;
            message.arg2 = R.id.defualt_compoundButton;
            message.obj = item.hidden ? item.getPath() : "";
            adapter.handler.sendMessage(message);
        }
    }
}
