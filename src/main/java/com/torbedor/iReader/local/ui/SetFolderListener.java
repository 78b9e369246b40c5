/*
 * When the set-folder dialog is confirmed, stores the path of the selected item under the
 * localSettingPath preference and shows a toast.
 */
package com.torbedor.iReader.local.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

/**
 * 设置书籍目录的对话框回调
 */
final class SetFolderListener implements ResultCallback {

    final ActivityLocalBook activity;

    SetFolderListener(ActivityLocalBook activity) {
	this.activity = activity;
    }

    @Override
    public final void onResult(int type, Object data, Object param, int resultId) {
	// Type 2 results are ignored. Every other type needs data to be a non-null Boolean, because it
	// is unboxed here.
	if (type != 2) {
	    boolean result = (Boolean) data;
	    if (result) {
		// LocalPathPopup lists the folder saved under "localSettingPath" as the user's folder.
		AppPrefs.getInstance().putString("localSettingPath", activity.selectedItem.getPath());
		APP.showToast(R.string.file_tip_setting_path_ok);
	    }
	}
    }
}
