/*
 * Handles taps on the backup screen's bottom bar. The tapped item's startY picks the action:
 * upload the flagged records, or toggle select-all through the activity's adapter. Afterwards the
 * item is reset, unless the upload stopped for lack of network.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.cloud.CloudBookManager;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

import java.util.ArrayList;
import java.util.Iterator;

//书籍上传到云架面板监听器
final class CloudBackupActionListener implements AliquotEventListener 
{
	final CloudBackupActivity activity;
	
	CloudBackupActionListener(CloudBackupActivity paramActivity) 
	{
		activity = paramActivity;
	}

	@Override
	public final void onItemSelected(TextLayoutInfo item)
	{
		// startY serves as the item id here: 2 uploads and 1 toggles select-all. Any other value
		// only resets the item.
		switch (item.startY)
		{
		 case 	2:
			if(Device.getNetType() == -1)
			{
				APP.showToast(R.string.tip_internet_error);	
				// Returning here skips resetItemState below, so the upload item is not reset.
				return;
			}
			if (activity.dataList != null && activity.dataList.size() > 0)
			{
				ArrayList arrayList = new ArrayList();
				//获取选中的书
				Iterator iterator = activity.dataList.iterator();
				while (iterator.hasNext())
				{
					BookRecord localBookRecord = (BookRecord)iterator.next();
					// A set hidden flag marks a selected row. Only flagged records go into the
					// list that is handed to both requestBookVersions and the callback.
					if (localBookRecord.hidden)
						arrayList.add(localBookRecord);
				}
				//将选中的书上传到云架
				CloudBookManager.getInstance().requestBookVersions(new CloudUploadCallback(activity, arrayList), arrayList);
			}
			break;
		 case 1:
			// With 4 of 4 rows selected the tap clears the selection; with 2 of 4 it selects them
			// all.
			if (activity.adapter.selectedCount == activity.adapter.getCount())
				activity.adapter.deselectAll();//取消全选
			else
				activity.adapter.selectAll();//全选
			break;
		}
		activity.aliquotBar.resetItemState(item.startY);
	}

	@Override
	public final void onPostSelect(View v, TextLayoutInfo item)
	{
	}
}
