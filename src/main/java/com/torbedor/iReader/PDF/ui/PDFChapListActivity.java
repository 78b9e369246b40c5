/*
 * Shows a PDF's page thumbnails in a three-column grid and its bookmarks in a list. The data comes
 * from static fields that a caller fills through initChapters before starting the activity.
 * onCreate builds both adapters from that static book, document, thumbnail loader and selected
 * index. onStart starts thumbnail generation, onStop releases the loader, and reset clears the
 * statics. The list starts hidden. refreshBookmarks requeries the bookmarks while the list is
 * showing and swaps in the empty view when none are left.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.PageLayoutConfig;
import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;
import com.torbedor.iReader.util.CommonUtil;

public class PDFChapListActivity extends ActivityBase {

    GridView                  gridView;

    ListView                  listView;

    AliquotLinearLayout_EX    aliquotLayout;

    TextView                  titleView;

    TextView                  emptyText;

    ImageView                 emptyImage;

    ScrollView                scrollView;

    private ChapterThumbAdapter               gridAdapter;

    BookmarkAdapter              listAdapter;

    /**
     * Static so the caller can hand over the book, document and loader without an Intent. They
     * outlive the activity until reset or the next initChapters.
     */
    private static BookRecord2          bookItem        = null;

    private static Pdf pdfDocument  = null;

    private static int                  selectedIndex   = 0;

    private static ThumbCache         chapLoader      = null;

    int           pageIndex;

    private String                      pdfPath;

    private int                         screenWidth;

    private int                         screenHeight;

    View                      popBase;

    /**
     * Calls release on the loader before dropping the reference, and puts selectedIndex back to 0.
     */
    public static void reset() {
        selectedIndex = 0;
        bookItem = null;
        pdfDocument = null;
        releaseLoader();
        chapLoader = null;
    }

    /**
     * Must run before the activity starts, because onCreate and onStart read these statics without
     * null checks. width goes to the ThumbCache together with a default page layout config.
     */
    public static void initChapters(BookRecord2 book, Pdf pdf, int position, int width) {
        selectedIndex = position;
        bookItem = book;
        pdfDocument = pdf;
        PageLayoutConfig config = PdfDisplaySettings.createDefaultConfig();
        chapLoader = new ThumbCache(bookItem, config, width);
    }

    /**
     * Does nothing when no loader has been set.
     */
    protected static void releaseLoader() {
        if (null != chapLoader) {
            chapLoader.release();
        }
    }

    /**
     * Acts only while the bookmark list is visible. When the new query has no rows, the list is
     * hidden and the scroll view shows the no-bookmark text and icon over the list background
     * colour.
     */
    public final void refreshBookmarks() {
        if (null != listView && listView.getVisibility() == View.VISIBLE) {
            Cursor localCursor = PdfDocumentManager.getInstance().queryBookmarks(bookItem.book.bookId);
            listAdapter.changeCursor(localCursor);
            if (listAdapter.getCount() == 0) {
                scrollView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyText.setText(R.string.tip_book_no_mark);
                emptyImage.setImageResource(R.drawable.bookmarks_empty_icon);
                popBase.setBackgroundDrawable(new ColorDrawable(APP.getAppResources().getColor(
                        R.color.color_list_bg)));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtil.overridePendingTransitionCompat(this, R.anim.slide_in_top_ac, R.anim.slide_out_bottom_ac);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        screenWidth = PdfScreenMetrics.getScreenWidth();
        screenHeight = PdfScreenMetrics.getScreenHeight();
        setContentView(R.layout.pdf_pop_list);
        Intent localIntent = super.getIntent();
        pdfPath = localIntent.getStringExtra("mPdfPath");
        popBase = findViewById(R.id.pop_base);
        gridView = (GridView)findViewById(R.id.pdf_gridview_id);

        listView = (ListView)findViewById(R.id.pdf_list_id);
        aliquotLayout = (AliquotLinearLayout_EX)findViewById(R.id.aliquot_ex);
        titleView = (TextView)findViewById(R.id.read_curr_book_type);
        titleView.setText(R.string.read_chap);
        // Hidden at first, so the thumbnail grid is what shows on open.
        listView.setVisibility(View.GONE);

        emptyText = (TextView)findViewById(R.id.list_null_show_content_id);
        emptyImage = (ImageView)findViewById(R.id.list_null_show_img_id);
        scrollView = (ScrollView)findViewById(R.id.list_scrooll);

        gridAdapter = new ChapterThumbAdapter(this, pdfDocument, chapLoader, selectedIndex);
        gridView.setNumColumns(3);
        // Four gaps of 4 dp are taken from the screen width before dividing by three. At 1080 px
        // wide and density 3 that is (1080 - 48) / 3 = 344 px per thumbnail.
        int space = CommonUtil.densityToPx(this,4)*4;
        gridAdapter.setItemWidth((screenWidth - space) / 3);
        long createTime = System.currentTimeMillis();
        Cursor cursor = PdfDocumentManager.getInstance().queryBookmarks(bookItem.book.bookId);
        createTime = System.currentTimeMillis();
        listAdapter = new BookmarkAdapter(this, cursor, pdfDocument.getLastPageCount());
        createTime = System.currentTimeMillis() - createTime;
        String log = "create book marks adapter cost..." + createTime + "ms";
        gridView.setAdapter(gridAdapter);
        // Scrolls the grid so that the page at selectedIndex is visible on open.
        gridView.setSelection(selectedIndex);
        aliquotLayout.setTextSize(APP.getAppResources().getDimension(R.dimen.font_size_medium_));
        aliquotLayout.setItems(UiConfig.getChapTabs(), 0, false);
        aliquotLayout.setListener(gestureListener);
        aliquotLayout.refresh();
        gridView.setOnItemClickListener(new ThumbItemClickListener(this));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new DialogChoiceListener(this));
        listView.setOnItemLongClickListener(new BookmarkLongClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key returns result code 10010 with an empty Intent before closing; other keys
        // get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            setResult(10010, new Intent());
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window localWindow = getWindow();
        localWindow.setFlags(2048, 2048);
        // The screen is locked to portrait every time the activity starts.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ThumbsDoneCallback localListener = new ThumbsDoneCallback(this);
        // Generation starts at selectedIndex and reports to ThumbsDoneCallback. It needs
        // chapLoader from initChapters, and onStop releases the loader again.
        chapLoader.startGenerating(pdfDocument, localListener, selectedIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseLoader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null detaches the bookmark cursor from the adapter when the activity is
        // destroyed.
        listAdapter.changeCursor(null);
    }

    /**
     * Field initialisers run before onCreate, so both listeners exist by the time onCreate
     * attaches gestureListener to aliquotLayout.
     */
    MarksListener     marksListener   = new ChapMarksListener(this);

    private AliquotEventListener gestureListener = new ChapTabListener(this);
}
