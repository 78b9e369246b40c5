/*
 * Applies a cloud book-list load to CloudRestoreActivity. Code 1 shows a cancelable loading
 * dialog. Code 2 installs the new list, sorted by read time and matched against local books. Code
 * 3 clears the list and shows the error or empty view.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//云端书架加载回调task
final class CloudRestoreResultTask implements Runnable 
{
	final CloudRestoreCallback outer;
	private final int code;
	private final ArrayList items;
	private final int flag;

	CloudRestoreResultTask(CloudRestoreCallback outer, int code, ArrayList items, int flag) 
	{
		this.outer = outer;
		this.code = code;
		this.items = items;
		this.flag = flag;
	}

	@Override
	public void run()
	{
		switch (code)
		{
		 case 1://开始获取远程书籍
			// Cancelling the dialog runs CloudRestoreConfirmListener, which cancels the request.
			outer.activity.showProgressDialog(APP.getString(R.string.cloud_get_book), new CloudRestoreConfirmListener(this), null);
			break;
		 case 2://获取远程书籍列表成功
		 	outer.activity.hideProgressDialog();
			outer.activity.dataList = items;
			
			//按阅读时间排序
			Comparator comparator = CloudUtils.getReadTimeComparator();
			// Sorting is skipped when there is no comparator or the list is empty.
			if (comparator != null && outer.activity.dataList.size() > 0)
				Collections.sort(outer.activity.dataList, comparator);
			
			//标记已经导入的书籍
			ArrayList<BookRecord> localRecords = BookRecordDao.loadAllBooks();
			if (outer.activity.dataList != null && localRecords != null)
			{
				for (BookRecord remoteRecord : (ArrayList<BookRecord>) outer.activity.dataList)
				{
					for (BookRecord localRecord : (ArrayList<BookRecord>) localRecords)
					{
						if (remoteRecord.bookId == localRecord.bookId)
						{
							remoteRecord.markers = 0;
							remoteRecord.publisher = localRecord.publisher;
							break;
						}
					}
				}
			}
			//根据远程书籍列表数据初始化appbar
			CloudRestoreActivity.resetSelection(outer.activity);
			//告诉适配器数据改变
			outer.activity.adapter.setData(outer.activity.dataList);
			outer.activity.emptyView.setVisibility(View.GONE);//空布局不显示
			outer.activity.errorView.setVisibility(View.GONE);//错误布局不显示
			outer.activity.listView.setVisibility(View.VISIBLE);//此时显示书籍内容
			break;
		 case 3://获取远程书籍列表失败
			// dataList is set to null before the reset, so select-all comes out disabled.
			outer.activity.dataList = null;
			CloudRestoreActivity.resetSelection(outer.activity);//复位
			outer.activity.hideProgressDialog();
			outer.activity.listView.setVisibility(View.GONE);//列表控件隐藏
			// Flag 1 shows the error view, which has a retry button; any other flag shows the
			// empty view.
			if (flag == 1)//网络错误
			{
				APP.showToast(R.string.tip_net_error);//提示
				outer.activity.emptyView.setVisibility(View.GONE);//空布局不显示
				outer.activity.errorView.setVisibility(View.VISIBLE);//此时显示错误布局
			}
			else
			{
				outer.activity.emptyView.setVisibility(View.VISIBLE);//此时显示空布局
				outer.activity.errorView.setVisibility(View.GONE);//错误布局不显示
			}
			break;
		}
	}
}
