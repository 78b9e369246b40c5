/*
 * Downloads a zip of chapters for one book, unpacks it into per-chapter files, and chains more
 * pack requests until the archive carries an end entry. startDownload builds the query and deletes
 * any old local file. onDone fetches a missing cover and unzips, then deletes the zip. When the
 * requested chapter is ready it notifies PackDownloadManager, and when packPath is missing it
 * starts a separate download handled by PackDownloadListener. While no end entry has been seen it
 * asks the manager to retry from maxChapterId. stop cancels both helper HTTP clients and deletes
 * their temp files.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.image.download.DownloadTask;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class PackDownloadTask extends DownloadTask {

	int bookId;
	int chapterId;
	/**
	 * Highest 1-based chapter number unpacked so far. It starts at startChapterId and drives
	 * retryPack.
	 */
	private int maxChapterId;
	private int startChapterId;
	private int endChapterId;
	/**
	 * Set by onDone from unzipPack and cleared when the pack-file download fails; a retry follows
	 * only a successful unzip.
	 */
	boolean unzipped = false;
	private String packUrl;
	HttpClient2 packDownloader;
	private HttpClient2 coverDownloader;
	String packPath;
	/**
	 * Becomes true once the zip holds an entry named end, which stops further retries.
	 */
	private boolean packEnded = false;
	boolean packExists = false;

	/**
	 * Returns true only if at least one entry was processed with no I/O error. Entries named end,
	 * entries from another book and entries with a chapter number below 1 are skipped and do not
	 * count.
	 */
	private boolean unzipPack(final String mPeekPath, String path) {
		// 解压章节包
		boolean result = true;
		InputStream is = null;
		ZipInputStream zis = null;
		File file = null;
		try {
			byte[] read = new byte[8192];
			int bytesRead = 0;
			file = new File(mPeekPath);
			is = new FileInputStream(file);
			zis = new ZipInputStream(is);
			ZipEntry entry = null;
			boolean success = true;
			while ((entry = zis.getNextEntry()) != null) {
				String item = entry.getName();
				if (item.equalsIgnoreCase("end")) {
					packEnded = true;
					continue;
				}
				if (!path.endsWith("/")) {
					path += File.separator;
				}
				// Names are split on _ as book id then chapter number before .cap. For example,
				// book 12 chapter 3 is written to the 0-based chapter path for index 2. A name
				// without these parts makes parsing throw, and the outer catch turns that into
				// false.
				String[] strs = entry.getName().split("_");
				int bid = Integer.parseInt(strs[0]);
				int cid = Integer
						.parseInt(strs[1].substring(0, strs[1].indexOf(".cap")));
				if (bid != bookId || cid < 1) {
					continue;
				}
				if (cid >= maxChapterId) {
					maxChapterId = cid;
				}
				String chapPathTmp = PATH.getChapPathName(bid, cid - 1);
				String temp = "UNZIP chapPathTmp:" + chapPathTmp
						+ " isPackDownLoadEnd:" + packEnded;
				File outFile = null;
				OutputStream os = null;
				try {
					outFile = new File(chapPathTmp);
					if (entry.isDirectory()) {
						if (!outFile.exists()) {
							if (!outFile.mkdirs()) {

							}
						}
					} else {
						if (!outFile.exists()) {
							outFile.getParentFile().mkdirs();
							outFile.createNewFile();
						}
						os = new FileOutputStream(outFile);
						int count = -1;
						while ((count = zis.read(read, 0, 8192)) != -1) {
							os.write(read, 0, count);
						}
						os.close();
					}
					bytesRead++;
					continue;
				} catch (IOException e) {
					e.printStackTrace();
					if (os != null) {
						try {
							os.close();
						} catch (IOException e2) {
						}
					}
					if (outFile != null && outFile.exists()) {
						outFile.delete();
					}
					success = false;
					break;
				}
			}
			result = success;
			zis.close();
			is.close();
			if (result == false || bytesRead == 0) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			try {
				if (zis != null) {
					zis.close();
				} else if (is != null) {
					is.close();
				}
			} catch (IOException e2) {
			}
		}
		return result;
	}

	public final void startDownload(int bookId, int chapterId,
			int startChapId, int endChapId, String packUrl, String packPath,
			String localPath) {
		// 生成下载URL
		StringBuffer data = new StringBuffer();
		data.append("bookId=" + bookId);
		data.append("&startChapID=" + (startChapId + 1));
		data.append("&endChapID=" + (endChapId + 1));
		String url;
		String baseUrl = packUrl;
		if (baseUrl.indexOf("?") > 0) {
			url = baseUrl + "&" + data.toString();
		} else {
			url = baseUrl + "?" + data.toString();
		}
		url = UrlBuilder.build(url);
		super.init(url, localPath, 0, true);
		this.chapterId = chapterId;
		packEnded = false;
		this.packUrl = packUrl;
		this.bookId = bookId;
		this.startChapterId = startChapId;
		this.endChapterId = endChapId;
		this.packPath = packPath;
		this.maxChapterId = startChapterId;
		String text = "LOG PackPath startChapID:" + startChapId + " endChapID:"
				+ endChapId + " " + localPath;
		// Deleting the old local file means each download starts at offset 0, matching the init
		// call.
		FileUtil.deleteFile(localPath);
	}

	@Override
	public final void stop() {
		super.stop();
		if (packDownloader != null) {
			packDownloader.cancel();
			packDownloader.deleteTempFile();
			packDownloader = null;
		}
		if (coverDownloader != null) {
			coverDownloader.cancel();
			coverDownloader.deleteTempFile();
			coverDownloader = null;
		}
	}

	public final int getBookId() {
		return bookId;
	}

	public final int getChapterId() {
		return chapterId;
	}

	public final String getPackUrl() {
		return packUrl;
	}

	public final int getMaxChapterId() {
		return maxChapterId;
	}

	public final int getEndChapterId() {
		return endChapterId;
	}

	public final String getPackPath() {
		return packPath;
	}

	final synchronized void notifyChapterReady(String mPath) {
		// A null or empty path means no chapter is ready, so the manager is not told.
		if (mPath == null || mPath.equals("")) {
			return;
		}
		// 发送消息更新章节
		PackDownloadManager.getInstance().onPackDownloaded(packPath,
				PATH.getChapPathName(bookId, chapterId), chapterId);
	}

	@Override
	protected final void onError() {
		super.onError();
		// Removes itself from the manager and posts message 119 after the base error handling.
		PackDownloadManager.getInstance().cancelTask(info.path);
		APP.sendEmptyMessage(119);
	}

	@Override
	protected final void onDone() {
		String resUrl = UrlBuilder.build("http://img.bookstore.example/i/b/jpg/200266/" + bookId
				+ ".jpg");
		String coverName = PATH.getCoverPathName(packPath);
		if (!FileUtil.exists(coverName)) {
			coverDownloader = new HttpClient2();
			coverDownloader.setListener(new EmptyPackListener(this));
			coverDownloader.download(resUrl, coverName);
		}

		// 解压
		String path = info.path;
		String item = PATH.getChapDir();
		int bid = bookId;
		unzipped = unzipPack(path, item);
		packExists = FileUtil.exists(packPath);
		FileUtil.deleteFile(info.path);
		String chapPathTmp = PATH.getChapPathName(bookId, chapterId);
		boolean chapExists = FileUtil.exists(chapPathTmp);
		String mPath = "";
		if (packExists && chapExists) {
			// A retry keeps the original chapterId but has a later start index, so it normally
			// does not notify again.
			if (startChapterId == chapterId) {
				// 通知观察者
				if (!chapExists) {
					mPath = "";
				} else {
					mPath = chapPathTmp;
				}
				notifyChapterReady(mPath);
			}
		}
		if (!packExists) {
			// Starts the pack-file download only if none is in flight; PackDownloadListener clears
			// the field when it finishes.
			if (packDownloader == null) {
				String purl = UrlBuilder.build("http://ah2.bookstore.example/r/download?type=3&bid=" + bookId);// 下载地址
				packDownloader = new HttpClient2();
				packDownloader.setTag(String.valueOf(startChapterId));
				packDownloader.setListener(new PackDownloadListener(this));
				packDownloader.download(purl, packPath);
			}
		}
		// Example: with start 0, end 9 and a zip holding chapters 1 to 5 but no end entry,
		// maxChapterId 5 is at most 9, so retryPack requests from index 5.
		if (!packEnded && this.unzipped) {
			if (maxChapterId <= endChapterId) {
				PackDownloadManager.getInstance().retryPack(this);
			}
		}
	}
}
