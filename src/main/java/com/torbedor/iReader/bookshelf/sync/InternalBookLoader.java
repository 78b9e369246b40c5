/*
 * Reads the bundled list of built-in books and imports them into the bookshelf database. It also
 * copies cover and theme files out of the app's raw resources to disk. loadInternalBooks must run
 * first: it fills books and hiddenBookIds through InternalBooksParser and sets needsRefresh by
 * comparing the parsed resource version with the stored one. importInternalBooks then copies each
 * book and cover, inserts a BookRecord for each, and stores the new version only if every entry
 * got through. The public book and cover methods are synchronized on the single shared instance,
 * because they all read or write the same lists and flag.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.model.BookDetail;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StorageUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 内置书导入
 * 
 */
public final class InternalBookLoader {
	/**
	 * 内置书资源 版本
	 */
	int internalVersion;
	/**
	 * Declared volatile so the double-checked locking in getInstance never hands another thread a
	 * half-built object.
	 */
	private static volatile InternalBookLoader instance;
	/**
	 * Set only by loadInternalBooks and read by importInternalBooks, so import does nothing useful
	 * until a load has run.
	 */
	private boolean needsRefresh = false;
	/**
	 * 内置书
	 */
	List books = new ArrayList();
	/**
	 * 隐藏的bookId集合
	 */
	List hiddenBookIds = new ArrayList();

	private InternalBookLoader() {
	}

	/**
	 * 用单列模式
	 */
	public static InternalBookLoader getInstance() {
		if (InternalBookLoader.instance == null) {
			synchronized (InternalBookLoader.class) {
				if (InternalBookLoader.instance == null) {
					InternalBookLoader instance = new InternalBookLoader();
					InternalBookLoader.instance = instance;
				}
			}
		}
		return InternalBookLoader.instance;
	}

	/**
	 * 加载内置书(但此时没有导入书架)
	 */
	public synchronized void loadInternalBooks() {
		// 清空原集合
		books.clear();
		hiddenBookIds.clear();
		InputStream in = null;
		try {
			in = APP.getAppContext().getResources().openRawResource(R.raw.internal_books);
			SAXParserFactory sax = SAXParserFactory.newInstance();
			sax.setNamespaceAware(true);
			SAXParser parser = sax.newSAXParser();
			// The parser writes internalVersion, books and hiddenBookIds straight into this
			// object. A parse error is swallowed, so the lists may hold only the entries read
			// before the failure.
			parser.parse(in, new InternalBooksParser(this));
		} catch (Exception e) {
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
		}

		// With no stored value the default is 0, so on a first run any nonzero resource version,
		// for example 3, differs and forces a refresh. The stored value is only advanced by
		// importInternalBooks.
		int ver = AppPrefs.getInstance().getInt(
				"file_internal_books_ver", 0);
		// 版本不一致 则需要刷新列表
		needsRefresh = ver != internalVersion;

		if (needsRefresh) {
			// 网络书库
			BookRecord br = new BookRecord();
			// A fixed placeholder record, identified by this path, with readProgress -1000 as its
			// marker. It is created or repaired on each refresh.
			br.path = "Net_Book_Path";
			br.type = 13;
			br.readProgress = -1000;
			br.finished = false;
			BookRecord record = BookDatabase.getInstance().findBookByPath(
					br.path);
			// Rows with a null path are deleted before the insert, so the new placeholder is the
			// only path-less leftover cleaned up here.
			if (record == null) {
				// 清除垃圾数据
				BookDatabase.getInstance().execSql("delete from booklist where path is null");
				// 插入网络书库
				BookDatabase.getInstance().insertBook(br);
			} else {
				// An existing record is rewritten only when its path is empty or its marker
				// progress has changed; otherwise it is left untouched.
				if (TextUtils.isEmpty(record.path) || record.readProgress != -1000) {
					// 还原数据
					record.readProgress = -1000;
					record.finished = false;
					record.path = br.path;
					BookDatabase.getInstance().updateBook(record);
				}
			}
		}
	}

