package com.torbedor.iReader.PDF.ui;

import android.view.View;

/**
 * The back button of the PDF settings title bar.
 */
final class BackClickListener implements View.OnClickListener {
    final ActivitySettingPDF activity;

    BackClickListener(ActivitySettingPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
