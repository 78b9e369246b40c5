/*
 * Shows queued notifications and starts background fetch tasks, one pass per scheduleNotifications
 * call. In each pass, when something is queued and the time window allows, it shows queue 3, then
 * the merged book updates from queue 2, then queue 1. Each uses its queue key as the notification
 * id. It then checks stored preference dates to decide whether to queue an AdviceFetcher, and it
 * launches at most one pending task per pass. setNotificationManager must be called before
 * anything is shown.
 */
package com.torbedor.iReader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONObject;

public final class NotificationScheduler {
	/**
	 * Holds AdviceFetcher tasks, which runNextTask casts and launches one at a time.
	 */
	LinkedList pendingTasks;
	Context context;
	private NotificationManager notificationManager;
	/**
	 * Starts at -1 so the first pass within the allowed hours passes the one-hour gap check.
	 */
	private long lastShownTime;

	public NotificationScheduler(Context context) {
		pendingTasks = null;
		this.context = context;
		pendingTasks = new LinkedList();
		UserAccountManager.loadFromLegacyFiles();
		UserAccountManager.initialize(this.context);
		lastShownTime = -1L;
	}

	/**
	 * Converts a time of day to milliseconds since midnight; for example 2 and 30 give 7,200,000 +
	 * 1,800,000 = 9,000,000.
	 */
	private static int hoursMinutesToMillis(int i, int j) {
		return i * 60 * 60 * 1000 + j * 60 * 1000;
	}

	// random value strictly between the two bounds
	private static long randomBetween(long l, long l1) {
		long l3;
		do {
			long l2 = (long) (Math.random() * (double) (l1 - l));
			long l4 = l2 + l;
			l3 = l4;
		} while (l3 == l || l3 == l1);
		return l3;
	}

