/*
 * Screen for uploading local books to the cloud shelf. refreshData clears the selection and asks
 * CloudBookManager for the book list in the background through a CloudBackupCallback. Selection
 * changes arrive as message 2001, and updateSelection turns the count into labels, enabled states
 * and the popup badge. The static CloudUtils.enabled flag set in onCreate makes the first onResume
 * refresh once, and every return from a child activity refreshes through onActivityResult. The
 * bottom bar is registered with PopupManager in onCreate and unregistered in finish.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.ui.extension.popup.manager.PopupManager;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

/**
 * 备份到云端界面
 * 
 */
public class CloudBackupActivity extends ActivityBase{

	/**
	 * Read by CloudBackupActionListener to collect flagged records, and here to decide whether
	 * select-all is usable.
	 */
	ArrayList dataList;//上传书籍列表
	CloudBackupAdapter adapter;//书籍上传适配器
	//界面控件
	private ThemeRelativeLayout titleLayout;;
	private LinearLayout leftButton,rightButton;
	private TitleTextView  titleText;
	private ImageView_EX_TH leftIcon;
	ListView listView;

	AliquotLinearLayout_EX aliquotBar;//"全选","上传"
	LinearLayout emptyView;//空数据界面
	private TextView netButton;//前往联网界面的按钮
	/**
	 * Built during field initialization, so it holds this activity before onCreate runs.
	 */
	private AliquotEventListener selectListener = new CloudBackupActionListener(this);

	//刷新书籍列表
	private void refreshData() 
	{
		if (adapter != null)
		{
			// Deselecting first drops the selection to zero before the new list is requested.
			adapter.deselectAll();//先取消全选
		}
		CloudBookManager.getInstance().requestBookListInBackground(new CloudBackupCallback(this, (byte) 0));
	}
	
	//云备份上传状态发生变化
	private void updateSelection(int selectedCount) 
	{
		//获取"全选"和"上传"按钮
		TextLayoutInfo alia1 = aliquotBar.getItem(1);
		TextLayoutInfo alia2 = aliquotBar.getItem(2);
		// UiConfig.formatCount puts the selected count into the upload label, for example 3
		// selected books.
		alia2.text = UiConfig.formatCount(APP.getString(R.string.file_add2cloudshelf), selectedCount);
		
		//改变"全选"和"上传"按钮状态
		int size = adapter.getCount();
		if (selectedCount > 0)
		{
			// With 5 rows, 5 selected shows cancel-select-all and 3 selected shows select-all.
			if(selectedCount == size)
				alia1.text = APP.getCurrentActivity().getString(R.string.public_cancel_select_all);
			else
				alia1.text = APP.getCurrentActivity().getString(R.string.public_select_all);
		}
		else
		{
			// Upload is only disabled at zero; this method never enables item 2.
			aliquotBar.disableItem(2);
			alia1.text = APP.getCurrentActivity().getString(R.string.public_select_all);
		}
		
		//改变"全选"按钮有效性
		if (dataList != null && dataList.size() > 0)
			aliquotBar.enableItem(1);
		else
			aliquotBar.disableItem(1);
		
		//更新"全选"和"上传"按钮
		aliquotBar.updateItem(alia1);
		aliquotBar.updateItem(alia2);
		//更新popupbar状态
		PopupManager.getInstance().setBadgeCount(Integer.valueOf(selectedCount));		
	}

	//复位"全选"和"上传"按钮状态
	static void resetSelection(CloudBackupActivity activity)
	{
		activity.updateSelection(0);
	}
	
	@Override
	protected final void handleMessage(Message msg) 
	{
		switch (msg.what)
		{
			// 2001 is the selection-change message, and arg1 carries the selected count.
			case 2001:
				updateSelection(msg.arg1);
				break;
		}
	}
	
	@Override
	public void finish() 
	{
		// The bar registered in onCreate is removed from PopupManager before the activity
		// finishes.
		PopupManager.getInstance().unregister(aliquotBar);
		super.finish();
		CommonUtil.overridePendingTransitionCompat(this, 
				R.anim.push_right_in, R.anim.push_right_out);	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for any request or result code.
		refreshData();
	}

	@Override
	public void onBackPressed() 
	{
		// Result 101 is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		setResult(101);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_backup_act);
		titleLayout = (ThemeRelativeLayout) findViewById(R.id.public_title_layout_ID);
		leftButton = (LinearLayout)findViewById(R.id.public_top_left);
		leftIcon = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
		titleText.setText(APP.getCurrentActivity().getString(R.string.cloud_local_bookself));
		emptyView = (LinearLayout) findViewById(R.id.llNotData);
		netButton = (TextView) findViewById(R.id.tvGoNet);
		
		rightButton = (LinearLayout) findViewById(R.id.public_top_right);
		// INVISIBLE keeps the right slot's space in the title bar.
		rightButton.setVisibility(View.INVISIBLE);
		
		listView = (ListView) findViewById(R.id.lvCloudBackup);
		aliquotBar = (AliquotLinearLayout_EX) findViewById(R.id.aliquot_ex);
		aliquotBar.setItems(UiConfig.getBackupItems(), 0, false);
		aliquotBar.setListener(selectListener);
		PopupManager.getInstance().register(aliquotBar);
		leftButton.setOnClickListener(new CloudBackupBackClickListener(this));
		netButton.setOnClickListener(new CloudBackupGoNetClickListener(this));
		
		//设置云端可操作
		CloudUtils.enabled = true;
		//初始化适配器
		adapter = new CloudBackupAdapter(dataList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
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
		// onActivityResult runs before onResume, when the flag is already false, so a return from
		// a child activity refreshes once rather than twice.
		if (CloudUtils.enabled)
		{
			refreshData();//刷新数据
			CloudUtils.enabled = false;
		}
	}

}
