/*
 * Serializable payload that travels in a broadcast extra into the queues and on to the scheduler.
 * actionType picks how the scheduler builds the tap intent, and the scheduler sets notifyId before
 * display.
 */
package com.torbedor.iReader.service;

import java.io.Serializable;

public final class NotificationItem implements Serializable {
	public int actionType;
	public int notifyId;
	public String extras;
	public String text;

	public String title;
	public String url;

	public NotificationItem() {
	}

	public NotificationItem(String title, String text, int actionByTag, String url) {
		this.title = title;
		this.text = text;
		this.actionType = actionByTag;
		this.url = url;
	}
}
