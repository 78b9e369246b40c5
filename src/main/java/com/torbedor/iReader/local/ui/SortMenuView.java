/*
 * Adapter for the quick-jump index beside a file list, with one entry for folders, one per letter
 * A to Z, and "#". Each entry is drawn as a fixed-size TextView. Its look depends on
 * findLabelPosition, which searches the FileBrowserAdapter given through setBookAdapter for a
 * label row (fileType -1) with the same name. Entries with a match get white text; the rest get a
 * disabled background.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.FileBrowserAdapter;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

/**
 * A -> Z 的快速定位列表
 * <p>依据 当前文件夹下面是否存在该文件对应的文件夹, 并且是否是文件夹的属性, 那么就允许点击, 否则屏蔽点击</p>
 */
public final class SortMenuView extends BaseAdapter {

    /**
     * 28 entries; index 0 is the folder entry and is drawn with smaller text.
     */
    private static final String sections[] = { "文件夹", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private Context ctx;

    public SortMenuView(Context ctx) {
	this.ctx = ctx;
    }

    private FileBrowserAdapter adapter;

    @Override
    public final int getCount() {
	return sections.length; // 文件夹 + 26个字母 + #
    }

    @Override
    public final Object getItem(int position) {
	return sections[position];
    }

    @Override
    public final long getItemId(int id) {
	return id;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
	TextView textView = null;
	if (view == null) { // 为空的话, 那么创建该类型的View
	    textView = new TextView(ctx);
	    view = textView;
	} else {
	    // A reused view carries itself as its tag, set at the end of this method, so the cast
	    // returns the same TextView.
	    textView = (TextView) view.getTag();
	}
	String text = sections[position];
	if (text.equals(sections[0])) { // 文件夹
	    textView.setTextSize(15);
	} else {
	    textView.setTextSize(25);
	}
	textView.setText(text);
	textView.setGravity(Gravity.CENTER);
	view.setBackgroundResource(R.drawable.local_fast_item_s);
	textView.setTextColor(0xffb8b8b8);
	// Example: if the adapter holds a label row named "b", the entry "B" matches, because the
	// compare ignores case, and it gets white text.
	if (findLabelPosition(text) >= 0) { // 当前文件夹下面包含该项开头的文件夹, 那么允许点击
	    textView.setClickable(false);
	    textView.setTextColor(APP.getAppResources().getColor(R.color.public_white));
	} else {
	    view.setClickable(true);
	    view.setBackgroundResource(R.color.color_dialog_fast_enabled_no); // 当前文件夹下面不存在该项开头的文件夹, 那么禁止点击
	}
	textView.setTypeface(Typeface.DEFAULT_BOLD, 1);
	textView.setHeight(CommonUtil.dipToPxInt(ctx, 60)); // 60dp
	textView.setWidth(CommonUtil.dipToPxInt(ctx, 50)); // 50dp
	view.setTag(textView);
	return view;
    }

    /**
     * 找到指定label开头的文件夹
     * 
     * @param label
     *            要查找的label
     * @return 找到的头文件夹(label)的位置
     */
    public final int findLabelPosition(String label) {
	// Scans the items in order and returns the index of the first label row whose name equals
	// label, ignoring case. It returns -1 when there is no adapter, the adapter is empty, or
	// nothing matches.
	if (adapter != null && adapter.getCount() > 0) {
	    ArrayList<BookshelfFile> data = adapter.getItems();
	    int len = data.size();
	    for (int i = 0; i < len; i++) {
		BookshelfFile listItem = (BookshelfFile) data.get(i);
		if (listItem.fileName.equalsIgnoreCase(label) && -1 == listItem.fileType) { // 内存中存在相同的则返回
		    return i; // 当前的是文件夹并且关键字相同
		}
	    }
	    return -1;
	}
	return -1;
    }

    /**
     * Until this is called, findLabelPosition returns -1, so every entry shows the disabled
     * background.
     */
    public final void setBookAdapter(FileBrowserAdapter fileAdapter) {
	this.adapter = fileAdapter;
    }
}
