/*
 * Cancel action for the book-list loading dialog that CloudRestoreResultTask shows. Whatever
 * object it receives, it asks CloudBookManager to cancel the pending book-list request.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.cloud.CloudBookManager;

//云端数据等待取消监听器
final class CloudRestoreConfirmListener implements ActionCallback 
{
	final CloudRestoreResultTask task;

	CloudRestoreConfirmListener(CloudRestoreResultTask task) 
	{
		this.task = task;
	}

	@Override
	public final void onAction(Object obj)
	{
		//取消请求
		CloudBookManager.getInstance().cancelBookListRequest();
	}	
}
