package com.torbedor.iReader.thirdplatform.push;

import java.io.Serializable;

/**
 * One pushed notification as PushMessageParser reads it from the payload: aimType is the
 * "action" number, style the "type" (4 plain, 5 custom view), netType the "show" rule
 * (1 Wi-Fi only, 2 not on Wi-Fi, 3 always), iconUrl the "url", data the target as JSON text.
 */
public class PushMessage implements Serializable {
	public String id;
	public String title;
	public String content;
	public String iconUrl;
	public String aimType;
	public String time;
	public String style;
	public int netType;
	public String titleColor;
	public String contentColor;
	public String bgColor;
	public String data;
}
