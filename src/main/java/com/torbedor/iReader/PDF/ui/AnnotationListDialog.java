/*
 * Dialog that shows chapter thumbnails in a grid and rows from a cursor-backed list, and passes
 * the chosen page to a PopupCallback. onCreateContent looks up the views and sets the initial text
 * and visibility. onCreate then attaches the adapters and the tab strip and wires the grid and
 * list click listeners. callback and listAdapter are package-visible so the Popup*Listener classes
 * in this package can read them when an item is picked.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

public final class AnnotationListDialog extends BaseDialog
{
    private View basePopup;
    private GridView gridView;
    private ListView listView;
    private ThumbCache controller;

    private TextView nullContent;
    private ImageView nullImage;
    
    private AliquotLinearLayout_EX aliquot;
    private TextView currBookType;
    
    private ChapterThumbAdapter gridAdapter;
    BookmarkAdapter listAdapter;
    private AliquotEventListener aliquotListener;
    PopupCallback callback;
    private ScrollView scrollView;

    protected AnnotationListDialog()
    {
        super(null, 0);
    }

    /**
     * The click listeners call this after they handle a selection. The null check makes it do
     * nothing when no ThumbCache is present.
     */
    protected void onUserActivity()
    {
        if(controller != null)
            controller.reset();
    }

    @Override
    protected void onCreateContent(Context context)
    { 
	basePopup = findViewById(R.id.pop_base);
	gridView = (GridView)findViewById(R.id.pdf_gridview_id);
	listView = (ListView)findViewById(R.id.pdf_list_id);
	aliquot = (AliquotLinearLayout_EX) findViewById(R.id.aliquot_ex);
	currBookType = (TextView) findViewById(R.id.read_curr_book_type);
	currBookType.setText(R.string.read_chap);
	// The list starts hidden, so the grid is what shows first.
	listView.setVisibility(View.GONE);
	nullContent = (TextView) findViewById(R.id.list_null_show_content_id);
	nullImage = (ImageView) findViewById(R.id.list_null_show_img_id);
	scrollView = (ScrollView)findViewById(R.id.list_scrooll);
	
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gridView.setAdapter(gridAdapter);
        
        aliquot.setListener(aliquotListener);
        aliquot.setTextSize(APP.getAppResources().getDimension(R.dimen.font_size_medium_));
		// The tab strip is filled from UiConfig.getChapTabs() and uses the same aliquotListener
		// that is set just before and after this call.
		aliquot.setItems(UiConfig.getChapTabs(), 0, false);
		aliquot.setListener(aliquotListener);
		aliquot.refresh();
		
		// Grid taps pick a page by position alone. List taps and long presses read the row from
		// listAdapter's cursor, so the list needs an adapter that has a cursor.
		gridView.setOnItemClickListener(new PopupItemClickListener(this));
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new PopupCursorClickListener(this));
		listView.setOnItemLongClickListener(new PopupItemLongClickListener(this));
    }
}
