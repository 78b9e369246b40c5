package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.JNI.highlight.HighLighter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIPaintInfobar;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.account.ReadExpRecorder;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.action.PluginNavigator;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.View.box.listener.SeekListener;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.Core.Class.SelectionPoints;
import com.torbedor.iReader.read.Core.ReadConfig;
import com.torbedor.iReader.read.book.BaseBook;
import com.torbedor.iReader.read.search.SearchItem;
import com.torbedor.iReader.read.search.SearchManager;
import com.torbedor.iReader.read.selection.SelectionView;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.ReadSettings;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.read.settings.ThemeItem;
import com.torbedor.iReader.ui.extension.filechooser.common.SearchListener;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.extension.view.listener.JumpListener;
import com.torbedor.iReader.ui.extension.view.listener.StyleChangeListener;
import com.torbedor.iReader.ui.panel.BrightAdjustMenu;
import com.torbedor.iReader.ui.panel.BrightListener;
import com.torbedor.iReader.ui.panel.ChapterListPanel;
import com.torbedor.iReader.ui.panel.CustomBgMenu;
import com.torbedor.iReader.ui.panel.DistancePopup;
import com.torbedor.iReader.ui.panel.FontPopup;
import com.torbedor.iReader.ui.panel.FontSelectListener;
import com.torbedor.iReader.ui.panel.JumpPopup;
import com.torbedor.iReader.ui.panel.MenuActionListener;
import com.torbedor.iReader.ui.panel.MenuManager;
import com.torbedor.iReader.ui.panel.ReadMenu;
import com.torbedor.iReader.ui.panel.ReadMenuListener;
import com.torbedor.iReader.ui.panel.ReadStylePanel;
import com.torbedor.iReader.ui.panel.SearchPopup;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The reader of TXT/EPUB/EBK/UMD books: the engine (JNI.core) lays the book out and draws the page,
 * which BookView shows. Taps on the left or right third and the volume keys turn pages; the menu
 * key or a tap in the middle opens the reader menu, whose items open the panels of the reading
 * look (font, style, spacing, colours, brightness and night mode). The position is saved when
 * the screen is left and opened again from the book's record the next time.
 */
