/*
 * Browses local folders for book files, opens a chosen book, and drives the popup and add-to-shelf
 * menus. onCreate picks the start folder, wires the list view, adapter and listeners, builds the
 * menus, then calls reload. The adapter reports back through handler, and handleMessage turns
 * message 802 into a refreshed list and message 808 into updated menu labels and badge.
 * selectedItem is the file that the rename, file-menu and context-menu paths act on. finish
 * unregisters both menus and saves openPath, which the next onCreate reads back as its starting
 * folder.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.local.filebrowser.ExtensionFilter;
import com.torbedor.iReader.local.filebrowser.FileBrowserAdapter;
import com.torbedor.iReader.ui.extension.dialog.EditDialog;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.popup.manager.PopupManager;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地书籍文件浏览
 */
public class ActivityLocalBook extends ActivityLocalBase {

    /**
     * Shared by both popup layouts, so one listener receives item events from the popup menu and
     * from the add-to-shelf menu.
     */
    private AliquotEventListener popupListener; // PopupMenu的
    private AliquotLinearLayout_EX popupLayout; // PopupMenu
    private AliquotLinearLayout_EX addToShelfLayout; // 添加到书架

    /**
     * Last count passed to updateMenu; clearAdapter resets it to 0, and so does onResume when
     * storage is not mounted.
     */
    int selectedCount; // 当前选中的文件个数

    public ActivityLocalBook() {
	popupListener = new PopupListener(this); // PopupMenu跟添加到书架的监听事件
    }

    /**
     * 打开文件, 上次打开失败的书籍先提示修复
     */
    void openFile(BookshelfFile file, Class activityClass) {
	// A type 11 file with an existing marker file from PATH.getBookNameCheckOpenFail gets the fix
	// dialog, and OpenFailFixListener decides what follows; no activity is started here in that
	// case. Every other file goes straight to activityClass with its path in the "FilePath" extra.
	if (file.fileType == 11 && FileUtil.exists(PATH.getBookNameCheckOpenFail(file.getPath()))) {
	    APP.showDialog(getString(R.string.title_fix_lastopen), getString(R.string.tips_lastopen_fail),
		    R.array.alert_btn_fix_openfail, new OpenFailFixListener(this, file, activityClass));
	} else {
	    Intent intent = new Intent(this, activityClass);
	    intent.putExtra("FilePath", file.getPath());
	    startActivity(intent);
	}
    }

    /**
     * 提示下载PDF插件
     */
    void showPdfPluginDialog() {
	String confirmTip = getResources().getString(R.string.tanks_tip_confirm_download_pdf);
	// Shows the plugin-error text when Pdf.isPlugLibError is set; otherwise it asks to confirm the
	// download.
	String message = Pdf.isPlugLibError ? getResources().getString(R.string.tanks_tip_pluginerr) : confirmTip;
	APP.showDialog(APP.getString(R.string.ask_tital), message, R.array.alert_btn_d, new PdfPluginDownloadListener(this));
    }

    void postFileOperation() {
	// Nothing is posted without a selected item. The task goes through handler, so it runs
	// after the current event returns.
	if (selectedItem != null) {
	    handler.post(new FileOperationTask(this));
	}
    }

    private void initPopupMenu() {
	// PopupMenu
	popupLayout = (AliquotLinearLayout_EX) findViewById(R.id.pop_base);
	popupLayout.setItems(UiConfig.getPopMenuItems(), 0, false);
	popupLayout.setListener(popupListener);

	// 添加到书架的下拉菜单
	addToShelfLayout = (AliquotLinearLayout_EX) findViewById(R.id.add2bookshelf);
	addToShelfLayout.setItems(UiConfig.getAddShelfItems(), 0, false);
	addToShelfLayout.setListener(popupListener);

	PopupManager.getInstance().register(popupLayout);
	PopupManager.getInstance().register(addToShelfLayout);
    }

