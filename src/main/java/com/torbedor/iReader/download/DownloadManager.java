/*
 * Turns incoming requests into plugin downloads and keeps their status-bar notifications. Static
 * entry points take handler messages, link URIs and JSON actions, and either open a web page or
 * build a PluginInfo for startDownloadTask. startDownloadTask checks installation and existing
 * registry state, then shows a toast and may open the download tab. The singleton holds a
 * path-keyed map of DownloadNotification objects: onDownloadProgress creates entries and posts
 * NotificationUpdateTask to the app handler, and the cancel methods remove them. Start and install
 * events are reported with a GET to the plugin's callback URL plus a type parameter.
 */
package com.torbedor.iReader.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.image.download.DownloadInfo;
import com.torbedor.iReader.download.task.DownloadExtra;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.action.BrowserNavigator;
import com.torbedor.iReader.action.DownloadNavigator;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.PackageUtil;
import com.torbedor.iReader.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 下载管理
 */
public class DownloadManager {
	private static DownloadManager instance = null;

	public NotificationManager notificationManager;
	/**
	 * Keys are plugin paths and values are DownloadNotification objects; NotificationUpdateTask
	 * reads this map directly.
	 */
	public HashMap notifications;
	/**
	 * At most one report request is kept; each new report cancels and replaces the previous
	 * client.
	 */
	private HttpClient2 callbackClient;

