package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A page tapped in the thumbnail grid is returned to the reader, which turns to it.
 */
final class ThumbItemClickListener implements AdapterView.OnItemClickListener {
    final PDFChapListActivity activity;

    ThumbItemClickListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("SelectedIndexName", position);
        activity.setResult(10010, data);
        activity.finish();
    }
}
