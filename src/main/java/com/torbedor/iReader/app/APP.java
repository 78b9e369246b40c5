package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.skin.SkinBase;
import com.torbedor.iReader.skin.ThemeSkin;
import com.torbedor.iReader.ui.extension.dialog.DialogHelper;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

import java.io.File;

/**
 * The application as the rest of the code sees it: its context and the activity in front, strings
 * and resources, the skin, messages to the front activity's handler, toasts, dialogs and the
 * start-up work.
 */
public final class APP {
	/**
	 * The skin every themed view reads its colours and pictures from; set by loadConfig.
	 */
	public static SkinBase themeManager;
	public static boolean needInitPush = true;

	private static Context appContext;
	private static Activity currentActivity;
	private static boolean started;
	private static Handler mainHandler;
	private static DialogHelper dialogHelper;

	private APP() {
	}

	/**
	 * Keeps the application context, reads the device and makes the app's directories.
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
		AppInfo.init(appContext);
		String[] dirs = { PATH.getSkinDir(), PATH.getCoverDir(), PATH.getBookDir(), PATH.getBackupDir(),
				PATH.getBackupOPDir(), PATH.getCacheDir(), PATH.getDataCollectDir(), PATH.getChapDir(),
				PATH.getMarketDir(), PATH.getMarketImageDir(), PATH.getFontDir(), PATH.getResDownloadDir(),
				PATH.getPluginBaseDir(), PATH.getPdfBaseDir(), PATH.getPdfShareTempDir() };
		for (String dir : dirs) {
			new File(dir).mkdirs();
		}
	}

	/**
	 * Loads the settings, applies the reader theme to the skin and opens the book database; then
	 * the app counts as running and the front activity gets message 1.
	 */
	public static void loadConfig() {
		SettingsHub settings = SettingsHub.getInstance();
		String themeName = settings.getGeneral().readerTheme;
		themeManager = new ThemeSkin(themeName, appContext);
		themeManager.setTheme(themeName);
		BookDatabase.getInstance().open();
		PluginManager.getInstance().loadFromFile();
		started = true;
		sendEmptyMessage(1);
	}

	public static boolean isStarted() {
		return started;
	}

	/**
	 * Starts the shelf again with "isExit", which makes it close and end the process.
	 */
	public static void exitApp() {
		Intent intent = new Intent();
		intent.setClassName(appContext, "com.torbedor.iReader.bookshelf.ui.ActivityBookShelf");
		intent.putExtra("isExit", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchActivity(intent);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static Resources getAppResources() {
		return appContext.getResources();
	}

	public static String getString(int id) {
		return appContext.getString(id);
	}

	/**
	 * A stored name of the form "@string/name" is replaced by that string resource; def is
	 * returned for an empty text or an unknown resource; any other text is returned as it is.
	 */
	public static String resolveString(String text, String def) {
		if (text == null || text.length() == 0) {
			return def;
		}
		if (text.startsWith("@string/")) {
			int id = appContext.getResources().getIdentifier(text.substring("@string/".length()), "string",
					appContext.getPackageName());
			return id == 0 ? def : appContext.getString(id);
		}
		return text;
	}

	/**
	 * The mode every settings file is opened with: a file changed on disk (a restore copies the
	 * backed-up files over them) is read again.
	 */
	public static int getPreferenceMode() {
		return Context.MODE_MULTI_PROCESS;
	}

	/**
	 * Threads for the image loaders: one per processor.
	 */
	public static int getThreadPoolSize() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * The store home page with the request parameters.
	 */
	public static String getDefaultUrl() {
		return UrlBuilder.build(UrlBuilder.defaultUrls[0]);
	}

	/**
	 * The handler of the activity in front, null when there is none.
	 */
	public static Handler getHandler() {
		if (currentActivity instanceof ActivityBase) {
			return ((ActivityBase) currentActivity).getHandler();
		}
		return null;
	}

	public static void sendMessage(Message msg) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public static void sendMessage(int what, Object obj) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	public static void sendEmptyMessage(int what) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static void sendMessageDelayed(int what, Object obj, long delayMillis) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
		}
	}

	public static void removeMessage(int what) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.removeMessages(what);
		}
	}

	/**
	 * Shown from the main thread whatever thread calls.
	 */
	public static void showToast(final CharSequence text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * A dialog with the button group of btnArrayRes; a button press goes to callback with the
	 * button's position. A dialog still open is replaced.
	 */
	public static void showDialog(String title, String msg, int btnArrayRes, ResultCallback callback) {
		DialogHelper helper = getDialogHelper();
		helper.setCallback(callback);
		helper.setTag(null);
		helper.show(msg, title, btnArrayRes);
	}

	/**
	 * The same with the default buttons; tag comes back to the callback with the press.
	 */
	public static void showDialog(String title, String msg, ResultCallback callback, Object tag) {
		DialogHelper helper = getDialogHelper();
		helper.setCallback(callback);
		helper.setTag(tag);
		helper.show(msg, title, -1);
	}

	private static DialogHelper getDialogHelper() {
		if (dialogHelper == null) {
			dialogHelper = new DialogHelper();
		}
		return dialogHelper;
	}

	public static void showProgressDialog(String msg) {
		showProgressDialog(msg, null, null);
	}

	/**
	 * The front activity's progress dialog; when the user cancels it, onCancel gets tag.
	 */
	public static void showProgressDialog(final String msg, final ActionCallback onCancel, final Object tag) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (currentActivity instanceof ActivityBase) {
					((ActivityBase) currentActivity).showProgressDialog(msg, onCancel, tag);
				}
			}
		});
	}

	public static void hideProgressDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (currentActivity instanceof ActivityBase) {
					((ActivityBase) currentActivity).hideProgressDialog();
				}
			}
		});
	}

	/**
	 * Dialogs belong to the main thread: a call from a download or HTTP thread is posted to it.
	 */
	private static void runOnMain(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mainHandler.post(task);
		}
	}

	/**
	 * Starts the activity from the one in front, or as a new task from the application.
	 */
	public static void launchActivity(Intent intent) {
		if (currentActivity != null) {
			currentActivity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
	}

	/**
	 * True when the book file is there and the shelf holds it, so a chapter can be added to it.
	 */
	public static boolean openBook(String path) {
		return new File(path).isFile() && BookDatabase.getInstance().findBookByPath(path) != null;
	}

	public static void notifyOpenFailed() {
		showToast(R.string.tips_lastopen_fail);
	}

	/**
	 * Tells the shelf that the book changed (message 116 with the path; arg1 carries state).
	 */
	public static void refreshBook(String path, int state) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(116, state, 0, path));
		}
	}

	public static void launchActivityForResult(Intent intent, int requestCode) {
		if (currentActivity != null) {
			currentActivity.startActivityForResult(intent, requestCode);
		}
	}
}
