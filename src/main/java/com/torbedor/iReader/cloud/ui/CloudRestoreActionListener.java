/*
 * Handles the cloud shelf's bottom bar: the tapped item's startY picks toggling select-all,
 * opening a delete dialog, or restoring the selected books, where a record's hidden field marks it
 * as selected. After each choice the bar item is reset, except when restore stops for lack of
 * network.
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

//云端书架面板监听器：1 全选，2 删除，3 恢复到书架
final class CloudRestoreActionListener implements AliquotEventListener
{
	final CloudRestoreActivity activity;
	/**
	 * The books of the last restore; the sync dialog's cancel stops their downloads.
	 */
	ArrayList books;

	CloudRestoreActionListener(CloudRestoreActivity paramActivity)
	{
		activity = paramActivity;
	}

	@Override
	public final void onItemSelected(TextLayoutInfo item)
	{
		switch (item.startY)
		{
		 case 1:
			// Deselects only when every row is selected, so 5 of 5 clears and 3 of 5 selects all;
			// an empty list (0 of 0) deselects.
			if (activity.adapter.selectedCount == activity.adapter.getCount())
				activity.adapter.deselectAll();//取消全选
			else
				activity.adapter.selectAll();//全选
			break;
		 case 2:
			if (activity.adapter.selectedCount > 0)
				CloudRestoreActivity.showDeleteDialog(activity);
			break;
		 case 3:
			// A net type of -1 means no connection; returning here also skips the bar reset at the
			// end.
			if (Device.getNetType() == -1)
			{
				APP.showToast(R.string.tip_internet_error);
				return;
			}
			ArrayList selected = getSelectedBooks(activity);
			if (selected.size() > 0)
			{
				// The list is stored before the cancel listener is built from this listener, and
				// the manager's cancelled flag is cleared for the new run.
				books = selected;
				CloudBookManager.getInstance().cancelled = false;
				activity.cloudTask = new CancelSyncListener(this);
				//从云端取回书籍数据并恢复到本地书架
				CloudBookManager.getInstance().downloadBooks(activity.cloudTask,
						new CloudRestoreCallback2(activity, activity.cloudTask), selected);
			}
			break;
		}
		activity.bookshelfBar.resetItemState(item.startY);
	}

	//选中的书（hidden 为选中标记）
	static ArrayList getSelectedBooks(CloudRestoreActivity activity)
	{
		// A null dataList yields an empty list, so restore does nothing.
		ArrayList selected = new ArrayList();
		if (activity.dataList != null)
		{
			Iterator iterator = activity.dataList.iterator();
			while (iterator.hasNext())
			{
				BookRecord record = (BookRecord) iterator.next();
				if (record.hidden)
					selected.add(record);
			}
		}
		return selected;
	}

	@Override
	public final void onPostSelect(View v, TextLayoutInfo item)
	{
	}
}
