/*
 * Closes the cloud restore screen by finishing the activity when the title bar's back control is
 * clicked.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

//标题栏返回
final class CloudRestoreBackClickListener implements View.OnClickListener
{
	final CloudRestoreActivity activity;

	CloudRestoreBackClickListener(CloudRestoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
