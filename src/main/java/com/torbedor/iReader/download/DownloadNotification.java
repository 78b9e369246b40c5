/*
 * Holds one status-bar notification together with its id and a finished flag.
 */
package com.torbedor.iReader.download;

import android.app.Notification;

/**
 * 下载进度通知
 */
public final class DownloadNotification {
	public Notification notification;
	public int id;
	public boolean finished;
	/**
	 * Ids count down: the first is -1000, the next -1001.
	 */
	public static int nextId = -1000;

	public DownloadNotification(Notification notification) {
		super();
		this.notification = notification;
		this.id = nextId--;
	}
}
