/*
 * Runnable that opens the PDF settings screen from the given ActivityPDF. The push-left transition
 * is set right after startActivity, so it applies to that launch.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.util.CommonUtil;

final class PdfSettingsOpener implements Runnable {

    private final ActivityPDF activity;

    PdfSettingsOpener(ActivityPDF activity) {
	this.activity = activity;
    }

    @Override
    public void run() 
    {
	Intent intent = new Intent(activity, ActivitySettingPDF.class);
	activity.startActivity(intent);
	CommonUtil.overridePendingTransitionCompat(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

}
