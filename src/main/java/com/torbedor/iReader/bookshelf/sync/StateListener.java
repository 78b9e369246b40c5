/*
 * Handles the result of ChapterListCache's background download: on state 7 it parses the
 * downloaded file with ChapterListXmlHandler, updates the local chapter file, merges the new
 * chapters into the owning cache, and sends app messages. On state 0 it only reports failure, and
 * only for a forced refresh that was not cancelled. With forceRefresh set it reports success (113)
 * or failure (114); otherwise it appends to the in-memory list, updates chapterCount for the next
 * request and sends 141. Afterwards it compares the book's stored sortOrder with a flag derived
 * from bookState and sends -114 when they differ.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

final class StateListener implements ResultCallback {
	final ChapterListCache owner;

	StateListener(ChapterListCache cache) {
		this.owner = cache;
	}

	@Override
	public final void onResult(int stateId, Object data) {
		switch (stateId) {
		case 0: {
			// Failure is reported only to a forced refresh that the user has not cancelled.
			if (this.owner.forceRefresh && !this.owner.cancelled) {
				APP.sendEmptyMessage(114);
			}
			break;
		}
		case 7: {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			try {
				XMLReader xmlReader = factory.newSAXParser().getXMLReader();
				// 禁止解析外部实体
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// Path of the book's persistent chapter file, distinct from the shared download
				// file.
				String cacheLocalPath = PATH.getChapListPathName_New(this.owner.bookId);
				File file = new File(ChapterListCache.cacheFilePath);
				if (file.exists()) {
					ChapterListXmlHandler handler = new ChapterListXmlHandler(this.owner);
					xmlReader.setContentHandler(handler);
					// A cancel before parsing skips every update and message for this download.
					if (!this.owner.cancelled && file.exists()) {
						FileInputStream in = new FileInputStream(ChapterListCache.cacheFilePath);
						try {
							xmlReader.parse(new InputSource(in));
						} finally {
							in.close();
						}
						this.owner.localVersion = handler.version;

						if (handler.chapters != null && !handler.chapters.isEmpty()) {

							// When the downloaded version differs from the one read locally, the
							// local file is deleted so the download replaces it rather than being
							// appended.
							if (this.owner.localVersion != this.owner.serverVersion) {
								FileUtil.deleteFile(cacheLocalPath);
							}
							if (FileUtil.exists(cacheLocalPath)) {
								// Same version: the in-memory list plus the new chapters are
								// rewritten as one file through saveChapterList.
								this.owner.saveChapterList(handler.chapters, this.owner.localVersion, handler.bookState);
							} else {
								FileUtil.prepareFile(cacheLocalPath);
								File chapFile = new File(cacheLocalPath);
								chapFile.createNewFile();
								// No local file: the download is copied as is and becomes the new
								// local list.
								FileUtil.copyFile(ChapterListCache.cacheFilePath, cacheLocalPath);
							}
							FileUtil.deleteFile(ChapterListCache.cacheFilePath);
						}
						if (this.owner.forceRefresh) {
							if ((this.owner.chapters != null && this.owner.chapters.size() != 0)
									|| (handler.chapters != null && !handler.chapters.isEmpty())) {
								if (!this.owner.cancelled) {
									APP.sendEmptyMessage(113);
								}
							} else {
								APP.sendEmptyMessage(114);
								break;
							}
						} else {
							if (this.owner.chapters != null && this.owner.chapters.size() > 0
									&& handler.chapters != null && handler.chapters.size() > 0) {
								EBK3ChapterItem endChap = (EBK3ChapterItem) this.owner.chapters.get(0);
								EBK3ChapterItem startChap = (EBK3ChapterItem) handler.chapters.get(0);
								// If the download starts at the same chapter index as the held
								// list, it is treated as a repeat and not appended; a download
								// starting at index 10 after 10 held chapters is appended.
								if (startChap.getChapIndex() != endChap.getChapIndex()) {
									this.owner.chapters.addAll(this.owner.chapters.size(), handler.chapters);
								}
								this.owner.localVersion = handler.version;
								this.owner.bookState = handler.bookState;
							} else if (handler.chapters.size() > 0) {
								this.owner.chapters = handler.chapters;
								this.owner.localVersion = handler.version;
								this.owner.bookState = handler.bookState;
							}
							// chapterCount must follow the list so the next request's sid
							// continues after the last chapter held.
							this.owner.chapterCount = this.owner.chapters == null ? 0 : this.owner.chapters.size();
							if (this.owner.chapters != null && !this.owner.chapters.isEmpty()) {
								APP.sendEmptyMessage(141);
							}
						}
						BookRecord book = BookDatabase.getInstance().findBookByBookId(this.owner.bookId);
						int bookStateFlag = 0;
						// Flag is 0 for an empty state or "N" in any case, and 1 for any other
						// state.
						if (!(TextUtils.isEmpty(this.owner.bookState) || this.owner.bookState.equalsIgnoreCase("N"))) {
							bookStateFlag = 1;
						}
						if (book != null && book.sortOrder != bookStateFlag) {
							APP.sendMessage(-114, Integer.valueOf(bookStateFlag));
						}
					}
				} else if (this.owner.forceRefresh && !this.owner.cancelled) {
					APP.sendEmptyMessage(114);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// Parse or IO failures report 114 only to an uncancelled forced refresh; a plain
				// background update fails silently.
				if (this.owner.forceRefresh && !this.owner.cancelled) {
					APP.sendEmptyMessage(114);
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
