/*
 * Long-pressing ReadMenu's eye-protection button opens the eye-protection settings activity with a
 * push-left transition.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Intent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.util.CommonUtil;

final class EyeModeLongClickListener implements View.OnLongClickListener {

    final ReadMenu menu;

    EyeModeLongClickListener(ReadMenu menu) {
        this.menu = menu;
    }

    @Override
    public final boolean onLongClick(View v) {
        Intent intent = new Intent(APP.getCurrentActivity(), ActivitySettingProtectEyes.class);
        APP.launchActivity(intent);
        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
        // Returning false leaves the long press unconsumed, so Android still performs the button's
        // ordinary click when the finger lifts.
        return false;
    }
}
