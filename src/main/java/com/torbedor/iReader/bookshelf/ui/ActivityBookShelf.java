/*
 * Runs the bookshelf screen. It lists the shelf's books from a database cursor in a grid and opens
 * a tapped book in a reader activity, optionally behind a cover-opening animation. It also hosts
 * an embedded online activity, under the local-activity id "online", inside a slide panel.
 * onCreate does one-time setup such as importing built-in books and the launcher shortcut;
 * onResume builds the views once (while shelfList is still null) and then, on every resume,
 * reloads the cursor, restores the scroll position and reapplies theme state. Messages posted to
 * the handler, from the delete task and from the activity's own delayed posts, are dispatched by
 * numeric code in handleMessage. While the online panel is open, the handler, dialog results,
 * keys, activity results and getCurrentActivity are routed to the embedded activity;
 * isTransitioning and isAnimating block input during the open animation and the search slide.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.account.ReadExpManager;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.action.ReaderNavigator;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.MainBaseActivity;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.bookshelf.Class.ClassLayout;
import com.torbedor.iReader.bookshelf.Class.ClassSelectView;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItemListener;
import com.torbedor.iReader.bookshelf.SideLeft.SlideMenu_EX;
import com.torbedor.iReader.bookshelf.SideLeft.SlideStateListener;
import com.torbedor.iReader.bookshelf.message.MsgActionListener;
import com.torbedor.iReader.bookshelf.message.MsgHeadView;
import com.torbedor.iReader.bookshelf.model.Geometry;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.search.SearchDialog;
import com.torbedor.iReader.bookshelf.search.SearchManager;
import com.torbedor.iReader.bookshelf.search.ShelfTextUtil;
import com.torbedor.iReader.bookshelf.sync.BookCategoryUpdater;
import com.torbedor.iReader.bookshelf.sync.BookDeleteTask;
import com.torbedor.iReader.bookshelf.sync.ClassTypeRegistry;
import com.torbedor.iReader.bookshelf.sync.OnlineUpdateChecker;
import com.torbedor.iReader.bookshelf.sync.OpVersionStore;
import com.torbedor.iReader.bookshelf.sync.RemoteActionManager;
import com.torbedor.iReader.bookshelf.sync.InternalBookLoader;
import com.torbedor.iReader.bookshelf.sync.SlideConfig;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.image.download.DownloadInfo;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.order.OrderManager;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.service.NotificationQueue;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.statistics.DataCollector;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.thirdplatform.push.PushBookList;
import com.torbedor.iReader.ui.animation.BookOpenAnimator;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.dialog.ExtensionDialog;
import com.torbedor.iReader.ui.extension.dialog.GuideDialog;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.ui.extension.popup.manager.PopupManager;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.panel.BaseWindow;
import com.torbedor.iReader.ui.panel.BookshelfEditPanel;
import com.torbedor.iReader.ui.panel.MenuItemGrid;
import com.torbedor.iReader.ui.panel.MenuManager;
import com.torbedor.iReader.update.UpdateDialog;
import com.torbedor.iReader.update.UpdateManager;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StorageUtil;
import com.torbedor.iReaderFree15.Recommend.RecommendDialog;
import com.torbedor.iReaderFree15.Recommend.RecommendManager;

import java.io.File;
import java.util.Set;

/**
 * Implements ActionCallback so that onAction can cancel the running BookDeleteTask when it is
 * called with loadingTag.
 */
public class ActivityBookShelf extends MainBaseActivity implements ActionCallback {

	/**
	 * An identity token, since plain Object equals compares references; only a call to onAction
	 * that passes this exact object cancels the delete task.
	 */
	private static final Object loadingTag = new Object();
	/**
	 * Set to true in onResume once the embedded online activity's window has been added to the
	 * mall container; this class only ever sets it to true.
	 */
	public static boolean mallLoaded = false;

	/**
	 * Pub or Edit. Edit makes reloadBooks query only normal shelf books and show item progress,
	 * and makes updateEditMenu show the edit panel; the first build in onResume starts in Pub.
	 */
	BookShelfMode viewMode;
	
	// 书架主视图
	BookShelfMain mainShelf;
	// 书城视图
	ViewGroup bookMallContainer;
	// 侧边菜单视图
	SlideMenu_EX slideMenu;
	// 书籍网格列表视图
	View_BookShelfList shelfList;
	// 书籍列表适配器
	BookShelfAdapter shelfAdapter;
	// 书籍列表头部视图
	private MsgHeadView shelfHeader;

	// 书架页面头部布局
	ThemeRelativeLayout headLayout;
	// 分类标题
	TitleTextView titleText;

	// 书架视图
	BookShelf_EX bookShelfView;
	/**
	 * The left and right icons and the center icon's parent all share headClickListener; the
	 * center icon's parent is shown in place of titleText when the class is the default one.
	 */
	ImageView_EX_TH headLeftIcon;
	ImageView_EX_TH headRightIcon;
	ImageView_TH headCenterIcon;
	private ImageView_TH headDownIcon;

	// 引导页容器
	ViewGroup guideView;
	// 分类选择浮层
	ClassSelectView classView;
	// 搜索浮层
	SearchDialog bookMenu;

	// 护眼模式按钮
	ImageView eyeProtectIcon;
	// 搜索按钮
	ImageView_EX_TH searchIcon;
	
	// 缓存的列表滚动顶部值
	int savedTop;
	// 缓存的列表滚动位置
	int savedPosition;
	// 返回键计数
	int backPressCount;
	/**
	 * Set to 9 when a result for request 9 (the cover picker) arrives, and cleared to 0 at the
	 * start of each activity result, on pause and on resume.
	 */
	private int localResultCode;

	// 书籍数量
	int bookCount;
	/**
	 * Builds the shelf cursors. It is created in onCreate, so reloadBooks and every query below
	 * rely on onCreate having run first.
	 */
	BookshelfQuery bookQuery;
	
	// 后台操作
	BookDeleteTask importTask;
	BookCategoryUpdater pendingTask;
	
	// 加载提示弹窗
	private LoadingDialog tipDialog;
	
	// 动画相关
	// 是否正在动画
	boolean isTransitioning = false;
	/**
	 * Cleared in onResume and when message 211 finishes restoring the layout; together with
	 * isTransitioning it blocks keys, touches and new open animations.
	 */
	boolean isAnimating;
	/**
	 * coverDisplay and contentDisplay are overlay views inside animContainer that carry the cover
	 * and the open-book page; handleBookTap sizes and places them over the tapped cover before
	 * each run.
	 */
	ImageView coverDisplay;
	private ImageView contentDisplay;
	private AbsoluteLayout animContainer;
	BookOpenAnimator pageAnimator;
	/**
	 * Position of the first book's cover in the list, used as the animator's target unless
	 * shelfStyle is 1.
	 */
	private Point animStartPoint;

	ReadConfigApplier readConfig;

	String currentPath;
	/**
	 * Holder of the last tapped book. openBook, deleteSelectedBook, applyBookCover, showBookMenu
	 * and message 203 all act on it, so onBookClicked must set it first; its author field is used
	 * throughout as the book's file path.
	 */
	CoverHolder selectedBook = null;

	private SlideStateListener slideListener = new BookShelfSideLeftListener(this);

	private SlideItemListener slideMenuListener = new SideLeftListener(this);

	/**
	 * While the online panel is open, returns the embedded online activity's handler so that
	 * posted messages reach it, or null when that activity or its handler is missing; otherwise
	 * returns the base handler.
	 */
	@Override
	public final Handler getHandler() {
		Handler handler;
		if (mainShelf != null && mainShelf.isPanelOpened(true)) {
			ActivityOnline online = (ActivityOnline) this.getLocalActivityManager().getActivity("online");
			handler = online != null && online.getOnlineHandler() != null ? online.getOnlineHandler() : null;
		} else {
			handler = super.getHandler();
		}
		return handler;
	}

	private View.OnClickListener headClickListener = new BookShelfClickListener(this);

	private BookItemClickListener adapterListener = new BookShelfBookClickListener(this);

	private MsgActionListener headerListener = new BookShelfWebListener(this);

