/*
 * Runs on the background thread started by checkOnline. It collects the bookids of type-10 books
 * from BookDatabase, most recently read first, and posts them to the configured URL with
 * UpdateCallback as the listener. The HttpClient2 it creates is kept in the owner's task field, so
 * the next run cancels it first.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.http.HttpClient2;

final class UpdateTask implements Runnable {
	
	private final String url;
	final OnlineUpdateChecker owner;
	
	UpdateTask(OnlineUpdateChecker checker, String string) {
		owner = checker;
		url = string;
	}
	
	@Override
	public final void run() {
		// An earlier request still stored in the owner is cancelled and dropped before a new id
		// list is built.
		if(owner.task != null) {
			owner.task.cancel();
			owner.task = null;
		}
		 try {
       String info = "type == \"10\"";
       Cursor cursor = BookDatabase.getInstance().queryBooks(info, "readlasttime desc", null);
       StringBuilder sb = new StringBuilder();
       // 数据库中直接查出id; ，最后一个；去掉， 加[]，逗号隔开;
       // 把结果存为 bookIds=[2,3,4]
       int i = 0;
			 int maxNum = TempPrefs.getInstance().getInt("CheckUpdateOnlineMaxBook", 10);
       while(cursor.moveToNext()) {
         String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
         String bookstatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
	       // Rows with bookstatus "1" or no bookid are skipped and do not count toward maxNum.
	       if (bookstatus.equals("1") || TextUtils.isEmpty(bookId)) {
		       continue;
	       }
	       // The check runs before appending, so up to maxNum ids are sent; with a stored 10,
	       // ten are sent.
	       if(i >= maxNum) break;
	       sb.append(bookId + ",");
	       i++;
       }
       cursor.close();
       // The trailing comma is removed, so "2,3," becomes "2,3"; with no ids the task returns
       // before creating a request.
       String s = sb.toString();
       if(!TextUtils.isEmpty(s)) sb.deleteCharAt(s.length() - 1);
       s = sb.toString();
       if(TextUtils.isEmpty(s)) return;
       owner.task = new HttpClient2();
       owner.task.setListener(new UpdateCallback(owner));
       String param = "bookIds=" + "[" + s + "]";
       // The body is UTF-8 encoded; any exception, such as from a null bookstatus, is printed and
       // ends the run.
       owner.task.postText(UrlBuilder.build(url), param.getBytes("UTF-8"));
	     
    } catch (Exception e) {
       e.printStackTrace();
    }
	}
}
