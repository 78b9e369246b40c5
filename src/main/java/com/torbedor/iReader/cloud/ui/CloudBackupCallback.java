/*
 * Applies the result of loading local books on the activity's handler: with books it stores the
 * list, resets the selection, gives the list to the adapter and shows the list; with none it
 * clears the list and adapter and shows the empty view.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.torbedor.iReader.cloud.CloudLoadListener;

import java.util.ArrayList;

//本地书籍加载回调：2 有书（显示列表），3 无书（显示空界面）
final class CloudBackupCallback implements CloudLoadListener
{
	final CloudBackupActivity activity;

	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	CloudBackupCallback(CloudBackupActivity activity, byte b)
	{
		this.activity = activity;
	}

	/**
	 * Codes other than 2 and 3 change nothing.
	 */
	@Override
	public final void onLoaded(final int code, int flag, final ArrayList books)
	{
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				switch (code) {
				case 2:
					activity.dataList = books;
					CloudBackupActivity.resetSelection(activity);
					activity.adapter.setData(books);
					activity.emptyView.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
					break;
				case 3:
					activity.dataList = null;
					// With null data the adapter's getCount returns 0, so the hidden list holds no
					// rows.
					activity.adapter.setData(null);
					CloudBackupActivity.resetSelection(activity);
					activity.listView.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}
}
