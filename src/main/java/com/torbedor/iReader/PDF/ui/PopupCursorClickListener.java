/*
 * Handles a tap on a list row. It closes the dialog, then, if a callback exists, moves
 * listAdapter's cursor to the tapped row, turns that row into a PageInfo and passes it to
 * onPageSelected.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

final class PopupCursorClickListener implements AdapterView.OnItemClickListener
{
    private final AnnotationListDialog owner;	
    
    PopupCursorClickListener(AnnotationListDialog owner) {
	this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int p, long itemId)
    {
        // Any exception from these steps is printed and dropped, and by then the dialog has
        // already been dismissed.
        try
        {
            owner.dismiss();
			if(owner.callback != null)
			{
			    PdfDocumentManager.prepare();
			    owner.listAdapter.getCursor().moveToPosition(p);
			    PageInfo bookPos = PdfDocumentManager.toPageInfo(owner.listAdapter.getCursor());
				owner.callback.onPageSelected(bookPos);
		        owner.onUserActivity();		
			}
        } catch(Exception e) {
            e.printStackTrace();
        }        
    }
}
