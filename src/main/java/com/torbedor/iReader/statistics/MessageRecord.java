/*
 * Base for message records: toBytes wraps the subclass's getBody JSON under "bodydata", together
 * with msgId as "msgid".
 */
package com.torbedor.iReader.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageRecord extends Record {

	int msgId;
	public abstract byte[] getBody();
	
	@Override
	public final byte[] toBytes() {
		
		JSONObject json = new JSONObject();
		
		try {
		
			// getBody must return JSON object text; if parsing throws, the puts are skipped and
			// the output is "{}".
			JSONObject body = new JSONObject(new String(getBody()));
		
			json.put("msgid", msgId);
			json.put("bodydata", body);
		
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return json.toString().getBytes();
	}
	
}
