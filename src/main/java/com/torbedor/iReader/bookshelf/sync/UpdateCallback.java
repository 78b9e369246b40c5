/*
 * Handles the server reply to an update request. For each listed book whose server chapter count
 * exceeds the local one, it stores the new count in the book record and sends a change message.
 * The local count comes from OnlineUpdateChecker.parseChapterCount and the record from
 * BookDatabase.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.read.book.BookRecord;

import org.json.JSONArray;
import org.json.JSONObject;

final class UpdateCallback implements ResultCallback {
	final OnlineUpdateChecker owner;
	
	UpdateCallback(OnlineUpdateChecker checker) {
		owner = checker;
	}
	
	@Override
	public final void onResult(int code, Object value) {
		// Every other result code is ignored, so the database is left untouched.
		switch(code) {
			// result code 5 carries the response body
			case 5:
				parseJSON(value);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Expects a JSON array of objects, and entries lacking bookId or chapterCnt are skipped. Any
	 * exception, such as a non-object element, stops processing of the remaining entries.
	 */
	private static void parseJSON(Object value) {
		try {
			String s = (String)value;
			JSONArray array = new JSONArray(s);
			for (int i = 0, N = array.length(); i < N; ++i) {
				JSONObject object = (JSONObject)array.get(i);
				if (object.has("bookId") && object.has("chapterCnt")) {
					int chapMaxNum_S = object.getInt("chapterCnt"), bookId = object.getInt("bookId"), chapMaxNum = OnlineUpdateChecker.parseChapterCount(bookId);
					String message = "chapMaxNum_S:" + chapMaxNum_S + " chapMaxNum:" + chapMaxNum;
					// A server count of 30 against a local 25 updates the record; a local 0, or
					// the Integer.MAX_VALUE returned for a missing list, never does.
					if(chapMaxNum_S > chapMaxNum && chapMaxNum != 0) {
						BookRecord book = BookDatabase.getInstance().findBookByBookId(bookId);
						// An unknown book is skipped, so later entries are still checked.
						if(book == null) continue;
						// The next check still compares against the local chapter list file, not
						// against this stored readCount.
						book.readCount = chapMaxNum_S;
						BookDatabase.getInstance().updateBook(book);
						APP.sendMessage(116, book.path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
