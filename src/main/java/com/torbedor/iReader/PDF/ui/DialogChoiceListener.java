package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * A bookmark tapped in the list: its page is returned to the reader, which turns to it.
 */
final class DialogChoiceListener implements AdapterView.OnItemClickListener {
    final PDFChapListActivity activity;

    DialogChoiceListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        PageInfo bookmark = PdfDocumentManager.toPageInfo(cursor);
        Intent data = new Intent();
        data.putExtra("SelectedIndexName", bookmark.getPageCount());
        activity.setResult(10010, data);
        activity.finish();
    }
}
