/*
 * Buffers analytics records in memory and appends them, one JSON line per record, to a .udd log
 * file named after the current date. The static logEvent overloads turn the value into a string
 * and queue an EventMessage. Once 10 or more records are pending and the app handler exists, a
 * FlushTask is posted, so flush runs on that handler's thread. The first flush of a day creates
 * the file, deletes files outside the previous seven days, and writes a LaunchRecord and a
 * DeviceInfoMessage ahead of the batch.
 */
package com.torbedor.iReader.statistics;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.CommonUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public final class DataCollector {
	
	private static DataCollector instance;
	/**
	 * Holds Record objects in write order; every access goes through synchronized methods of this
	 * instance.
	 */
	private ArrayList pendingRecords;
	private static boolean enabled = true;
	
	static {
		instance = new DataCollector();
	}
	
	public DataCollector() {
		pendingRecords  = new ArrayList();
	}
	
	public final static DataCollector getInstance() {
		return instance;
	}
	
	public static String getLogFileName(Date dt) {
		String composeDate = CommonUtil.formatDateUnderscore(dt);
		return (PATH.getDataCollectDir() + composeDate + ".udd");
	}
	
	private synchronized void appendRecord(Record record) {
		pendingRecords.add(record);
	}
	
	public final static void logEvent(String event_id) {
		logEvent(event_id, (String)null);
	}
	
	public final static void logEvent(String event_id, float value) {
		if (enabled) instance.recordEvent(event_id, String.valueOf(value), false);
	}
	
	public final static void logEvent(String event_id, int value) {
		if (enabled) instance.recordEvent(event_id, String.valueOf(value), false);
	}
	
	public final static void logEvent(String event_id, String value) {
		if (enabled) instance.recordEvent(event_id, value, false);
	}
	/**
	 * Only logTimedEvent passes timed=true; otherwise raisedTime stays 0, which EventMessage
	 * treats as "no time".
	 */
	private void recordEvent(String event_id, String value, boolean timed) {
		if (!enabled) return;
		
		EventMessage em = new EventMessage();
		
		if (timed) {
			em.setRaisedTime(System.currentTimeMillis());
		}
		
		em.setEventId(event_id);
		em.setValue(value);
		appendRecord(em);
		
		final int MAX_PENDING_RECORDS = 10;
		// Every record added while 10 or more are pending posts another FlushTask; a flush that
		// finds the list already empty returns at once.
		if ((pendingRecords.size() >= MAX_PENDING_RECORDS) && (APP.getHandler()!=null)) {
			Runnable run = new FlushTask(this);
			APP.getHandler().post(run);
		}
		
	}
	
	public final static void logEvent(String event_id, boolean value) {
		if (enabled) instance.recordEvent(event_id, String.valueOf(value), false);
	}
	
	public final static void setEnabled(boolean flag) {
		// The queue is cleared unless the call keeps an already enabled collector enabled: on
		// disabling, and also on re-enabling from the disabled state.
		if (enabled && flag) {}
		else {
			instance.clearPending();
		}
		
		enabled = flag;
	}
	
	private synchronized void insertRecord(Record record) {
	    pendingRecords.add(0, record);
	}
	
	/**
	 * Unlike the logEvent overloads there is no check here; recordEvent does the enabled check
	 * itself.
	 */
	public final static void logTimedEvent(String event_id) {
		instance.recordEvent(event_id, (String)null, true);
	}
	
	private synchronized void clearPending() {
		pendingRecords.clear();
	}
	
	private synchronized PrintWriter openLogWriter() throws FileNotFoundException {
		PrintWriter pw = null;
		File logFile = new File(getLogFileName(new Date()));
	
		if (!logFile.exists()) {
			
			// first write of the day: delete every log file older than a week
			int daysForKeep = 7;
			File logDirectory = new File(PATH.getDataCollectDir());
			Date today = new Date();
			
			// Holds the file names of the seven days before today (today minus 1 through minus 7).
			final HashSet udds = new HashSet();
			for (int i=1; i<=daysForKeep; ++i) {
				Calendar calendar = Calendar.getInstance(); 
				calendar.setTime(today); 
				calendar.add(Calendar.DAY_OF_MONTH, (-i));
				udds.add(new StringBuilder(String.valueOf(CommonUtil.formatDateUnderscore(calendar.getTime()))).append(".udd").toString());
			}
			
			if ((logDirectory.exists()) && (logDirectory.isDirectory())) {
				final FileFilter fileFilter = new StaleFileFilter(this, udds);
				// listFiles is called only for the filter's side effect of deleting every entry
				// whose name is not in udds; the returned array is ignored.
				logDirectory.listFiles(fileFilter);
			}
			
			FileOutputStream os = new FileOutputStream(logFile);
			pw = new PrintWriter(os);
			
			// insertRecord adds at index 0, so LaunchRecord ends up first, then DeviceInfoMessage,
			// then the queued events.
			insertRecord(new DeviceInfoMessage());
			insertRecord(new LaunchRecord());
			
		} else {
			
			FileOutputStream os = new FileOutputStream(logFile, true);
			pw = new PrintWriter(os);
			
		}
	
		return pw;
		
	}
	
	public final synchronized void flush() {
		if ((!enabled) || pendingRecords.size()==0)
			return;
		
		try {
			
			PrintWriter out = openLogWriter();
			Iterator iter = pendingRecords.iterator();
			
			while (iter.hasNext()) {
				Record record = (Record)(iter.next());
				byte[] bytes = record.toBytes();
				// new String(bytes) and println use the default charset, giving one record per
				// line.
				out.println(new String(bytes));
			}
			
			pendingRecords.clear();
			out.close();
			out = null;
			
		} catch (IOException ioe) {
			// On an IOException the pending records are dropped, not kept for a later flush.
			pendingRecords.clear();
			ioe.printStackTrace();
		}
		
	}
	
}
