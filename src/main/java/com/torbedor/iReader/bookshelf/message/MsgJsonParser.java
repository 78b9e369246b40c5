/*
 * Turns a JSON array of message objects into MsgItem objects and passes the resulting list,
 * possibly empty, to the callback when one is set. Each object needs title, afterClick and id, and
 * objects with an empty id or title are dropped. A "Data" object selects an app action; otherwise
 * backAction, endTime and viewUrl are read, and showFullOnline decides the action type.
 */
package com.torbedor.iReader.bookshelf.message;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MsgJsonParser {

	private MsgDataCallback callback;

	public final void setCallback(MsgDataCallback c) {
		callback = c;
	}

	public final void parse(JSONArray jsonarray) {
		ArrayList result = new ArrayList();
		// Any failure silently skips the item it occurs in. Other items are still delivered.
		try {
			for (int i = 0, count = jsonarray.length(); i < count; i++) {
				try {
				JSONObject jsonobj = (JSONObject) jsonarray.get(i);
				MsgItem item = new MsgItem();

				int showFullScreen = 0;
				if (jsonobj.has("showFullOnline")) {
					String showFullOnline = jsonobj.getString("showFullOnline");
					// The string "null", in any case, counts as absent and leaves 0. Any other
					// non-number throws and skips the item.
					if (!"null".equalsIgnoreCase(showFullOnline)) {
						showFullScreen = Integer.parseInt(showFullOnline);
					}
				}
				item.setTitle(jsonobj.getString("title"));
				item.afterClick = jsonobj.getString("afterClick");
				item.setItemId(jsonobj.getString("id"));

				JSONObject jsonData = jsonobj.optJSONObject("Data");

				if (TextUtils.isEmpty(item.getItemId()) || TextUtils.isEmpty(item.getTitle())) {
					continue;
				}

				// When Data is present, only AppDown (2) and AppPage (3) change the type; any
				// other action keeps the default 0. In that case viewUrl, endTime and backAction
				// stay unset.
				if (jsonData != null) {
					String action = jsonData.optString("AppAction", "");
					if (action.equalsIgnoreCase("AppDown")) {
						item.actionType = 2;
						item.data = jsonData.toString();
					} else if (action.equalsIgnoreCase("AppPage")) {
						item.actionType = 3;
						item.data = jsonData.toString();
					}
				} else {
					// A nonzero showFullOnline makes the item open its URL (type 1), and zero
					// makes it a plain item click (type 0).
					if (showFullScreen != 0) {
						item.markNormal();
					} else {
						item.actionType = 0;
					}
					item.setShowFullOnline(showFullScreen);
					// backAction must be a numeric string: a non-number throws and skips the item,
					// while a number outside 0 to 5 becomes 0.
					item.setBackAction(Integer.parseInt(jsonobj.getString("backAction")));
					item.setEndTime(jsonobj.getString("endTime"));
					item.setViewUrl(jsonobj.getString("viewUrl"));
				}

				result.add(item);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		if (callback != null) {
			callback.onDataLoaded(result);
		}
	}

}
