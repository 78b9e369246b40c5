/*
 * Opens a book file through a ParserBookReader and shows its HTML pages in a BookView_Web, with
 * menus, brightness, orientation, rest reminders and progress saving around it. onCreate builds
 * the book from the "FilePath" intent extra and sets up the WebView. onResume starts the parser
 * with this activity's handler, and handleMessage reacts to what comes back: message 401 loads the
 * saved position and only then turns on gesture and key handling. The static helpers take the
 * activity as a parameter so that listener classes can drive panels, bookmarks and chapter jumps.
 * onPause and finish save the scroll fractions as progress, and onResume and onPause swap the
 * system screen-off timeout and start and end reading-time recording.
 */
package com.torbedor.iReader.read.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.ReadExpRecorder;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.read.Core.Class.PagePosition;
import com.torbedor.iReader.read.book.BaseBook;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HtmlBook;
import com.torbedor.iReader.read.book.ParserBookReader;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.read.ui.highlight.HighlightPanel;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinManager;
import com.torbedor.iReader.ui.panel.BaseWindow;
import com.torbedor.iReader.ui.panel.BrightAdjustMenu;
import com.torbedor.iReader.ui.panel.MenuManager;
import com.torbedor.iReader.ui.panel.ReadMenu;
import com.torbedor.iReader.ui.panel.ReadStylePanel;

import java.util.ArrayList;

/**
 *         HTML电子书阅读类
 */
public class Activity_BookBrowser_HTML extends ActivityBase {
    /**
     * The page view; its scroll fractions are what get saved as reading progress and used to seed
     * the menu's seek bar.
     */
    BookView_Web bookView;
    /**
     * Set in onCreate unless already present; every lifecycle method after onCreate dereferences
     * it.
     */
    ParserBookReader book;
    
    /**
     * Cleared in onCreate and checked in finish; while it is false, finish sets result code 4
     * before closing.
     */
    private boolean hasResult;
    
    private FrameLayout textContainer;
    /**
     * The user's system screen-off timeout, read in onResume before it is overridden and written
     * back in onPause.
     */
    private int savedScreenTimeout;
    

