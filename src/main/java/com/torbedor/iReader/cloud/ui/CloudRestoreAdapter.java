/*
 * List adapter for cloud books on the restore screen. Each row shows the name, bookmark and note
 * counts, read percentage, a cover, and a time label whose color comes from the record's markers.
 * The checkbox mirrors the record's hidden flag, which acts as the selection mark. selectAll and
 * deselectAll rewrite that flag, recount selectedCount, and send message 1001 so
 * CloudRestoreActivity updates its bars. Covers come from the memory cache, then the local file,
 * then a background download.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.cloud.CloudRestoreNotifier;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

//云端书籍选择适配器
public final class CloudRestoreAdapter extends BaseAdapter {
	/**
	 * Sent as arg1 of message 1001. Here it changes only in selectAll and deselectAll.
	 */
	public int selectedCount = 0;
	private LayoutInflater inflater;//界面填充器
	private ArrayList data;//书籍列表

	@Override
	public final int getCount() 
	{
		// A null list counts as zero rows.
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

	public CloudRestoreAdapter(ArrayList data)
	{
		this.data = data;
		//注册回调
		CloudRestoreNotifier.getInstance().setListener(new CloudRestoreAdapterCallback(this, (byte)0));
		inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		CloudRestoreViewHolder holder = null;
		// Rows are recycled: a view is inflated only when none is passed in, and its holder is
		// kept in the tag.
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
		//取出书籍记录
		BookRecord bookRecord = (BookRecord)data.get(position);
		holder.nameView.setText(bookRecord.name);//书籍名
		//书签数和笔记数
		String bookmarkNumMsg = APP.getString(R.string.cloud_bookmark_num_msg);//书签数文字
		String booknoteNumMsg = APP.getString(R.string.cloud_booknote_num_msg);//笔记数文字
		// lines feeds the bookmark count and offset the note count. The two formatted strings are
		// joined with no separator.
		String bmksNum = String.format(bookmarkNumMsg, bookRecord.lines);
		String bntsNum = String.format(booknoteNumMsg, bookRecord.offset);
		holder.marksView.setText(new StringBuilder(String.valueOf(bmksNum)).append(bntsNum).toString());	
		//显示阅读进度文字
		String msg = new StringBuilder(String.valueOf(CloudUtils.formatPercent(bookRecord.scrollRatio))).append("%").toString();
		String content = String.format(APP.getString(R.string.cloud_book_progress_msg), msg);
		holder.progressView.setText(content);
		//设置封面控件
		String coverName = PATH.getCoverPathName(CloudUtils.getBookFilePath(bookRecord.name));
		String url = "http://img.bookcover.example/i/b/jpg/" + "200" + "266" + "/"
				+ bookRecord.bookId + ".jpg";
		url = UrlBuilder.build( url);
		// The URL is stored as the view's tag before any download starts, and the download
		// callback receives this holder.
		holder.coverView.setTag(url);
		//取出缓存封面
		Bitmap tmpBmp = BitmapCache.getInstance().getCachedBitmap(coverName);
		// Lookup order: memory cache first, then the file, then the default image while a download
		// runs.
		if (CoverUtils.isInvalid(tmpBmp))
		{
			//缓存中无封面，读取本地封面
			Bitmap coverBmp = BitmapCache.getInstance().loadFile(coverName);
			if (CoverUtils.isInvalid(coverBmp))
			{
				if (!StringUtil.isBlank(url))
				{
					holder.coverView.setImageResource(R.drawable.cover_default_share);
					//下载网络封面
					BitmapCache.submitOptionsTask(coverName, url, null, new CloudRestoreCoverCallback(this, holder));
				}
				else
				{
					holder.coverView.setImageResource(R.drawable.cover_default_share);
				}
			}
			else
			{
				holder.coverView.setImageBitmap(coverBmp);
			}
		}
		else
		{
			holder.coverView.setImageBitmap(tmpBmp);
		}
		//处理上传时间标记
		if (!TextUtils.isEmpty(bookRecord.publisher))
			holder.dateView.setText(CloudUtils.formatRelativeDate(bookRecord.publisher));//格式化上传时间
		else
			holder.dateView.setText("");
		// markers selects the color: 0 default, 1 success, 2 failure. Any other value keeps the
		// recycled view's previous color.
		switch (bookRecord.markers)
		{
		 case 0://默认
			holder.dateView.setTextColor(APP.getAppContext().getResources().getColor(R.color.cloud_default_date_text_color));
			break;
		 case 1://成功
			holder.dateView.setTextColor(APP.getAppContext().getResources().getColor(R.color.cloud_success_date_text_color));
			break;
		 case 2://失败
			holder.dateView.setTextColor(APP.getAppContext().getResources().getColor(R.color.cloud_fail_date_text_color));
			break;
		}
		//项目点击监听
		holder.itemLayout.setOnClickListener(new CloudRestoreItemClickListener(this, bookRecord, holder));
		holder.checkBox.setChecked(bookRecord.hidden);
		return convertView;
	}
	
	//选择所有书籍
	public final void selectAll() 
	{
		// With a null list the count stays unchanged, but the message and refresh still happen.
		if (data != null)
		{
			selectedCount = 0;
			BookRecord localBookRecord;
			// The loop's update clause flags each record after it is counted, so 5 records end all
			// flagged with selectedCount 5.
			for (Iterator iterator = data.iterator(); iterator.hasNext(); localBookRecord.hidden = true)
			{
				localBookRecord = (BookRecord)iterator.next();
				selectedCount = 1 + selectedCount;
			}
		}
		//刷新界面
		sendUpdateMessage();
		notifyDataSetChanged();
	}
	
	//取消所有选中
	public final void deselectAll() 
	{
		if (data != null)
		{
			BookRecord localBookRecord;
			for (Iterator iterator = data.iterator(); iterator.hasNext(); localBookRecord.hidden = false)
				localBookRecord = (BookRecord)iterator.next();
			selectedCount = 0;
		}
		//刷新界面
		sendUpdateMessage();
		notifyDataSetChanged();
	}
	
	//告诉界面数量发生变化
	final void sendUpdateMessage() 
	{
		// Without a handler no message goes out, and the bars keep their old state.
		if (APP.getHandler() != null)
		{
			Message msg = new Message();
			msg.what = 1001;
			msg.arg1 = selectedCount;
			APP.getHandler().sendMessage(msg);
		}
	}

	//云端书籍信息改变时响应
	public final void setData(ArrayList data) 
	{
		// Only the reference changes and selectedCount is left as is. CloudRestoreResultTask
		// resets the selection before calling this.
		this.data = data;
		notifyDataSetChanged();
	}
}
