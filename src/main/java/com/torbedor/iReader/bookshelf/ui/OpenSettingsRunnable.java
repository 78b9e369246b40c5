/*
 * Runnable that opens the default settings screen from the bookshelf and asks for a result.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.util.CommonUtil;

final class OpenSettingsRunnable implements Runnable {

    final ActivityBookShelf shelf;

    OpenSettingsRunnable(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void run() {
        Intent i = new Intent(shelf, ActivitySettingDefault.class);
        // Request code 7 is what the shelf's onActivityResult receives when settings closes; the
        // push-left transition follows the start call.
        shelf.startActivityForResult(i, 7);
        CommonUtil.overridePendingTransitionCompat(shelf, R.anim.push_left_in, R.anim.push_left_out);
    }
}
