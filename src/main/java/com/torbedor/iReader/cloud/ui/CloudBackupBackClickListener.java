/*
 * Sets the result before finish, so the screen that started this one receives 101 in its result
 * callback.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

//标题栏返回：回到云端书架（结果 101）
final class CloudBackupBackClickListener implements View.OnClickListener
{
	final CloudBackupActivity activity;

	CloudBackupBackClickListener(CloudBackupActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.setResult(101);
		activity.finish();
	}
}
