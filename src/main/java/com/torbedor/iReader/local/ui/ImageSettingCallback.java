/*
 * Handles the result of the folder-setting dialog by saving the selected folder as the image path.
 */
package com.torbedor.iReader.local.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

/**
 * 设置图片目录的对话框回调
 */
final class ImageSettingCallback implements ResultCallback {

    final ActivityLocalImage imageActivity;

    ImageSettingCallback(ActivityLocalImage activityLocalImage) {
	imageActivity = activityLocalImage;
    }

    @Override
    public final void onResult(int type, Object data, Object param, int resultId) {
	// Type 2 results are ignored. Any other type must carry a Boolean in data, and only true saves
	// the activity's selectedItem path under "localSettingImagePath" and shows a toast.
	if (type != 2) {
	    boolean result = (Boolean) data;
	    if (result) {
		AppPrefs.getInstance().putString("localSettingImagePath", imageActivity.selectedItem.getPath()); // 保存选中的目录路径
		APP.showToast(R.string.file_tip_setting_path_ok);
	    }
	}
    }
}
