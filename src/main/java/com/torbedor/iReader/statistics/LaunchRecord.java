/*
 * Record that DataCollector writes at the start of each new day's log file. It holds format
 * version 2, a data length of 0 and today's year, month and day as separate fields. It serializes
 * itself directly, without MessageRecord's msgid wrapper.
 */
package com.torbedor.iReader.statistics;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchRecord extends Record {
	private long dataLength;
	private int formatVersion;
	private int year, month, day;
	private static int version = 2;
	
	public LaunchRecord() {
		Date today = new Date();
		
		// Date's getters count years from 1900 and months from 0, hence the offsets; for example,
		// getMonth() 0 gives month 1.
		int year = today.getYear() + 1900;
		int month = today.getMonth() + 1;
		int day = today.getDate();
		
		this.formatVersion = version;
		this.year = year;
		this.month = month;
		this.day = day;
		this.dataLength = 0;
	}
	
	@Override
	public final byte[] toBytes() {
		JSONObject json = new JSONObject();
		
		try {
		
			json.put("ver", formatVersion);
			json.put("datalen", dataLength);
			json.put("year", year);
			json.put("month", month);
			json.put("day", day);
		
		} catch (JSONException je) {
			je.printStackTrace();
		}
	
		return json.toString().getBytes();
	}
	
}
