/*
 * Screen that lists the cloud shelf for restoring or deleting books. onCreate builds two bars that
 * share one CloudRestoreActionListener, binds an adapter to an empty list, and calls refreshData.
 * refreshData clears the selection and requests the book list through a CloudRestoreCallback;
 * CloudRestoreResultTask later replaces dataList and switches between the list, empty and error
 * views. The adapter's 1001 messages drive updateSelection, which keeps the select-all, delete and
 * restore labels, their enabled states and the popup badge in step with the count. finish and
 * onDestroy detach what onCreate and the adapter registered.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.cloud.CloudBookManager;
import com.torbedor.iReader.cloud.CloudOperationListener;
import com.torbedor.iReader.cloud.CloudRestoreNotifier;
import com.torbedor.iReader.download.cache.ChapterListener;
import com.torbedor.iReader.download.cache.DownloadQueue;
import com.torbedor.iReader.ui.extension.popup.manager.PopupManager;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

/**
 * 从云端恢复界面
 * 
 */
public class CloudRestoreActivity extends ActivityBase{
	CloudOperationListener cloudTask;
	private TextView localButton;//前往本地书架的按钮
	LinearLayout emptyView;//空数据界面
	LinearLayout errorView;//网络错误界面
	private Button retryButton;//网络错误重试按钮
	
	/**
	 * Replaced when a list loads and set to null when a load fails. The progress callback and task
	 * search it by bookId.
	 */
	ArrayList dataList;
	CloudRestoreAdapter adapter;//云端书籍适配器
	//界面控件
	private ThemeRelativeLayout titleLayout;
	private LinearLayout leftButton;
	private TitleTextView  titleText;
	private ImageView_EX_TH leftIcon;
	private ImageView_EX_TH rightIcon;
	ListView listView;
	
	AliquotLinearLayout_EX bookshelfBar;//"恢复"toolbar
	private AliquotLinearLayout_EX popBar;//"全选"和"删除"toolbar
	/**
	 * One listener serves both bars. Here select-all and delete are items 1 and 2 on popBar, and
	 * restore is item 3 on bookshelfBar.
	 */
	private AliquotEventListener selectListener = new CloudRestoreActionListener(this);

	//从云端获取最新的书架
	void refreshData() 
	{
		// deselectAll sends a zero count, so the bars reset while the request is in flight.
		if (adapter != null)//先取消全选
			adapter.deselectAll();
		CloudBookManager.getInstance().requestBookList(new CloudRestoreCallback(this, (byte) 0));
	}
	
	//选中数量发生变化
	private void updateSelection(int selectedCount) 
	{
		//获取"全选"和"删除"按钮
		TextLayoutInfo alia1 = popBar.getItem(1);
		TextLayoutInfo alia2 = popBar.getItem(2);
		//获取"恢复"按钮
		TextLayoutInfo alia3 = bookshelfBar.getItem(3);
		// The delete label is fixed; only the restore label shows the count.
		alia2.text = APP.getString(R.string.cloud_delete);
		alia3.text = UiConfig.formatCount(APP.getString(R.string.file_restore2cloudshelf), selectedCount);
		
		int size = adapter.getCount();
		// With 4 rows, 4 selected shows cancel-select-all and 1 to 3 selected show select-all.
		if (selectedCount > 0)
		{
			//改变"全选"按钮状态
			if(selectedCount == size)
				alia1.text = APP.getCurrentActivity().getString(R.string.public_cancel_select_all);
			else
				alia1.text = APP.getCurrentActivity().getString(R.string.public_select_all);
		}
		else
		{
			// Delete and restore are only disabled at zero; this method never enables them.
			popBar.disableItem(2);
			bookshelfBar.disableItem(3);
			alia1.text = APP.getCurrentActivity().getString(R.string.public_select_all);
		}
		
		//若有云端数据，则"全选"可用
		if (dataList != null && dataList.size() > 0)
			popBar.enableItem(1);
		else
			popBar.disableItem(1);
		popBar.updateItem(alia1);
		popBar.updateItem(alia2);
		bookshelfBar.updateItem(alia3);
		//更新popupbar状态
		PopupManager.getInstance().setBadgeCount(Integer.valueOf(selectedCount));	
	}

