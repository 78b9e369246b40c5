/*
 * Runs when the share button is pressed. It refuses empty text, starts a weibo login when
 * ShareManager reports no valid account, and stops when Device reports no network. Otherwise it
 * posts through ShareManager with text chosen by share kind. For a book in image mode it instead
 * fills the picture layout and leaves the posting to the activity's 8002 message.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.AuthManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.thirdplatform.share.ShareManager;

final class ShareClickListener implements View.OnClickListener {

	final ShareActivity activity;

	@Override
	public final void onClick(View arg0) {
		if (activity.shareText.getText().toString().length() == 0) {
			APP.showToast(activity.getResources().getString(R.string.share_input_content));
			return;
		}
		ShareManager manager = ShareManager.getInstance();
		// The login does not go on into a share; this click ends here, and the button has to be
		// pressed again.
		if (!manager.isAccountValid("weibo")) {
			AuthManager authManager = AuthManager.getInstance();
			authManager.selectPlatform("weibo");
			authManager.login(ShareManager.getInstance().buildAuthJson("weibo"));
			return;
		}
		if (Device.getNetType() == -1) {
			APP.showToast(APP.getString(R.string.tip_net_error));
			return;
		}
		// 分享 软件推荐
		if ("share_soft".equals(activity.shareType)) {
			manager.share(activity.thirdPlatform, activity.getShareTextWithLink(),
					activity.sharePath, activity.shareCallback);
		}
		// 分享 表情
		else if ("share_exp".equals(activity.shareType)) {
			manager.share(activity.thirdPlatform, activity.getShareTextWithLink(),
					activity.sharePath, activity.shareCallback);
		}
		// 分享 书籍信息
		else if ("share_book".equals(activity.shareType)) {
			// The 50 ms delay lets the new text and cover reach the layout before handleMessage
			// draws it. An empty cover path gets the default cover for fileType, and
			// setCoverBackground then does nothing for it.
			if (activity.picCheckBox.isChecked()) {
				activity.bookNameView.setText(activity.bookname);
				activity.shareContentView.setText(activity.shareText.getText().toString());
				activity.coverPath = TextUtils.isEmpty(activity.coverPath) ? "" : activity.coverPath;
				if (activity.coverPath.length() == 0) {
					activity.coverView.setBackgroundDrawable(new BitmapDrawable(CoverUtils.getDefaultCover(activity.fileType)));
				}
				activity.setCoverBackground(activity.coverView, activity, activity.coverPath);
				activity.handler.sendEmptyMessageDelayed(8002, 50);
			} else {
				manager.share(activity.thirdPlatform, activity.getShareText(), activity.sharePath, activity.shareCallback);
			}
		} else if ("share_web".equals(activity.shareType)) {
			manager.share(activity.thirdPlatform, activity.getShareTextWithLink(),
					activity.sharePath, activity.shareCallback);
		}
	}
	

	ShareClickListener(ShareActivity activity) {
		super();
		this.activity = activity;
	}
}