public class Activity_BookBrowser_TXT extends ActivityBase implements JNISearchCallback, SearchListener,
		FontSelectListener, JumpListener, AdapterView.OnItemClickListener, ReadMenuListener, MenuActionListener,
		StyleChangeListener, ReadSettingListener, BrightListener, SeekListener {
	static final int MSG_SEARCH_ITEM = 460;
	static final int MSG_SEARCH_DONE = 461;

	BaseBook book;
	core engine;
	BookView bookView;
	ReadConfigApplier configApplier;
	SearchManager searchManager;
	SearchPopup searchPopup;
	private FrameLayout textContainer;
	SelectionView selectionView;
	HighLighter highlighter;
	private GestureDetector gestureDetector;
	/** Set once the book is open at its position; input before that is not taken. */
	boolean bookReady;
	/** The chapter the caller asked to open (extra ChapIndex), -1 for the saved position. */
	private int chapIndex;
	/** The system brightness (0..1), used while the brightness follows the system. */
	private float systemBrightness;
	DistancePopup distancePopup;
	private int savedScreenTimeout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_txt);
		textContainer = (FrameLayout) findViewById(R.id.brower_txt_id);

		String path = getIntent().getStringExtra("FilePath");
		book = BaseBook.createBook(path);
		if (book == null) {
			APP.showToast(R.string.tip_openbook_fail);
			finish();
			return;
		}
		book.setBookPath(path);
		// Goes through the override below, so the orientation setting takes precedence.
		setRequestedOrientation(getRequestedOrientation());

		engine = new core();
		engine.init(AppInfo.getScreenWidth(this), AppInfo.getScreenHeight(this));
		engine.setInfobarPainter(new JNIPaintInfobar());
		engine.setOpenHandler(handler);
		configApplier = new ReadConfigApplier(engine);
		pushConfig();
		book.setEngine(engine);
		book.setRestoreLastPosition(true);
		chapIndex = getIntent().getIntExtra("ChapIndex", -1);
		searchManager = new SearchManager(engine);
		searchManager.setSearchCallback(this);

		bookView = (BookView) findViewById(R.id.bookview);
		bookView.initRenderer(new PageRenderer(engine));
		bookView.registerSurfaceCallback();
		gestureDetector = new GestureDetector(this, new TxtLongPressListener(this));
		book.openBookAsync();
	}

	/** Hands the whole reading configuration to the engine. */
	private void pushConfig() {
		ReadConfig rc = configApplier.getReadConfig();
		engine.setConfigEnableFlag(SettingsHub.getInstance().getStore().getRenderFlags());
		engine.setConfigBg(rc.getBackgroundColor(), rc.getFontFilePath(), rc.isBold());
		engine.setConfigFontColor(rc.getTextColor());
		engine.setConfigFontSize(rc.getFontSize());
		engine.setConfigFontFamily(rc.getFontName());
		engine.setConfigPadding(rc.getTopMargin(), rc.getLeftMargin(), rc.getBottomMargin(), rc.getRightMargin());
		engine.setConfigLineSpacePer(rc.getParagraphSpacing());
		engine.setConfigLineSpaceInnerPer(rc.getParagraphSpacing() * 0.5F);
		engine.setConfigSectSpacePer(rc.getLetterSpacing());
		engine.setConfigSectSpaceInnerPer(rc.getLetterSpacing());
		engine.applyConfigChange();
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case core.MSG_OPEN_DONE:
			FileUtil.deleteFile(PATH.getBookNameCheckOpenFail(book.getBookRecord().path));
			book.loadPosition();
			openChapIndex();
			bookReady = true;
			refreshPage();
			scheduleRestMinder();
			break;
		case core.MSG_OPEN_FAIL:
			markOpenFailed();
			APP.showToast(R.string.tip_openbook_fail);
			finish();
			break;
		case core.MSG_OPEN_NOSUPPORT:
			markOpenFailed();
			APP.showToast(R.string.tip_openbook_fail_nosupport);
			finish();
			break;
		case 451:
			startActivity(new Intent(this, Activity_RestMinder.class));
			scheduleRestMinder();
			break;
		case 300:
			// a remark was saved: the engine draws the note in its new kind
			book.syncHighlights();
			refreshPage();
			break;
		case 2002: {
			// a handle is dragged: the engine snaps the proposal to the text
			SelectionPoints wanted = (SelectionPoints) msg.obj;
			showSelection(engine.selectText(wanted.start.x, wanted.start.y, wanted.end.x, wanted.end.y));
			break;
		}
		case 2000:
			highlightSelection();
			break;
		case 2001:
			clearSelection();
			break;
		case MSG_SEARCH_ITEM:
			if (searchPopup != null)
				searchPopup.appendResult((SearchItem) msg.obj);
			break;
		case MSG_SEARCH_DONE:
			if (searchPopup != null)
				searchPopup.onSearchDone();
			break;
		default:
			break;
		}
	}

	/** An online book (type 9 or 10) that failed to open is marked, so the shelf offers to repair it. */
	private void markOpenFailed() {
		int type = book.getBookRecord().type;
		if (type != 9 && type != 10)
			return;
		String marker = PATH.getBookNameCheckOpenFail(book.getBookRecord().path);
		FileUtil.prepareFile(marker);
		try {
			new File(marker).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Opens the chapter the caller asked for with the ChapIndex extra, if any. */
	private void openChapIndex() {
		ChapterItem chapter = chapIndex < 0 ? null : (ChapterItem) engine.getCatalogItemByPositon(chapIndex);
		if (chapter != null)
			book.onGotoPosition(chapter.getPath());
	}

	private void scheduleRestMinder() {
		handler.removeMessages(451);
		int minutes = SettingsHub.getInstance().getStore().restMindTime;
		if (minutes > 0)
			handler.sendEmptyMessageDelayed(451, minutes * 60000L);
	}

	final void refreshPage() {
		engine.onRefreshPage(false);
		bookView.requestRender();
	}

	/** Turns one page forward or back; the x,y are where the page was touched. */
	final boolean turnPage(boolean next, int x, int y) {
		int before = engine.getPageIndexCur();
		if (next)
			book.onNextPage(x, y);
		else
			book.onPrevPage(x, y);
		int now = engine.getPageIndexCur();
		if (now == before)
			return false;
		book.onPageChanged(now);
		refreshPage();
		return true;
	}

	final boolean gotoPosition(String position) {
		boolean moved = book.onGotoPosition(position);
		if (moved) {
			book.onPageChanged(engine.getPageIndexCur());
			refreshPage();
		}
		return moved;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// a long press on the page starts a selection; the selection view then takes the touches
		if (bookReady && selectionView == null && gestureDetector.onTouchEvent(event))
			return true;
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && bookReady && selectionView == null) {
			int w = textContainer.getWidth();
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (x < w / 3)
				return turnPage(false, x, y) || true;
			if (x > w * 2 / 3 || SettingsHub.getInstance().getStore().fullScreenNextPage)
				return turnPage(true, x, y) || true;
			showMenu();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (menuManager.dispatchKey(event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ReadSettings store = SettingsHub.getInstance().getStore();
		if (bookReady) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (!store.volumeKey)
					break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				turnPage(true, 0, 0);
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (!store.volumeKey)
					break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_UP:
				turnPage(false, 0, 0);
				return true;
			case KeyEvent.KEYCODE_MENU:
				showMenu();
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				showSearchPanel();
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// the volume keys turn pages, so their release changes no volume either
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& SettingsHub.getInstance().getStore().volumeKey)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	// ---- selection, highlights and notes ----

	/** Starts a selection at the character under (x, y), as a long press does. */
	final boolean startSelection(int x, int y) {
		return showSelection(engine.selectText(x, y, x, y));
	}

	private boolean showSelection(SelectionPoints points) {
		if (points == null)
			return false;
		if (selectionView == null) {
			highlighter = new HighLighter(textContainer.getWidth(), textContainer.getHeight());
			selectionView = new SelectionView(this, handler, highlighter, engine, textContainer.getHeight());
			textContainer.addView(selectionView);
		}
		highlighter.setSelection(points);
		selectionView.setSelection(points);
		return true;
	}

	final void clearSelection() {
		engine.clearSelection();
		if (selectionView != null) {
			textContainer.removeView(selectionView);
			selectionView = null;
		}
	}

	/** Highlights the selected text; returns the new highlight's id, or -1 with nothing selected. */
	final long highlightSelection() {
		if (engine.getHighlightPosition(true) == null)
			return -1;
		long id = book.getFileSize();
		clearSelection();
		refreshPage();
		return id;
	}

	final ArrayList getHighlights() {
		return book.getMarks();
	}

	final void setRemark(BookHighLight highlight, String remark) {
		book.addNote(highlight, remark);
		refreshPage();
	}

	final void deleteHighlight(BookHighLight highlight) {
		book.addHighlight(highlight);
		refreshPage();
	}

	// ---- bookmarks ----

	/** Bookmarks the page shown; false when it is bookmarked already or could not be saved. */
	final boolean addBookmark() {
		if (book.supportsTextSearch())
			return false;
		return book.supportsBookmarks();
	}

	final ArrayList getBookmarks() {
		return book.getNotes();
	}

	final boolean deleteBookmark(long id) {
		return BookDatabase.getInstance().deleteMark(id);
	}

	// ---- panels ----

	final void showSearchPanel() {
		searchPopup = new SearchPopup(this);
		searchPopup.setSearchListener(this);
		menuManager.show(900000001, searchPopup);
		searchPopup.setItemClickListener(this);
	}

	final void showFontPanel() {
		FontPopup popup = new FontPopup(this);
		popup.setFontSelection(configApplier.getReadConfig().getFontSize(), this);
		menuManager.show(900000001, popup);
	}

	final void showJumpPanel() {
		JumpPopup popup = new JumpPopup(this);
		popup.bindReader(engine);
		popup.setJumpListener(this);
		popup.setOnClickListener(new JumpClickListener(this, popup, engine.getPageIndexCur()));
		menuManager.show(900000001, popup);
	}

	final void showChapterPanel() {
		ChapterListPanel panel = new ChapterListPanel(this);
		panel.setBookName(book.getBookRecord().name);
		panel.setChapters(book.loadChapters(false));
		panel.setMarks(getBookmarks(), getHighlights());
		ContentsListener rows = new ContentsListener(this, panel);
		panel.setItemListener(rows, rows);
		panel.setAliquots(null, 0);
		ReadConfig rc = configApplier.getReadConfig();
		panel.setBackground(rc.getBackgroundColor(), rc.getTextColor(), null);
		menuManager.show(900000001, panel);
	}

	@Override
	public void onSearch(int type, Object arg) {
		// 1: a new search for the text; 2 asks for more, and every hit is handed over at once
		if (type == 1) {
			searchPopup.showResultList();
			searchManager.search((String) arg, book.getBookRecord().path);
		}
	}

	@Override
	public void onSearchItem(SearchItem item) {
		handler.obtainMessage(MSG_SEARCH_ITEM, item).sendToTarget();
	}

	@Override
	public void onSearchDone(int matchCount) {
		handler.sendEmptyMessage(MSG_SEARCH_DONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchItem item = (SearchItem) parent.getItemAtPosition(position);
		if (item != null && gotoPosition(item.location)) {
			searchManager.exitSearch();
			menuManager.tryDismiss(900000001);
		}
	}

	@Override
	public void onMoreFonts() {
		// the font page of the skin and font store
		PluginNavigator.openPluginSf("");
	}

	@Override
	public void onFontSelected(String font) {
		configApplier.setFontFamily(font);
		refreshPage();
	}

	@Override
	public void onFontSizeChanged(int sizePx) {
		configApplier.setFontSize(sizePx);
		refreshPage();
	}

	@Override
	public void onJump(int page) {
		if (book.onGotoPage(page)) {
			book.onPageChanged(page);
			refreshPage();
		}
	}

	// ---- the reader menu and the reading look ----

	/** Toggles the reader menu: the head (back, search, bookmark, eye mode) and the item grid. */
	final void showMenu() {
		if (menuManager.isMenuShowing()) {
			MenuManager.dismiss(900000000);
		} else if (menuManager.canShowMenu()) {
			ReadMenu menu = new ReadMenu(getApplicationContext());
			menu.setItems(UiConfig.getReadMenuItems());
			if (!SettingsHub.getInstance().getStore().showSysBar)
				menu.setTitlePadding(UiConfig.statusBarHeight);
			menu.setMenuBarHeight(UiConfig.getMenuBarHeight());
			menu.setListener((ReadMenuListener) this);
			menu.setListener((MenuActionListener) this);
			menuManager.show(900000000, menu);
			menu.hideMore();
		}
	}

	@Override
	public void onReadMenuClick(int menuId, int actionId, int x, int y) {
		switch (actionId) {
		case 1:
			MenuManager.dismiss(900000000);
			finish();
			break;
		case 2:
			MenuManager.dismiss(900000000);
			showSearchPanel();
			break;
		case 3:
			APP.showToast(addBookmark() ? R.string.bookmark_added : R.string.bookmark_add_fail);
			break;
		case 5:
			CommonUtil.setEyeProtectMode(!SettingsHub.getInstance().getStore().protectEyesMode);
			if (menuManager.getCurrent() instanceof ReadMenu)
				((ReadMenu) menuManager.getCurrent()).refreshEyeMode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMenuAction(MenuActionInfo info) {
		if (info == null)
			return;
		switch (info.actionId) {
		case 1:
			showChapterPanel();
			break;
		case 2:
			showBrightnessPanel();
			break;
		case 3:
			showFontPanel();
			break;
		case 4:
			showStylePanel();
			break;
		case 5:
			showDistancePanel();
			break;
		case 6:
			showJumpPanel();
			break;
		case 7:
			showColourPanel();
			break;
		default:
			break;
		}
	}

	final void showStylePanel() {
		ReadStylePanel panel = new ReadStylePanel(getApplicationContext());
		SettingsHub hub = SettingsHub.getInstance();
		panel.setData(hub.getThemes(), hub.getStyles(), hub.getLayouts());
		panel.setSelection(hub.getStore().themeFile, hub.getStore().layoutFile, hub.getStore().styleFile);
		panel.setStyleChangeListener(this);
		menuManager.show(900000001, panel);
	}

	@Override
	public void onStyleChange(ThemeItem item, int kind) {
		// 1 a theme (colours and background), 2 a style (spacing)
		if (kind == 1) {
			configApplier.setThemeBackground(item.themePath);
			if (!SettingsHub.getInstance().getGeneral().nightMode)
				SettingsHub.getInstance().getGeneral().setReadStyleRec(item.themePath);
		} else if (kind == 2) {
			configApplier.applySpacing(item.themePath);
		}
		refreshPage();
	}

	/**
	 * The colours panel edits the custom set ("theme_user") as the spacing panel does: unless it is
	 * in use already, it is filled with the look in use and made the theme in use.
	 */
	final void showColourPanel() {
		if (!"theme_user".equals(SettingsHub.getInstance().getStore().themeFile)) {
			ReadConfig rc = configApplier.getReadConfig();
			configApplier.setBackgroundColor(rc.getBackgroundColor());
			configApplier.setFontColor(rc.getTextColor());
			configApplier.setThemeBackground("theme_user");
		}
		CustomBgMenu panel = new CustomBgMenu(getApplicationContext());
		panel.setListener(this);
		menuManager.show(900000001, panel);
		panel.setSlideListener(new BgImageSlideListener(this));
	}

	@Override
	public void onSettingChanged(int what, int color) {
		if (what == 0)
			configApplier.setBackgroundColor(color);
		else if (what == 1)
			configApplier.setFontColor(color);
		refreshPage();
	}

	/**
	 * The spacing panel edits the custom set ("theme_user"): it is first filled with the look in
	 * use, so that only the bar moved changes. The bars start at the look in use (margins in dp)
	 * before distancePopup is set, so setting them changes nothing.
	 */
	final void showDistancePanel() {
		ReadConfig rc = configApplier.getReadConfig();
		configApplier.setLineSpacing(rc.getParagraphSpacing());
		configApplier.setSectionSpacing(rc.getLetterSpacing());
		configApplier.setPaddingLeftRight(rc.getTopMargin());
		configApplier.setPaddingTopBottom(rc.getLeftMargin());
		configApplier.applySpacing("theme_user");
		configApplier.applyPadding("theme_user");
		distancePopup = null;
		DistancePopup popup = new DistancePopup(this);
		popup.setListener(this);
		menuManager.show(900000001, popup);
		// spacings in tenths, margins in dp
		popup.setLineRange(30, Math.round(rc.getParagraphSpacing() * 10));
		popup.setDuanRange(30, Math.round(rc.getLetterSpacing() * 10));
		popup.setUdRange(60, Math.round(rc.getLeftMargin() / getResources().getDisplayMetrics().density));
		popup.setLrRange(60, Math.round(rc.getTopMargin() / getResources().getDisplayMetrics().density));
		distancePopup = popup;
	}

	@Override
	public void onSeeking(View view, int value, int extra) {
		if (distancePopup == null)
			return;
		if (view == distancePopup.lineSeekBar)
			configApplier.setLineSpacing(value / 10.0F);
		else if (view == distancePopup.duanSeekBar)
			configApplier.setSectionSpacing(value / 10.0F);
		else if (view == distancePopup.udSeekBar)
			configApplier.setPaddingTopBottom(CommonUtil.dipToPxInt(this, value));
		else if (view == distancePopup.lrSeekBar)
			configApplier.setPaddingLeftRight(CommonUtil.dipToPxInt(this, value));
		refreshPage();
	}

	@Override
	public void onSeekChanged(int value) {
	}

	final void showBrightnessPanel() {
		BrightAdjustMenu panel = new BrightAdjustMenu(getApplicationContext());
		ReadSettings store = SettingsHub.getInstance().getStore();
		panel.setBrightParams((int) (store.brightness * 100.0F), store.autoBrightness);
		panel.setNightMode(SettingsHub.getInstance().getGeneral().nightMode);
		panel.setListener(this);
		menuManager.show(900000001, panel);
		panel.refreshState();
	}

	@Override
	public void onNightModeChanged(boolean night) {
		// the day theme is remembered so that leaving night mode brings it back
		if (night && !SettingsHub.getInstance().getGeneral().nightMode)
			SettingsHub.getInstance().getGeneral().setReadStyleRec(SettingsHub.getInstance().getStore().themeFile);
		configApplier.applyDayNight(night, false);
		refreshPage();
	}

	@Override
	public void onBrightChanged(int bright) {
		SettingsHub.getInstance().getStore().setBrightness(bright / 100.0F);
		applyBrightness();
	}

	@Override
	public void onLightToggle(boolean checked) {
		SettingsHub.getInstance().getStore().setAutoBrightness(checked);
		applyBrightness();
	}

	/** The saved brightness, or the system's while it follows the system; never below 0.03. */
	final void applyBrightness() {
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		ReadSettings store = SettingsHub.getInstance().getStore();
		wl.screenBrightness = Math.max(0.03F, store.autoBrightness ? systemBrightness : store.brightness);
		getWindow().setAttributes(wl);
	}

	// ---- leaving ----

	@Override
	protected void onResume() {
		super.onResume();
		if (bookView != null)
			bookView.onResume();
		scheduleRestMinder();
		systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) / 255.0F;
		applyBrightness();
		// the screen-off time of the settings (minutes, at least 15 s; 0 keeps the system's)
		try {
			savedScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		int screenTimeout = SettingsHub.getInstance().getStore().customLightUpTime * 60000;
		if (screenTimeout != 0)
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Math.max(screenTimeout, 15000));
		// full screen unless the status bar is to be shown; left alone while a panel is open
		if (!menuManager.isAnyPanelShowing()) {
			if (!SettingsHub.getInstance().getStore().showSysBar) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
		if (book != null)
			ReadExpRecorder.getInstance().startRecord(book.getBookRecord());
	}

	@Override
	protected void onPause() {
		if (book != null) {
			book.prepare();
			bookView.onPause();
			boolean lastPage = bookReady && engine.getPageIndexCur() == engine.getBookPageCount() - 1;
			ReadExpRecorder.getInstance().endRecord(UserAccount.getInstance().userName, book.getBookRecord(), lastPage);
		}
		handler.removeMessages(451);
		// the user's screen-off time comes back, at least 15 s
		if (savedScreenTimeout != -1)
			savedScreenTimeout = Math.max(savedScreenTimeout, 15000);
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, savedScreenTimeout);
		super.onPause();
	}

	/** Setting 0 keeps the screen upright and 1 sideways; any other value keeps the orientation asked for. */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		switch (SettingsHub.getInstance().getStore().screenDirection) {
		case 0:
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case 1:
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		default:
			break;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	protected void onDestroy() {
		if (book != null) {
			book.close();
			book.onClose();
			engine.closeBook();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// the shelf plays its closing animation for result 4
		setResult(4);
		super.finish();
	}
}
