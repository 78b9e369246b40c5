/*
 * Toggles one file's selection in the text-book browser: hidden serves as the checked flag, the
 * adapter's selectedCount is kept in step, and the adapter then posts the new count to its
 * handler.
 */
package com.torbedor.iReader.local.filebrowser;

import android.view.View;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;

final class CheckClickListener
    implements android.view.View.OnClickListener
{

    final FileBrowserAdapter adapter;
    private final BookshelfFile item;
    
    CheckClickListener(FileBrowserAdapter adapter, BookshelfFile file)
    {
        this.adapter = adapter;
        item = file;
    }
    
    public final void onClick(View view)
    {
        
        item.hidden = !item.hidden;
        
        if(item.hidden)
        {
            adapter.selectedCount++;
        } else
        {
            adapter.selectedCount--;
        }        
        this.adapter.notifySelectionChanged();
    }
}