    /**
     * Item 4 of the add-to-shelf menu shows the selection count. Item 3 of the popup toggles
     * between select all and cancel select all. The same count feeds the PopupManager badge.
     */
    private void updateMenu(int selectedCount) {
	this.selectedCount = selectedCount;
	TextLayoutInfo addToShelf = addToShelfLayout.getItem(4);
	addToShelf.text = UiConfig.formatCount(APP.getString(R.string.file_add2shelf), this.selectedCount);
	addToShelfLayout.updateItem(addToShelf);
	// With no adapter the file count is taken as 0, which leads to the disabled branch below.
	int dirsNum = adapter == null ? 0 : adapter.countFiles();

	// 更新全选按钮
	TextLayoutInfo selectAllBtn = popupLayout.getItem(3);
	// 当前文件夹下面有书籍文件的时候, 显示为 全选或者取消全选, 否则显示为全选
	if (dirsNum > 0) {
	    // Example: with 5 files in the folder, a count of 5 shows cancel select all and a count of
	    // 3 shows select all.
	    selectAllBtn.text = (this.selectedCount == dirsNum ? APP.getString(R.string.public_cancel_select_all) : APP.getString(R.string.public_select_all));
	} else {
	    // updateMenu only disables item 3 here; onSortChanged enables it again when parentID is
	    // non-zero.
	    popupLayout.disableItem(3);
	    selectAllBtn.text = APP.getString(R.string.public_select_all);
	}
	popupLayout.updateItem(selectAllBtn);

	PopupManager.getInstance().setBadgeCount(this.selectedCount);
    }

    /**
     * 弹出重命名对话框
     */
    void showRenameDialog() {
	// Nothing is shown without a selection. The dialog starts with the current file name, and
	// RenameListener handles the entered result.
	if (selectedItem != null) {
	    EditDialog dialog = new EditDialog(this);
	    dialog.setTitle(R.string.rename);
	    Boolean[] buttonStates = {true, false};
	    int titleColor = APP.getAppResources().getColor(R.color.color_font_default_title);
	    int hintColor = APP.getAppResources().getColor(R.color.color_font_default_hint);
	    dialog.showGroupButtons(R.array.alert_btn_d, buttonStates, APP.getAppResources().getColor(R.color.color_font_default_hint), hintColor, titleColor);
	    dialog.setChangeListener(new RenameListener(this, dialog));
	    dialog.showWithText(selectedItem.fileName);
	}
    }

    void postFileMenuTask() {
	if (selectedItem != null) {
	    handler.post(new FileMenuTask(this));
	}
    }

    @Override
    public final void onSortChanged(int parentID) {
	super.onSortChanged(parentID);
	// parentID 0 disables item 3 of the popup and any other value enables it. handleMessage calls
	// this with msg.arg2 after each list load.
	if (parentID == 0) {
	    popupLayout.disableItem(3);
	} else {
	    popupLayout.enableItem(3);
	}
    }

    @Override
    public final void setMode(int mode) {
	if (null != listView) {
	    // The mode value goes straight to setSelection, so here it acts as a list position.
	    listView.setSelection(mode);
	}
    }

    @Override
    protected final void clearAdapter() {
	if (adapter != null) {
	    // Empties the list and zeroes the selection count, so the menu labels and badge match an
	    // empty folder.
	    adapter.setItems(null);
	}
	updateMenu(0);
    }

    @Override
    public void finish() {
	// 销毁PopupMenu
	PopupManager.getInstance().unregister(addToShelfLayout);
	PopupManager.getInstance().unregister(popupLayout);
	// 持久化当前的路径
	AppPrefs.getInstance().putString("LastlocalBookPath", openPath);
	super.finish();
    }

