/*
 * Base activity for browsing local files. startScan launches a FileScanTask, and its handler
 * messages drive handleMessage, which updates the path bar, the dialogs and the
 * FileBrowserAdapter. startAddTask and startDeleteTask run AddToShelfTask and DeleteBooksTask over
 * the adapter's own list. Dismissing either progress dialog cancels running work through stopScan.
 * Back navigation rescans the parent directory, or the current path after a search, and sortBy
 * reorders the adapter and saves the choice under "fileSortType".
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.bookshelf.model.ModifiedComparator;
import com.torbedor.iReader.bookshelf.model.NameComparator;
import com.torbedor.iReader.bookshelf.model.SizeComparator;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.local.filebrowser.FileBrowserAdapter;
import com.torbedor.iReader.local.filebrowser.FileSelectListener;
import com.torbedor.iReader.local.filebrowser.ItemGrouper;
import com.torbedor.iReader.local.filebrowser.ItemListener;
import com.torbedor.iReader.local.filebrowser.LocalPageListener;
import com.torbedor.iReader.local.task.AddToShelfTask;
import com.torbedor.iReader.local.task.DeleteBooksTask;
import com.torbedor.iReader.local.task.FileScanTask;
import com.torbedor.iReader.local.task.LocalScanTask;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.ui.extension.dialog.MessageDialog;
import com.torbedor.iReader.ui.extension.dialog.PopupWindowMenu;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.panel.MenuItemGrid;
import com.torbedor.iReader.ui.panel.MenuManager;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ActivityLocalBase extends ActivityBase implements
		LocalPageListener, FileSelectListener {

	protected LocalListView listView;
	protected LinearLayout fastHeadLayout; // 头部
	protected TextView pathText;
	protected TextView backText;
	protected TextView titleText;
	protected ImageView_EX_TH rightButton;
	protected ImageView_EX_TH leftButton;
	RelativeLayout titleLayout;
	protected FileBrowserAdapter adapter;
	protected SortMenuView popupContent;
	/**
	 * Latest add or delete task; 806 reads its successCount and stopScan cancels it.
	 */
	protected LocalScanTask currentTask;
	protected PopupWindowMenu popupMenu;
	protected MessageDialog messageDialog;
	protected BookshelfFile selectedItem;
	/**
	 * Taken from the "openPath" intent extra in onCreate, which gives null if the extra is absent.
	 * It is replaced by each 807 unless searching, and serves as the key into scrollPositions and
	 * the base for parent navigation.
	 */
	protected String openPath = "";
	protected String[] suffixes;
	protected boolean initialized;
	/**
	 * Scroll positions keyed by path, read by refreshList with openPath.
	 */
	protected Map scrollPositions;
	protected FileScanTask scanner;
	/**
	 * Set by 809 with arg1 1 (recursive scan). While true, 807 is ignored, so openPath keeps the
	 * directory browsed before the search. Cleared in onBackPressedNav.
	 */
	protected boolean searching;
	protected int sortOption = 0;
	/**
	 * Created on demand by 809 and nulled by dismissProgress, so each task gets a fresh loading
	 * dialog.
	 */
	private LoadingDialog progressDialog;

	/**
	 * The message dialog is created once and reused for search progress; dismissing it in any way
	 * cancels running tasks.
	 */
	private void showProgressDialog(CharSequence msgText) {
		if (messageDialog == null) {
			messageDialog = new MessageDialog(this);
			messageDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							stopScan();
						}
					});
		}
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.setMessage(msgText);
		if (!messageDialog.isShowing())
			messageDialog.show();
	}

	/**
	 * Either task may already have ended; cancel then only sets its flag.
	 */
	private void stopScan() {
		if (currentTask != null)
			currentTask.cancel();
		if (scanner != null)
			scanner.cancel();
	}

	/**
	 * Returns null when openPath has no parent or the parent is missing or unreadable; for
	 * example, "/sdcard/books/" yields "/sdcard".
	 */
	private synchronized String getParentPath() {
		File file = new File(openPath);
		File parentFile;
		if (file != null && (parentFile = file.getParentFile()) != null) {
			if (parentFile.exists() && parentFile.canRead())
				return parentFile.getAbsolutePath();
		}
		return null;
	}

	@Override
	public final void showPopupMenu() {
		// Does nothing while the menu is showing. The popup itself is reused, but its sort view is
		// rebuilt on each show so it binds the current adapter.
		if (!(popupMenu == null || !popupMenu.isShowing()))
			return;
		if (popupMenu == null) {
			popupMenu = new PopupWindowMenu(APP.getCurrentActivity(), new PopupMenuListener(this));
			popupMenu.setOnDismissListener(new PopupMenuDismissListener(this));
		}
		popupContent = new SortMenuView(APP.getAppContext());
		popupContent.setBookAdapter(adapter);
		popupMenu.setSortMenuView(popupContent);
		popupMenu.show();
	}

	public void onSortChanged(int sortType) {
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 798:// 更新搜索进度
			// Text is only updated while the dialog is open, so progress arriving after dismissal
			// does not reopen it; arg1 is formatted into the string.
			if (messageDialog != null && messageDialog.isShowing())
				if (this instanceof ActivityLocalImage)
					showProgressDialog(Html.fromHtml(String.format(
							APP.getString(R.string.file_search_curr_image), msg.arg1)));
				else
					showProgressDialog(Html.fromHtml(String.format(
							APP.getString(R.string.file_search_curr), msg.arg1)));
			break;
		case 807:// 修改当前路径
			if (searching)
				break;
			openPath = (String) msg.obj;
			pathText.setText(openPath);
			pathText.invalidate();
			break;
		case 805:// 添加到书架
			APP.showToast(Html.fromHtml(String.format(
					APP.getString(R.string.file_tip_add2shelf), msg.arg1)));
			dismissProgress();
			break;
		case 810:// 刷新列表
			adapter.notifyDataSetChanged();
			break;
		case 799:// 扫描到新文件
			BookshelfFile bookshelfFile = (BookshelfFile) msg.obj;
			adapter.addItem(bookshelfFile);
			// Each found item is added at once, and a refresh runnable is posted for it.
			handler.post(refreshRunnable);
			break;
		case 804:// 从列表中删除
			// Removal relies on ArrayList.remove, that is BookshelfFile.equals, matching a new
			// instance built from the path.
			BookshelfFile removedFile = new BookshelfFile(new File((String) msg.obj));
			adapter.getItems().remove(removedFile);
			adapter.notifyDataSetChanged();
			break;
		case 803:// 新增文件
			BookshelfFile bookshelfFl = new BookshelfFile(new File((String) msg.obj));
			bookshelfFl.hidden = false;
			ArrayList at = adapter.getItems();
			at.add(bookshelfFl);
			adapter.notifyDataSetChanged();
			break;
		case 806:// 删除完成
			// currentTask is the delete task that sent 806, so the selection count drops by the
			// number actually deleted.
			adapter.decreaseSelected(currentTask.successCount);
			adapter.notifyDataSetChanged();
			dismissProgress();
			break;
		case 809:// 显示进度提示
			String tip = (String) msg.obj;
			// Only a recursive FileScanTask sends 1; add and delete send 5 and a plain listing
			// sends 0, so they take the loading-dialog branch.
			if (msg.arg1 == 1) {
				searching = true;
				showProgressDialog(this instanceof ActivityLocalBook ? getResources()
						.getString(R.string.tip_serch_book) : getResources()
						.getString(R.string.tip_serch_image));
			} else {
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(this);
				}
				progressDialog.setLoadingText(tip);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				// The listener is reset on each tip. Any dismissal, including dismissProgress
				// after a task completes, calls stopScan.
				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								stopScan();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	protected final void startScan(String rootPath, String[] suffixes,
			boolean recursive) {
		// Drops queued results and found-item messages from an earlier scan so they are not
		// applied to the cleared list.
		handler.removeMessages(802);
		handler.removeMessages(799);
		if (scanner != null) {
			scanner.cancel();
		}
		File file = new File(rootPath);
		// Requires mounted external storage and a readable root; otherwise a toast is shown and
		// the current list is kept.
		if (StorageUtil.isExternalStorageMounted() && file.exists()
				&& file.canRead()) {
			this.clearAdapter();
			currentTask = null;
			scanner = null;
			scanner = new FileScanTask(rootPath, handler, suffixes, recursive);
			scanner.setListener(this.scanListener);
			// The saved sort type (default 1) decides the comparator for this scan.
			scanner.start(AppPrefs.getInstance().getInt("fileSortType", 1));
		} else {
			APP.showToast(R.string.file_no_can_read_dir);
		}
	}

	protected void refreshList(ArrayList bookmarks) {
		// Mode 1 is set while the items are swapped. Then setMode receives the stored scroll
		// position for openPath, or 0 if none is stored.
		setMode(1);
		if (adapter != null) {
			adapter.setItems(bookmarks);
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
		Integer scrollPosition = (Integer) scrollPositions.get(openPath);
		setMode(scrollPosition == null ? 0 : scrollPosition.intValue());
	}

	@Override
	public final void scanWithSuffixes(String[] suffixes) {
		// Recursive scan from the storage root; null or empty suffixes do nothing.
		if (!(suffixes == null || suffixes.length == 0))
			this.startScan(StorageUtil.getStoragePath(), suffixes, true);
	}

	protected final void initViews() {

		fastHeadLayout = (LinearLayout) findViewById(R.id.file_local_head_fast);
		rightButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
		rightButton.setVisibility(View.VISIBLE);
		leftButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		leftButton.setVisibility(View.VISIBLE);
		titleLayout = (RelativeLayout) findViewById(R.id.public_title_layout_ID);
		rightButton.setImageResource(R.drawable.local_scanning_icon);
		pathText = (TextView) findViewById(R.id.local_path);
		pathText.setText(openPath);
		backText = (TextView) findViewById(R.id.local_back);
		titleText = (TextView) findViewById(R.id.public_top_text_Id);// 标题
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.file_title_manager);
		leftButton.setOnClickListener(navClickListener);
		backText.setOnClickListener(navClickListener);
		rightButton.setOnClickListener(rightClickListener);
		pathText.setOnClickListener(pathClickListener);
	}

	public abstract void setMode(int mode);

	/**
	 * After a search, openPath still holds the pre-search directory, so it is listed again
	 * non-recursively. Otherwise the parent is listed, unless it is null, empty or "/", in which
	 * case the activity finishes; for example, openPath "/sdcard/" has parent "/" and finishes.
	 */
	protected void onBackPressedNav() {
		String parentPath = getParentPath();
		if (searching) {
			startScan(openPath, suffixes, false);
			searching = false;
		} else {
			if (parentPath != null && (!parentPath.equals(""))
					&& (!parentPath.equals("/")))
				startScan(parentPath, suffixes, false);
			else
				finish();
		}
	}

	/**
	 * Case 1 returns early when the saved type is already 1, skipping the invalidate and the save;
	 * otherwise it sorts by name and regroups. Cases 2 and 3 call removeMatchingItems and sort in
	 * place without regrouping. Any other value only invalidates and saves. The saved type is then
	 * used by later scans and tasks.
	 */
	protected final synchronized void sortBy(int sortType) {
		if (this.adapter == null)
			return;
		switch (sortType) {
		case 1:
			int cacheSortType = AppPrefs.getInstance().getInt("fileSortType", 1);
			if (cacheSortType == 1)
				return;
			ArrayList items = this.adapter.getItems();
			if (items != null) {
				Collections.sort(items, new NameComparator());
				this.adapter.setItems(ItemGrouper.getInstance()
						.groupByInitial(items, sortType));
			}
			break;
		case 2:
			this.adapter.removeMatchingItems();
			items = this.adapter.getItems();
			if (items != null)
				Collections.sort(items, new ModifiedComparator());
			break;
		case 3:
			this.adapter.removeMatchingItems();
			items = this.adapter.getItems();
			if (items != null)
				Collections.sort(items, new SizeComparator());
			break;
		}
		this.adapter.notifyDataSetInvalidated();
		AppPrefs.getInstance().putInt("fileSortType", sortType);
	}

	protected final void startDeleteTask() {
		handler.removeMessages(802);
		currentTask = null;
		// The task removes entries from the adapter's list in place on its worker thread; 810 and
		// 806 redraw it.
		currentTask = new DeleteBooksTask(adapter.getItems(), handler);
		currentTask.start(AppPrefs.getInstance().getInt("fileSortType", 1));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (menuManager.dispatchKey(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	protected final void startAddTask() {
		handler.removeMessages(802);
		this.currentTask = null;
		// The add task walks the adapter's list and acts on entries whose hidden flag is set.
		this.currentTask = new AddToShelfTask(this.adapter.getItems(), handler);
		this.currentTask.start(AppPrefs.getInstance().getInt("fileSortType", 1));
	}

	protected void clearAdapter() {
		if (adapter != null) {
			adapter.setItems(null);
		}
	}

	@Override
	public void finish() {
		// Drops any pending message 3 before the activity closes.
		handler.removeMessages(3);
		super.finish();
		CommonUtil.overridePendingTransitionCompat(this,
				R.anim.slide_in_top_ac, R.anim.slide_out_bottom_ac);
	}

	protected final void reload() {
		// Mode 1 is set first, then openPath is listed again without recursion.
		setMode(1);
		startScan(openPath, suffixes, false);
	}

	protected final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	protected final void dismissMessageDialog() {
		if (messageDialog != null && messageDialog.isShowing())
			messageDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scrollPositions = new HashMap();
		Intent i;
		if ((i = getIntent()) != null) {
			openPath = i.getStringExtra("openPath");
		}
		initialized = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item is added so that the menu has content and opening it reaches onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// The back key finishes immediately; onBackPressedNav is not called from here.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuManager.isClosed()) {
			if (menuManager.canShow()) {
				MenuItemGrid mig = new MenuItemGrid(getApplicationContext());
				mig.resetColumns();
				getApplicationContext();
				mig.setItems(UiConfig.getMenuItems());
				mig.setListener(new OptionsMenuListener(this));
				// The same id is passed to MenuManager.dismiss, so the two calls must keep it in
				// step.
				menuManager.show(900000000, mig);
			}
		} else {
			MenuManager.dismiss(900000000);
		}
		// Returning false suppresses the system menu panel; the MenuManager grid is shown in its
		// place.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	/**
	 * Posted once for each item reported by 799.
	 */
	private Runnable refreshRunnable = new ListRefreshRunnable(this);

	private View.OnClickListener navClickListener = new LocalBaseClickListener(this);

	protected View.OnClickListener rightClickListener = new ScanButtonClickListener(this);

	protected View.OnClickListener pathClickListener = new PathClickListener(this);

	/**
	 * Passed to every FileScanTask in startScan; the filters call it from the worker thread for
	 * each entry found.
	 */
	protected ItemListener scanListener = new ScanItemListener(this);

}
