/*
 * Shared base for setting screens: closing always slides out with the push_right animations, and
 * pausing hides any progress dialog, while the click and action callbacks it declares are left to
 * subclasses.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.util.CommonUtil;

public abstract class AbsActivitySetting extends ActivityBase implements View.OnClickListener,
        ActionCallback
{
    @Override
    public void finish()
    {
        super.finish();
        CommonUtil.overridePendingTransitionCompat(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        hideProgressDialog();
    }
}
