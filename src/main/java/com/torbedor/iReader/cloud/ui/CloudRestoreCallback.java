/*
 * Receives the cloud book-list result and posts a CloudRestoreResultTask with the code, flag and
 * list to the activity's handler, so the screen changes run on that handler. The byte constructor
 * only forwards to the private one.
 */
package com.torbedor.iReader.cloud.ui;

import java.util.ArrayList;

import com.torbedor.iReader.cloud.CloudLoadListener;

//云端书架加载回调
final class CloudRestoreCallback implements CloudLoadListener 
{
	final CloudRestoreActivity activity;

	private CloudRestoreCallback(CloudRestoreActivity paramCloudRestoreActivity) 
	{
		activity = paramCloudRestoreActivity;
	}

	CloudRestoreCallback(CloudRestoreActivity paramCloudRestoreActivity, byte paramByte)
	{
		this(paramCloudRestoreActivity);
	}	
	
	@Override
	public final void onLoaded(int code, int flag, ArrayList dataList) 
	{
		activity.handler.post(new CloudRestoreResultTask(this, code, dataList, flag));
	}
}