	/**
	 * 复制封面相关文件
	 */
	public synchronized void copyCoverFiles() {

		// The four copies run in order, and one exception skips all the copies after it.
		try {
			// 创建封面
			String path = PATH.getCoverDir() + "cover.xhtml";
			InputStream in = APP.getAppContext().getResources()
					.openRawResource(R.raw.cover);
			FileUtil.copyResource(in, path);

			// 桌面封面
			String path1 = PATH.getCoverDir() + "cover_1.png";
			InputStream in1 = APP.getAppContext().getResources()
					.openRawResource(R.raw.cover_1);
			FileUtil.copyResource(in1, path1);

			// 桌面封面
			String path2 = PATH.getCoverDir() + "cover_2.png";
			InputStream in2 = APP.getAppContext().getResources()
					.openRawResource(R.raw.cover_2);
			FileUtil.copyResource(in2, path2);

			// 创建封面
			String path3 = PATH.getCoverDir() + "epub.xhtml";
			InputStream in3 = APP.getAppContext().getResources()
					.openRawResource(R.raw.epub);
			FileUtil.copyResource(in3, path3);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 导入内置书到本地
	 */
	public synchronized void importInternalBooks() {

		// Without a pending refresh nothing is imported and the parsed list is simply dropped in
		// the else branch.
		if (needsRefresh) {

			int count = 0;
			int bookCounts = 0;

			bookCounts = books == null ? 0 : books.size();

			try {
				for (int i = 0; i < bookCounts; i++) {

					BookDetail book = (BookDetail) books.get(i);
					// 遇到空项即停止导入，版本号不更新
					if (book == null)
						break;

					boolean isHidden = false;

					if (book.summary != null && book.summary.equals("1")) {
						isHidden = true;
					}
					// A book flagged hidden is always imported, to internal storage. Any other
					// book is skipped while external storage is missing or short of space; a skip
					// leaves count below bookCounts, so the version is not saved and the import is
					// retried later.
					if (!(isHidden || (StorageUtil.isExternalStorageMounted() && StorageUtil.hasEnoughStorageSpace())))
						continue;
				
					String bookPath;
					String coverPath;
		
					// 移植到sd卡
					if (isHidden) {
						bookPath = PATH.getBookDirInternal();
					} else {
						bookPath = PATH.getBookDir();
					}
		
					if (isHidden) {
						coverPath = PATH.getCoverDirInternal();
					} else {
						coverPath = PATH.getCoverDir();
					}
		
					File dir = new File(bookPath);
					if (!dir.exists())
						if (!dir.mkdirs())
							return;
		
					bookPath += book.bookName;
					// The cover file name is derived from a hash of the full destination book
					// path, so the same book always maps to the same .jpg.
					coverPath += FileUtil.hashPath(bookPath) + ".jpg";
		
					// 将文件复制到sd卡等存储介质
					if (!new File(bookPath).exists()) {
						// The parser stores the classpath resource path of the book file in the
						// author field and the cover resource path in coverUrl. Existing files are
						// never overwritten.
						InputStream is = getClass().getResourceAsStream(book.author);
						FileUtil.copyResource(is, bookPath);
						if (is != null)
							is.close();
					}
					if (!new File(coverPath).exists()) {
						InputStream is = getClass().getResourceAsStream(book.coverUrl);
						FileUtil.copyResource(is, coverPath);
						if (is != null)
							is.close();
					}
		
					// 创建书籍数据库
					BookDatabase instance = BookDatabase.getInstance();
					BookRecord rec = new BookRecord(bookPath);
					// The display name is the file name without its extension, so "abc.txt" gives
					// "abc" before title marks are stripped. A name with no dot makes substring
					// throw, which ends the loop through the outer catch.
					rec.name = CommonUtil.stripBookTitleMarks(book.bookName.substring(0,
									book.bookName.lastIndexOf(".")));
					rec.author = "";
					rec.chmIndex = "UTF-16LE";
					rec.type = BookshelfFile.getFormatCodeByPath(book.bookName);
					rec.coverPath = coverPath;
					rec.finished = book.wordCount == 1;
					// category carries the BookId text from the XML; an empty value becomes 0.
					rec.bookId = TextUtils.isEmpty(book.category) ? 0 : Integer.parseInt(book.category);
					/**第一次导入时，导入时刻为创立时间*/
					if (rec.bookId == 0 && rec.name.equals("\u638c\u9605\u62a4\u773c\u5b9d\u5178")){
						rec.createdTime = System.currentTimeMillis();
					}
					instance.insertBook(rec);
					count++;
				}
				// 导入完后更新版本号
				if (count == bookCounts) {
					// Runs only when no entry was skipped, hit a null or threw, so a partial
					// import is retried on the next load.
					AppPrefs.getInstance().putInt(
							"file_internal_books_ver",
							internalVersion);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			//内置书无需刷新-清除数据
			books.clear();
		}
	}

	/**
	 * 复制主题相关文件到磁盘
	 */
	public void copyThemeFiles() {
		try {
			// The theme files carry their own version, fixed at 5 here. A stored version of 5
			// skips all of this work.
			if (AppPrefs.getInstance().getInt(
					"file_internal_theme_ver", 0) != 5) {

				File file = new File(PATH.getSharePrefsDir());
				if (file.exists()) {
					// The filter is used only for its side effect: it deletes old theme_ files as
					// it visits them, and the listing it returns is ignored.
					file.list(new ThemeFileFilter(this));
				}

				// theme_list3 is the default for screen types THREE to SIX; only SEVEN and TEN
				// pick other lists.
				int id = R.array.theme_list3;
				switch (AppInfo.getScreenType()) {
				case THREE:
					break;
				case FOUR:
					break;
				case FIVE:
					break;
				case SIX:
					break;
				case SEVEN:
					id = R.array.theme_list7;
					break;
				case TEN:
					id = R.array.theme_list10;
					break;
				}
				String[] tList = APP.getAppResources().getStringArray(id);
				for (int i = 0; i < tList.length; i++) {
					String path = "/res/raw/" + tList[i];
					InputStream in = getClass().getResourceAsStream(path);
					path = PATH.getSharePrefsDir() + tList[i];
					// A file already present, such as one the filter kept, is not overwritten.
					if (!FileUtil.exists(path))
						FileUtil.copyResource(in, path);
					if (in != null)
						in.close();
				}

				AppPrefs.getInstance().putInt(
						"file_internal_theme_ver", 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 书是否隐藏，隐藏的书，非特定情况不显示
	 */
	public synchronized boolean containsBookId(int bookId) {
		// 0 is treated as "no id" and never hidden. Otherwise the int is compared as text, so 1234
		// matches the string "1234" taken from the XML.
		if (bookId == 0) return false;
		int size = hiddenBookIds == null ? 0 : hiddenBookIds.size();
		for (int i = 0; i < size; i++) {
			if (hiddenBookIds.get(i).equals(String.valueOf(bookId))) {
				return true;
			}
		}
		return false;
	}

}
