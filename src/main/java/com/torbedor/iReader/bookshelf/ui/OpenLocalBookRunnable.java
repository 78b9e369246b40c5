/*
 * Runnable that opens the local-book screen from the bookshelf.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.local.ui.ActivityLocalBook;
import com.torbedor.iReader.util.CommonUtil;

final class OpenLocalBookRunnable implements Runnable {

    final ActivityBookShelf shelf;

    OpenLocalBookRunnable(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void run() {
        Intent i = new Intent(shelf, ActivityLocalBook.class);
        shelf.startActivity(i);
        // Uses a slide in from the bottom and out at the top rather than the push-left pair the
        // other shelf runnables use, and requests no result.
        CommonUtil.overridePendingTransitionCompat(shelf, R.anim.slide_in_bottom_500, R.anim.slide_out_top_ac);
    }
}
