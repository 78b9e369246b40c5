/*
 * Clicking retry calls refreshData on the owning activity; the listener holds no state beyond that
 * reference.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

//网络错误界面的重试按钮：重新获取云端书架
final class CloudRestoreRetryClickListener implements View.OnClickListener
{
	final CloudRestoreActivity activity;

	CloudRestoreRetryClickListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.refreshData();
	}
}