	//弹出删除确认对话框
	static void showDeleteDialog(CloudRestoreActivity activity)
	{
		// The user's answer goes to a CloudDeleteConfirmListener bound to this activity.
		APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.cloud_delete_msg), R.array.alert_btn_d, new CloudDeleteConfirmListener(activity));
	}

	//复位"全选"、"删除"和"恢复"按钮状态
	static void resetSelection(CloudRestoreActivity activity)
	{
		// Called after a load succeeds or fails, when no row is selected.
		activity.updateSelection(0);
	}
	
	
	@Override
	protected final void handleMessage(Message msg) 
	{
		switch (msg.what)
		{
			// Sent by CloudRestoreAdapter.sendUpdateMessage, with arg1 as the selected count.
			case 1001:
				updateSelection(msg.arg1);	
				break;
		}
	}
	
	
	@Override
	public void finish() 
	{
		PopupManager.getInstance().unregister(bookshelfBar);
		PopupManager.getInstance().unregister(popBar);
		super.finish();
		CommonUtil.overridePendingTransitionCompat(this, 
				R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 reloads the cloud list.
		if (requestCode == 100)
			refreshData();
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_restore_act);
		errorView = (LinearLayout) findViewById(R.id.online_error_layout);
		retryButton = (Button) findViewById(R.id.online_error_btn_retry);
		titleLayout = (ThemeRelativeLayout) findViewById(R.id.public_title_layout_ID);
		leftButton = (LinearLayout)findViewById(R.id.public_top_left);
		leftIcon = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
		titleText.setText(APP.getCurrentActivity().getString(R.string.cloud_bookself));
		emptyView = (LinearLayout) findViewById(R.id.llNotData);
		localButton = (TextView) findViewById(R.id.tvGoLocal);
		
		rightIcon = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
		rightIcon.setImageResource(R.drawable.cloud_local);
		listView = (ListView) findViewById(R.id.lvCloudRestore);
		popBar = (AliquotLinearLayout_EX) findViewById(R.id.pop_base);
		popBar.setItems(UiConfig.getRestorePopItems(), 0, false);
		popBar.setListener(selectListener);
		bookshelfBar = (AliquotLinearLayout_EX) findViewById(R.id.restore2bookshelf);
		bookshelfBar.setItems(UiConfig.getRestoreItems(), 0, false);
		bookshelfBar.setListener(selectListener);
		emptyView.setVisibility(View.GONE);//空布局默认不显示
		errorView.setVisibility(View.GONE);//错误布局默认不显示
		listView.setVisibility(View.VISIBLE);//此时显示书籍内容
		PopupManager.getInstance().register(bookshelfBar);
		PopupManager.getInstance().register(popBar);
		leftButton.setOnClickListener(new CloudRestoreBackClickListener(this));
		rightIcon.setOnClickListener(new CloudRestoreLocalIconClickListener(this));
		retryButton.setOnClickListener(new CloudRestoreRetryClickListener(this));
		localButton.setOnClickListener(new CloudRestoreGoLocalClickListener(this));
		//初始化适配器
		dataList = new ArrayList();
		adapter = new CloudRestoreAdapter(dataList);
		listView.setAdapter(adapter);
		//加载云端书籍列表
		refreshData();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		//取消回调
		CloudRestoreNotifier.getInstance().setListener(null);
		//清除下载回调
		DownloadQueue.getInstance().setListener((ChapterListener) null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		titleLayout.setTheme();
		leftIcon.setTheme();
		if(!isPopupBarShowing()){
			showPopupBar();
		}
	}

}