	/**
	 * Makes sure the market and market-image directories exist and fetches the system notification
	 * service once for all later notify and cancel calls.
	 */
	private DownloadManager() {
		FileUtil.createDir(PATH.getMarketDir());
		FileUtil.createDir(PATH.getMarketImageDir());
		notifications = new HashMap();

		notificationManager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Creates the instance on first use inside a class-level lock, re-checking for null so two
	 * racing callers end up sharing one instance.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * arg1 picks the action: 6 treats obj as a URL string and opens it in the browser, and 7
	 * treats obj as a PluginInfo and starts it with tab switching on. Other values do nothing, and
	 * a null message or obj shows the download-failure toast.
	 */
	public static void handleMessage(Message message) {
		if (message != null && message.obj != null) {
			String content;
			PluginInfo info;
			switch (message.arg1) {
			case 6: // 打开网页
				content = (String) message.obj;
				BrowserNavigator.openWebPage(content, false);
				break;

			case 7: // 下载任务
				info = (PluginInfo) message.obj;
				if (info == null) {
					APP.showToast(R.string.apk_download_fail);
					return;
				}
				startDownloadTask(info, true);
				break;

			default:
				break;
			}
		} else {
			APP.showToast(R.string.apk_download_fail);
		}
	}

	/**
	 * Returns silently when the info or its extension is null, and only shows a toast when the
	 * package is already installed. Otherwise it looks the path up in the plugin registry. When
	 * autoSwitchTab is false, a finished entry is installed straight away; when it is true, the
	 * download screen opens on the chosen tab. Exceptions are printed and swallowed.
	 */
	private static void startDownloadTask(PluginInfo downloadInfo, boolean autoSwitchTab) {
		try {
			if (downloadInfo == null || downloadInfo.extension == null) {
				return;
			}

			boolean installed = false;
			if (!StringUtil.isBlank(downloadInfo.extension.packageName)) { //判断是否安装过
				installed = PackageUtil.isInstalled(APP.getAppContext(), downloadInfo.extension.packageName);
			}

			if (installed) {
				APP.showToast(R.string.txt_tip_have_install); // 已安装
			} else {
				int currentTab = 0; //下载中
				String path = downloadInfo.getPath();
				PluginInfo dInfo = PluginManager.getInstance().getPlugin(path);

				if (dInfo != null) {
					// Status 4 is the finished state, the same value NotificationUpdateTask treats
					// as download complete.
					if (dInfo.info.status == 4) {
						currentTab = 1; //已下载
						if (!autoSwitchTab) {
							PackageUtil.installApk(path);
						} else {
							APP.showToast(dInfo.name + APP.getAppResources().getString(R.string.market_app_download));
						}
					} else {
						APP.showToast(APP.getString(R.string.market_have_task));
						PluginManager.getInstance().removePlugin(path);
					}
				} else {
					APP.showToast(APP.getString(R.string.market_add_task));
					PluginManager.getInstance().addPlugin(downloadInfo);
					PluginManager.getInstance().removePlugin(path);
				}

				if (autoSwitchTab) {
					DownloadNavigator.openDownloadTab(currentTab);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 处理应用下载链接
	 * 
	 * @param linkScheme
	 */
	public static void handleLink(String linkScheme) {
		String string = "link:" + linkScheme;

		if (linkScheme != null) {
			try {
				// Every value comes from the link's query string. type must parse as an integer,
				// otherwise the exception lands in the catch and nothing happens. Any type other
				// than 1 needs both appurl and filename, and only the last path segment of
				// filename is kept as the stored file name.
				Uri uri = Uri.parse(linkScheme);
				String id = uri.getQueryParameter("id");
				String type = uri.getQueryParameter("type");
				String appurl = uri.getQueryParameter("appurl");
				String appname = uri.getQueryParameter("appname");
				String filename = uri.getQueryParameter("filename");
				String packagename = uri.getQueryParameter("packagename");
				String imgurl = uri.getQueryParameter("softicon");

				int appType = Integer.parseInt(type);
				if (appType == 1) { //前往应用市场
					BrowserNavigator.openWebPage("http://app.reader.example/book/u/p/api.php?Act=sideApp", false);
				} else {
					if (TextUtils.isEmpty(appurl) || TextUtils.isEmpty(filename)) {
						return;
					}

					PluginInfo downloadInfo = null;

					downloadInfo = new PluginInfo();
					// Type 4 marks an app download; reportDownloadStart and reportInstall only act
					// on type-4 plugins.
					downloadInfo.type = 4; //下载
					downloadInfo.downloadUrl = appurl;
					downloadInfo.name = appname;
					downloadInfo.fileName = new File(filename).getName();
					downloadInfo.iconUrl = imgurl;

					downloadInfo.extension = new DownloadExtra();
					downloadInfo.extension.appId = id;
					downloadInfo.extension.packageName = packagename;
					downloadInfo.extension.autoInstall = true;
					downloadInfo.extension.pending = false;

					// Links without an id get no callbackUrl, so neither their start nor their
					// install is ever reported.
					if (!StringUtil.isBlank(id)) {
						downloadInfo.extension.callbackUrl = DownloadUtil.buildDownloadUrl(id);
					}

					// Types other than 2 and 3 leave installNow at whatever DownloadExtra holds by
					// default.
					switch (appType) {
					case 2: //直接安装
						downloadInfo.extension.installNow = true;
						break;

					case 3: //仅下载
						downloadInfo.extension.installNow = false;
						break;

					default:
						break;
					}

					// 开始下载
					downloadInfo.init(downloadInfo.downloadUrl, downloadInfo.getPath(), 0, true);
					// installNow doubles as autoSwitchTab. With type=2 the download tab opens.
					// With type=3 no tab opens, and if the path already holds a finished download
					// it is installed directly.
					startDownloadTask(downloadInfo, downloadInfo.extension.installNow);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 上报回调状态
	 * 
	 * @param callbackUrl
	 * @param callbackType
	 */
	private void reportCallback(String callbackUrl, String callbackType) {
		// For example, a callbackUrl of cb?id=9 with type install is requested as
		// cb?id=9&app_callback_type=install, so the URL is expected to carry a query string
		// already. With an empty URL a client is still created but no request is sent.
		if (callbackClient != null) {
			callbackClient.cancel();
			callbackClient = null;
		}

		callbackClient = new HttpClient2();
		// DownloadProgressListener ignores every result, so the report's response and failures
		// have no effect here.
		callbackClient.setListener(new DownloadProgressListener(this));
		if (!TextUtils.isEmpty(callbackUrl)) {
			callbackUrl = callbackUrl + "&app_callback_type=" + callbackType;

			String string = "callbackUrl:" + callbackUrl;

			callbackClient.get(callbackUrl);
		}
	}

	/**
	 * 处理后台广播
	 * 
	 * @param jobj
	 */
	public static void handleAction(JSONObject jobj) {
		// AppAction is compared without regard to case. apkDown parses the object into a download
		// task and uses its installNow as the tab-switch flag, and apkPage opens the Url field.
		// Other actions are ignored, and a null object shows the add-task error toast.
		if (jobj != null) {
			String action = jobj.optString("AppAction", "");
			if (action.equalsIgnoreCase("apkDown")) { //下载对应的插件应用
				PluginInfo downloadInfo = DownloadUtil.parseDownloadTask(jobj);
				if (downloadInfo != null && downloadInfo.extension != null) {
					startDownloadTask(downloadInfo, downloadInfo.extension.installNow);
				} else {
					APP.showToast(R.string.market_addtask_error);
				}
			} else if (action.equalsIgnoreCase("apkPage")) { //打开URL
				String url = jobj.optString("Url", "");
				BrowserNavigator.openWebPage(url, false);
			}
		} else {
			APP.showToast(R.string.market_addtask_error);
		}
	}

	/**
	 * Same as the apkDown branch of handleAction but without reading AppAction; it shows the error
	 * toast when parsing yields no task or no extension.
	 */
	public static void handleApkTask(JSONObject jobj) {
		PluginInfo downloadInfo = DownloadUtil.parseDownloadTask(jobj);
		if (downloadInfo != null && downloadInfo.extension != null) {
			startDownloadTask(downloadInfo, downloadInfo.extension.installNow);
		} else {
			APP.showToast(R.string.market_addtask_error);
		}
	}

	/**
	 * Shares the instance lock with both cancel methods so map changes do not interleave. Updates
	 * with a blank url, or for plugins that are unknown or have showDownload off, are dropped. The
	 * first update for a path creates a non-clearable notification whose tap opens WelcomeActivity
	 * with a download-notification URI. Each accepted update then posts an update task, but only
	 * while a handler and a current activity exist. Exceptions are swallowed.
	 */
	public synchronized void onDownloadProgress(DownloadInfo downInfo) {
		try {
			if (downInfo != null && !StringUtil.isBlank(downInfo.url)) {
				PluginInfo dInfo = PluginManager.getInstance().getPlugin(downInfo.path);
				if (dInfo != null && dInfo.showDownload) {
					if (!notifications.containsKey(dInfo.getPath())) {
						String path = dInfo.getPath();
						Intent intent = new Intent(APP.getCurrentActivity(), WelcomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setData(Uri.parse("local://download/notification"));
						PendingIntent pendingIntent = PendingIntent.getActivity(APP.getCurrentActivity(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
						Notification notification = new Notification();
						notification.icon = android.R.drawable.stat_sys_download_done;
						notification.tickerText = dInfo.name;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_NO_CLEAR;
						notification.contentIntent = pendingIntent;
						notification.setLatestEventInfo(APP.getCurrentActivity(), dInfo.name, dInfo.info.speed + "%", pendingIntent);

						// Each new DownloadNotification takes the next id from its class counter,
						// so every path gets its own notification slot.
						notifications.put(path, new DownloadNotification(notification));
					}

					if (APP.getHandler() != null && APP.getCurrentActivity() != null) {
						APP.getHandler().post(new NotificationUpdateTask(this, dInfo, downInfo));
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 上报下载状态
	 * 
	 * @param pluginInfo
	 */
	public void reportDownloadStart(PluginInfo pluginInfo) {
		// Only type-4 plugins that have a callback URL report a download start.
		if (pluginInfo != null && pluginInfo.extension != null) {
			if (pluginInfo.type == 4 && !StringUtil.isBlank(pluginInfo.extension.callbackUrl)) {
				reportCallback(pluginInfo.extension.callbackUrl, "download");
			}
		}
	}

	/**
	 * 取消所有通知
	 */
	public synchronized void cancelAll() {
		// Only unfinished notifications are cancelled, so completion notices stay in the status
		// bar. The map is then cleared, which drops every entry either way.
		try {
			if (notifications != null) {
				for (Map.Entry entry : (Set<Map.Entry>) notifications.entrySet()) {
					if (!((DownloadNotification) entry.getValue()).finished) {
						notificationManager.cancel(((DownloadNotification) entry.getValue()).id);
					}
				}

				notifications.clear();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Cancels the notification whatever its state and removes the entry; a path with no entry is a
	 * no-op.
	 */
	public synchronized void cancelNotification(String path) {
		try {
			if (notifications != null) {
				DownloadNotification dn = (DownloadNotification) notifications.get(path);

				if (dn != null) {
					dn.finished = true;
					notificationManager.cancel(dn.id);
					notifications.remove(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans type-4 plugins for the first one whose package name equals the installed package and
	 * that has a callback URL, reports install for it once and stops; blank input or no plugins do
	 * nothing.
	 */
	public void reportInstall(String packagename) {
		try {
			if (!StringUtil.isBlank(packagename)) {
				ArrayList<PluginInfo> pluginInfos = PluginManager.getInstance().getPluginsByType(4);
				if (pluginInfos == null || pluginInfos.size() == 0) {
					return;
				}

				for (PluginInfo pluginInfo : pluginInfos) {
					if (pluginInfo != null && (pluginInfo.extension != null) && (pluginInfo.type == 4)
							&& !StringUtil.isBlank(pluginInfo.extension.callbackUrl) && !StringUtil.isBlank(pluginInfo.extension.packageName)
							&& packagename.equals(pluginInfo.extension.packageName)) {
						reportCallback(pluginInfo.extension.callbackUrl, "install");
						return;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Time of the last progress notification, shared by all downloads; NotificationUpdateTask uses
	 * it to throttle progress redraws to one per 250 ms.
	 */
	long lastNotifyTime;
}
