/*
 * Handles a long press on a bookmark row by showing a delete confirmation dialog. Once confirmed,
 * the bookmark is removed by its row id, and the chapter list's marks listener is told so that it
 * reloads the list.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

/**
 * A long press on a bookmark asks whether to delete it; confirmed, it is deleted and the list
 * reloaded.
 */
final class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final PDFChapListActivity activity;

    BookmarkLongClickListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.tip_pdf_bookmark_delete),
                R.array.alert_btn_d, new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Object result, Object extra, int kind) {
                        // Deletes only for result code 1 together with a TRUE result; any other
                        // answer leaves the bookmark in place.
                        if (resultCode == 1 && Boolean.TRUE.equals(result)) {
                            PdfDocumentManager.getInstance().deleteBookmark(id);
                            activity.marksListener.onMarksChanged();
                        }
                    }
                });
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
