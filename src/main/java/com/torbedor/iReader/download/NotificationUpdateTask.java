/*
 * Applies one progress update to the notification stored for a plugin path; it runs on the app
 * handler after DownloadManager.onDownloadProgress. Status 4 turns the entry into a clearable,
 * auto-cancelling completion notice that opens the file. Any other status refreshes the
 * percentage, throttled by the manager's shared lastNotifyTime.
 */
package com.torbedor.iReader.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.download.DownloadInfo;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.util.FileUtil;

/**
 * 下载进度通知更新
 */
final class NotificationUpdateTask implements Runnable {
	final DownloadManager manager;
	private final PluginInfo task;
	private final DownloadInfo progress;

	NotificationUpdateTask(DownloadManager downloadmanager, PluginInfo task, DownloadInfo progress) {
		super();
		this.manager = downloadmanager;
		this.task = task;
		this.progress = progress;
	}

	@Override
	public void run() {
		// The entry is looked up at run time, so if cancelNotification removed it before this task
		// ran, nothing is shown.
		DownloadNotification notification = (DownloadNotification) manager.notifications.get(task.getPath());

		if (notification != null && notification.notification != null) {
			Notification noti = notification.notification;
			if (progress.status == 4) { //下载完成
				Intent downIntent = DownloadUtil.getOpenIntent(APP.getCurrentActivity(), task.getPath(), task.fileName);
				PendingIntent pendingIntent = PendingIntent.getActivity(APP.getCurrentActivity(), 0, downIntent, PendingIntent.FLAG_IMMUTABLE);
				notification.finished = true;
				// Dropping NO_CLEAR and adding AUTO_CANCEL lets the user swipe the finished notice
				// away or have it vanish on tap.
				noti.flags &= ~Notification.FLAG_NO_CLEAR;
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				noti.contentIntent = pendingIntent;

				String message = "下载完成，点击打开";

				String ext = FileUtil.getExtension(task.fileName);
				String[] extensions = APP.getAppResources().getStringArray(R.array.endingApk);

				// The lower-cased file extension is matched against the endingApk resource list; a
				// match switches the text to the tap-to-install message.
				boolean isApk = DownloadUtil.isEndingMatched(ext.toLowerCase(), extensions);
				if (isApk) {
					message = "下载完成，点击安装";
				}

				noti.setLatestEventInfo(APP.getCurrentActivity(), task.name, message, noti.contentIntent);
				manager.notificationManager.notify(notification.id, noti);

				// With autoInstall on, the open intent is launched at once and the notice
				// cancelled, so auto-installed APKs leave no completion notification.
				if (isApk) {
					if (task.extension != null && task.extension.autoInstall) {
						APP.launchActivity(downIntent);
						manager.notificationManager.cancel(notification.id);
					}
				}
			} else { //更新进度
				// Example: after a redraw at 1000 ms, an update at 1200 is skipped (200 is not
				// over 250) and one at 1260 is drawn. Because the timestamp is shared, one
				// download's redraw can suppress another's.
				if ((System.currentTimeMillis() - manager.lastNotifyTime) > 250) {
					manager.lastNotifyTime = System.currentTimeMillis();
					notification.finished = false;
					noti.setLatestEventInfo(APP.getCurrentActivity(), task.name, "下载进度:" + progress.speed + "%", noti.contentIntent);
					manager.notificationManager.notify(notification.id, noti);
				}
			}
		}
	}
}
