package com.torbedor.iReader.app;

import android.os.Environment;

import com.torbedor.iReader.read.book.BookRecord2;

import java.io.File;

/**
 * Every directory and file name the app uses. Directories end with "/". The app's own files sit
 * under iReader/ on external storage; settings, databases and the installed PDF library in the
 * app's private storage.
 */
public final class PATH {
	private static String baseDir;
	private static String pluginBaseDir;

	private PATH() {
	}

	private static String getBaseDir() {
		if (baseDir == null) {
			baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iReader/";
		}
		return baseDir;
	}

	/**
	 * The file name of a path without its last extension: "/a/b/x.txt" gives "x".
	 */
	private static String getNameNoExt(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private static String getPrivateDir() {
		return APP.getAppContext().getApplicationInfo().dataDir + "/";
	}

	public static String getSkinDir() {
		return getBaseDir() + "skins/";
	}

	public static String getCoverDir() {
		return getBaseDir() + "covers/";
	}

	public static String getBookDir() {
		return getBaseDir() + "books/";
	}

	public static String getBackupDir() {
		return getBaseDir() + "backup/";
	}

	public static String getBackupOPDir() {
		return getBaseDir() + "backup/op/";
	}

	public static String getCacheDir() {
		return getBaseDir() + "cache/";
	}

	public static String getDataCollectDir() {
		return getBaseDir() + "collect/";
	}

	public static String getChapDir() {
		return getBaseDir() + "chapters/";
	}

	public static String getMarketDir() {
		return getBaseDir() + "market/";
	}

	public static String getMarketImageDir() {
		return getMarketDir() + "images/";
	}

	public static String getFontDir() {
		return getBaseDir() + "fonts/";
	}

	public static String getResDownloadDir() {
		return getBaseDir() + "res/";
	}

	public static String getPluginBaseDir() {
		if (pluginBaseDir == null) {
			updatePluginBaseDir();
		}
		return pluginBaseDir;
	}

	/**
	 * Reads the storage root again, for when it changed since the last call.
	 */
	public static void updatePluginBaseDir() {
		baseDir = null;
		pluginBaseDir = getBaseDir() + "plugins/";
	}

	public static String getPdfBaseDir() {
		return getPluginBaseDir() + "pdf/";
	}

	public static String getPdfDataFilesDir() {
		return getPdfBaseDir() + "data/";
	}

	public static String getPdfShareTempDir() {
		return getPdfBaseDir() + "tmp_share/";
	}

	public static String getPdfLibOutsidePath() {
		return getPdfBaseDir() + "libpdf.so";
	}

	public static String getPdfPluginConfigPath() {
		return getPdfBaseDir() + "config.json";
	}

	public static String getInsidePdfModulePath() {
		return getPrivateDir() + "plugins/pdf/";
	}

	public static String getInsidePdfLibPath() {
		return getInsidePdfModulePath() + "libpdf.so";
	}

	public static String getInsidePdfPluginConfigPath() {
		return getInsidePdfModulePath() + "config.json";
	}

	public static String getSharePrefsDir() {
		return getPrivateDir() + "shared_prefs/";
	}

	public static String getDataBaseDir() {
		return getPrivateDir() + "databases/";
	}

	public static String getCacheDirInternal() {
		return APP.getAppContext().getCacheDir().getAbsolutePath() + "/";
	}

	public static String getBookDirInternal() {
		return APP.getAppContext().getFilesDir().getAbsolutePath() + "/books/";
	}

	public static String getCoverDirInternal() {
		return APP.getAppContext().getFilesDir().getAbsolutePath() + "/covers/";
	}

	public static String getUsrHeadPicPath() {
		return getBackupDir() + "head.png";
	}

	/**
	 * The settings file of this name: getSharePrefsDir() + name + ".xml".
	 */
	public static String getSharePrefsPathName(String name) {
		return getSharePrefsDir() + name + ".xml";
	}

	/**
	 * The cover of a book, named after the book file: "/sdcard/x.txt" gives covers/x.txt.jpg.
	 */
	public static String getCoverPathName(String bookPath) {
		return getCoverDir() + new File(bookPath).getName() + ".jpg";
	}

	/**
	 * Where older versions kept the cover: the book's name without extension.
	 */
	public static String getCoverPathByOld(String bookPath) {
		return getCoverDir() + getNameNoExt(bookPath);
	}

	/**
	 * The book's cache file without extension; callers append ".cache" or use
	 * getBookCachePathNamePostfix.
	 */
	public static String getBookCachePathName(String bookPath) {
		return getCacheDir() + new File(bookPath).getName();
	}

	public static String getBookCachePathNamePostfix(String bookPath) {
		return getBookCachePathName(bookPath) + ".cache";
	}

	/**
	 * The marker file that stands while a book failed to open.
	 */
	public static String getBookNameCheckOpenFail(String bookPath) {
		return getBookCachePathName(bookPath) + ".fail";
	}

	public static String getHHCFilePathName(String bookPath) {
		return getBookCachePathName(bookPath) + ".hhc";
	}

	public static String getBookRecommendFileNameXcf(String bookPath) {
		return getBookCachePathName(bookPath) + ".xcf";
	}

	public static String getBookRecommendFileNameXrf(String bookPath) {
		return getBookCachePathName(bookPath) + ".xrf";
	}

	/**
	 * A downloaded chapter: chapters/bookId_chapIndex.chap.
	 */
	public static String getChapPathName(int bookId, int chapIndex) {
		return getChapDir() + bookId + "_" + chapIndex + ".chap";
	}

	public static boolean isChapPathName(String path) {
		if (path == null || !path.startsWith(getChapDir()) || !path.endsWith(".chap")) {
			return false;
		}
		String name = path.substring(getChapDir().length(), path.length() - ".chap".length());
		return name.matches("\\d+_\\d+");
	}

	/**
	 * The book id of a chapter path, -1 when the path is no chapter path.
	 */
	public static int getBookIDByChapPathName(String path) {
		if (!isChapPathName(path)) {
			return -1;
		}
		String name = new File(path).getName();
		return Integer.parseInt(name.substring(0, name.indexOf('_')));
	}

	/**
	 * The chapter index of a chapter path, -1 when the path is no chapter path.
	 */
	public static int getChapIDByChapPathName(String path) {
		if (!isChapPathName(path)) {
			return -1;
		}
		String name = new File(path).getName();
		return Integer.parseInt(name.substring(name.indexOf('_') + 1, name.lastIndexOf('.')));
	}

	public static String getChapListPathName_New(int bookId) {
		return getChapDir() + bookId + ".chaplist";
	}

	/**
	 * The chapter pack that starts at this chapter.
	 */
	public static String getPACKPathName(int bookId, int chapIndex) {
		return getChapDir() + bookId + "_" + chapIndex + ".pack";
	}

	/**
	 * A page's freehand annotation picture; the page count is part of the directory so a changed
	 * document does not show old drawings. The directory is made here.
	 */
	public static String getAnnotationDrawingDataPath(BookRecord2 book, int page, int pageCount) {
		String dir = getPdfBaseDir() + "annotations/" + new File(book.book.path).getName() + "_" + pageCount + "/";
		new File(dir).mkdirs();
		return dir + page + ".png";
	}

	/**
	 * A page thumbnail of the given kind. The directory is made here.
	 */
	public static String getThumbPath(BookRecord2 book, int page, int thumbType) {
		String dir = getPdfBaseDir() + "thumbs/" + new File(book.book.path).getName() + "/";
		new File(dir).mkdirs();
		return dir + thumbType + "_" + page + ".jpg";
	}
}
