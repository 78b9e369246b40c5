/*
 * Reacts to restore progress by posting UI work onto the activity's handler: at the start it shows
 * a progress dialog whose listener is built from this object, and after each restored book it
 * refreshes the list when an adapter exists; other codes change nothing.
 */
package com.torbedor.iReader.cloud.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.CloudOperationListener;

//恢复同步的进度：1 开始（显示可取消的进度框），3 一本书已在本地恢复
final class CancelSyncListener implements CloudOperationListener
{
	final CloudRestoreActionListener owner;

	CancelSyncListener(CloudRestoreActionListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onOperation(final int operation)
	{
		final CloudRestoreActivity activity = owner.activity;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				switch (operation) {
				case 1:
					activity.showProgressDialog(APP.getString(R.string.dealing_tip),
							new SyncCompleteListener(CancelSyncListener.this), null);
					break;
				case 3:
					if (activity.adapter != null)
						activity.adapter.notifyDataSetChanged();
					break;
				}
			}
		});
	}
}
