/*
 * Serves as both the confirm dialog's callback and the progress listener of the delete it starts,
 * passing itself to deleteCloudBooks with the books selected in the activity. Progress arrives
 * through runnables posted on the activity's handler, so dialog and list changes run on that
 * handler's thread.
 */
package com.torbedor.iReader.cloud.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.CloudBookManager;
import com.torbedor.iReader.cloud.CloudProgressListener;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

//删除确认：确定后从云端删除选中的书；进度 1 开始，2 成功（重新获取云端书架），3 失败
final class CloudDeleteConfirmListener implements ResultCallback, CloudProgressListener
{
	final CloudRestoreActivity activity;

	CloudDeleteConfirmListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(int type, Object dialogContent, Object tag, int buttonPos)
	{
		// Type 1 is a button press; the confirm button's value is true.
		if (type == 1 && Boolean.TRUE.equals(dialogContent))
			CloudBookManager.getInstance().deleteCloudBooks(this,
					CloudRestoreActionListener.getSelectedBooks(activity));
	}

	@Override
	public final void onProgress(final int progress)
	{
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				switch (progress) {
				case 1:
					activity.showProgressDialog(APP.getString(R.string.dealing_tip), null, null);
					break;
				case 2:
					// Both outcomes close the progress dialog opened at code 1 before acting.
					activity.hideProgressDialog();
					activity.refreshData();
					break;
				case 3:
					activity.hideProgressDialog();
					APP.showToast(R.string.tip_net_error);
					break;
				}
			}
		});
	}
}