    /**
     * Toggles the read menu: a menu that is showing is dismissed, otherwise a new ReadMenu is
     * built and shown if the manager allows it; calls are serialized on the activity.
     */
    synchronized void showMenu() {
        if (menuManager.isMenuShowing()) {
            // The read menu is shown and dismissed under the same key 900000000, so this closes
            // exactly that menu.
            MenuManager.dismiss(900000000);
        } else if (menuManager.canShowMenu()) {
            ReadMenu detailMenu = new ReadMenu(getApplicationContext());
            // 全屏阅读时,打开菜单先显示状态栏
            if (!SettingsHub.getInstance().getStore().showSysBar) {
                // Besides forcing the status bar back, the menu title is padded by the status bar
                // height so it is not covered.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                detailMenu.setTitlePadding(UiConfig.statusBarHeight);
            }
            getApplicationContext();
            detailMenu.setMenuBarHeight(UiConfig.getMenuBarHeight());
            detailMenu.setItems(UiConfig.getHtmlMenuItems());
            detailMenu.setListener(new ReadMenuItemListener(this, detailMenu));
            detailMenu.setListener(new HtmlMenuListener(this));
            detailMenu.setSeekListener(new ReadMenuSeekListener(this));
            // The seek bar starts at the vertical scroll fraction in percent, e.g. scrolled 500 px
            // of a 2000 px range gives 0.25 and then 25.
            detailMenu.setSeekProgress((int) (bookView.getVerticalScrollProgress() * 100.0F));
            detailMenu.setCloseListener(new ReadMenuCloseListener(this));
            // Add to MenuManager
            menuManager.show(900000000, detailMenu);
            detailMenu.hideSearch();// 电子书可能不含搜索按钮
            // 电子书可能不含更多按钮
            BookRecord br = book.getBookRecord();
            // The more button stays visible only when the record type is 9 or 10 with a non-zero
            // bookId, or when WeixinManager reports the book; in every other case it is hidden.
            if ((br.type != 9 && br.type != 10)
                    || br.bookId == 0) {
                // 对于非微信渠道获取的数据隐藏
                WeixinManager wxHandle = WeixinManager.getInstance();
                if (!wxHandle.hasWeixinBook(book)) {
                    View moreBtn = detailMenu.findViewById(R.id.read_more);
                    moreBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    private GestureDetector gestureDetector;
    private View.OnKeyListener keyListener;
    /**
     * Called only after the book has opened; until then both fields are null and touch and key
     * events fall through to default handling.
     */
    private void initGestureDetector() {
        gestureDetector = new BookGestureDetector(this, this,
                new BookGestureListener(this));
        keyListener = new BookKeyListener(this);
    }

    // 从页面开头加载链接
    static void loadLink(Activity_BookBrowser_HTML html, String url) {
        html.loadPage(url, 0.0F, 0.0F, -1);
    }

    /**
     * Stores x and y as the page offsets, then loads url; a scalePercent of zero or less leaves
     * zoom handling to the view, which loadLink relies on by passing -1.
     */
    final void loadPage(String url, float x, float y,int scalePercent) {
        pageOffsetX = x;
        pageOffsetY = y;
        BookRecord r = book.getBookRecord();
        
        if (scalePercent > 0) {
        	bookView.setPendingInitialScale(scalePercent);
        }
        // When the record carries chmIndex, it becomes the WebView's default text encoding before
        // the page loads.
        if (r.chmIndex != null)
            webSettings.setDefaultTextEncodingName(r.chmIndex);
            
        bookView.loadUrl(url);
    }

    /**
     * System brightness as a 0 to 1 fraction, refreshed in onResume (e.g. 128 / 255 ≈ 0.50) and
     * used when auto brightness is on.
     */
    float brightness;

    /**
     * Picks the system fraction when auto brightness is on, else the stored brightness; anything
     * under 0.03 is raised to 0.03, so the window brightness never drops below 3%.
     */
    final void applyBrightness() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.screenBrightness = SettingsHub.getInstance().getStore().autoBrightness ? brightness
                : SettingsHub.getInstance().getStore().brightness;
        if (wl.screenBrightness < 0.03F) {
            wl.screenBrightness = 0.03F;
        }
        getWindow().setAttributes(wl);
    }

    /**
     * Reads the raw SCREEN_BRIGHTNESS value (0 to 255 on Android); if the read fails the exception
     * is logged and 0 is returned, which applyBrightness later clamps to 0.03.
     */
    private int getSystemBrightness() {
        int brightness = 0;
        ContentResolver cr = getContentResolver();
        try {
            brightness = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    static void resetPageOffsetX(Activity_BookBrowser_HTML html) {
        html.pageOffsetX = 0.0F;
    }

    static void resetPageOffsetY(Activity_BookBrowser_HTML html) {
        html.pageOffsetY = 0.0F;
    }

    // 以页面标题(无标题时用章节名)添加书签
    static boolean addBookmark(Activity_BookBrowser_HTML html) {
        HtmlBook htmlBook = (HtmlBook) html.book;
        String title = html.bookView.getTitle();
        if (title == null || title.equals("")) {
            ChapterItem chapter = (ChapterItem) htmlBook.findChapterForView(html.bookView);
            if (chapter == null) {
                title = "";
            } else {
                title = chapter.mName;
            }
        }
        return htmlBook.canEdit(html.bookView, title);
    }

    static void setFullScreenFlag(Activity_BookBrowser_HTML html) {
        html.fullScreenFlag = true;
    }

    /**
     * The panel is created once and reused until releaseBottomMenu clears it; listeners and the
     * current chapter are rebound on every show so they match the page now on screen.
     */
    static void showHighlightPanel(Activity_BookBrowser_HTML html) {
        if (html.bottomMenu == null) {
            html.bottomMenu = new HighlightPanel();
        }
        html.bottomMenu.setActionListener(new HighlightActionListener(html));
        html.bottomMenu.setDismissListener(new HighlightDismissListener(html));
        ChapterItem chapter = (ChapterItem) ((HtmlBook) html.book).findChapterForView(html.bookView);
        html.bottomMenu.bind(html.menuManager, html.book, chapter);
        html.bottomMenu.show();
    }

    /**
     * Seeds the panel with the stored brightness as a percent (0.6 becomes 60) and the auto flag;
     * night mode is derived from whether themeFile starts with "theme_bg_yejian", and when it is
     * off the current theme is recorded as the read style. refreshState runs after the panel is
     * shown under key 900000001.
     */
    static void showBrightnessPanel(Activity_BookBrowser_HTML html) {
        BrightAdjustMenu panel = new BrightAdjustMenu(html.getApplicationContext());
        panel.setBrightParams((int) (SettingsHub.getInstance().getStore().brightness * 100.0F),
                SettingsHub.getInstance().getStore().autoBrightness);
        boolean nightTheme = SettingsHub.getInstance().getStore().themeFile.startsWith("theme_bg_yejian");
        SettingsHub.getInstance().getGeneral().setNightMode(nightTheme);
        if (!SettingsHub.getInstance().getGeneral().nightMode) {
            SettingsHub.getInstance().getGeneral().setReadStyleRec(SettingsHub.getInstance().getStore().themeFile);
        }
        panel.setNightMode(SettingsHub.getInstance().getStore().themeFile.startsWith("theme_bg_yejian"));
        panel.setListener(new BrightnessChangeListener(html, panel));
        html.menuManager.show(900000001, panel);
        panel.refreshState();
    }

    /**
     * The current orientation is saved before landscape is requested; the setRequestedOrientation
     * override can still replace landscape with portrait when screenDirection is 0.
     */
    static void switchToLandscape(Activity_BookBrowser_HTML html) {
        ReadConfigApplier.saveOrientation(html.getRequestedOrientation());
        html.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Lists themes, styles and layouts from SettingsHub with the current files selected; it is
     * shown under the same key as the brightness panel.
     */
    static void showReadOptionPanel(Activity_BookBrowser_HTML html) {
        ReadStylePanel panel = new ReadStylePanel(html.getApplicationContext());
        SettingsHub hub = SettingsHub.getInstance();
        panel.setData(hub.getThemes(), hub.getStyles(), hub.getLayouts());
        panel.setSelection(hub.getStore().themeFile, hub.getStore().layoutFile, hub.getStore().styleFile);
        panel.setStyleChangeListener(new ReadOptionChangeListener(html));
        panel.setCloseListener(new ReadOptionCloseListener(html));
        html.menuManager.show(900000001, panel);
    }

    // 加载下一章,已是最后一章时不处理
    static void loadNextChapter(Activity_BookBrowser_HTML html) {
        HtmlBook htmlBook = (HtmlBook) html.book;
        ChapterItem chapter = (ChapterItem) htmlBook.findChapterForView(html.bookView);
        ArrayList list = html.book.loadChapters(true);
        if (list != null) {
            int size = list.size();
            int index = list.indexOf(chapter);
            if (index + 1 >= size) {
                index = -1;
            } else {
                index++;
            }
            if (index >= 0) {
                html.loadPage(htmlBook.resolveFilePath(((ChapterItem) list.get(index)).getPath()), 0.0F, 0.0F, -1);
            }
        }
    }

    /**
     * Also releases the forced status bar that showMenu sets when reading full screen.
     */
    static void clearFullScreenFlag(Activity_BookBrowser_HTML html) {
        html.fullScreenFlag = false;
        html.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Dropping the panel makes the next showHighlightPanel build a fresh one.
     */
    static void releaseBottomMenu(Activity_BookBrowser_HTML html) {
        html.bottomMenu = null;
    }

    /**
     * Applies the system brightness fraction directly, ignoring the stored settings, after
     * clamping the field itself to at least 0.03.
     */
    static void applySystemBrightness(Activity_BookBrowser_HTML html) {
        Window window = html.getWindow();
        WindowManager.LayoutParams wl = html.getWindow().getAttributes();
        if (html.brightness < 0.03F) {
            html.brightness = 0.03F;
        }
        wl.screenBrightness = html.brightness;
        window.setAttributes(wl);
    }


    /**
     * Written by onCreate, setFullScreenFlag and clearFullScreenFlag.
     */
    boolean fullScreenFlag;

    @Override
    protected final void handleMessage(Message msg) {
        // Parser messages: 400 opening, 401 opened with a PagePosition, 402 failed, 403
        // unsupported format. 451 is the rest reminder.
        switch (msg.what) {
            case 400:
                showProgressDialog(getResources().getString(R.string.opening_tip),
                        new OpenBookDialogListener(
                                this
                        ), null);
                break;
            case 401: {
                hideProgressDialog(); // cancel open-book progressDialog
                PagePosition location = (PagePosition) msg.obj;
                if (location != null) {
                    BookRecord r = book.getBookRecord();
                    // The saved position supplies the url and scroll fractions; the record's
                    // scalePercent restores zoom only when it is positive. A null position skips
                    // loading but still enables input.
                    loadPage(location.url, location.posX, location.posY, r.scalePercent);
                }
                initGestureDetector();
            }
                break;

            case 402:
                hideProgressDialog();
                APP.showToast(R.string.tip_openbook_fail);
                // Open failures close the reader; finish still saves progress and closes the book
                // if one was created.
                finish();
                break;
            case 403:
                hideProgressDialog();
                APP.showToast(R.string.tip_openbook_fail_nosupport);
                finish();
                break;
            // restMinder——休息提醒
            case 451:
                // Shows the reminder screen, then keeps one pending reminder: restMindTime minutes
                // become milliseconds (30 gives 1,800,000), and zero or less stops reminders.
                Intent i = new Intent();
                i.setClass(this,
                        Activity_RestMinder.class);
                startActivity(i);
                handler.removeMessages(451);
                long restMinder = SettingsHub.getInstance().getStore().restMindTime;
                if (restMinder > 0)
                    handler.sendEmptyMessageDelayed(451,
                            restMinder * 60000L);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_html);

        fullScreenFlag = false;
        textContainer = (FrameLayout) findViewById(R.id.brower_txt_id);

        if (book == null) {
            String filepath = getIntent().getStringExtra("FilePath");
            if (filepath == null || "".equals(filepath))
                finish();
            book = (ParserBookReader) BaseBook.createBook(filepath);
        }

        // The setRequestedOrientation override decides the final orientation from the settings.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (book == null) {
            APP.showToast(R.string.tip_openbook_fail);
            finish();
        }

        orientationHelper = new ReadConfigApplier();
        // instance bookView
        bookView = (BookView_Web) findViewById(R.id.bookview);
        bookView.setLongClickable(true);

        // JavaScript is on but may not open windows, and caching is off with the cache cleared, so
        // each page is read fresh from its source.
        webViewClient = new BookWebViewClient(this);
        webChromeClient = new BookWebChromeClient(this);
        webSettings = bookView.getSettings();
        bookView.setWebViewClient(webViewClient);
        bookView.setWebChromeClient(webChromeClient);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        bookView.clearCache(true);
        bookView.setHapticFeedbackEnabled(false);

        hasResult = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Open panels get keys first through the menu manager.
        if (menuManager.dispatchKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Once the book is open, gestures get first claim on touches.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyListener != null)
            ret = keyListener.onKey(null, keyCode, event);
        if (ret)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyListener != null)
            ret = keyListener.onKey(null, keyCode, event);
        if (ret)
            return true;
        else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Opening the system options menu shows the reader's own menu instead; returning false
        // stops the system menu from opening, and the single placeholder item added in
        // onCreateOptionsMenu gives it content.
        showMenu();
        return false;
    }

    @Override
    protected void onPause() {

        // Progress is saved as scroll fractions before the activity leaves the foreground.
        book.updateProgress(bookView, bookView.getHorizontalScrollProgress(), bookView.getVerticalScrollProgress());

        handler.removeMessages(451);

        // 屏幕关闭主题设置
        if (savedScreenTimeout != -1)
            savedScreenTimeout = savedScreenTimeout > 15000 ? savedScreenTimeout
                    : 15000;
        // Restores the saved timeout, raised to at least 15000 ms unless it is -1, e.g. a saved
        // 10000 becomes 15000.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                savedScreenTimeout);
        super.onPause();
        // Ends the reading-time record that onResume starts.
        ReadExpRecorder recorder = ReadExpRecorder.getInstance();
        UserAccount account = UserAccount.getInstance();
        recorder.endRecord(account.userName, book.getBookRecord(),false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 设置最小字号
        webSettings.setMinimumLogicalFontSize(16);
        // 系统亮度获取
        brightness = getSystemBrightness() / 255.0F;
        // 尚未打开时开始解析
        if (!book.isAllowed())
            book.startParser(handler);

        // APP配置刷新
        webSettings.setBuiltInZoomControls(SettingsHub.getInstance().getStore().chmZoom);
        // Both zoom settings follow the same stored flag.
        webSettings.setSupportZoom(SettingsHub.getInstance().getStore().chmZoom);

        // Any queued reminder is removed first, so only one 451 message is ever pending.
        handler.removeMessages(451);
        // restMinder——timer on
        long restMinder = SettingsHub.getInstance().getStore().restMindTime;
        if (restMinder > 0)
            handler.sendEmptyMessageDelayed(451,
                    restMinder * 60000L);
        // 屏幕关闭主题设置
        try {
            // Captured before the override below so onPause can put it back; if the setting is
            // missing, the previous value is kept.
            savedScreenTimeout = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // customLightUpTime is in minutes with a 15000 ms floor: 1 becomes 60000 ms, and 0 leaves
        // the system timeout untouched.
        int adjScreenTimeOut = SettingsHub.getInstance().getStore().customLightUpTime * 60000;
        if (adjScreenTimeOut != 0) {
            adjScreenTimeOut = adjScreenTimeOut > 15000 ? adjScreenTimeOut
                    : 15000;
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                    adjScreenTimeOut);
        }

        // Runs after the brightness field has been refreshed above.
        applyBrightness();

        // Full-screen flags change only while no panel is open, because open menus force the
        // status bar to show.
        if (!menuManager.isAnyPanelShowing()) {
            boolean showStatusBar = SettingsHub.getInstance().getStore().showSysBar;
            if (!showStatusBar) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }

        // 菜单护眼模式刷新
        BaseWindow md = menuManager.getCurrent();
        // Refreshes eye mode in an open ReadMenu so that settings changed elsewhere show at once.
        if (md != null) {
            if (md instanceof ReadMenu) {
                ((ReadMenu) md).refreshEyeMode();
            }
        }
        
        // 开始记录阅读经验
        ReadExpRecorder recorder = ReadExpRecorder.getInstance();
        // Paired with endRecord in onPause.
        recorder.startRecord(book.getBookRecord());
    }


    @Override
    public void finish() {
        // The book can be null when creation failed in onCreate; otherwise progress is saved and
        // the book closed before the activity ends.
        if (book != null) {
        	book.updateProgress(bookView, bookView.getHorizontalScrollProgress(), bookView.getVerticalScrollProgress());
            book.onClose();
        }
        if (!hasResult) {
            setResult(4);
            hasResult = false;
        }
        super.finish();
    }

    private BookWebViewClient webViewClient;
    private BookWebChromeClient webChromeClient;
    WebSettings webSettings;
    ReadConfigApplier orientationHelper;

    // 页面滚动百分比
    float pageOffsetX;
    float pageOffsetY;
    /**
     * Reused highlight panel; null until first shown and after releaseBottomMenu.
     */
    HighlightPanel bottomMenu;


    /*
     * 按设置固定方向: 0=竖屏 1=横屏,其余保持传入的方向
     */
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
        // Every call, including the one in onCreate and the one in switchToLandscape, passes
        // through this mapping.
        super.setRequestedOrientation(requestedOrientation);
    }

}
