/*
 * Keeps a FIFO of archive tasks keyed by the path of chapter dir plus id plus ".z" and starts them
 * one at a time. Tasks are registered without starting; startFirstTask starts the head, and
 * ZipUnpackTask removes itself and calls startFirstTask again on done or error.
 */
package com.torbedor.iReader.download.cache;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.FileUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ZipTaskManager {
	private static volatile ZipTaskManager instance = null;
	private LinkedHashMap zipTasks;

	private ZipTaskManager() {
		super();
		zipTasks = new LinkedHashMap();
	}

	public static ZipTaskManager getInstance() {
		// Double-checked locking; the volatile field makes the second check see a fully built
		// instance.
		if (instance == null) {
			synchronized (ZipTaskManager.class) {
				if (instance == null) {
					ZipTaskManager localZipTaskManager = new ZipTaskManager();
					instance = localZipTaskManager;
				}
				return instance;
			}
		}
		return instance;
	}

	public final synchronized void stopTask(int bookId) {
		// Book id 0 is ignored; otherwise the file is prepared and the registered task for that
		// path, if any, is started.
		if (bookId != 0) {
			String filePath = new StringBuilder(String.valueOf(
					PATH.getChapDir())).append(bookId).append(".z").toString();
			FileUtil.prepareFile(filePath);
			if (zipTasks.containsKey(filePath)) {
				ZipUnpackTask zipTask = ((ZipUnpackTask) zipTasks.get(filePath));
				zipTask.start();
			}
		}
	}

	public final synchronized void addZipTask(int skuid, String orderUrl) {
		// An empty order URL or an already registered path adds nothing.
		if (!TextUtils.isEmpty(orderUrl)) {
			String localFilePath = new StringBuilder(String.valueOf(PATH.getChapDir())).append(skuid).append(".z").toString();
			// 判断在任务管理器里面是否有current任务
			if (!zipTasks.containsKey(localFilePath)) {
				ZipUnpackTask localZipTask = new ZipUnpackTask();
				localZipTask.init(orderUrl, localFilePath, 0, true);
				zipTasks.put(localFilePath, localZipTask);
			}
		}
	}

	public final synchronized void removeTask(String bookpath) {
		if (!TextUtils.isEmpty(bookpath) && zipTasks.containsKey(bookpath)) {
			zipTasks.remove(bookpath);
		}
	}

	/* 启动第一个解压任务 */
	public final synchronized void startFirstTask() {
		if (zipTasks.isEmpty()) {
			return;
		}
		Iterator zipTasksIterator = zipTasks.entrySet().iterator();
		// The loop breaks after the first entry, so only the head is started; it stays in the map
		// until removed, so a repeat call targets the same task.
		while (zipTasksIterator.hasNext()) {
			ZipUnpackTask zipTask = ((ZipUnpackTask) ((Map.Entry) zipTasksIterator
					.next()).getValue());
			zipTask.start();
			break;
		}

	}

}