    @Override
    protected final void handleMessage(Message msg) {
	super.handleMessage(msg);
	switch (msg.what) {
	// Message 802: arg1 is the list mode, arg2 the parent ID for onSortChanged, and obj the file
	// list. The mode is set on the list view before the list is refreshed.
	case 802: // 文件列表读取完成
	    int parentID = msg.arg2;
	    listView.setMode(msg.arg1);
	    ArrayList<BookshelfFile> listItems = (ArrayList<BookshelfFile>) msg.obj;
	    // 设置adpater
	    super.refreshList(listItems);
	    // 更新目录列表的排方式
	    onSortChanged(parentID);
	    // 隐藏正在读取的文字描述
	    dismissMessageDialog();
	    // 隐藏进度条
	    dismissProgress();

	    break;
	// Message 808 carries the new selected count in arg1.
	case 808: // 更新菜单
	    int selecteds = msg.arg1;
	    updateMenu(selecteds);
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.file_browser_list);

	/*
	 * Fast Scroll
	 */
	listView = (LocalListView) findViewById(R.id.file_browser_list_id);
	listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	listView.setSmoothScrollbarEnabled(true);
	listView.setFastScrollEnabled(true);
	listView.setCacheColorHint(Color.TRANSPARENT);

	// The start folder is chosen in this order. A non-empty openPath is kept. Otherwise the saved
	// "LastlocalBookPath" is used, with PATH.getBookDir() as its default. If that folder is
	// missing or unreadable, the storage root is used instead.
	if (null == openPath || openPath.equals("")) {
	    openPath = PATH.getBookDir();
	    // 设置最后一次扫描的文件
	    openPath = AppPrefs.getInstance().getString("LastlocalBookPath", openPath);
	    File lastFile = new File(openPath);
	    if (!lastFile.exists() || !lastFile.canRead()) {
		openPath = StorageUtil.getStoragePath(); // 当前文件夹不存在或者没有访问权限的话, 那么设置路径为SDcard
	    }
	}

	// Suffixes that are already set are kept; only a null or empty array falls back to the book
	// extensions.
	if (null == suffixes || suffixes.length <= 0) {
	    suffixes = ExtensionFilter.BOOK_EXTENSIONS; // 添加后缀
	}

	initViews();

	// The adapter posts to handler, so list results and count updates come back through
	// handleMessage.
	adapter = new FileBrowserAdapter(getApplicationContext(), handler);
	listView.setAdapter(adapter);

	if (null != listView) {
	    listView.setOnItemClickListener(new ItemClickListener(this));
	    listView.setOnItemLongClickListener(new ItemLongClickListener(this));
	    listView.setCallback(this);
	}
	// Stores the first visible position for the starting folder in scrollPositions.
	scrollPositions.put(openPath, Integer.valueOf(listView.getFirstVisiblePosition()));

	// updateMenu reads these layouts, so they must exist before any 808 message is handled.
	initPopupMenu();

	registerForContextMenu(listView);

	// reload runs last, after the adapter, listeners and menus are in place, because its results
	// come back through handleMessage.
	reload();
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
    protected void onRestart() {
	super.onRestart();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// When external storage is unavailable the list is emptied. When it is not mounted, the menu
	// count is reset to 0 so the menus show no selection.
	if (!CommonUtil.isExternalStorageAvailable()) {
	    adapter.setItems(null);
	    adapter.notifyDataSetChanged();
	}
	//当不可写的时候,不允许使用菜单
	if (!StorageUtil.isExternalStorageMounted()) {
	    updateMenu(0);
	}
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	super.onCreateContextMenu(menu, v, menuInfo);
	// selectedItem is dereferenced without a check, so it must be set before the context menu
	// opens. A folder gets the folder-setting dialog, handled by SetFolderListener. A file gets
	// the file menu, handled by MenuResultCallback.
	if (selectedItem.isFolder()) {
	    APP.showDialog(APP.getString(R.string.dialog_menu_setting), APP.getString(R.string.local_file_dir), new SetFolderListener(this), null);
	} else {
	    MenuDialog dialog = new MenuDialog(this);
	    dialog.showMenu(UiConfig.getFileMenuItems(), 19, new MenuResultCallback(this, dialog));
	}
    }
}
