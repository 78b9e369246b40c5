package com.torbedor.iReader.lbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.lbs.LocationHelper;

/**
 * First step of the location books: finds the current place (message 4004), or after 30 s
 * (message 4000) falls back to the last known one, then opens the book page.
 */
public class LBSWelcomeActivity extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("…");
		setContentView(text);
		handler.sendEmptyMessageDelayed(4000, 30000);
		LocationHelper.getInstance().locate(handler);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 4000:
			LocationHelper.getInstance().stopUpdates();
			LocationHelper.getInstance().useLastKnownLocation();
			if (TextUtils.isEmpty(LocationHelper.getInstance().getSavedLocation())) {
				finish();
				return;
			}
			openBookPage();
			break;
		case 4004:
			openBookPage();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	private void openBookPage() {
		startActivity(new Intent(this, LBS_BookPage_Activity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(4000);
		super.onDestroy();
	}
}
