/*
 * Message with msgId 1. Its body holds UserAccount's user id as "dev_id", the user name as
 * "userId" and the app version name, all captured at construction; DataCollector writes one at the
 * start of each day's file.
 */
package com.torbedor.iReader.statistics;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoMessage extends MessageRecord {

	private String devId;
	private String userId;
	private String appVersion;
	
	public DeviceInfoMessage() {
		msgId = 1;
		devId = UserAccount.getInstance().getUserId();
		userId = UserAccount.getInstance().getUserName();
		appVersion = AppInfo.getVersionName(APP.getAppContext());
	}
	
	@Override
	public final byte[] getBody() {
		JSONObject json = new JSONObject();
		
		try {

			json.put("dev_id", devId);
			json.put("userId", userId);
			json.put("appVer", appVersion);
			
		} catch (JSONException je) {
			je.printStackTrace();
		}

		return json.toString().getBytes();
		
	}
	
}
