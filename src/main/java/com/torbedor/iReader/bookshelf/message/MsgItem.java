/*
 * A serializable record for one head message, which MsgHeadView saves to its data file. The
 * setters clamp showFullOnLine to 0 to 5 and reset a backAction outside 0 to 5 to 0. setEndTime
 * stores a parsed time in epoch milliseconds.
 */
package com.torbedor.iReader.bookshelf.message;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MsgItem implements Serializable {
	public String	itemId;
	public String	viewUrl;
	public String	title;
	/**
	 * Compared case-insensitively with "Y"; a match removes the item when it is tapped.
	 */
	public String afterClick;
	public int	showFullOnLine;
	public int backAction;
	/**
	 * 0 dispatches an item click, 2 and 3 open an app, and any other value opens the view URL.
	 */
	public int actionType;
	public String data;
	public long endTimeMillis;

	public final String getItemId() {
		return itemId;
	}

	public final void setBackAction(int ba) {
		if( ba < 0 || ba> 5 ) {
			ba = 0;
		}
		backAction = ba;
	}

	public final void setItemId(String id) {
		itemId = id;
	}

	public final String getViewUrl() {
		return viewUrl;
	}
	
	public final void setShowFullOnline(int showFullOnLine) {
		if( showFullOnLine < 0) {
			showFullOnLine = 0;
		}
		this.showFullOnLine = (showFullOnLine>5?5:showFullOnLine);
	}

	public final void setViewUrl(String url) {
		viewUrl = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getActionType() {
		return actionType;
	}

	/**
	 * Text that cannot be parsed stores 0. The pattern is read in the default time zone.
	 */
	public final void setEndTime(String endTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date end = dateFormat.parse(endTime);
			endTimeMillis = end.getTime();
		} catch (ParseException e) {
			endTimeMillis = 0;
			e.printStackTrace();
		}
	}

	public final void markNormal() {
		actionType = 1;
	}
	
	public final int getBackAction() {
		return backAction;
	}
	
	public final int getShowFullOnline() {
		return showFullOnLine;
	}
}
