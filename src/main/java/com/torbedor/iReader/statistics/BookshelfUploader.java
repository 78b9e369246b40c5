/*
 * Reads books from the book database with shelfhide <= 0, newest read first, up to maxCount, and
 * builds a JSON document with a "head" and a "data" array. That document is compressed,
 * DES-encrypted, written to a cache file and handed to an Uploader. If a callback was set before
 * uploadBookshelf runs, each Uploader progress state reaches it as onResult(state, null).
 */
package com.torbedor.iReader.statistics;

import android.database.Cursor;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.image.download.DownloadProgressListener;
import com.torbedor.iReader.image.download.Uploader;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ZipUtils;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookshelfUploader {
	private Uploader uploader;
	private ResultCallback callback;
	private int maxCount;
	private String logTag;
	
	public BookshelfUploader(String tag, int maxCount) {
		this.maxCount = maxCount;
		this.logTag = tag;
	}
	
	public final void uploadBookshelf() throws JSONException {
		String selection = "shelfhide<= 0";
		String sortOrder = "readlasttime DESC";
		
		// The cursor is closed on both the empty and non-empty branches.
		Cursor cursor = BookDatabase.getInstance().queryBooks(selection, sortOrder, null);
		if (cursor.getCount() > 0) {
			int colNamePos = cursor.getColumnIndex("name");
			int colPathPos = cursor.getColumnIndex("path");
			int colTypePos = cursor.getColumnIndex("type");
			int colReadLastTimePos = cursor.getColumnIndex("readlasttime");
			int colReadPercentPos = cursor.getColumnIndex("readpercent");
			
			JSONArray arrData = new JSONArray();
			int count = 0;
			// count also takes the row that hits the limit; the head reports the rows sent
			while (cursor.moveToNext()) {
				// Example: maxCount 3 and 5 rows, so rows 1 to 3 are added, the 4th row raises
				// count to 4 and breaks, and arrData holds 3 books. With maxCount 0 the first row
				// still makes count 1, so an empty data array is sent.
				if (count++ < maxCount) {
					
					JSONObject bookObj = new JSONObject();  
					bookObj.put("bookname", cursor.getString(colNamePos)); 
					bookObj.put("booktype", cursor.getInt(colTypePos));
					// Size in whole kilobytes as a decimal string, e.g. 2,500,000 bytes / 1024 =
					// "2441".
					bookObj.put("booksize", String.format("%d", FileUtil.getFileSize(cursor.getString(colPathPos))/1024));
					bookObj.put("readtime", CommonUtil.formatTime(cursor.getLong(colReadLastTimePos), "yyyy-MM-dd HH:mm"));
					// readpercent is a fraction scaled to a truncated percent, e.g. 0.456 becomes
					// 45.
					bookObj.put("readpercent", (int)(cursor.getFloat(colReadPercentPos)*100) );
					
					arrData.put(bookObj);
					
				} else
					break;
			}
			
			cursor.close();
			cursor = null;
			
			if (count > 0) {
				
				
				JSONObject root = new JSONObject(); 
				JSONObject head = new JSONObject();
				
				head.put("p2", "109324");
				head.put("userid", UserAccount.getInstance().getUserName());
				head.put("p16", AppInfo.channelId);
				head.put("count", arrData.length());
				
				root.put("data", arrData);
				root.put("head", head);
				
				// The order is zip, then encrypt, so the receiver must decrypt before unzipping;
				// getBytes() uses the platform default charset.
				byte[] bytes = root.toString().getBytes();
				bytes = ZipUtils.zipBytes(bytes);
				bytes = CommonUtil.encryptDes(bytes, "CHANGEME");
				
				ByteArrayInputStream bistream = new ByteArrayInputStream(bytes);
				String filename = PATH.getCacheDir() + "bookshelf.tmp";
				FileUtil.copyResource(bistream, filename);
				
				uploader = new Uploader();
				uploader.init(filename, logTag, "operation_log", true);
				// The callback is read here, so setCallback has to be called before
				// uploadBookshelf for progress to be reported.
				if (callback != null) {
					uploader.setProgressListener(new DownloadProgressListener() {
						public void onProgress(int state) {
							callback.onResult(state, null);
						}
					});
				}
				uploader.buildChunk();
				
			}
			
		} else
			cursor.close();
		
	}
	
	public final void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
}
