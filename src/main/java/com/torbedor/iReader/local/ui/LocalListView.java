/*
 * Draws a pinned label at the top of a file list while mode is 1. After the rows are drawn, it
 * finds the label row (fileType -1) above the first visible row and paints that row's name in a
 * separate label view. Every child's tag must be a BookshelfFile, and the adapter must be a
 * FileBrowserAdapter. Touch handling is set up only by setCallback, which both activities call in
 * onCreate.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.FileBrowserAdapter;
import com.torbedor.iReader.local.filebrowser.LocalPageListener;

public class LocalListView extends ListView {

    private boolean disabled = false;
    private FileBrowserAdapter adapter;
    private BookshelfFile currentItem; // 当前显示的项
    /**
     * Inflated once and never added to the list; dispatchDraw lays it out and draws it by hand.
     */
    private View labelView;
    private TextView labelText;
    /**
     * Stays -1 until dispatchDraw finds a visible label row.
     */
    int headerHeight;
    private View headerView;
    /**
     * A value of 1 turns the pinned label on; the activities set it from message 802's arg1.
     */
    int mode;
    private LayoutInflater inflater;
    private int labelLeft;
    private int labelTop;
    private int labelRight;
    private int labelBottom;
    private int headerTop;
    private int floatOffset;
    private boolean scrollable;
    LocalPageListener callback;
    LabelTouchHandler touchHandler;

    public LocalListView(Context context) {
	super(context);
	headerHeight = -1;
	inflater = null;
	scrollable = false;
	initLabel(context);
    }

    public LocalListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	headerHeight = -1;
	inflater = null;
	scrollable = false;
	initLabel(context);
    }

    public LocalListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	headerHeight = -1;
	inflater = null;
	scrollable = false;
	initLabel(context);
    }

    private void initLabel(Context context) {
	inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	labelView = inflater.inflate(R.layout.file_browser_label_layout, null);
	labelText = (TextView) labelView.findViewById(R.id.file_list_label_text);
	labelView.setTag(labelView);
    }

    public final void setMode(int mode) {
	this.mode = mode;
    }

    public final void setCallback(LocalPageListener listener) {
	callback = listener;
	// Each call creates a new handler and a new touch listener.
	touchHandler = new LabelTouchHandler(this, new LabelScrollCallback(this));
	setOnTouchListener(new LabelTouchListener(this));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	super.dispatchDraw(canvas);
	try {
	    // The first visible label row supplies headerView and the label height. The label for the
	    // top of the list comes from the adapter's findPreviousLabel, given the first child's
	    // item.
	    if (mode == 1 && getChildCount() > 0) {
		int childCount = getChildCount();
		// 计算目录的高度
		for (int i = 0; i < childCount; i++) {
		    View view = getChildAt(i);
		    currentItem = (BookshelfFile) view.getTag();
		    if (currentItem.fileType == -1) {
			headerView = view;
			headerHeight = view.getMeasuredHeight();
			break;
		    }
		}
		adapter = (FileBrowserAdapter) getAdapter();
		currentItem = (BookshelfFile) getChildAt(0).getTag();
		currentItem = adapter.findPreviousLabel(currentItem);
		labelLeft = getLeft() + getLeftPaddingOffset();
		labelTop = getTop() + getTopPaddingOffset();
		labelRight = getRight() - getRightPaddingOffset();
		// The label spans the list's padded width and is headerHeight tall.
		labelBottom = labelTop + headerHeight;
		floatOffset = 0;
		headerTop = headerView.getTop();
		// When the next label row sits partly below the top edge, the pinned label shifts up so
		// that row pushes it out. Example: headerHeight 40 and headerTop 15 give floatOffset -25,
		// so the label is drawn 25 pixels higher and its bottom meets the incoming row at 15.
		if (headerTop > 0 && headerTop < headerHeight) {
		    floatOffset = headerTop - headerHeight;
		}
		// With no previous label, the text from the last draw stays.
		if (currentItem != null) {
		    labelText.setText(currentItem.fileName);
		}
		labelView.measure(labelRight - labelLeft, headerHeight);
		labelView.layout(labelLeft, labelTop, labelRight, labelBottom);
		canvas.save();
		canvas.translate(0.0F, floatOffset);
		labelView.draw(canvas);
		canvas.restore();
	    }
	} catch (Exception ex) {
	    // A failure, such as a child tag that is not a BookshelfFile, is printed, and only the
	    // pinned label is skipped for that frame.
	    ex.printStackTrace();
	}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
	return super.onInterceptTouchEvent(e);
    }
}
