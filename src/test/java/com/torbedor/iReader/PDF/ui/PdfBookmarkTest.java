package com.torbedor.iReader.PDF.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PdfBookmarkTest {
    private BookRecord2 book;

    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        BookRecord record = new BookRecord(new File(RuntimeEnvironment.getApplication().getFilesDir(), "manual.pdf").getPath());
        record.bookId = 7;
        book = BookRecord2.of(record);
        // The bookmark database outlives one test of the run.
        PdfDocumentManager.getInstance().clearRecord(record.path);
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /** A page is bookmarked once, listed in the chapter list, and picking it jumps to its page. */
    @Test
    public void bookmarkIsAddedListedAndJumpedTo() {
        PdfDocumentManager marks = PdfDocumentManager.getInstance();
        assertTrue(marks.addBookmark(book, 12));
        assertTrue(marks.addBookmark(book, 3));
        assertFalse("a page is bookmarked only once", marks.addBookmark(book, 12));
        assertEquals(2, count(marks.queryBookmarks(7)));

        PDFChapListActivity.initChapters(book, new Pdf(new File(book.book.path), 3), 0, 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFChapListActivity.class);
        intent.putExtra("mPdfPath", book.book.path);
        PDFChapListActivity list = Robolectric.buildActivity(PDFChapListActivity.class, intent).setup().get();
        TextLayoutInfo bookmarksTab = new TextLayoutInfo();
        bookmarksTab.startY = 2;
        new ChapTabListener(list).onItemSelected(bookmarksTab);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.listView.getVisibility());
        assertEquals(2, list.listView.getAdapter().getCount());

        // Bookmarks are listed by page: the second row is page 12.
        list.listView.performItemClick(null, 1, list.listView.getAdapter().getItemId(1));
        assertEquals(10010, shadowOf(list).getResultCode());
        assertEquals(12, shadowOf(list).getResultIntent().getIntExtra("SelectedIndexName", -1));
        assertTrue(list.isFinishing());
    }

    /** Deleting the last bookmarks leaves the list's empty view with its tip. */
    @Test
    public void deletedBookmarksLeaveTheEmptyTip() {
        PdfDocumentManager marks = PdfDocumentManager.getInstance();
        marks.addBookmark(book, 5);
        PDFChapListActivity.initChapters(book, new Pdf(new File(book.book.path), 3), 0, 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFChapListActivity.class);
        PDFChapListActivity list = Robolectric.buildActivity(PDFChapListActivity.class, intent).setup().get();
        TextLayoutInfo bookmarksTab = new TextLayoutInfo();
        bookmarksTab.startY = 2;
        new ChapTabListener(list).onItemSelected(bookmarksTab);

        Cursor c = marks.queryBookmarks(7);
        while (c.moveToNext()) {
            marks.deleteBookmark(c.getLong(c.getColumnIndex("_id")));
        }
        c.close();
        list.marksListener.onMarksChanged();

        assertEquals(View.GONE, list.listView.getVisibility());
        assertEquals(View.VISIBLE, list.scrollView.getVisibility());
        assertEquals(APP.getString(R.string.tip_book_no_mark), list.emptyText.getText().toString());
    }
}
