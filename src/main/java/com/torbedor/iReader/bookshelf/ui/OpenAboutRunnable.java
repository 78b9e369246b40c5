/*
 * Runnable that opens the About screen from the bookshelf, so it can be posted to a handler
 * instead of run inline; it applies the push-left transition.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.util.CommonUtil;

final class OpenAboutRunnable implements Runnable {

    final ActivityBookShelf shelf;

    OpenAboutRunnable(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void run() {
        // Uses the shelf as context, and no result is requested.
        Intent i = new Intent(shelf, ActivityAbout.class);
        shelf.startActivity(i);
        CommonUtil.overridePendingTransitionCompat(shelf, R.anim.push_left_in, R.anim.push_left_out);
    }
}
