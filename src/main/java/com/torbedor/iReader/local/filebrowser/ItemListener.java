/*
 * Callback that receives a chosen BookshelfFile together with an int.
 */
package com.torbedor.iReader.local.filebrowser;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;

public interface ItemListener
{

    void onItemSelected(BookshelfFile BookshelfFile, int i);
}
