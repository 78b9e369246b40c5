/*
 * Browses local folders for image files and applies a picked image either as the reader background
 * or as a book cover. onCreate picks the start folder, reads the optional "BookPath" extra, wires
 * the adapter and listeners, and calls reload. The adapter reports through handler: message 802
 * refreshes the list, and message 808 with a String payload carries the newly chosen image path.
 * An empty bookPath makes the image the reader background; otherwise the record for bookPath takes
 * it as its cover. finish saves openPath as the next start folder.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.local.filebrowser.ExtensionFilter;
import com.torbedor.iReader.local.filebrowser.ImageFileBrowserAdapter;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityLocalImage extends ActivityLocalBase {

    /**
     * Null or empty means background mode; filled from the "BookPath" extra in onCreate.
     */
    private String bookPath; // 当前主视图对应的書籍路径
    /**
     * Image path last applied through message 808. A null or empty value clears the background or
     * restores the default cover.
     */
    private String coverPath;

    @Override
    protected final void handleMessage(Message msg) {
	switch (msg.what) {
	case 802:
	    listView.setMode(msg.arg1);
	    super.refreshList((ArrayList<BookshelfFile>) msg.obj);
	    dismissMessageDialog();
	    dismissProgress();
	    break;
	case 808:
	    // Before the new path is stored, the visible row for the previous coverPath has its toggle
	    // reset from that row's hidden flag. arg2 holds the toggle's view id, and rows of fileType
	    // -1 are skipped.
	    if (msg.obj instanceof String) {
		// 更新之前选中项的按钮状态
		String selectFile = coverPath;
		int resId = msg.arg2;
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
		    ViewGroup vg = (ViewGroup) listView.getChildAt(i);
		    BookshelfFile tag = (BookshelfFile) vg.getTag();
		    // 重置按钮
		    if (tag.getPath().equals(selectFile) && tag.fileType != -1) {
			CompoundButton_EX compoundButton_EX = (CompoundButton_EX) vg.findViewById(resId);
			compoundButton_EX.setChecked(tag.hidden);

			if (tag.hidden) {
			    compoundButton_EX.setText(APP.getAppResources().getString(R.string.btn_apply_ed));
			} else {
			    compoundButton_EX.setText(APP.getAppResources().getString(R.string.btn_apply));
			}
			compoundButton_EX.invalidate();
		    }
		}
		coverPath = String.valueOf(msg.obj);
		// Background mode. An empty path clears the background image and stops here. Otherwise the
		// image is scaled to the display size and saved under the skin folder. It is then removed
		// from BitmapCache so the new file is read, and set together with the "theme_user" theme.
		if (null == bookPath || bookPath.equals("")) { // 没有传入bookPath那么只是设置系统背景图
		    ReadConfigApplier readConfig = new ReadConfigApplier();
		    if (null == coverPath || coverPath.equals("")) {
			readConfig.setBackgroundImage((String) null); // 设置背景图
			break;
		    }
		    // 设置背景图变量
		    DisplayMetrics dm = new DisplayMetrics();
		    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int scaledWidth = dm.widthPixels;
		    int scaledHeight = dm.heightPixels;

		    String filename = PATH.getSkinDir() + "user_Reader_theme_bg";
		    String saveName;
		    try {
			getApplicationContext();
			saveName = CommonUtil.saveScaledPng(coverPath, filename, scaledHeight, scaledWidth);
		    } catch (IOException e) {
			e.printStackTrace();
			saveName = "";
		    }

		    if (!saveName.equals("")) {
			BitmapCache.getInstance().removeBitmap(saveName);
			readConfig.setBackgroundImage(saveName); // 设置背景图
			readConfig.setThemeBackground("theme_user"); // 设置新的主题
		    }
		} else {
		    // Cover mode. An empty path restores the default cover from PATH.getCoverPathName for
		    // the book's path, and the record is then saved.
		    BookRecord bookRecord = BookDatabase.getInstance().findBookByPath(bookPath);
		    // 没有选择封面时恢复成默认封面
		    bookRecord.coverPath = (null == coverPath || coverPath.equals("")) ? PATH.getCoverPathName(bookRecord.path) : coverPath;
		    BookDatabase.getInstance().updateBook(bookRecord);
		}

	    }
	    break;
	}
	// The base handler runs after this class has handled the message.
	super.handleMessage(msg);
    }

    @Override
    protected final void refreshList(ArrayList listItems) {
	super.refreshList(listItems);
    }

    @Override
    public final void setMode(int mode) {
	if (listView != null) {
	    listView.setSelection(mode);
	}
    }

    @Override
    protected final void onBackPressedNav() {
	super.onBackPressedNav();
    }

    @Override
    public void finish() {
	AppPrefs.getInstance().putString("LastlocalCoverPath", openPath);
	super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.file_browser_image);

	if (null == suffixes || suffixes.length <= 0) {
	    suffixes = ExtensionFilter.IMAGE_EXTENSIONS; // 添加后缀
	}

	// Marks this screen as the image browser; LocalBaseClickListener reads this flag to scan
	// storage for image extensions.
	initialized = true;
	// Uses the same start-folder order as the book screen, with PATH.getCoverDir() and
	// "LastlocalCoverPath".
	if (null == openPath || openPath.equals("")) {
	    openPath = PATH.getCoverDir();

	    // 设置最后一次扫描的文件
	    openPath = AppPrefs.getInstance().getString("LastlocalCoverPath", openPath);

	    File lastFile = new File(openPath);
	    if (!lastFile.exists() || !lastFile.canRead()) {
		openPath = StorageUtil.getStoragePath(); // 当前文件夹不存在或者没有访问权限的话, 那么设置路径为SDcard
	    }
	}

	// 当前主视图对应的書籍路径
	bookPath = "";

	Intent intent = getIntent();
	if (null != intent) {
	    // getStringExtra returns null when the extra is absent, and handleMessage treats null the
	    // same as empty.
	    bookPath = intent.getStringExtra("BookPath");
	}

	initViews();

	listView = (LocalListView) findViewById(R.id.file_browser_list_id);
	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	listView.setCacheColorHint(0x00000000);
	listView.setSmoothScrollbarEnabled(true);
	listView.setFastScrollEnabled(true);

	adapter = new ImageFileBrowserAdapter(getApplicationContext(), handler);
	listView.setAdapter(adapter);
	listView.setCallback(this);

	listView.setOnItemClickListener(new ImageItemClickListener(this));
	listView.setOnItemLongClickListener(new ImageLongClickListener(this));

	reload();

	registerForContextMenu(listView);
    }

    @Override
    protected void onRestart() {
	super.onRestart();
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	super.onCreateContextMenu(menu, v, menuInfo);
	// Only folders get a dialog, where ImageSettingCallback saves the folder as the image path.
	// Files open nothing here.
	if (null != selectedItem && selectedItem.isFolder()) {
	    APP.showDialog(APP.getString(R.string.dialog_menu_setting),
		    APP.getString(R.string.local_file_dir),
		    new ImageSettingCallback(this),
		    null);
	}
    }
}
