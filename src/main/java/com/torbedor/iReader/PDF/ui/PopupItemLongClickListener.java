/*
 * Handles a long press on a list row. It reads the PageInfo from the cursor row in the same way as
 * a tap, but reports it through onPageLongPressed and leaves the dialog open.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemLongClickListener implements AdapterView.OnItemLongClickListener
{
   private final AnnotationListDialog owner;	
    
    PopupItemLongClickListener(AnnotationListDialog owner) {
	this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int p, long itemId)
    {
        if(owner.callback != null)
        {
            PageInfo bookPos = null;

            PdfDocumentManager.prepare();
            owner.listAdapter.getCursor().moveToPosition(p);
            bookPos = PdfDocumentManager.toPageInfo(owner.listAdapter.getCursor());
            owner.callback.onPageLongPressed(bookPos);
        }
        // Returns true even when there is no callback, so the long press is always consumed and no
        // click follows it.
        return true;
    }
}
