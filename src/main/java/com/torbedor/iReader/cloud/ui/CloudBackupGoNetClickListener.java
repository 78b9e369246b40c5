/*
 * Like the title bar's back, it sets result 101 before finish so the starting screen receives it.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

//空书架上的“前往云端书架”：回到云端书架（结果 101）
final class CloudBackupGoNetClickListener implements View.OnClickListener
{
	final CloudBackupActivity activity;

	CloudBackupGoNetClickListener(CloudBackupActivity activity)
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