	/**
	 * 处理书籍位置信息
	 */
	private int computeCoverLeft(View itemView) {
		ImageView cover = (ImageView) itemView.findViewById(R.id.book_cover_id);
		View parent = (View) itemView.getParent();
		// Sums the left offsets of the row, the item, the list and the cover to get the cover's x
		// in shelfList's parent's coordinates; for example row 0 + item 120 + list 10 + cover 8
		// gives 138.
		return parent.getLeft() 
			+ itemView.getLeft() 
			+ this.shelfList.getLeft()
			+ cover.getLeft();
	}
	
	/**
	 * 处理书籍点击打开行为
	 */
	void handleBookTap(View itemView, BookShelfAnimationType mode) {
		switch (mode) {
		// NONE opens the book at once, with no overlay and no PDF-plugin check.
		case NONE:
			openBook();
			break;
		case Animation:
			// With animations turned off in settings, message 203 is posted so that handleMessage
			// runs the PDF-plugin check before openBook.
			if (SettingsHub.getInstance().getGeneral().animationDisabled) {
				handler.sendEmptyMessage(203);
				return;
			}
			// A second tap is ignored while an open animation or the search slide is still
			// running.
			if (isTransitioning || isAnimating) {
				break;
			}
			// Drawing caches are turned on here for the overlay views; clearDrawingCaches turns
			// them off again on pause.
			this.coverDisplay.setDrawingCacheEnabled(true);
			this.contentDisplay.setDrawingCacheEnabled(true);
			this.animContainer.setVisibility(View.VISIBLE);
			BookItemView container = (BookItemView) itemView;
			ImageView cover = container.cover;
			int left = computeCoverLeft(itemView);
			
			ImageView bookCover = (ImageView) itemView.findViewById(R.id.book_cover_id);
			View rowView = (View) itemView.getParent();
			// Same sum as computeCoverLeft, but with top offsets, giving the cover's y.
			int top = rowView.getTop() 
					+ itemView.getTop() 
					+ shelfList.getTop()
					+ bookCover.getTop();
			// Both overlays start exactly over the tapped cover and take the cover view's width
			// and height.
			AbsoluteLayout.LayoutParams coverLayout = (AbsoluteLayout.LayoutParams) this.coverDisplay.getLayoutParams();
			AbsoluteLayout.LayoutParams contentLayout = (AbsoluteLayout.LayoutParams) this.contentDisplay.getLayoutParams();
			coverLayout.x = left;
			contentLayout.x = left;
			coverLayout.y = top;
			contentLayout.y = top;
			coverLayout.width = cover.getWidth();
			coverLayout.height = cover.getHeight();
			contentLayout.width = cover.getWidth();
			contentLayout.height = cover.getHeight();
			this.coverDisplay.setLayoutParams(coverLayout);
			this.contentDisplay.setLayoutParams(contentLayout);
			// The drawable is taken from selectedBook rather than from the tapped view, so
			// selectedBook must already be this item's holder.
			BitmapDrawable coverSource = (BitmapDrawable) this.selectedBook.cover.getDrawable();
			this.coverDisplay.setImageDrawable(coverSource);
			Bitmap contentBitmap = BitmapCache.getInstance().loadResource(R.drawable.open_book_bg);
			this.contentDisplay.setImageBitmap(contentBitmap);
			// A new animator is made for each tap. onActivityResult later calls close() on this
			// same instance to play the closing run.
			this.pageAnimator = new BookOpenAnimator(this.handler, getApplicationContext());
			this.pageAnimator.callback = new ShelfAnimationCallback(this);
			this.pageAnimator.container = this.animContainer;
			this.pageAnimator.coverDrawable = coverSource;
			this.pageAnimator.contentView = this.contentDisplay;
			this.pageAnimator.coverView = this.coverDisplay;
			this.animStartPoint = new Point();
			// The message header's height is added to the start y.
			int headHeight = 0;
			if (this.shelfHeader != null) {
				headHeight = shelfHeader.getHeight();
			}
			// The target is the first book in the list; when row 0 is the message header, the
			// first child of row 1 is used instead.
			if ((this.shelfList != null) && (this.shelfList.getChildCount() > 0)) {
				ViewGroup firstRow = (ViewGroup) this.shelfList.getChildAt(0);
				ViewGroup secondRow = (ViewGroup) this.shelfList.getChildAt(1);
				View bookView = firstRow instanceof MsgHeadView ?
						secondRow.getChildAt(0) : firstRow.getChildAt(0);
				this.animStartPoint.x = 
						computeCoverLeft(bookView);
				this.animStartPoint.y = (cover.getTop() 
						+ shelfList.getTop()
						+ headHeight);
				this.pageAnimator.targetPoint.x = this.animStartPoint.x;
				this.pageAnimator.targetPoint.y = this.animStartPoint.y;
			}
			// With shelfStyle 1, the animation targets the tapped cover's own position, replacing
			// the first-book target.
			if (SettingsHub.getInstance().getGeneral().shelfStyle == 1) {
				this.pageAnimator.targetPoint.x = left;
				this.pageAnimator.targetPoint.y = top;
			}
			this.shelfList.setDrawingCacheEnabled(true);
			this.pageAnimator.start();
			break;
		}
	}

	/**
	 * 打开书籍前检查上次打开是否失败
	 */
	void openBookChecked(CoverHolder holder, View itemView, BookShelfAnimationType mode) {
		// The repair prompt appears only for a coverStyle 9 or 10 book whose open-fail marker file
		// exists. For example, a style-3 book, or a style-9 book with no marker, goes straight to
		// handleBookTap.
		if (holder.coverStyle != 9 && holder.coverStyle != 10
				|| !FileUtil.exists(PATH.getBookNameCheckOpenFail(holder.author))) {
			handleBookTap(itemView, mode);
		} else {
			APP.showDialog(getString(R.string.title_fix_lastopen),
					getString(R.string.tips_lastopen_fail),
					R.array.alert_btn_fix_openfail, new BookFixDialogListener(this, holder, itemView, mode));
		}
	}
	
	/**
	 * Uses request code 4, the same code as openBook, so onActivityResult treats its return like
	 * any other book closing.
	 */
	void openTxtBook(String bookPath) {
		DataCollector.logEvent("AE100");
		Intent intent = new Intent(this, Activity_BookBrowser_TXT.class);
		intent.putExtra("FilePath", bookPath);
		this.startActivityForResult(intent, 4);
	}
	
	/**
	 * Walks the visible rows to find the item whose holder path equals bookPath, refreshes its
	 * progress geometry and cover, and stops at the first match; a book whose row is not currently
	 * a child of the list is not touched.
	 */
	private void refreshBookCover(String bookPath, boolean b) {
		if ((bookPath == null) || bookPath.equals("")) {
			return;
		}
		int count = this.shelfList.getChildCount();
		for (int i = 0; i < count; ++i) {
			View rowView = this.shelfList.getChildAt(i);
			// The message header row holds no book items, so it is skipped.
			if ((rowView == null) || (rowView instanceof MsgHeadView)) {
				continue;
			}
			LinearLayout row = (LinearLayout) rowView;
			int bookCount = row.getChildCount();
			for (int j = 0; j < bookCount; ++j) {
				BookItemView itemView = (BookItemView) row.getChildAt(j);
				if (itemView == null) {
					continue;
				}
				CoverHolder itemHolder = (CoverHolder) itemView.getTag();
				if ((itemHolder == null) || !itemHolder.author.equals(bookPath)) {
					continue;
				}
				// Recomputes ratio and count from the adapter's data for this path; a nonzero
				// count makes onBookClicked toggle the book's offline download instead of opening
				// it.
				Geometry info = shelfAdapter.bookData.buildBookInfo(itemHolder.author);
				itemHolder.layoutInfo.ratio = info.ratio;
				itemHolder.layoutInfo.count = info.count;
				BookCoverDrawable cover = (BookCoverDrawable) itemHolder.cover.getDrawable();
				// Only message 116 passes true here.
				if (b) {
					cover.markSerial();
				}
				// In Edit mode, the corner badge follows the registry's class for this path.
				if (this.viewMode == BookShelfMode.Edit) {
					Integer delogo = ClassTypeRegistry.getInstance().getClassType(bookPath);
					itemHolder.setCornerMode(delogo);
				}
				// Falls back to the default cover path when the holder has none.
				String path = itemHolder.coverPath;
				if (TextUtils.isEmpty(path)) {
					path = PATH.getCoverPathName(bookPath);
				}
				itemHolder.loadCover(path);
				itemHolder.cover.invalidate();
				return;
			}
		}
	}

