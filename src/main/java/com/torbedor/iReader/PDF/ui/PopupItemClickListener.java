/*
 * Handles a tap in the thumbnail grid, where the cell position itself names the page. Tapping the
 * fourth cell gives p = 3, so onPageSelected receives a new PageInfo set through setPageCount(3).
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener
{
    private final AnnotationListDialog owner;	
    
    PopupItemClickListener(AnnotationListDialog owner) {
	this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView itemStat, View view, int p, long itemId)
    {
        // Errors are printed here and not rethrown.
        try
        {
            owner.dismiss();
            owner.onUserActivity();
            if(owner.callback != null)
            {
    			PageInfo bookPos = new PageInfo();
    			bookPos.setPageCount(p);
    			owner.callback.onPageSelected(bookPos);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
