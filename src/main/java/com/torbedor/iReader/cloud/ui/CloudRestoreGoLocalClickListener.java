/*
 * Starts CloudBackupActivity for a result from the empty cloud shelf's button, leaving the restore
 * screen open underneath.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Intent;
import android.view.View;

//空书架上的“前往本地书架”：打开本地书架（备份到云端），返回时（请求码 100）刷新云端书架
final class CloudRestoreGoLocalClickListener implements View.OnClickListener
{
	final CloudRestoreActivity activity;

	CloudRestoreGoLocalClickListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// Keep 100 in step with the request code the restore activity handles on return.
		activity.startActivityForResult(new Intent(activity, CloudBackupActivity.class), 100);
	}
}
