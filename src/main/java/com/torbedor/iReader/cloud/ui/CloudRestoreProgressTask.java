/*
 * Applies one restore progress event to the restore screen. Code 1 clears the selection after a
 * failure, code 2 marks matching records restored and saves them, and code 3 marks the record as
 * failed in memory only.
 */
package com.torbedor.iReader.cloud.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.Iterator;

//书籍恢复到本地的进度回调task
final class CloudRestoreProgressTask implements Runnable 
{
	final CloudRestoreProgressCallback outer;
	private final int code;
	private final BookRecord book;
	private final int position;
	

	CloudRestoreProgressTask(CloudRestoreProgressCallback outer, int code, BookRecord book, int position) 
	{
		this.outer = outer;
		this.code = code;
		this.book = book;
		this.position = position;	
	}

	public void run() 
	{
		// The code is the callback's position argument: 1 failure, 2 download done, 3 restore
		// failed.
		switch (code)
		{
		 case 1://失败
			// The dialog closes; a toast appears only when the net type is -1; then the selection
			// is cleared.
			outer.activity.hideProgressDialog();
			if(Device.getNetType() == -1)//无网络提示
			{
				APP.showToast(R.string.tip_net_error);
			}
			if(outer.activity.adapter != null){
				outer.activity.adapter.deselectAll();
			}
			break;
		 case 2://下载完成
			if (book != null && outer.activity.dataList != null)
			{
				Iterator iterator = outer.activity.dataList.iterator();
				while (iterator.hasNext())
				{
					BookRecord localBookRecord = (BookRecord)iterator.next();
					// position holds the bookId here. There is no break, so every matching record
					// is updated.
					if (localBookRecord.bookId == position)
					{
						long l = System.currentTimeMillis();
						//恢复成功
						localBookRecord.markers = 1;
						localBookRecord.publisher = String.valueOf(l);
						// Only this branch persists the change.
						BookRecordDao.updateExtTxt2(localBookRecord);
						if (outer.activity.adapter != null)
							outer.activity.adapter.notifyDataSetChanged();
					}
				}
			}	
			break;
		 case 3://恢复失败
			if (book != null && outer.activity.dataList != null)
			{
				Iterator iterator = outer.activity.dataList.iterator();
				while (iterator.hasNext())
				{
					BookRecord localBookRecord = (BookRecord)iterator.next();
					// Matches on book.bookId and stops at the first match.
					if (localBookRecord.bookId == book.bookId)
					{
						long l = System.currentTimeMillis();
						//恢复失败
						localBookRecord.markers = 2;
						localBookRecord.publisher = String.valueOf(l);
						if (outer.activity.adapter != null)
							outer.activity.adapter.notifyDataSetChanged();
						break;
					}
				}
			}
			break;
		}
	}

}
