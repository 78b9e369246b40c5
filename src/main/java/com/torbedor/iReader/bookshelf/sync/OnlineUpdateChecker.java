/*
 * Process-wide entry point for checking shelf books against an online chapter count. checkOnline
 * reads the endpoint and limits from TempPrefs and starts a thread running UpdateTask, which posts
 * the book ids and hands the reply to UpdateCallback. task holds the current HTTP request so that
 * a new run can cancel the previous one. parseChapterCount supplies the locally stored chapter
 * count the callback compares against.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.http.HttpClient2;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class OnlineUpdateChecker {
	private LinkedHashMap cache = new LinkedHashMap();
	HttpClient2 task;

	private static OnlineUpdateChecker instance;

	private OnlineUpdateChecker() {
	}

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls get the same
	 * object.
	 */
	public static OnlineUpdateChecker getInstance() {
		synchronized (OnlineUpdateChecker.class) {
			if (instance == null) {
				instance = new OnlineUpdateChecker();
			}
			return instance;
		}
	}

	/**
	 * Returns without starting a thread when no URL is stored or the book limit is 0. With allList
	 * true it also needs the CheckBy setting to equal "all" ignoring case, so any other stored
	 * value skips full-list checks.
	 */
	public synchronized void checkOnline(boolean allList) {
		String url = TempPrefs.getInstance().getString("CheckUpdateOnlineURL", "");
		int maxNum = TempPrefs.getInstance().getInt("CheckUpdateOnlineMaxBook", 0);
		String condition = TempPrefs.getInstance().getString("CheckUpdateOnlineCheckBy", "all");

		if(TextUtils.isEmpty(url) || maxNum == 0 || (allList && !condition.equalsIgnoreCase("all"))) return;

		new Thread(new UpdateTask(this, url)).start();
	}

	/**
	 * Returns Integer.MAX_VALUE when the chapter list file is missing or any step fails, and no
	 * server count can exceed that, so such books are never updated. Otherwise it returns the
	 * totalRecord value, which is 0 when that text was empty.
	 */
	static int parseChapterCount(int bookId) {
		File file = new File(PATH.getChapListPathName_New(bookId));
		int chapNum = Integer.MAX_VALUE;
		try {
			if(file.exists()) {
				// get a factory
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);

				// get a new SAXParser
				SAXParser sp = spf.newSAXParser();

				// get the XMLReader of the SAXParser we created
				XMLReader xr = sp.getXMLReader();
				// leave external entities unresolved
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
				}
				// create a new ContentHandler and apply it to the XML-Reader
				ChapterCountParser hanlder = new ChapterCountParser();
				xr.setContentHandler(hanlder);

				// parse the chapter list file
				FileInputStream in = new FileInputStream(file);
				try {
					// The stream is closed in finally even when parsing throws; the exception then
					// reaches the outer catch and chapNum stays Integer.MAX_VALUE.
					xr.parse(new InputSource(in));
				} finally {
					in.close();
				}
				// parsing has finished
				chapNum = hanlder.maxChapterNum;
			}
		} catch (Exception ex) {

		}
		return chapNum;
	}
}
