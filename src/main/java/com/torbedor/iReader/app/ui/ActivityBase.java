package com.torbedor.iReader.app.ui;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.ui.panel.MenuManager;

/**
 * Base of the app's screens. Each screen has a handler whose messages arrive at handleMessage on
 * the main thread (APP routes its messages to the current screen's getHandler()), a panel manager
 * that gets keys first where a screen shows panels, and one progress dialog.
 * It is an ActivityGroup so that the shelf can embed the store screen in its own window.
 */
public class ActivityBase extends ActivityGroup {

	/**
	 * Bundle flag that the splash screen sets before calling super.onCreate.
	 */
	private static final String KEY_WELCOME = "isWelcomeActivity";

	/**
	 * The splash screen gets message 15 after this many milliseconds.
	 */
	private static final long SPLASH_TIME = 2000L;

	public Handler handler = new ActivityHandler(this);

	public MenuManager menuManager;

	private LoadingDialog progressDialog;

	private boolean popupBarShowing;

	/**
	 * The hook for this screen's messages; the base itself handles none.
	 */
	protected void handleMessage(Message msg) {
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * A dialog result for this screen: the value goes to the dialog's callback as a button result
	 * with no position.
	 */
	public void onDialogResult(ResultCallback run, Object param) {
		if (run != null) {
			run.onResult(1, param, null, -1);
		}
	}

	/**
	 * Shows this screen's progress dialog with the given text; cancelling it (back key) hands tag
	 * to onCancel. A dialog still showing is reused.
	 */
	public void showProgressDialog(String text, ActionCallback onCancel, Object tag) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.setLoadingText(text);
		progressDialog.setData(tag);
		progressDialog.setListener(new ProgressCancelListener(onCancel));
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Closes what this screen shows over itself (progress dialog, panels) before it is paused.
	 */
	public void prepareForPause() {
		hideProgressDialog();
		menuManager.reset();
	}

	public boolean isPopupBarShowing() {
		return popupBarShowing;
	}

	public void showPopupBar() {
		popupBarShowing = true;
	}

	/**
	 * True when the screen is being finished or was brought back without the app having been
	 * started (its process was restarted), so it has nothing to work on.
	 */
	public boolean shouldFinish() {
		return isFinishing() || !APP.isStarted();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		menuManager = new MenuManager(this);
		setCurrent();
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_WELCOME, false)) {
			handler.sendEmptyMessageDelayed(15, SPLASH_TIME);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrent();
		ScreenFilterService.startWithUpdate(this, true);
	}

	/**
	 * The eye-protection mask is hidden when the app leaves the screen; the service keeps it
	 * while another of the app's screens comes up.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ScreenFilterService.startWithUpdate(this, false);
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}

	/**
	 * A screen embedded in another (the shelf's store page) is not the current activity: its
	 * parent is, and hands messages on to it.
	 */
	private void setCurrent() {
		if (getParent() == null) {
			APP.setCurrentActivity(this);
		}
	}
}
