/*
 * Backs the PDF bookmark list with a cursor: each row inflates the bookmark layout, turns its
 * cursor row into a PageInfo, and shows the page, counted from one, over the document's page
 * count, plus the time it was made.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The PDF bookmark list: one row per bookmarked page, "page n / count" and the time it was made.
 */
final class BookmarkAdapter extends CursorAdapter {
    private final int pageCount;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    BookmarkAdapter(Context context, Cursor cursor, int pageCount) {
        // autoRequery false: the adapter does not requery the cursor by itself when its data
        // changes.
        super(context, cursor, false);
        this.pageCount = pageCount;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(context, R.layout.pdf_bookmark_item, null);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // getPageCount holds the stored page index, so it is passed plus one with the page count
        // to the pdf_bookmark_page format: index 4 of 120 pages gives 5 and 120.
        PageInfo info = PdfDocumentManager.toPageInfo(cursor);
        ((TextView) view.findViewById(R.id.pdf_bookmark_page)).setText(
                context.getString(R.string.pdf_bookmark_page, info.getPageCount() + 1, pageCount));
        ((TextView) view.findViewById(R.id.pdf_bookmark_time)).setText(
                format.format(new Date(info.getLastModified())));
    }
}