	/**
	 * Builds the tap intent from actionType and posts the notification under notifyId. Types 1 and
	 * 3 to 7 open WelcomeActivity with the item's url as data, and type 2 opens the url with
	 * ACTION_VIEW. Types 6 and 7 also copy fields from the extras JSON; if that parsing fails, the
	 * intent keeps no data or extras. The do/while runs once, because the final break always
	 * leaves it.
	 */
	private void showNotification(NotificationItem notificationItem) {

		if (notificationItem != null) {
			try {
				Intent intent = null;
				do {
					switch (notificationItem.actionType) {
						case 1:
							intent = new Intent(context, WelcomeActivity.class);

							Bundle bundle = new Bundle();
							bundle.putInt("NaviIndex", 0);
							intent.putExtras(bundle);
							intent.setData(Uri.parse(notificationItem.url));
							break;
						case 2:
							Uri url = Uri.parse(notificationItem.url);
							intent = new Intent(Intent.ACTION_VIEW, url);
							break;
						case 3:
							Uri uri = Uri.parse(notificationItem.url);
							intent = new Intent(context, WelcomeActivity.class);
							intent.setData(uri);
							break;
						case 4:
							Uri uriBuilder = Uri.parse(notificationItem.url);
							intent = new Intent(context, WelcomeActivity.class);
							intent.setData(uriBuilder);

							break;
						case 5:
							intent = new Intent(context, WelcomeActivity.class);
							Uri uriBuilder1 = Uri.parse(notificationItem.url);
							intent.setData(uriBuilder1);
							break;
						case 6:
							Uri uriBuilder2 = Uri.parse(notificationItem.url);
							intent = new Intent(context, WelcomeActivity.class);
							Bundle bundle2 = new Bundle();

							try {
								JSONObject jsonallpushmessage = new JSONObject(notificationItem.extras);
								bundle2.putString("URL", jsonallpushmessage.getString("Url"));
								bundle2.putInt("Action", 6);
								intent.putExtras(bundle2);
								intent.setData(uriBuilder2);
							} catch (Exception e) {

							}

							break;
						case 7:

							Uri uriBuilder7 = Uri.parse(notificationItem.url);
							intent = new Intent(context, WelcomeActivity.class);
							Bundle bundle3 = new Bundle();
							try {

								JSONObject jsonxg = new JSONObject(notificationItem.extras);
								bundle3.putString("URL", jsonxg.getString("Url"));
								bundle3.putString("FileName", jsonxg.optString("FileName", ""));
								bundle3.putString("PackageName", jsonxg.optString("PackageName", ""));
								bundle3.putString("ShowName", jsonxg.optString("ShowName", ""));
								bundle3.putString("IconURL", jsonxg.optString("IconURL", ""));
								bundle3.putString("ApkSize", jsonxg.optString("ApkSize", ""));
								bundle3.putString("Id", jsonxg.optString("AppId", ""));
								bundle3.putInt("Action", 7);
								intent.putExtras(bundle3);
								intent.setData(uriBuilder7);
							} catch (Exception e) {

							}
							break;
					}
					break;
				} while (true);

				// Using notifyId as the request code with FLAG_UPDATE_CURRENT gives each
				// notification slot its own intent and refreshes its extras.
				PendingIntent pendingintent = PendingIntent.getActivity(context, notificationItem.notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				Notification notification = new Notification(R.drawable.icon, notificationItem.title, System.currentTimeMillis());

				// Flag 16 is FLAG_AUTO_CANCEL, so the notification goes away when tapped, and
				// default 1 is DEFAULT_SOUND.
				notification.flags |= 16;
				notification.defaults |= 1;
				if (!TextUtils.isEmpty(notificationItem.text)) {
					notification.tickerText = notificationItem.text;
				}
				notification.setLatestEventInfo(context, notificationItem.title, notificationItem.text, pendingintent);
				// Cancelling first makes the new notification replace any earlier one with the
				// same id.
				notificationManager.cancel(notificationItem.notifyId);
				notificationManager.notify(notificationItem.notifyId, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Collects every type 5 item in queue 2. If there are any, it shows one merged notification
	 * and removes them all; otherwise it shows the single head item of queue 2. For example,
	 * updates with texts "A" and "B" give the text "A B " and a title that counts 2. Either way
	 * the id is 2, and exceptions are swallowed.
	 */
	private void notifyBookUpdates() {
		try {
			NotificationQueue notificationQueue = NotificationQueue.getInstance();
			LinkedList pendingTasks = NotificationQueue.getDefaultQueue();
			int i = (pendingTasks != null) ? pendingTasks.size() : 0;
			LinkedList<NotificationItem> updates = new LinkedList<NotificationItem>();
			for (int j = 0; j < i; j++) {

				NotificationItem notficationitem = (NotificationItem) pendingTasks.get(j);
				if (notficationitem.actionType == 5) {
					updates.add(notficationitem);
				}
			}

			if (updates.size() > 0) {
				// merge all book updates into a single notification
				StringBuffer sb = new StringBuffer();
				for (int k = 0; k < updates.size(); k++) {
					NotificationItem notficationitem2 = (NotificationItem) updates.get(k);
					sb.append(notficationitem2.text + " ");
				}
				NotificationItem notficationitem = new NotificationItem("共有:" + updates.size() + "本图书更新", sb.toString(), 5, "local://CheckUpdateOnline");
				notficationitem.notifyId = 2;
				showNotification(notficationitem);
				NotificationQueue.getInstance().removeFromDefaultQueue(updates);
			} else {
				NotificationItem notficationitem = NotificationQueue.getInstance().pollFromQueue(2);
				if (notficationitem != null) {
					notficationitem.notifyId = 2;
					showNotification(notficationitem);
				}
			}
		} catch (Exception exception) {
		}

	}

	// random time of night between 01:01:00 and 06:59:59, in milliseconds
	static int randomNightDelay() {
		int finalHour = 0, finalMinute = 0;
		try {
			SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm:ss");
			java.util.Date startTime = simpledateformat.parse("01:01:00");
			java.util.Date endTime = simpledateformat.parse("06:59:59");
			if (startTime.getTime() >= endTime.getTime()) {
				throw new Exception();
			}
			long randomTime = randomBetween(startTime.getTime(), endTime.getTime());
			java.util.Date randomDate = new java.util.Date(randomTime);
			finalHour = randomDate.getHours();
			finalMinute = randomDate.getMinutes();
		} catch (Exception exception) {
			exception.printStackTrace();
			finalMinute = 0;
		}
		if (finalHour == 0) {
			Random random = new Random();
			finalHour = 1 + random.nextInt(6);
			finalMinute = 1 + random.nextInt(58);
		}
		return hoursMinutesToMillis(finalHour, finalMinute);
	}

	/**
	 * Takes only the first pending task, so each call launches at most one fetcher.
	 */
	public final synchronized void runNextTask() {
		if (!pendingTasks.isEmpty()) {
			AdviceFetcher adviceFetcher = (AdviceFetcher) pendingTasks.poll();
			if (adviceFetcher != null) {
				adviceFetcher.launch();
			}
		}
	}

	public final synchronized void setNotificationManager(NotificationManager notificationmanager) {
		notificationManager = notificationmanager;
	}

	/**
	 * Exceptions in the display phase are printed and the fetch phase still runs.
	 */
	public final synchronized void scheduleNotifications() {
		boolean schedulable;
		boolean shouldRunFetcher;

		try {
			if (NotificationQueue.getInstance().hasPendingTasks()) {
				// show at most once an hour, between 8:00 and 22:59
				int currentHour = new Date().getHours();
				schedulable = currentHour >= 8 && currentHour <= 22;
				// lastShownTime is updated only when the hour check passes; for example, after a
				// pass at 09:10 the next display can happen at 10:10 at the earliest.
				if (schedulable && System.currentTimeMillis() - lastShownTime >= 3600000L) {
					schedulable = true;
					lastShownTime = System.currentTimeMillis();
				} else {
					schedulable = false;
				}
				if (schedulable) {
					NotificationItem notificationItem = NotificationQueue.getInstance().pollFromQueue(3);
					NotificationItem shopNotifyItem = NotificationQueue.getInstance().pollFromQueue(1);
					if (notificationItem != null && !notificationItem.equals("")) {
						notificationItem.notifyId = 3;
						showNotification(notificationItem);
						NotificationQueue.getInstance().removeFromQueue(3, notificationItem);
					}
					notifyBookUpdates();
					if (shopNotifyItem != null && !shopNotifyItem.equals("")) {
						shopNotifyItem.notifyId = 1;
						showNotification(shopNotifyItem);
						NotificationQueue.getInstance().removeFromQueue(1, shopNotifyItem);
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// decide whether a new fetch task should be queued
		shouldRunFetcher = false;

		// HTTP_REQ_DATE is a date stamp, compared with CommonUtil.getTodayDate and checked with
		// CommonUtil.isToday.
		int lastRequestTime = TempPrefs.getInstance().getInt("HTTP_REQ_DATE", 0);

		if (NotificationQueue.getInstance().getState() == 0 || (NotificationQueue.getInstance().getState() + lastRequestTime) >= CommonUtil.getTodayDate()) {

			Date now = new Date();
			int currentHour = now.getHours();
			int currentMinute = now.getMinutes();

			if (!CommonUtil.isToday(lastRequestTime)) {
				int currentTimeInMillis = hoursMinutesToMillis(currentHour, currentMinute);

				int storedRandomTime = TempPrefs.getInstance().getInt("HTTP_REQ_DATE_RAND", 0);

				// A stored value below 10 counts as unset. The first pass on a new day records the
				// current time of day, and later passes start a fetch once the clock passes it.
				// For example, a stored value of 10:00 (36,000,000) triggers a fetch at 10:01.
				if (storedRandomTime < 10) {
					TempPrefs.getInstance().putInt("HTTP_REQ_DATE_RAND", currentTimeInMillis);
				} else {
					if (currentTimeInMillis > storedRandomTime) {
						shouldRunFetcher = true;
					}
				}
			}
		}
		// A fetcher is queued only when no task is pending and every notification queue is empty,
		// so fetches do not pile up.
		if (shouldRunFetcher && pendingTasks.isEmpty() && !NotificationQueue.getInstance().hasPendingTasks()) {
			AdviceFetcher adviceFetcher = new AdviceFetcher(this);
			pendingTasks.addFirst(adviceFetcher);
		}
		if (!pendingTasks.isEmpty()) {
			runNextTask();
		}
	}
}
