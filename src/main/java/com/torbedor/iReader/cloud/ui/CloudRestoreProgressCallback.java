/*
 * Receives restore progress for one book, looks up the matching record in the activity's list, and
 * hands the event to a CloudRestoreProgressTask on the activity's handler.
 */
package com.torbedor.iReader.cloud.ui;

import java.util.ArrayList;

import com.torbedor.iReader.cloud.CloudBookManager;
import com.torbedor.iReader.download.cache.ChapterListener;
import com.torbedor.iReader.read.book.BookRecord;

//书籍恢复到本地的进度回调
final class CloudRestoreProgressCallback implements ChapterListener 
{
	final CloudRestoreActivity activity;
	

	private CloudRestoreProgressCallback(CloudRestoreActivity paramCloudRestoreActivity)
	{
		activity = paramCloudRestoreActivity;
	}

	CloudRestoreProgressCallback(CloudRestoreActivity paramCloudRestoreActivity, byte paramByte) 
	{
		this(paramCloudRestoreActivity);
	}

	@Override
	public void onChapterUpdate(int position, int bookId) 
	{
		//查找对应的书籍
		BookRecord bookRecord = null;
		if (activity.dataList != null) 
		{
			// The first record with the same bookId wins. With a null list or no match, bookRecord
			// stays null and the task is still posted.
			for (BookRecord remoteRecord : (ArrayList<BookRecord>) activity.dataList)
			{
				if (remoteRecord.bookId == bookId)
				{
					bookRecord = remoteRecord;
					break;
				}
			}
		}
		//下载完成后更新本地书籍记录
		if (bookRecord != null && position == 2)
			CloudBookManager.getInstance().updateLocalBook(bookRecord, null);
		// Argument order: position becomes the task's code, and bookId becomes its position field.
		activity.handler.post(new CloudRestoreProgressTask(this, position, bookRecord, bookId));
	}
}
