/*
 * Works as a filename filter that deletes every file whose name starts with "theme_", except
 * theme_user.xml, from the directory being listed. It always returns false, so the listing itself
 * is empty.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 主题变换时 管理主题资源
 * 
 */

final class ThemeFileFilter implements FilenameFilter {
	final InternalBookLoader owner;

	ThemeFileFilter(InternalBookLoader instance0) {
		owner = instance0;

	}

	/**
	 * 清除拷贝上去的主题文件(theme_user.xml除外)
	 */
	public final boolean accept(File file, String filename) {
		if (filename != null && filename.startsWith("theme_")) {
			if (!filename.equals("theme_user.xml")) {
				FileUtil.deleteFile(file + "/" + filename);
			}
		}
		return false;
	}
}
