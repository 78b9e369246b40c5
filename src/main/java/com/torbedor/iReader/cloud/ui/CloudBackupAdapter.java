/*
 * Backs the upload selection list. The selection lives in each record's hidden flag and the count
 * in selectedCount, which clicks, selectAll and deselectAll keep in step and report to the app
 * handler. getView reuses row views through a holder stored as the view's tag, and binds the name,
 * progress percentage, upload date and date colour from the record.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.ArrayList;
import java.util.Iterator;

//本地书籍上传选择适配器：行同云端书架（书名、进度、上传时间、选择框），选择数以消息 2001 告诉界面
public final class CloudBackupAdapter extends BaseAdapter
{
	public int selectedCount = 0;
	private LayoutInflater inflater;
	private ArrayList data;//本地书籍列表

	public CloudBackupAdapter(ArrayList data)
	{
		this.data = data;
		inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount()
	{
		return (data != null) ? data.size() : 0;
	}

	@Override
	public final Object getItem(int location)
	{
		return (data == null) ? null : data.get(location);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		CloudRestoreViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.cloud_restore_item, null);
			holder = new CloudRestoreViewHolder((byte) 0);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvBookName);
			holder.progressView = (TextView) convertView.findViewById(R.id.tvReadProgress);
			holder.marksView = (TextView) convertView.findViewById(R.id.tvMarksNum);
			holder.coverView = (ImageView) convertView.findViewById(R.id.ivBookCover);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbUpload);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llCloudBookItem);
			holder.dateView = (TextView) convertView.findViewById(R.id.tvUploadDate);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CloudRestoreViewHolder) convertView.getTag();
		}
		// Rows are refilled on every bind, so each field, even the empty marks text and the
		// default cover, is set here; otherwise a reused view would show another book's values.
		final BookRecord bookRecord = (BookRecord) data.get(position);
		final CheckBox checkBox = holder.checkBox;
		holder.nameView.setText(bookRecord.name);
		String percent = CloudUtils.formatPercent(bookRecord.scrollRatio) + "%";
		holder.progressView.setText(String.format(APP.getString(R.string.cloud_book_progress_msg), percent));
		holder.marksView.setText("");
		holder.coverView.setImageResource(R.drawable.cover_default_share);
		//上次上传时间（summary）
		if (!TextUtils.isEmpty(bookRecord.summary))
			holder.dateView.setText(CloudUtils.formatRelativeDate(bookRecord.summary));
		else
			holder.dateView.setText("");
		// The date takes the success colour only when the mark is 1 (done); 0 and 2 both use the
		// default colour.
		holder.dateView.setTextColor(APP.getAppContext().getResources().getColor(bookRecord.markers == 1
				? R.color.cloud_success_date_text_color : R.color.cloud_default_date_text_color));
		// A new listener is attached on each bind, capturing this row's record and check box, so a
		// recycled view never toggles the book it showed before.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookRecord.hidden = !bookRecord.hidden;
				// Adds one on select and removes one on deselect, so the count follows the flagged
				// records only as long as it started in step with them.
				selectedCount += bookRecord.hidden ? 1 : -1;
				checkBox.setChecked(bookRecord.hidden);
				sendUpdateMessage();
			}
		});
		holder.checkBox.setChecked(bookRecord.hidden);
		return convertView;
	}

	//全选
	public final void selectAll()
	{
		if (data != null)
		{
			selectedCount = 0;
			// The counter rises once per record in the loop's update part, so with 5 records
			// selectedCount ends at 5.
			for (Iterator iterator = data.iterator(); iterator.hasNext(); selectedCount++)
				((BookRecord) iterator.next()).hidden = true;
		}
		sendUpdateMessage();
		notifyDataSetChanged();
	}

	//取消全选
	public final void deselectAll()
	{
		if (data != null)
		{
			for (Iterator iterator = data.iterator(); iterator.hasNext();)
				((BookRecord) iterator.next()).hidden = false;
		}
		selectedCount = 0;
		sendUpdateMessage();
		notifyDataSetChanged();
	}

	/**
	 * Message 2001 carries the count in arg1; when the app has no handler the update is dropped.
	 */
	final void sendUpdateMessage()
	{
		if (APP.getHandler() != null)
		{
			Message msg = new Message();
			msg.what = 2001;
			msg.arg1 = selectedCount;
			APP.getHandler().sendMessage(msg);
		}
	}

	/**
	 * Neither selectedCount nor the hidden flags are touched here.
	 */
	public final void setData(ArrayList data)
	{
		this.data = data;
		notifyDataSetChanged();
	}
}
