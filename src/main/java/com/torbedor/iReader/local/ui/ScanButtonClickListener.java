package com.torbedor.iReader.local.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.ui.extension.filechooser.FileCheckPopup;
import com.torbedor.iReader.ui.base.BasePopupWindow;

/**
 * The scan button offers the file types (all, or one type); the choice scans the whole storage
 * for them through the activity's scanWithSuffixes.
 */
final class ScanButtonClickListener implements View.OnClickListener {

    final ActivityLocalBase activity;

    ScanButtonClickListener(ActivityLocalBase activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
	View content = BasePopupWindow.inflate2(activity, R.layout.file_check_popup);
	// The image browser (initialized set) offers image types, the book browser book types.
	FileCheckPopup popup = new FileCheckPopup(content, activity.initialized);
	popup.setSelectListener(activity);
	popup.showAsDropDown(view);
    }
}
