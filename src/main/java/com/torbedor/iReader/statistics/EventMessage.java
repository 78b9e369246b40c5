/*
 * Message with msgId 2 carrying an event id, a string value and an optional raise time, filled
 * through the setters by DataCollector.recordEvent.
 */
package com.torbedor.iReader.statistics;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventMessage extends MessageRecord {

	private String eventId;
	private String value;
	private long raisedTime;
	
	public EventMessage() {
		msgId = 2;
	}
	
	public final void setRaisedTime(long tm) {
		this.raisedTime = tm;
	}
	
	public final void setEventId(String id) {
		this.eventId = id;
	}

	public final void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public final byte[] getBody() {
		
		JSONObject json = new JSONObject();
		
		try {
		
			json.put("event_id", eventId);
			// org.json's put with a null value removes the key, so events logged without a value
			// omit "value".
			json.put("value", value);
		
			// A raisedTime of 0 means untimed and leaves "raised_time" out; otherwise the time is
			// formatted in the default time zone.
			if (raisedTime != 0) {
				
				final String dateFormat = "yyyy-MM-dd HH:mm:ss";
				String astime = (new SimpleDateFormat(dateFormat)).format(new Date(raisedTime));
				json.put("raised_time", astime);
				
			}
			
		} catch (JSONException e) {
		}
		
		return json.toString().getBytes();
	}
	
}
