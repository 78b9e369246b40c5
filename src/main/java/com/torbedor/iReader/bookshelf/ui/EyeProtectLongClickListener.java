/*
 * Long-press handler that opens the eye-protection settings screen from the shelf with a push-left
 * transition.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.util.CommonUtil;

final class EyeProtectLongClickListener implements View.OnLongClickListener {
    final ActivityBookShelf shelf;

    EyeProtectLongClickListener(ActivityBookShelf activityBookShelf) {
        this.shelf = activityBookShelf;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intent intent = new Intent(this.shelf, ActivitySettingProtectEyes.class);
        this.shelf.startActivity(intent);
        // The transition is set right after startActivity, and returning true marks the long press
        // as handled.
        CommonUtil.overridePendingTransitionCompat(this.shelf, R.anim.push_left_in, R.anim.push_left_out);
        return true;
    }
}
