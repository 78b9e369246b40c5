/*
 * Activity that opens a PDF, shows its pages in a gallery and hosts the reader's menus, annotation
 * panel, thumbnails and chapter list. loadDocument validates the intent's "FilePath", refreshes
 * screen metrics and opens the file through RenderManager. initViewer then builds the page adapter
 * and thumbnail cache, and releaseDocument tears them down again. onStart reloads and onStop
 * releases, unless the stop happened during annotation or while the chapter list was open. onPause
 * and onResume save the read position, swap the system screen timeout, schedule the rest reminder
 * (message 451) and bracket reading-time recording. Popups use menuManager id 900000000 for the
 * read menu and 900000001 for side panels.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.MemoryGuard;
import com.torbedor.iReader.PDF.cache.PageCache;
import com.torbedor.iReader.PDF.cache.PageLayoutConfig;
import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;
import com.torbedor.iReader.PDF.cache.PdfMeta;
import com.torbedor.iReader.PDF.cache.RenderManager;
import com.torbedor.iReader.account.ReadExpRecorder;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.database.BookManager;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.ui.panel.BaseWindow;
import com.torbedor.iReader.ui.panel.BrightAdjustMenu;
import com.torbedor.iReader.ui.panel.MenuManager;
import com.torbedor.iReader.ui.panel.NoteMenu;
import com.torbedor.iReader.ui.panel.PdfThumbnailMenu;
import com.torbedor.iReader.ui.panel.ReadMenu;
import com.torbedor.iReader.util.CommonUtil;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

public class ActivityPDF extends ActivityBase {

    /**
     * Set to true when onStart reloads the document, and to false when onStop releases it.
     */
    boolean restarted;
    /**
     * Starts as true so the first onStart loads the document. onStop clears it when annotating or
     * when the chapter list is open, so the next onStart only resets it and keeps the loaded
     * document.
     */
    private boolean started = true;
    /**
     * Once set by onDestroy, scheduleReload and reloadDocument do nothing.
     */
    boolean destroyed;
    protected Pdf pdf;
    BookRecord2 readRecord;
    PagesGallery pagesGallery;
    PdfPageAdapter pageAdapter;
    ThumbCache chapterLayout;
    private ViewGroup panelArea;
    private PdfThumbAdapter selectionHelper;
    AnnotationPanel annotationView;
    private boolean savedAnnotationFlag;
    /**
     * When non-null, updateOrientation forces portrait and onResume skips re-applying the
     * orientation.
     */
    private AnnotationListDialog orientationLock;
    private boolean initialized;
    /**
     * Set when Back closes the reader, so ensureInitialized no longer hides the progress dialog.
     */
    private boolean finishedByBack;
    /**
     * Set to true by initViewer and to false by releaseDocument. It gates the read menu and
     * volume-key paging.
     */
    private boolean inReadMode;
    private boolean finishing;
    private boolean resultSet;
    private boolean chapterListOpen;
    View rootView;
    /**
     * The system screen_off_timeout read in onResume and written back in onPause.
     */
    private int savedScreenTimeout;
    private boolean closed;
    /**
     * Time of the last accepted scheduleReload, used to throttle reloads to one per 5 seconds.
     */
    private long lastLoadTime;
    boolean loading;
    /**
     * Holds whether the gallery was on its last page at the last save, and is reported to the
     * reading-experience recorder.
     */
    private boolean positionSaved;
    private String filePath;
    private DialogInterface.OnDismissListener dismissListener = new PdfDismissListener(this);

    /**
     * Returns true only when the panel popup (id 900000001) was actually dismissed. It then clears
     * the thumbnail cache and re-applies the fullscreen flags.
     */
    final boolean dismissPopupIfShown() {
        if (menuManager.tryDismiss(900000001)) {
            stopSelection();
            updateWindowFlags();
            return true;
        }
        return false;
    }

    /**
     * Toggles the read menu: when a top popup is showing, the read menu is dismissed. Otherwise
     * the menu is built only when hasBottomPopup reports true.
     */
    final void showSelectionMenu() {
        if (inReadMode) {
            if (menuManager.hasTopPopup()) {
                MenuManager.dismiss(900000000);
                return;
            }
            if (menuManager.hasBottomPopup()) {
                if (annotationView != null) {
                    // Ends any open annotation edit first, so its panel is removed before the menu
                    // covers the page.
                    applyAnnotation(new AnnotationEvent(EditAction.EndEdit));
                }
                PdfPageItem activeItem = (PdfPageItem) pagesGallery.getSelectedView();
                PdfPageView renderer = activeItem.getPageView();
                if (renderer != null) {
                    renderer.stopScroll();
                    renderer.clearSelection();
                }
                ReadMenu menu = new ReadMenu(this.getApplicationContext());
                menu.setItems(UiConfig.getPdfMenuItems());
                if (!SettingsHub.getInstance().getStore().showSysBar) {
                    menu.setTitlePadding(UiConfig.statusBarHeight);
                }
                menu.setMenuBarHeight(UiConfig.getMenuBarHeight());
                // 2048 is FLAG_FORCE_NOT_FULLSCREEN, which shows the status bar while the menu is
                // open. updateWindowFlags restores the mode afterwards.
                getWindow().setFlags(2048, 2048);
                menu.setCallback(new PdfMenuItemClickListener(this, menu));
                menu.setListener(new PdfActionListener(this));
                menu.setListener(new PdfMoreMenuListener(this, menu));
                menuManager.show(900000000, menu);
                menu.hideSearch();
                menu.hideMore();
            }
        }
    }

    private void stopSelection() {
        if (selectionHelper != null) {
            selectionHelper.clearCache();
        }
    }

    /**
     * Hides the opening progress dialog unless the reader is closing by Back. It saves the
     * position only on the first call after onStart clears initialized. Any exception is
     * swallowed, so callers on the teardown path keep going.
     */
    private void ensureInitialized() {
        try {
            if (!finishedByBack) {
                APP.hideProgressDialog();
            }
            if (!initialized) {
                initialized = true;
                savePosition();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Saves only when a gallery, the in-memory readRecord and the stored record all exist. The
     * first visible page is written as a decimal string, for example page 12 is stored as "12".
     */
    final void savePosition() {
        BookRecord2 record = loadReadRecord();
        if (pagesGallery != null && readRecord != null && record != null) {
            int page = pagesGallery.getFirstVisiblePosition();
            record.setUpdateTime(Calendar.getInstance().getTime().getTime());
            // The page is kept as the read position; pageNumber is the download state.
            record.book.url = String.valueOf(page);
            String msg = "read position saved ..." + page;
            BookManager.getInstance();
            BookManager.saveBook(record);
            positionSaved = pagesGallery.isAtLast();
        }
    }

    /**
     * Returns 0 when no gallery exists, as happens after releaseDocument has nulled it.
     */
    private int currentPageIndex() {
        return pagesGallery == null ? 0 : pagesGallery.getSelectedItemPosition();
    }

    /**
     * The order matters: menus are reset, the native library is initialised and the path is
     * validated before anything is shown. An invalid file shows a toast, sets result 4 and
     * finishes. Metrics and orientation are refreshed before the layout is inflated, and old
     * renders are released before the new document opens.
     */
    final void loadDocument() {
        menuManager.reset();
        Pdf.initializeOnce();
        filePath = getIntent().getStringExtra("FilePath");
        if (!Pdf.isPdfFileValid(filePath)) {
            APP.showToast(R.string.tip_openbook_fail);
            setCloseResult();
            finish();
            return;
        }
        // This progress dialog stays up until ensureInitialized hides it.
        APP.showProgressDialog(getString(R.string.opening_tip), (ActionCallback) null, (Object) null);
        updateOrientation();
        updateDisplayMetrics();
        RenderManager.releaseAll();
        PdfPageView.setActiveId(currentPageIndex());
        setContentView(R.layout.pdf_reader);
        rootView = findViewById(R.id.layoutRoot);
        // The opened document is handed to DocumentOpenCallback.
        RenderManager.openDocument(filePath, new DocumentOpenCallback(this));
        panelArea = (ViewGroup) findViewById(R.id.panelArea);
        // isCropEnabled reads the store's autoBrightness, so true follows the system brightness
        // and false applies the stored brightness.
        if (PdfDisplaySettings.isCropEnabled()) {
            applySystemBrightness();
        } else {
            updateBrightness();
        }
        AnnotationDispatcher.register(new AnnotationTouchListener(this), new AnnotationEventListener(this));
        MemoryGuard.INSTANCE.setListener(new MemoryCleanupTask(this));
    }

    /**
     * Records the usable screen size for page layout. With the system bar shown, two status-bar
     * heights are taken off, for example 1920 - 2*72 = 1776.
     */
    private void updateDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        PdfScreenMetrics.setWidth(metrics.widthPixels);
        if (!SettingsHub.getInstance().getStore().showSysBar) {
            PdfScreenMetrics.setHeight(metrics.heightPixels);
        } else {
            PdfScreenMetrics.setHeight(metrics.heightPixels - UiConfig.statusBarHeight * 2);
        }
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            PdfScreenMetrics.setPortrait();
        } else {
            PdfScreenMetrics.setLandscape();
        }
    }

    /**
     * Synchronized and throttled. It does nothing once destroyed or while a reload is pending, and
     * it accepts at most one call per 5000 ms. For example, calls at 0 ms and 3000 ms run only the
     * first. loading is cleared by reloadDocument.
     */
    final synchronized void scheduleReload() {
        if (!destroyed && !loading) {
            long now = System.currentTimeMillis();
            if (now - lastLoadTime >= 5000L) {
                lastLoadTime = System.currentTimeMillis();
                loading = true;
                runOnUiThread(new PdfReloadTask(this));
            }
        }
    }

    /**
     * Marks the reader closed and out of read mode first, so key and menu handlers stop paging. It
     * saves the position once through ensureInitialized and then frees the gallery, renders,
     * listeners and adapters. cleanResources is false for a reload and true for finish, stop and
     * destroy.
     */
    private void releaseDocument(boolean cleanResources) {
        inReadMode = false;
        closed = true;
        ensureInitialized();
        PdfPageView.setActiveId(currentPageIndex());
        pdf = null;
        if (pagesGallery != null) {
            pagesGallery.refreshChildren();
            // A fresh adapter detaches the old page views from the gallery before the reference is
            // dropped.
            PagesAdapter adapter = new PagesAdapter(this, this);
            pagesGallery.setAdapter(adapter);
            pagesGallery = null;
        }
        RenderManager.releaseAll();
        // The gallery is already null here, so this resets the active id to 0.
        PdfPageView.setActiveId(currentPageIndex());
        AnnotationDispatcher.clearListeners();
        if (pageAdapter != null) {
            pageAdapter.dispose(cleanResources);
            pageAdapter = null;
        }
        if (selectionHelper != null) {
            selectionHelper.release();
            selectionHelper = null;
        }
        RenderManager.defaultRenderer = null;
        MemoryGuard.INSTANCE.clearListener();
    }

    /**
     * Static helpers called from the listener classes, which only hold the activity.
     */
    static void cancelChapterLoading(ActivityPDF activity) {
        if (activity.chapterLayout != null) {
            activity.chapterLayout.reset();
        }
    }

    /**
     * Brightness is stored as a fraction and shown as a percent, for example 0.45 becomes 45.
     * Night mode is derived from the theme file's "theme_bg_yejian" prefix. Outside night mode,
     * the current theme is remembered as the read style.
     */
    static void showBrightnessMenu(ActivityPDF activity) {
        BrightAdjustMenu menu = new BrightAdjustMenu(activity.getApplicationContext());
        menu.setBrightParams((int) (SettingsHub.getInstance().getStore().brightness * 100.0f),
                SettingsHub.getInstance().getStore().autoBrightness);
        boolean nightTheme = SettingsHub.getInstance().getStore().themeFile.startsWith("theme_bg_yejian");
        SettingsHub.getInstance().getGeneral().setNightMode(nightTheme);
        if (!SettingsHub.getInstance().getGeneral().nightMode) {
            SettingsHub.getInstance().getGeneral().setReadStyleRec(SettingsHub.getInstance().getStore().themeFile);
        }
        menu.setNightMode(SettingsHub.getInstance().getStore().themeFile.startsWith("theme_bg_yejian"));
        menu.setListener(new BrightnessMenuListener(activity, menu));
        activity.menuManager.show(900000001, menu);
        menu.refreshState();
    }

    /**
     * Saves the position, releases without full cleanup and loads again. Clearing loading
     * afterwards lets scheduleReload accept the next request.
     */
    static void reloadDocument(ActivityPDF activity) {
        if (!activity.destroyed) {
            activity.savePosition();
            activity.releaseDocument(false);
            activity.loadDocument();
            activity.loading = false;
        }
    }

    private boolean isAnnotating() {
        return annotationView != null;
    }

    /**
     * Skipped while the menu manager is locked. A hidden system bar sets FLAG_FULLSCREEN (1024),
     * otherwise FLAG_FORCE_NOT_FULLSCREEN (2048). The opposite flag is cleared first so the two
     * never stay set together.
     */
    final void updateWindowFlags() {
        if (!menuManager.isLocked()) {
            if (!SettingsHub.getInstance().getStore().showSysBar) {
                getWindow().clearFlags(2048);
                getWindow().setFlags(1024, 1024);
            } else {
                getWindow().clearFlags(1024);
                getWindow().setFlags(2048, 2048);
            }
        }
    }

    /**
     * 1 is SCREEN_ORIENTATION_PORTRAIT and 0 is SCREEN_ORIENTATION_LANDSCAPE. A non-null
     * orientationLock forces portrait regardless of the layout setting.
     */
    private void updateOrientation() {
        if (orientationLock != null) {
            setRequestedOrientation(1);
        } else if (PdfDisplaySettings.isVerticalLayout()) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(0);
        }
    }

    /**
     * Window brightness is a 0..1 fraction while the system setting is 0..255, so 128 gives about
     * 0.50.
     */
    final void updateBrightness() {
        Window win = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (!PdfDisplaySettings.isCropEnabled()) {
            params.screenBrightness = SettingsHub.getInstance().getStore().brightness;
        } else {
            params.screenBrightness = systemBrightness() / 255.0f;
        }
        win.setAttributes(params);
    }

    /**
     * Returns 0 when the setting cannot be read, which the callers turn into a window brightness
     * of 0.
     */
    private int systemBrightness() {
        ContentResolver resolver = getContentResolver();
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(resolver, "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    final BookRecord2 loadReadRecord() {
        BookManager.getInstance();
        return BookManager.getBook(filePath);
    }

    /**
     * Sets result code 4 at most once per activity instance.
     */
    final void setCloseResult() {
        if (!resultSet) {
            setResult(4);
            resultSet = true;
        }
    }

    /**
     * Renders the current page to a bitmap and empties the share folder before saving it. The
     * image gets a 5-character name cut from a random UUID and is offered through a chooser. Any
     * exception is printed and the share is dropped.
     */
    protected final void sharePage() {
        try {
            PdfPageItem activeItem = (PdfPageItem) pagesGallery.getSelectedView();
            PdfPageView pv = activeItem.getPageView();
            if (pv != null) {
                Bitmap page = pv.renderToBitmap();
                // clear up the bin
                String imgDir = PATH.getPdfShareTempDir();
                File[] files = new File(imgDir).listFiles();
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
                String imgPath = imgDir + UUID.randomUUID().toString().substring(0, 5) + ".jpg";
                CommonUtil.saveBitmapAsJpeg(page, imgPath);
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(imgPath)));
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent, APP.getString(R.string.choose_title)));
            } else {
                APP.showToast(R.string.tanks_tip_pdf_rendering);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 451 opens the rest reminder and, when restMindTime is positive, schedules the next
     * one that many minutes later. For example, 30 minutes gives 1,800,000 ms. Removing pending
     * copies first keeps only one reminder queued.
     */
    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            // rest reminder
            case 451:
                Intent restMinderIntent = new Intent();
                restMinderIntent.setClass(this, Activity_RestMinder.class);
                startActivity(restMinderIntent);
                handler.removeMessages(451);
                long minderTime = SettingsHub.getInstance().getStore().restMindTime;
                if (minderTime > 0) {
                    handler.sendEmptyMessageDelayed(451, minderTime * 60 * 1000);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Requires an open annotation panel. It restores the enableAnnotation value saved by
     * startAnnotation, passes the event to the drawing view and removes the panel. Reloading the
     * page bitmap then shows the saved strokes.
     */
    protected final void applyAnnotation(AnnotationEvent event) {
        SettingsHub.getInstance().getStore().enableAnnotation = savedAnnotationFlag;
        annotationView.getDrawView().dispatchEvent(event);
        PdfDisplaySettings.setSharedFlag(false);
        panelArea.removeAllViews();
        AnnotationPanel.reset();
        annotationView = null;
        ((PdfPageItem) pagesGallery.getSelectedView()).getPageView().loadFileBitmap();
    }

    /**
     * Starts thumbnail generation around the current page, then opens the thumbnail panel scrolled
     * to and highlighting that page.
     */
    protected final void showPageJump() {
        chapterLayout.startGenerating(pdf, new ChapterCallback(this), pagesGallery.getSelectedItemPosition());
        PdfThumbnailMenu menu = new PdfThumbnailMenu(this.getApplicationContext());
        menu.setPageListener(new ThumbnailPageListener(this));
        menu.setPageListener(new ThumbnailAdapterListener(this));
        menuManager.show(900000001, menu);
        menu.setAdapter(selectionHelper);
        int currentPage = pagesGallery.getSelectedItemPosition();
        menu.showPage(currentPage);
        menu.selectPage(currentPage);
        menu.setCurrentPage(pagesGallery.getSelectedItemPosition());
    }

    /**
     * Does nothing when shouldFinish reports true, and shows a toast if the page is not rendered
     * yet. The enableAnnotation value is saved and then forced on. The panel takes the page's
     * fit-canvas size, and the drawing data path is keyed by book, page and page count.
     */
    protected final void startAnnotation() {
        if (!shouldFinish()) {
            PdfPageItem activeItem = (PdfPageItem) pagesGallery.getSelectedView();
            PdfPageView pageView = activeItem.getPageView();
            if (pageView == null) {
                APP.showToast(R.string.tanks_tip_pdf_rendering);
                return;
            }
            savedAnnotationFlag = SettingsHub.getInstance().getStore().enableAnnotation;
            SettingsHub.getInstance().getStore().enableAnnotation = true;
            panelArea.removeAllViews();
            Point size = pageView.getFitCanvasSize();
            annotationView = new AnnotationPanel(this, size);
            AnnotationPanel.notifyBeginEdit();
            String annotPath = PATH.getAnnotationDrawingDataPath(readRecord, pagesGallery.getSelectedItemPosition(), pdf.getLastPageCount());
            // The item's matrix is read before reset() so the panel receives the transform the
            // page was actually shown with.
            Matrix matrix = activeItem.getMatrix();
            activeItem.reset();
            annotationView.addText(annotPath, matrix, size);
            panelArea.addView(annotationView);
        }
    }

    protected final void showNoteMenu() {
        PdfPageItem activeItem = (PdfPageItem) pagesGallery.getSelectedView();
        if (activeItem.getPageView() == null) {
            APP.showToast(R.string.tanks_tip_pdf_rendering);
            return;
        }
        PdfPageView pv = activeItem.getPageView();
        pv.prepareScroll();
        NoteMenu menu = new NoteMenu(this.getApplicationContext());
        menu.show();
        menu.setListener(new NoteMenuListener(this, pv));
        menuManager.show(900000001, menu);
    }

    /**
     * Order of handling: the menu manager gets the key first. Next, a key down (action 0) hides a
     * visible annotation tool panel. Then the annotation rules below apply, and finally an open
     * side panel is dismissed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (menuManager.dispatchKey(event)) {
            return true;
        }
        if (isAnnotating() && annotationView.isPanelVisible() && event.getAction() == 0) {
            annotationView.hidePanel();
            return true;
        }
        int keyCode = event.getKeyCode();
        // With unsaved strokes, Back (4), Menu (82) and Search (84) ask whether to save, and every
        // other key is consumed.
        if (isAnnotating() && event.getAction() == 0 && annotationView.hasUnsavedStrokes()) {
            switch (keyCode) {
                case 4:
                case 82:
                case 84:
                    APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.tanks_tip_save_anno), R.array.alert_btn_d, new PdfKeyEventListener(this, event));
                    return true;
                default:
                    return true;
            }
        } else if (isAnnotating() && event.getAction() == 0) {
            applyAnnotation(new AnnotationEvent(EditAction.EndEdit));
            dismissPopupIfShown();
            return true;
        } else if (dismissPopupIfShown()) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    protected final void applySystemBrightness() {
        Window win = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = systemBrightness() / 255.0f;
        win.setAttributes(params);
    }

    /**
     * chapterListOpen keeps onStop from releasing the document while the chapter list is in front.
     * The result comes back under request code 10010.
     */
    protected final void openChapterList() {
        chapterListOpen = true;
        PDFChapListActivity.initChapters(readRecord, pdf, pagesGallery.getSelectedItemPosition(), pdf.getLastPageCount());
        Intent intent = new Intent(this, PDFChapListActivity.class);
        intent.putExtra("mPdfPath", filePath);
        startActivityForResult(intent, 10010);
        CommonUtil.overridePendingTransitionCompat(this, R.anim.slide_in_bottom_500, R.anim.slide_out_top_ac);
    }

    @Override
    public void finish() {
        // finishing makes onConfigurationChanged skip its reflow while the activity closes.
        finishing = true;
        releaseDocument(true);
        super.finish();
    }

    /**
     * Releases fully, then opens the settings screen 300 ms later through PdfSettingsOpener.
     */
    protected final void restartDelayed() {
        releaseDocument(true);
        handler.postDelayed(new PdfSettingsOpener(this), 300L);
    }

    /**
     * Flips the stored direction and requests the matching orientation immediately: portrait for
     * vertical, landscape otherwise.
     */
    protected final void toggleOrientation() {
        if (PdfDisplaySettings.isVerticalLayout()) {
            PdfDisplaySettings.setPageDirection(false);
            setRequestedOrientation(0);
        } else {
            PdfDisplaySettings.setPageDirection(true);
            setRequestedOrientation(1);
        }
    }

    /**
     * Sets up the viewer for the opened pdf and enters read mode. Thumbnails use a default config
     * sized from the screen width and start loading at page 0. The view setup is then posted to
     * the UI thread.
     */
    protected final void initViewer() {
        inReadMode = true;
        PageCache cache = new PageCache();
        PdfMeta meta = new PdfMeta();
        meta.setFilePath(filePath);
        pdf.setPdfMeta(meta);
        pageAdapter = new PdfPageAdapter(this, pdf, meta, readRecord, cache);
        pageAdapter.listener = new DocumentReadyListener(this);
        chapterLayout = new ThumbCache(readRecord, pdf.getLastPageCount());
        PageLayoutConfig config = PdfDisplaySettings.createDefaultConfig();
        chapterLayout.setLayoutConfig(config);
        chapterLayout.loadThumb(pdf, readRecord, 0, null);
        chapterLayout.setLayoutConfig(PdfDisplaySettings.createDefaultConfig());
        selectionHelper = new PdfThumbAdapter(this, pdf, chapterLayout);
        runOnUiThread(new PdfInitRunnable(this));
    }

    protected final void clearFullscreen() {
        getWindow().clearFlags(2048);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        chapterListOpen = false;
        PDFChapListActivity.reset();
        // A missing "SelectedIndexName" extra yields -1 and is ignored. The gallery jumps only
        // when the chosen page differs from the first visible one.
        if (requestCode == 10010 && data != null) {
            int selectedPosition = data.getIntExtra("SelectedIndexName", -1);
            if (selectedPosition != -1 && selectedPosition != pagesGallery.getFirstVisiblePosition()) {
                pagesGallery.setSelection(selectedPosition);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (finishing) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        // The portrait flag is read before updateDisplayMetrics recomputes it, so the work below
        // runs only when the orientation actually changed.
        boolean isPortrait = PdfScreenMetrics.isPortrait();
        super.onConfigurationChanged(newConfig);
        updateDisplayMetrics();
        if (isPortrait != PdfScreenMetrics.isPortrait()) {
            // An open annotation is ended, renders and page caches are dropped and the adapter
            // redraws at the new size.
            if (isAnnotating()) {
                applyAnnotation(new AnnotationEvent(EditAction.EndEdit));
            }
            PdfPageView.setActiveId(currentPageIndex());
            RenderManager.releaseAll();
            if (pageAdapter != null) {
                pageAdapter.clearCaches();
                pageAdapter.notifyDataSetChanged();
            }
            updateWindowFlags();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        // MemoryGuard state is reset before super.onCreate, so nothing from a previous reader
        // instance carries over.
        MemoryGuard.INSTANCE.resetState();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the release when onStop or finish has already closed the document.
        if (!closed) {
            releaseDocument(true);
        }
        destroyed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // While annotating, only the volume keys (24 up, 25 down) take the paging path, and
            // other keys fall through to Back handling.
            if (!isAnnotating() || (keyCode == 25 || keyCode == 24)) {
                PdfPageItem activeItem = pagesGallery == null ? null : (PdfPageItem) pagesGallery.getSelectedView();
                PdfPageView pageView = activeItem == null ? null : activeItem.getPageView();
                if (pageView != null) {
                    pagesGallery.setPageView(pageView);
                }
                // Volume paging needs the volumeKey setting and a gallery with a current page. A
                // blocking menu returns false so the key gets default handling. Outside read mode
                // the key is consumed without paging.
                if (SettingsHub.getInstance().getStore().volumeKey) {
                    if (pagesGallery != null && pagesGallery.currentPage != null) {
                        if (keyCode == 25) {
                            if (menuManager.isBlocking()) {
                                return false;
                            }
                            if (!inReadMode) {
                                return true;
                            }
                            int next = pagesGallery.getSelectedItemPosition() + 1;
                            // With 10 pages on index 9, next is 10, so the last-page toast is
                            // shown instead of turning.
                            if (next >= pdf.getLastPageCount()) {
                                APP.showToast(R.string.tip_already_last_page);
                                return true;
                            }
                            pagesGallery.goNext();
                            return true;
                        } else if (keyCode == 24) {
                            if (menuManager.isBlocking()) {
                                return false;
                            }
                            if (!inReadMode) {
                                return true;
                            }
                            int index = pagesGallery.getSelectedItemPosition();
                            if (index == 0) {
                                APP.showToast(R.string.tip_already_first_page);
                                return true;
                            }
                            pagesGallery.goPrevious();
                            return true;
                        }
                    }
                }
            }
            // Back without an annotation saves, sets result 4 and finishes. With an annotation
            // open it only ends the edit.
            if (keyCode == 4) {
                if (annotationView == null) {
                    ensureInitialized();
                    finishedByBack = true;
                    setCloseResult();
                    stopSelection();
                    finish();
                    return false;
                }
                applyAnnotation(new AnnotationEvent(EditAction.EndEdit));
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes volume key-ups in read mode so the system does not change the volume. Outside
        // read mode every key-up is consumed.
        if (SettingsHub.getInstance().getStore().volumeKey && pagesGallery != null && pagesGallery.currentPage != null) {
            if (inReadMode) {
                if (keyCode == 25 || keyCode == 24) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        showSelectionMenu();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(451);
        // Any value other than -1 is raised to at least 15000 ms before being restored. For
        // example, 10000 becomes 15000.
        if (savedScreenTimeout != -1) {
            savedScreenTimeout = savedScreenTimeout > 15000 ? savedScreenTimeout : 15000;
        }
        Settings.System.putInt(getContentResolver(), "screen_off_timeout", savedScreenTimeout);
        savePosition();
        if (readRecord != null) {
            UserAccount account = UserAccount.getInstance();
            // Closes the reading-time record begun in onResume, passing whether the last page was
            // reached.
            ReadExpRecorder.getInstance().endRecord(account.userName, readRecord.prepareBookInfo(), positionSaved);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PATH.updatePluginBaseDir();
        // An abnormal state finishes the activity and skips all resume work.
        boolean abnormalState = shouldFinish();
        if (abnormalState) {
            finish();
        }
        if (!abnormalState) {
            handler.removeMessages(451);
            long minuteTime = SettingsHub.getInstance().getStore().restMindTime;
            if (minuteTime > 0) {
                handler.sendEmptyMessageDelayed(451, minuteTime * 60 * 1000);
            }
            try {
                savedScreenTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // customLightUpTime is in minutes, and 0 leaves the system timeout alone. Otherwise it
            // is floored at 15 s, for example 1 minute gives 60000 ms.
            int min = SettingsHub.getInstance().getStore().customLightUpTime * 60000;
            if (min != 0) {
                int delay = min <= 15000 ? 15000 : min;
                Settings.System.putInt(getContentResolver(), "screen_off_timeout", delay);
            }
            updateBrightness();
            updateWindowFlags();
            BaseWindow window = menuManager.getCurrent();
            if (window != null && (window instanceof ReadMenu)) {
                ((ReadMenu) window).refreshEyeMode();
            }
            if (orientationLock == null) {
                updateOrientation();
            }
            ReadExpRecorder.getInstance().startRecord(readRecord.prepareBookInfo());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Consumes the skip requested by onStop. Otherwise the document is reloaded and the
        // position will be saved again on the next release.
        if (!started) {
            started = true;
            return;
        }
        initialized = false;
        restarted = true;
        loadDocument();
    }

    @Override
    protected void onStop() {
        // Annotation and the chapter list keep the document loaded and make the next onStart skip
        // its reload.
        if (isAnnotating() || chapterListOpen) {
            started = false;
            super.onStop();
            return;
        }
        restarted = false;
        releaseDocument(true);
        MenuManager.dismiss(900000000);
        super.onStop();
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }
}