	/**
	 * Adds the class chooser only when no view with id ClassWindow exists in the window, so
	 * repeated calls do not stack overlays; the head bar's height is passed to init as its offset.
	 */
	synchronized void showClassWindow(Set classes) {
		this.shelfList.setDrawingCacheEnabled(true);
		View view = this.getWindow().findViewById(R.id.ClassWindow);
		if (view == null) {
			this.classView = new ClassSelectView(this.getApplicationContext());
			this.classView.init(this.headLayout.getHeight(),
					classes);
			this.addContentView(this.classView, new FrameLayout.LayoutParams(-1, -1));
			this.classView.setListener(new ShelfClassListener(this));
		}
	}

	/**
	 * Enables only the child at index and disables all the others; for example, index 0 of three
	 * children enables the first. onResume uses it on the guide's second child before the scroll
	 * listener takes over.
	 */
	static void setSelectedChild(LinearLayout panel, int index) {
		int count = panel.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = panel.getChildAt(i);
			if (i == index) {
				child.setEnabled(true);
			} else {
				child.setEnabled(false);
			}
		}
	}

	final void showMessage(String msg) {
		// Closes any loading dialog before the message dialog opens.
		dismissTipDialog();
		APP.showDialog("", msg, null, Boolean.valueOf(true));
	}

	private void showTipDialog(String msg) {
		// A dialog that is already showing only gets new text; otherwise a new one is created that
		// an outside touch cannot cancel. The dismiss listener is set in both cases.
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.setLoadingText(msg);
		} else {
			tipDialog = new LoadingDialog(this);
			tipDialog.setLoadingText(msg);
			tipDialog.setCanceledOnTouchOutside(false);
			tipDialog.show();
		}
		tipDialog.setOnDismissListener(new ShelfDismissListener(this));
	}

	final void reloadBooks() {
		Cursor cursor = null;
		try {
			// The old cursor is closed before the new query; the new cursor is then handed to the
			// adapter.
			if (this.shelfAdapter != null) {
				if (this.shelfAdapter.bookData != null) {
					cursor = this.shelfAdapter.bookData.getCursor();
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			BookshelfQuery query = this.bookQuery;
			if (viewMode == BookShelfMode.Edit) {
				cursor = query.queryNormalShelfBooks();
			} else {
				cursor = query.queryAllShelfBooks();
			}
			if (this.shelfAdapter == null) {
				
				Display display = getWindowManager().getDefaultDisplay();
				int delta = ((View) this.shelfList.getParent()).getPaddingTop();
				// span is the number of shelf rows that fit on the screen, rounded up; for example
				// height 800, padding 50 and a 180 px row give 750 / 180 = 4.17, so 5.
				double spanFloat = (double) (display.getHeight() - delta) / shelfList.getDrawableHeight();
				int span = (int) Math.ceil(spanFloat);
				
				Context context = APP.getAppContext();
				display = getWindowManager().getDefaultDisplay();
				Bitmap coverBitmap = BitmapCache.getInstance().loadResource(R.drawable.cover);
				int coverWidth = coverBitmap.getWidth();
				// Columns are the screen width divided by the cover width; for example 720 / 150
				// gives 4 columns with 120 px left over, and that remainder spread over 2 * 4 = 8
				// gaps gives 15 px per side.
				int itemCount = display.getWidth() / coverWidth;
				int remain = display.getWidth() % coverWidth / (itemCount << 1);
				int margin = CommonUtil.dipToPxInt(APP.getAppContext(), 20);
				// If the gap per side is under 20 dp, two columns are dropped, and the count is
				// then raised to at least 3; in the example at density 1, 15 < 20 gives 2, which
				// is clamped to 3.
				if (remain < margin) {
					itemCount -= 2;
				}
				if (itemCount < 3) {
					itemCount = 3;
				}
				this.shelfAdapter = new BookShelfAdapter(context, cursor,
						itemCount, span);
				this.shelfList.setAdapter(this.shelfAdapter);
			} else {
				this.shelfAdapter.swapCursor(cursor);
			}
			// bookCount tracks the size of the cursor for the current mode; toggleSelectAll and
			// updateBookMenu compare it with the registry size.
			this.bookCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list always returns to savedPosition and savedTop here, so callers that want another
		// position set those fields before calling.
		this.shelfAdapter.setShowProgress(viewMode == BookShelfMode.Edit);
		this.shelfList.setSelectionFromTop(
				this.savedPosition, this.savedTop);
	}

	// 全选或取消全选
	void toggleSelectAll() {
		// When fewer books are selected than exist (say 3 of 5), every book except the network
		// placeholder is put into the registry with class 1 and its cover is refreshed. When all
		// are selected, the registry is cleared and the whole list is invalidated. Either way, the
		// edit panel counts and the popup badge are updated to the registry size.
		Cursor cursor = this.bookQuery.queryNormalShelfBooks();
		this.bookCount = cursor.getCount();
		boolean selectAll = this.bookCount != ClassTypeRegistry.getInstance().size();
		if (this.bookCount != ClassTypeRegistry.getInstance().size()) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex("path"));
				if (selectAll) {
					// Net_Book_Path marks the network placeholder entry, which is never selected.
					if (path.equals("Net_Book_Path")) {
						continue;
					}
					ClassTypeRegistry.getInstance().putClass(path, Integer.valueOf(1));
				}
				refreshBookCover(path, false);
			}
			cursor.close();
		} else {
			cursor.close();
			ClassTypeRegistry.getInstance().clearClasses();
			this.shelfAdapter.notifyDataSetInvalidated();
		}
		// 900000001 is the id under which updateEditMenu shows the edit panel.
		BaseWindow panel = this.menuManager.getPanel(900000001);
		if (panel != null && panel instanceof BookshelfEditPanel) {
			((BookshelfEditPanel) panel).updateMenu(this.bookCount, ClassTypeRegistry.getInstance().size());
		}
		PopupManager.getInstance().setBadgeCount(Integer.valueOf(ClassTypeRegistry.getInstance().size()));
	}

	void setTransitioning() {
		this.isTransitioning = true;
	}

	// 清除文件已不存在的书籍
	void removeMissingBooks() {
		Cursor cursor = this.bookQuery.queryAllShelfBooks();
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex("path"));
			// For each row whose file is gone, other than the network placeholder, this removes
			// its search entry, database row, cover, chapter list and book data; the list is
			// reloaded once at the end.
			if (!FileUtil.exists(path) && !path.equals("Net_Book_Path")) {
				SearchManager.getInstance().removeByPath(path);
				String coverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
				int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
				BookDatabase.getInstance().deleteBookByPath(path);
				FileUtil.deleteFile(path);
				FileUtil.deleteFile(coverPath);
				FileUtil.deleteFile(PATH.getChapListPathName_New(bookId));
				FileUtil.deleteBookData(bookId);
			}
		}
		cursor.close();
		reloadBooks();
	}

	void postShelfTask() {
		this.handler.postDelayed(new OpenLocalBookRunnable(this), 300L);
	}

	// 书架下移后显示搜索浮层
	void showSearchPanel() {
		// Adds a bottom margin of twice the head height so the shelf can scroll by one head
		// height. Message 210 then polls every 50 ms until the scroll ends and shows the search
		// dialog; message 211 removes the margin again.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bookShelfView.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, -(this.headLayout.getMeasuredHeight() << 1));
		this.bookShelfView.setLayoutParams(layoutParams);
		this.bookShelfView.smoothScrollBy(0, this.headLayout.getMeasuredHeight());
		this.handler.sendEmptyMessageDelayed(210, 50L);
	}

	void createSearchDialog() {
		// The dialog is created once and reused until clearSearchDialog drops it.
		if (this.bookMenu == null) {
			DataCollector.logEvent("AE217");
			this.bookMenu = new SearchDialog(this);
			this.bookMenu.setOnDismissListener(new ShelfRefreshDismissListener(this));
			this.bookMenu.setPrepareListener(new BookShelfFlagResetListener(this));
			this.bookMenu.setItemListener(new BookShelfItemActionListener(this));
		}
	}

	void clearSearchDialog() {
		this.bookMenu = null;
	}

	void showShelfOptions() {
		MenuDialog dialog = new MenuDialog(this);
		dialog.showMenu(UiConfig.getShelfOptions(), 19, new ReadModeSelectListener(this, dialog));
	}

	void postDialogTask() {
		this.handler.postDelayed(new OpenSettingsRunnable(this), 300L);
	}

	void postRefreshTask() {
		this.handler.postDelayed(new OpenAboutRunnable(this), 300L);
	}

	// 使用默认封面，或打开本地图片选择封面
	void applyBookCover(boolean useDefault, BookRecord book) {
		// The default branch writes the default cover path to both the holder and the database
		// record and reloads. The other branch opens the image picker with request code 9; that
		// result only sets localResultCode here.
		if (useDefault) {
			this.selectedBook.coverPath = PATH.getCoverPathName(book.path);
			this.selectedBook.loadCover(this.selectedBook.coverPath);
			book.coverPath = this.selectedBook.coverPath;
			this.selectedBook.coverChanged = true;
			BookDatabase.getInstance().updateBook(book);
			this.shelfList.setSelectionFromTop(this.savedPosition, this.savedTop);
			reloadBooks();
		} else {
			String bookPath = this.selectedBook.author;
			Intent intent = new Intent(this, ActivityLocalImage.class);
			intent.putExtra("BookPath", bookPath);
			startActivityForResult(intent, 9);
			CommonUtil.overridePendingTransitionCompat(this, R.anim.pop_in_bottom, R.anim.slide_out_bottom);
		}
	}

	private void updateBookMenu(BaseWindow panel) {
		if (panel != null && panel instanceof BookshelfEditPanel) {
			BookshelfEditPanel editPanel = (BookshelfEditPanel) panel;
			AliquotLinearLayout_EX buttons = editPanel.getPanel();
			// Edit-panel item 3 is disabled while the adapter has no real books, and enabled
			// otherwise.
			if (this.shelfAdapter.bookData.getRealCount() == 0) {
				buttons.disableItem(3);
			} else {
				buttons.enableItem(3);
			}
			editPanel.updateMenu(this.bookCount, ClassTypeRegistry.getInstance().size());
			PopupManager.getInstance().setBadgeCount(Integer.valueOf(ClassTypeRegistry.getInstance().size()));
		}
	}

	boolean handleNetBook(CoverHolder holder) {
		boolean handled;
		// Only the network placeholder gets this menu and a true result; for any other book,
		// callers carry on with normal handling.
		if (holder.author.equals("Net_Book_Path")) {
			MenuDialog dialog = new MenuDialog(APP.getCurrentActivity());
			dialog.showMenu(UiConfig.getNetBookOptions(), 19, new ShelfMenuClickListener(this, dialog));
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	void setShelfClass(String className) {
		SettingsHub.getInstance().getGeneral().setClassName(className);
		this.titleText.setText(className);
		ViewGroup headIcon = (ViewGroup) this.headCenterIcon.getParent();
		// The comparison ignores case. The default class shows the center icon's parent; any other
		// class shows the text title.
		if (className.equalsIgnoreCase(APP.getString(R.string.bookshelf_class_default_name))) {
			this.titleText.setVisibility(View.GONE);
			headIcon.setVisibility(View.VISIBLE);
		} else {
			this.titleText.setVisibility(View.VISIBLE);
			headIcon.setVisibility(View.GONE);
		}
	}

	void confirmRemoveBooks(boolean withFile) {
		ShelfDialogs.getInstance().showDeleteDialog(APP.getString(R.string.public_remove), "",
				new ShelfOptionListener(this, withFile));
	}

	void openOnline(String url) {
		// Saves the scroll position, leaves Edit mode by dismissing the edit panel and setting
		// viewMode to Pub directly, then starts the online activity with request 4099; the url
		// extra is added only when it is non-empty.
		saveScrollPosition();
		if (this.viewMode == BookShelfMode.Edit) {
			MenuManager.dismiss(900000001);
		}
		this.viewMode = BookShelfMode.Pub;
		Intent intent = new Intent(this, ActivityOnline.class);
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("url", url);
		}
		startActivityForResult(intent, 4099);
		CommonUtil.overridePendingTransitionCompat(this, R.anim.push_left_in, R.anim.push_left_out);
	}

	void deleteBooks(boolean withFile) {
		// Removing files needs mounted external storage, while removing only the shelf entries
		// does not. All offline downloads are stopped before BookDeleteTask starts; the task gets
		// the handler, and onAction with loadingTag can cancel it.
		if (!StorageUtil.isExternalStorageMounted() && withFile) {
			showMessage(APP.getString(R.string.tip_sdcard_file_not_can));
		} else {
			OfflineDownloadManager.getInstance().stopAll();
			this.importTask = new BookDeleteTask(this.handler, withFile);
			this.importTask.start();
		}
	}

	// 返回是否可以直接打开该书
	boolean onBookClicked(CoverHolder holder) {
		// Checks run in order. A book with a nonzero count toggles its offline download and
		// refreshes its cover. A missing file offers removal from the shelf. A coverStyle 12 book
		// without the PDF plugin shows an alert. Only when none of these apply is true returned.
		boolean canOpen = false;
		this.selectedBook = holder;
		if (this.selectedBook != null && this.selectedBook.layoutInfo.count != 0) {
			OfflineDownloadManager.getInstance().toggle(this.selectedBook.author);
			refreshBookCover(this.selectedBook.author, false);
			if (this.bookMenu != null && this.bookMenu.isShowing()) {
				this.bookMenu.refreshBookItem(this.selectedBook.author);
			}
		} else if (this.selectedBook != null && !new File(this.selectedBook.author).exists()) {
			String bookPath = this.selectedBook.author;
			String bookName = this.selectedBook.title;
			int bookId = this.selectedBook.bookId;
			ShelfDialogs.getInstance().showDeleteDialog(APP.getString(R.string.clear_book_byBookshelf),
					APP.getString(R.string.clear_other_book), new BookDeleteCallback(this, bookPath));
		} else if (this.selectedBook.coverStyle == 12 && !Pdf.isPluginAvaliable()) {
			ShelfMessages.showPdfPluginAlert();
		} else {
			canOpen = true;
		}
		return canOpen;
	}

	void deleteSelectedBook(boolean withFile) {
		if (this.selectedBook != null) {
			if (!StorageUtil.isExternalStorageMounted() && withFile) {
				showMessage(APP.getString(R.string.tip_sdcard_file_not_can));
			} else {
				// A book with a nonzero count has its offline task cancelled; only a count-0 book
				// has its database row deleted, keyed by lastUpdated, which showBookMenu also uses
				// as the record id.
				if (this.selectedBook.layoutInfo.count != 0) {
					OfflineDownloadManager.getInstance().cancelTask(this.selectedBook.author);
				}
				if (this.selectedBook.layoutInfo.count == 0) {
					BookDatabase.getInstance().deleteBook(this.selectedBook.lastUpdated);
				}
				// The reader's cache file is always removed; the book file, cover, chapter list
				// and book data are removed only when withFile is set.
				FileUtil.deleteFile(PATH.getBookCachePathName(this.selectedBook.author) + ".cache");
				if (withFile) {
					FileUtil.deleteFile(this.selectedBook.author);
					FileUtil.deleteFile(this.selectedBook.coverPath);
					FileUtil.deleteFile(PATH.getChapListPathName_New(this.selectedBook.bookId));
					FileUtil.deleteBookData(this.selectedBook.bookId);
				}
				reloadBooks();
			}
		}
	}

	void clearCoverDisplay() {
		this.coverDisplay.setImageDrawable(null);
		this.contentDisplay.setImageDrawable(null);
	}

	private static void dismissAlert() {
		ShelfDialogs.getInstance().dismiss();
	}

	void resetScrollIfNeeded() {
		// Only shelfStyle 0 resets the saved scroll position.
		if (SettingsHub.getInstance().getGeneral().shelfStyle == 0) {
			resetScrollPosition();
		}
	}

	void resetBackPressCount() {
		this.backPressCount = 0;
	}

	void resetSavedPosition() {
		this.savedPosition = 0;
	}

	void resetSavedTop() {
		this.savedTop = 0;
	}

	/**
	 * Plays a 300 ms vertical collapse (y scale from 1 to 0) on the class window and hands its
	 * grandparent to ShelfAnimationListener. It returns true only when the animation started,
	 * which lets dispatchKeyEvent consume the key.
	 */
	final synchronized boolean closeClassWindow() {
		boolean closed = false;
		ClassLayout classWin = (ClassLayout) getWindow().findViewById(R.id.ClassWindow);
		if (classWin != null) {
			ViewGroup dummy = (ViewGroup) classWin.getParent().getParent();
			if (dummy != null) {
				ScaleAnimation animEnd = new ScaleAnimation(1, 1, 1, 0);
				animEnd.setDuration(300L);
				animEnd.setFillAfter(true);
				classWin.startAnimation(animEnd);
				animEnd.setAnimationListener(new ShelfAnimationListener(this, dummy));
				closed = true;
			}
			
		}
		// The list's drawing cache, turned on by showClassWindow, is turned off whether or not a
		// window was found.
		shelfList.setDrawingCacheEnabled(false);
		return closed;
	}

	@Override
	public final void onDialogResult(ResultCallback run, Object param) {
		// While the online panel is open, the result goes to the embedded activity, and is dropped
		// if that activity is missing.
		if (mainShelf != null && mainShelf.isPanelOpened(true)) {
			ActivityBase menu = (ActivityBase) this.getLocalActivityManager().getActivity("online");
			if (menu != null) {
				menu.onDialogResult(run, param);
			}
		} else {
			super.onDialogResult(run, param);
		}
	}

	final void refreshShelf() {
		saveScrollPosition();
		// Clears every selection and reloads at the current first visible position.
		ClassTypeRegistry.getInstance().clearClasses();
		this.shelfAdapter.setShowProgress(viewMode == BookShelfMode.Edit);
		this.savedPosition = this.shelfList.getFirstVisiblePosition();
		reloadBooks();
	}

	/**
	 * Edit builds a new edit panel on each call and shows it under id 900000001; Pub dismisses
	 * that id.
	 */
	private synchronized void updateEditMenu() {
		switch (viewMode) {
		case Edit:
			BookshelfEditPanel editBar = new BookshelfEditPanel(
					getApplicationContext());
			editBar.setCallback(new PubStateListener(this, editBar));
			this.menuManager.show(900000001, editBar);
			editBar.setSelectListener(new ShelfMenuListener(this));
			updateBookMenu(editBar);
			break;
		case Pub:
			MenuManager.dismiss(900000001);
			break;
		}

	}

	final void openBook() {
		ReadExpManager.getInstance().onBookOpened(
				UserAccount.getInstance().userName);
		
		Intent intent;
		
		// coverStyle 3 and 4 open the HTML reader, 12 opens the PDF viewer, and any other value
		// opens the text reader. Request code 4 makes onActivityResult play the closing animation.
		switch (this.selectedBook.coverStyle) {
		case 3:
		case 4:
			intent = new Intent(this, Activity_BookBrowser_HTML.class);
			break;
		case 12:
			intent = new Intent(this, ActivityPDF.class);
			break;
		default:
			intent = new Intent(this, Activity_BookBrowser_TXT.class);
			break;
		}
		intent.putExtra("FilePath", this.selectedBook.author);
		this.startActivityForResult(intent, 4);
	}

	/**
	 * Leaving Edit clears the selection and scrolls to the top. Entering Edit hides the search
	 * icon if it is shown, zeroes the badge and reloads at the current position. updateEditMenu
	 * then matches the panel to the new mode.
	 */
	final void toggleEditMode() {
		switch (viewMode) {
		case Edit:
			viewMode = BookShelfMode.Pub;
			saveScrollPosition();
			ClassTypeRegistry.getInstance().clearClasses();
			this.savedPosition = this.savedTop = 0;
			reloadBooks();
			break;
		case Pub:
			viewMode = BookShelfMode.Edit;
			this.searchIcon.setClickable(false);
			if (this.searchIconVisible) {
				ShelfTextUtil.slideIn(
						this.searchIcon, 0, 1, View.GONE);
				// The flag becomes false here; message 209 sets it back to true when the icon
				// slides in again.
				this.searchIconVisible = this.searchIconVisible ? false : true;
			}
			PopupManager.getInstance().setBadgeCount(Integer.valueOf(0));
			refreshShelf();
			break;
		}
		updateEditMenu();
	}

	boolean searchIconVisible = true;
	private View.OnClickListener searchClickListener = new BookShelfMenuClickListener(this);

	private Runnable exitRunnable = new BookShelfRefreshRunnable(this);

	@Override
	public final void onAction(Object tag) {
		// importTask is dropped on every call, but it is cancelled only when the tag is
		// loadingTag.
		if (tag.equals(loadingTag) && (importTask != null)) {
			importTask.cancel();
		}
		importTask = null;
	}

	private void dismissTipDialog() {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		tipDialog = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean wasConsumed = true;
		if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
			if (e.getKeyCode() == 4) {
				closeGuide();
			}
		} else if (!isTransitioning && !isAnimating) {
			if (classView != null && e.getAction() == 0) {
				switch (e.getKeyCode()) {
				case 4:
				case 82:
				case 84:
					if (closeClassWindow()) {
						return wasConsumed;
					}
				}
			}
			if (shelfHeader != null) {
				// The message header is locked while the left slide menu is open.
				shelfHeader.setLocked(mainShelf.isLeftOpened());
			}
			if (!menuManager.dispatchKey(e)) {
				if (mainShelf != null && mainShelf.isPanelOpened(true)) {
					Activity activity = this.getLocalActivityManager()
							.getActivity("online");
					if (activity != null) {
						if (activity.dispatchKeyEvent(e)) {
							return wasConsumed;
						}
					}
				}
				wasConsumed = super.dispatchKeyEvent(e);
			}
		}
		return wasConsumed;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Every touch is swallowed while a transition or animation runs.
		boolean wasConsumed = true;
		if (!isTransitioning && !isAnimating) {
			if (this.shelfHeader != null) {
				this.shelfHeader.setLocked(this.mainShelf
						.isLeftOpened());
			}
			wasConsumed = super.dispatchTouchEvent(e);
		}
		return wasConsumed;
	}

	protected final void showBookMenu() {
		if (selectedBook != null) {
			// Finds the record by selectedBook.lastUpdated and picks items by type. Type 9 or 10
			// with a nonzero bookId gets the serial menu; types other than 8, 9 and 10 get the
			// local menu; the rest (type 8, or 9/10 with bookId 0) get the online menu.
			BookRecord book = BookDatabase.getInstance().findBookById(selectedBook.lastUpdated);
			ExtensionDialog menu = new ExtensionDialog(this, book);
			menu.setItemListener(new BookActionMenuListener(this, menu, book));
			if ((book.type == 9 || book.type == 10) && book.bookId != 0) {
				menu.setItems(UiConfig.getSerialBookMenu(BookRecordDao.isKeptApart(book.bookId)));
			} else if (book.type != 9 && book.type != 10 && book.type != 8) {
				menu.setItems(UiConfig.getLocalBookMenu(BookRecordDao.isKeptApart(book.bookId)));
			} else {
				menu.setItems(UiConfig.getOnlineBookMenu());
			}
			menu.setVisibilityListener(new ShelfChoiceListener(this, menu, book));
			menu.show();
			// BookShelfMain's interception is switched off while this menu is shown.
			BookShelfMain.setInterceptEnabled(false);
		}

	}

	@Override
	public Activity getCurrentActivity() {
		Activity activity = null;
		// Returns the embedded online activity while the panel is open and that activity exists;
		// otherwise returns the base result.
		if (mainShelf != null && mainShelf.isPanelOpened(true)) {
			activity = (ActivityOnline) this.getLocalActivityManager().getActivity("online");
			if (activity != null) {
				return activity;
			}
		}
		return super.getCurrentActivity();
	}
	
	public final boolean isOnlineShowing() {
		return mainShelf.isPanelOpened(true);
	}

	public final void setOnlineVisible() {
		mainShelf.openPanel(true);
	}

	private boolean isGuideShowing() {
		// INVISIBLE counts as showing here, while dispatchKeyEvent and onResume check only
		// VISIBLE.
		return guideView != null && guideView.getVisibility() != View.GONE;
	}

	private void setNewVersionIcon() {
		OpVersionStore.getInstance();
		if (OpVersionStore.isVersionFlagged()) {
			this.findViewById(R.id.new_icon_ID)
					.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.new_icon_ID)
					.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dispatches on msg.what. isDefault matters only to case 9001.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		boolean isDefault = true;
		int msgCode = msg.what;
		switch (msgCode) {
		case 10:
			APP.exitApp();
			break;
		case 116:
			// 116 refreshes the cover and marks it as serial.
			this.refreshBookCover((String) msg.obj, true);
			break;
		case 121: {
			Bundle data = msg.getData();
			// 121 carries a DownloadInfo in its bundle under the key downloadInfo.
			DownloadInfo info = (DownloadInfo) data.getSerializable("downloadInfo");
			this.refreshBookCover(info.path, false);
			this.shelfList.invalidate();
			break;
		}
		case 122: {
			String path = (String) msg.obj;
			APP.showToast(FileUtil.getFileName(path) + getResources().getString(R.string.download_complete));
			this.refreshBookCover(path, false);
			if (this.bookMenu != null && this.bookMenu.isShowing()) {
				this.bookMenu.refreshBookItem(path);
			}
			break;
		}
		case 124:
			this.refreshBookCover((String) msg.obj, false);
			break;
		case 201:
			// 201 opens the loading tip; 202 reloads, updates the edit panel and closes the tip.
			this.showTipDialog(APP.getString(R.string.tip_bookshelf_removeAll_book));
			break;
		case 202:
			this.reloadBooks();
			this.updateBookMenu(this.menuManager.getPanel(900000001));
			this.dismissTipDialog();
			break;
		case 203:
			// The animations-off path of handleBookTap lands here, so the PDF-plugin check runs
			// before openBook.
			if (this.selectedBook.coverStyle == 12 && !Pdf.isPluginAvaliable()) {
				ShelfMessages.showPdfPluginAlert();
				break;
			}
			this.openBook();
			break;
		case 204:
			this.reloadBooks();
			break;
		case 207:
			// Leaves Edit mode first, so the reload queries all shelf books, then closes the tip.
			if (this.viewMode == BookShelfMode.Edit) {
				this.toggleEditMode();
			}
			this.reloadBooks();
			this.dismissTipDialog();
			break;
		case 208:
			this.showTipDialog((String) msg.obj);
			break;
		case 209:
			// Slides the search icon in only if it is hidden.
			if (!this.searchIconVisible) {
				ShelfTextUtil.slideIn(this.searchIcon, 1.0F, 0.0F, 0);
				this.searchIconVisible = !this.searchIconVisible;
			}
			break;
		case 210:
			// 等待书架滚动结束后显示搜索浮层
			if (this.bookShelfView.scroller.isFinished()) {
				this.bookMenu.show();
				break;
			}
			this.handler.sendEmptyMessageDelayed(210, 50L);
			break;
		case 211:
			// 等待书架滚动结束后恢复布局
			if (this.bookShelfView.scroller.isFinished()) {
				// Sets the margins back to zero, undoing showSearchPanel, then shows the search
				// icon through 209 and ends the animating state.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bookShelfView.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				this.bookShelfView.setLayoutParams(layoutParams);
				this.handler.sendEmptyMessage(209);
				this.isAnimating = false;
				break;
			}
			this.handler.sendEmptyMessageDelayed(211, 50L);
			break;
		case 600:
			OrderManager.getInstance().startPayment((String) msg.obj);
			break;
		case 601:
		case 602:
			// Passes true for 601 and false for 602.
			OrderManager.getInstance().onPaymentResult(msgCode == 601);
			break;
		case 607:
			APP.showToast(R.string.order_auto_tip);
			break;
		case 117:
			APP.showToast(R.string.order_needed_tip);
			break;
		case 110: { // a chapter pack or chapter is ready: the reader opens the book at it
			APP.hideProgressDialog();
			Bundle data = msg.getData();
			ReaderNavigator.openTextBook(data.getString("BookPathName"), data.getInt("ChapID"),
					data.getBoolean("OnlineRead"), data.getBoolean("FromWeb"));
			break;
		}
		case 111: // a chapter is downloaded: the "opening" tip of its download closes
			APP.hideProgressDialog();
			break;
		case 112:
		case 119:
			APP.hideProgressDialog();
			APP.showToast(R.string.tip_net_error);
			break;
		case 3002:
			this.reloadBooks();
			break;
		case 3003:
			new RecommendDialog(this, (byte) 0).show();
			break;
		case 3004:
			this.reloadBooks();
			break;
		case 3005:
			try {
				if (msg.obj != null) {
					// PushManager.getInstance() runs before the static syncBooks; any exception
					// from the cast or the sync is printed and dropped.
					PushBookList pushBooks = (PushBookList) msg.obj;
					PushManager.getInstance();
					PushManager.syncBooks(pushBooks);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3006:
			if (msg.obj != null) {
				// Posts the same book list to 3005 after 500 ms, where its books join the shelf.
				APP.sendMessageDelayed(3005, msg.obj, 500L);
			}
			break;
		case 8005:
			this.reloadBooks();
			break;
		case 8006:
			UpdateManager.getInstance();
			UpdateManager.onTaskUpdated(msg.obj);
			break;
		case 9001:
			if (msg.obj != null) {
				PluginInfo pluginInfo = (PluginInfo) msg.obj;
				// A nonzero arg1 makes the update dialog non-default. Both update dialogs are
				// built only while the shelf is the current activity.
				if (msg.arg1 != 0) {
					isDefault = false;
				}
				if (pluginInfo != null && APP.getCurrentActivity() instanceof ActivityBookShelf) {
					new UpdateDialog(pluginInfo, isDefault);
				}
			}
			break;
		case 9002:
			if (msg.obj != null) {
				PluginInfo pluginInfo = (PluginInfo) msg.obj;
				if (pluginInfo != null && APP.getCurrentActivity() instanceof ActivityBookShelf) {
					new UpdateDialog(pluginInfo);
				}
			}
			break;
		default:
			break;
		}
	}

	final void closeGuide() {
		try {
			// Starts the eye filter if it is enabled, posts 9002 then 9001, and stores the version
			// key so that onResume skips the guide next time. It then fetches the remote config,
			// shows the guide dialog, removes the horizontal scroller and empties the guide. An
			// exception silently stops the remaining steps.
			onShelfShown();
			if (SettingsHub.getInstance().getStore().protectEyesMode) {
				ScreenFilterService.start(this);
			}
			APP.sendEmptyMessage(9002);
			APP.sendEmptyMessage(9001);
			AppPrefs.getInstance().putString("iReader_version",
					"701003");
			RemoteActionManager.getInstance().fetchRemoteConfig(
					"http://sys.example/book/u/p/api.php?Act=sysini2");
			new GuideDialog(this).show();
			View guide = getWindow().findViewById(R.id.h_scroller);
			if (guide != null) {
				ViewGroup parent = (ViewGroup) guide.getParent();
				parent.removeView(guide);
			}
			this.guideView.setVisibility(8);
			this.guideView.removeAllViews();
			this.guideView.setDrawingCacheEnabled(false);
		} catch (Exception e) {
		}
	}

	final void clearDrawingCaches() {
		this.shelfList.setDrawingCacheEnabled(false);
		this.slideMenu.setDrawingCacheEnabled(false);
		this.coverDisplay.setDrawingCacheEnabled(false);
		this.contentDisplay.setDrawingCacheEnabled(false);
	}

	final void saveScrollPosition() {
		// savedTop keeps its old value when the list has no child, while savedPosition is always
		// updated.
		ViewGroup cell = (ViewGroup) shelfList.getChildAt(0);
		if (cell != null)
			this.savedTop = cell.getTop();
		this.savedPosition = this.shelfList.getFirstVisiblePosition();
	}

	final void resetScrollPosition() {
		this.savedPosition = 0;
		this.savedTop = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// While the online panel is open, the result goes only to the embedded activity, if it
		// exists.
		if (mainShelf != null && mainShelf.isPanelOpened(true)) {
			ActivityOnline show = (ActivityOnline) this.getLocalActivityManager().getActivity("online");
			if (show != null) {
				show.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
		this.localResultCode = 0;
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The overlay is hidden first and shown again only for the closing run below.
			if (this.animContainer.getVisibility() == View.VISIBLE) {
				this.animContainer.setVisibility(View.GONE);
			}
			switch (requestCode) {
			case 4:
				if (this.pageAnimator != null) {
					// A reader that returns resultCode 4 with animations on gets the animator's
					// closing run; any other return simply ends the transition.
					if (!SettingsHub.getInstance().getGeneral().animationDisabled
							&& resultCode == 4) {
						this.animContainer.setVisibility(View.VISIBLE);
						this.isTransitioning = true;
						this.pageAnimator.close();
					} else {
						isTransitioning = false;
					}
				}
				// Refreshes the selected book's progress in an open search dialog.
				if (this.bookMenu != null && this.bookMenu.isShowing()) {
					this.bookMenu.updateItemProgress(null, this.selectedBook);
				}
				break;
			case 9:
				this.localResultCode = 9;
				break;
			}
		} catch (Exception e) {
			// A failure clears isTransitioning, which key and touch handling would otherwise keep
			// blocking.
			isTransitioning = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().clearFlags(1024);
		this.readConfig = new ReadConfigApplier();
		DataCollector.logTimedEvent("AE100");
		this.bookQuery = new BookshelfQuery();
		// Built-in books and theme files are copied before SettingsHub.init, and the built-in
		// books are imported after it.
		InternalBookLoader.getInstance().loadInternalBooks();
		InternalBookLoader.getInstance().copyThemeFiles();
		// The settings were loaded before the theme files were copied.
		SettingsHub.getInstance().init();
		InternalBookLoader.getInstance().importInternalBooks();
		// The shortcut request is broadcast only once, tracked by HasAddShorCut. It launches the
		// welcome activity of this package by class name, with the launcher category.
		if (!AppPrefs.getInstance().getBoolean(
				"HasAddShorCut", false)) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			String title = getResources().getString(R.string.app_name);
			shortcut.putExtra("android.intent.extra.shortcut.NAME", title);
			shortcut.putExtra("duplicate", false);
			final String mainClsName = "com.vellelor.iReader.ui.activity.WelcomeActivity";
			ComponentName targetCls = new ComponentName(this.getPackageName(), mainClsName);
			Intent mainIntent = new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setComponent(targetCls);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
			mainIntent.addFlags(flag);
			flag = 0x200000;
			mainIntent.addFlags(flag);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
			Intent.ShortcutIconResource shortcutIcon = Intent.ShortcutIconResource
					.fromContext(this, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					shortcutIcon);
			sendBroadcast(shortcut);
			AppPrefs.getInstance().putBoolean(
					"HasAddShorCut", true);
		}

		// is_full_feature chooses between the full shelf and a single-book mode. Full mode,
		// started with isExit, finishes and posts an exit runnable. Otherwise it dispatches the
		// intent's message, checks for online updates and preloads recommendations once the
		// version key has been stored.
		boolean isFullFeature = Boolean.parseBoolean(this.getString(R.string.is_full_feature));
		if (isFullFeature) {
			Intent intent = getIntent();
			if (intent != null && intent.getExtras() != null
					&& intent.getExtras().getBoolean("isExit")) {
				this.finish();
				this.handler.post(new BookShelfExitRunnable(this));
				return;
			} else {
				ShelfMessages.dispatchMessage(ShelfMessages.parseIntent(this.getIntent()));
			}
			OnlineUpdateChecker.getInstance().checkOnline(true);
			String version = AppPrefs.getInstance().getString("iReader_version", "");
			if (version.equals("701003")) {
				RecommendManager.getInstance().preload();
			}
		} else {
			// Single-book mode marks the guide as done and opens one book at once. A zz_opendbook
			// value of 999 takes the first shelf row's path; any other value is looked up as a
			// bookId. Parse or lookup failures are printed and skip the book.
			AppPrefs.getInstance().putString("iReader_version", "701003");
			try {
				int id = Integer.parseInt(this.getString(R.string.zz_opendbook));
				if (id == 999) {
					BookshelfQuery query = this.bookQuery;
					Cursor cursor = query.queryAllShelfBooks();
					String path;
					try {
						BookDatabase.getInstance();
						cursor.moveToFirst();
						int column = cursor.getColumnIndex("path");
						path = cursor.getString(column);
					} finally {
						cursor.close();
					}
					this.openTxtBook(path);
				} else {
					BookDatabase database = BookDatabase.getInstance();
					BookRecord book = database.findBookByBookId(id);
					String bookPath = book.path;
					this.openTxtBook(bookPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item; onMenuOpened then shows the shelf's own menu panel and returns false.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		NotificationQueue.getInstance().ensureServiceRunning(APP.getAppContext());
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean wasConsumed = true;
		if (isTransitioning || isAnimating) {
			return wasConsumed;
		} else if (this.bookShelfView != null && mainShelf.isLeftOpened()) {
			this.mainShelf.close();
		} else if (keyCode == 4 && mainShelf != null && mainShelf.isPanelOpened(true)) {
			this.mainShelf.openPanel(true);
		} else {
			if (mainShelf != null && mainShelf.isPanelOpened(true)) {
				Activity show = this.getLocalActivityManager().getActivity("online");
				if (show != null) {
					if (show.onKeyDown(keyCode, event)) {
						return wasConsumed;
					}
				}
			}
			if (keyCode == 4) {
				if (!isGuideShowing() && !isTransitioning && !isAnimating) {
					++backPressCount;
					if (backPressCount == 1) {
						APP.showToast(R.string.app_exist);
						this.handler.postDelayed(exitRunnable, 3000L);
					} else {
						this.handler.removeCallbacks(exitRunnable);
						APP.exitApp();
					}
				}
			} else {
				wasConsumed = super.onKeyDown(keyCode, event);
			}
		}
		return wasConsumed;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Does nothing while the left menu is open. If the menu manager cannot show a panel, id
		// 900000000 is dismissed; otherwise a new grid of shelf items is shown under that id.
		if (!this.mainShelf.isLeftOpened()) {
			if (!this.menuManager.canShowPanel()) {
				MenuManager.dismiss(900000000);
			} else {
				DataCollector.logEvent("AE200");
				MenuItemGrid menu2 = new MenuItemGrid(getApplicationContext());
				menu2.resetColumns();
				getApplicationContext();
				menu2.setItems(UiConfig.getShelfMenuItems());
				menu2.setListener(new BookShelfMenuListener(this));
				this.menuManager.show(900000000,
						menu2);
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With isExit the activity finishes and posts ProcessKillTask, but the steps after the
		// check still run.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getBoolean("isExit")) {
			this.finish();
			this.handler.post(new ProcessKillTask(this));
		}
		APP.setCurrentActivity(this);
		ShelfMessages.dispatchMessage(ShelfMessages.parseIntent(intent));
		OnlineUpdateChecker.getInstance().checkOnline(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets back counting and its pending runnable and drops the drawing caches. It stores
		// the first visible position under BookShelfSelection, which onResume reads only while
		// building the views.
		localResultCode = 0;
		onShelfHidden();
		this.backPressCount = 0;
		this.handler.removeCallbacks(this.exitRunnable);
		this.clearDrawingCaches();
		AppPrefs.getInstance().putInt("BookShelfSelection", this.shelfList.getFirstVisiblePosition());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This block runs only while shelfList is null, on the first resume after creation, and
		// builds every view; everything after it runs on each resume.
		if (this.shelfList == null) {
			this.setContentView(R.layout.bookshelf_main);
			this.mainShelf = (BookShelfMain) this.findViewById(R.id.bookshelf_main_layout);
			this.mainShelf
					.setListener(this.slideListener);
			String version = AppPrefs.getInstance().getString("iReader_version", "");
			// The guide overlay is added until the version key matches; closeGuide and single-book
			// onCreate store that key.
			if (!version.equals("701003")) {
				this.guideView = (ViewGroup) LayoutInflater
						.from(this)
						.inflate(R.layout.bookshelf_gui, null);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				ScrollerFullScreenHorizontal scroller;
				LinearLayout panel;
				this.addContentView(this.guideView, lp);
				scroller = (ScrollerFullScreenHorizontal) this.guideView
						.findViewById(R.id.h_scroller);
				panel = (LinearLayout) this.guideView.getChildAt(1);
				this.guideView.setDrawingCacheEnabled(true);
				setSelectedChild(panel, 0);
				scroller.setScrollListener(new BookShelfSlideListener(this, panel));
			}
			this.bookShelfView = (BookShelf_EX) this
					.findViewById(R.id.main_bookshelf);
			this.bookMallContainer = (ViewGroup) this
					.findViewById(R.id.layout_book_mall);
			// Any earlier embedded online activity is destroyed and the container emptied before a
			// fresh one is started with isload false and its decor view is added.
			this.getLocalActivityManager().destroyActivity("online", true);
			this.bookMallContainer.removeAllViews();

			Intent intent = new Intent(this, ActivityOnline.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isload", false);
			Window window = getLocalActivityManager().startActivity("online", intent);
			View view = window.getDecorView();
			this.bookMallContainer.addView(view);
			mallLoaded = true;
			this.slideMenu = (SlideMenu_EX) this.findViewById(R.id.slide_left_Id);
			this.slideMenu.setScreenWidth(this.getWindowManager()
					.getDefaultDisplay().getWidth());
			this.headLayout = (ThemeRelativeLayout) this.findViewById(R.id.bookShelf_head_ID);
			this.animContainer = (AbsoluteLayout) this
					.findViewById(R.id.bookshelf_container);
			this.coverDisplay = (ImageView) this.findViewById(R.id.display_cover);
			this.contentDisplay = (ImageView) this
					.findViewById(R.id.display_content);
			this.shelfList = (View_BookShelfList) this.findViewById(R.id.bookShelf_GridShelf_ID);
			MsgHeadView.isMsgEnabled();
			this.shelfHeader = MsgHeadView.create(getApplicationContext());
			this.shelfList.addHeaderView(this.shelfHeader);
			this.shelfHeader.loadItems();
			this.shelfHeader.setListener(this.headerListener);
			this.headLeftIcon = (ImageView_EX_TH) this.findViewById(R.id.bookShelf_head_left_ID);
			this.headRightIcon = (ImageView_EX_TH) this.findViewById(R.id.bookShelf_head_Right_ID);
			this.headCenterIcon = (ImageView_TH) this.findViewById(R.id.bookShelf_head_Center_ID);
			this.headDownIcon = (ImageView_TH) this.findViewById(R.id.bookShelf_icon_down);
			this.headLeftIcon.setOnClickListener(this.headClickListener);
			this.headRightIcon.setOnClickListener(this.headClickListener);
			View.OnClickListener listener = this.headClickListener;
			((ViewGroup) this.headCenterIcon.getParent())
					.setOnClickListener(listener);
			this.registerForContextMenu(this.shelfList);
			// Restores the position stored by onPause; savedTop is not stored, so it stays at its
			// current value.
			this.savedPosition = AppPrefs.getInstance()
					.getInt("BookShelfSelection", 0);
			this.viewMode = BookShelfMode.Pub;
			this.titleText = (TitleTextView) this.findViewById(R.id.public_top_text_Id);
			this.eyeProtectIcon = (ImageView) this
					.findViewById(R.id.eyes_protect_model);
			this.eyeProtectIcon.setOnClickListener(new BookShelfEyeModeListener(this));
			this.eyeProtectIcon.setOnLongClickListener(new EyeProtectLongClickListener(this));
		}
		if (SettingsHub.getInstance().getStore().protectEyesMode) {
			this.eyeProtectIcon.setBackgroundResource(R.drawable.eye_mode_icon_f);
		} else {
			this.eyeProtectIcon.setBackgroundResource(R.drawable.eye_mode_icon);
		}
		this.shelfList.setDrawingCacheEnabled(true);
		// The database is opened before reloadBooks queries it.
		BookDatabase database = BookDatabase.getInstance();
		database.ensureOpen();
		this.reloadBooks();
		if (this.searchIcon == null) {
			this.searchIcon = (ImageView_EX_TH) this.findViewById(R.id.ibt_search);
			this.searchIcon.setOnClickListener(new ShelfToggleClickListener(this));
		}
		// The adapter is set again and its click listeners are attached on every resume.
		this.shelfList.setAdapter(this.shelfAdapter);
		this.shelfAdapter.setBookClickListener(this.adapterListener);
		this.shelfAdapter.setBookLongClickListener(new BookShelfItemLongClickListener(this, (byte) 0));
		this.localResultCode = 0;
		this.shelfList.setSelectionFromTop(this.savedPosition, this.savedTop);
		this.slideMenu.bindMenu(SlideConfig.getInstance().getSlideLines(), this.slideMenuListener,
				this.searchClickListener);
		this.setNewVersionIcon();
		String classTitle = SettingsHub.getInstance().getGeneral().className;
		ViewGroup headIcon = (ViewGroup) this.headCenterIcon.getParent();
		// An empty class name shows the app name with the center icon, the default class name
		// shows the icon, and any other name shows the text title.
		if (TextUtils.isEmpty(classTitle)) {
			classTitle = APP.getString(R.string.app_name);
			this.titleText.setVisibility(View.GONE);
			headIcon.setVisibility(View.VISIBLE);
		} else if (classTitle.equalsIgnoreCase(APP.getString(R.string.bookshelf_class_default_name))) {
			this.titleText.setVisibility(View.GONE);
			headIcon.setVisibility(View.VISIBLE);
		} else {
			this.titleText.setVisibility(View.VISIBLE);
			headIcon.setVisibility(View.GONE);
		}
		this.titleText.setText(classTitle);
		this.titleText.setTextColor();
		this.titleText.setOnClickListener(this.headClickListener);
		this.shelfList.loadDrawable();
		this.headLayout.setTheme();
		this.headLeftIcon.setTheme();
		this.headRightIcon.setTheme();
		this.headCenterIcon.setTheme();
		this.shelfHeader.applyTheme();
		this.searchIcon.setTheme();
		this.isTransitioning = false;
		this.isAnimating = false;
		// The remote config fetch and the eye filter start here only when no guide is visible;
		// otherwise closeGuide starts them.
		if (this.guideView == null || this.guideView.getVisibility() != View.VISIBLE) {
			RemoteActionManager.getInstance().fetchRemoteConfig(
					"http://sys.example/book/u/p/api.php?Act=sysini2");
			if (SettingsHub.getInstance().getStore().protectEyesMode){
				ScreenFilterService.start(this);
			}
		}
		MsgHeadView.isMsgEnabled();
		this.shelfHeader.refresh();
		UpdateManager.getInstance();
		UpdateManager.restorePendingUpdate();
		if (!isGuideShowing()){
			onShelfShown();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Exceptions are swallowed, for example when the views were never built and shelfHeader is
		// still null.
		try {
			if (this.shelfList != null) {
				this.shelfList.setDrawingCacheEnabled(false);
			}
			MsgHeadView.isMsgEnabled();
			this.shelfHeader.pauseRefresh(this.handler);
		} catch (Exception e) {
		}
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

}
