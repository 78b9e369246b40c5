/*
 * Starts CloudBackupActivity for a result from the title bar icon; it does the same as the empty
 * shelf's button.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Intent;
import android.view.View;

//标题栏右侧图标：打开本地书架（备份到云端），返回时（请求码 100）刷新云端书架
final class CloudRestoreLocalIconClickListener implements View.OnClickListener
{
	final CloudRestoreActivity activity;

	CloudRestoreLocalIconClickListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// The request code 100 is shared with the empty shelf's button.
		activity.startActivityForResult(new Intent(activity, CloudBackupActivity.class), 100);
	}
}
