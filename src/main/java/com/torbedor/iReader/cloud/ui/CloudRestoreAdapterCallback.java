package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.CloudResultListener;

/**
 * The adapter's listener at CloudRestoreNotifier: any change of the cloud books repaints the list
 * on the handler's thread.
 */
final class CloudRestoreAdapterCallback implements CloudResultListener {
	final CloudRestoreAdapter adapter;

	CloudRestoreAdapterCallback(CloudRestoreAdapter adapter, byte b) {
		this.adapter = adapter;
	}

	@Override
	public final void onResult(int id) {
		if (APP.getHandler() != null) {
			APP.getHandler().post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
