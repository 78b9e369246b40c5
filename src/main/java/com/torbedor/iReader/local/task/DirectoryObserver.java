package com.torbedor.iReader.local.task;

import android.os.FileObserver;
import android.os.Message;

/**
 * Watches the folder a FileScanTask listed: a file created in it is reported with 803, a file
 * deleted from it with 804; obj is the file's full path. Renames made in the browser update the
 * list themselves, so moves are not reported.
 */
final class DirectoryObserver extends FileObserver {
	final FileScanTask scanner;
	private final String path;

	DirectoryObserver(FileScanTask scanner, String path) {
		super(path, CREATE | DELETE);
		this.scanner = scanner;
		this.path = path.endsWith("/") ? path : path + "/";
	}

	@Override
	public final void onEvent(int event, String name) {
		if (name == null || scanner.cancelled) {
			return;
		}
		int what;
		switch (event & ALL_EVENTS) {
		case CREATE:
			what = 803;
			break;
		case DELETE:
			what = 804;
			break;
		default:
			return;
		}
		Message msg = scanner.handler.obtainMessage();
		msg.what = what;
		msg.obj = path + name;
		scanner.handler.sendMessage(msg);
	}
}
