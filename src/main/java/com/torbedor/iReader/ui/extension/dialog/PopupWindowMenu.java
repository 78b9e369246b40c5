/*
 * A dialog with a grid of sort options backed by a SortMenuView adapter; item clicks go to the
 * listener passed to the constructor. onCreate hands the adapter to the grid only once, so
 * setSortMenuView must be called before the first show. The column count follows screen
 * orientation and is recomputed on every show.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.local.ui.SortMenuView;
import com.torbedor.iReader.util.CommonUtil;

public final class PopupWindowMenu extends Dialog  {
	private Context context;
	private AdapterView.OnItemClickListener itemClickListener;
	private GridView gridView;
	/**
	 * The default of 5 is replaced in the constructor by 5dp converted to pixels. The field is
	 * public, so a change made before the first show affects the grid.
	 */
	public  int spacing = 5;
	private SortMenuView sortMenuView;

	
	public final SortMenuView getSortMenuView() {
		return sortMenuView;
	}

   public final  void setSortMenuView(SortMenuView sortMenuView) {
		this.sortMenuView = sortMenuView;
	}
  
   
    public PopupWindowMenu(Context context,AdapterView.OnItemClickListener listener) {
    	super(context,R.style.labelDialog);
    	this.context = context;
    	this.itemClickListener = listener;
		spacing = CommonUtil.dipToPxInt(getContext(), 5);
    }
    /**
     * Orientation 2 (landscape) gives 7 columns and orientation 1 (portrait) gives 4; any other
     * value leaves the count unchanged. Before onCreate creates the grid, this does nothing.
     */
    private void updateColumns() {
    	if (gridView != null) {
    	if (context.getResources().getConfiguration().orientation == 2){
    		gridView.setNumColumns(7); 
    	}
    	else if (context.getResources().getConfiguration().orientation == 1)
    		gridView.setNumColumns(4); 
    	}
    }
 
    @Override
	protected final void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
		this.setContentView(R.layout.file_grid_fast);
		
		gridView = (GridView) this.findViewById(R.id.gridview_label);	
		gridView.setVerticalSpacing(spacing);
		gridView.setHorizontalSpacing(spacing);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setAdapter(sortMenuView); 
		updateColumns();
		// A touch outside the dialog's window cancels the dialog.
		setCanceledOnTouchOutside(true); 
		
    }
	   @Override
	 public final void show() {
		   // This runs before super.show. On the first show gridView is still null, which is why
		   // onCreate also calls updateColumns itself.
		   updateColumns();
		   super.show();
	   }
}
