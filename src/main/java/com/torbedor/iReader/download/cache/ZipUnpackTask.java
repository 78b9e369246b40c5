/*
 * Downloads a chapter archive to its .z path, then unpacks each entry into the chapter cache and
 * lets ZipTaskManager start the next archive. unzipFile maps entry names to chapter file paths
 * rather than using the archive's own layout.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.image.download.DownloadTask;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUnpackTask extends DownloadTask {

	/**
	 * Returns true only when every entry was read without an I/O error and at least one entry was
	 * handled, so an empty archive gives false.
	 */
	private static boolean unzipFile(String zipName, String outDir) {
		InputStream localFileInputStream = null;
		ZipInputStream localZipInputStream = null;
		if (!outDir.endsWith("/")) {
			outDir += File.separator;
		}
		// unzip and write to disk
		boolean isSuccess = true;
		boolean isOutputSuccess = false;
		// 所有条目都已读完且没有写入错误
		boolean isEntriesDone;
		byte[] arrayOfByte = new byte[8192];
		try {
			File file = new File(zipName);
			localFileInputStream = new FileInputStream(file);
			localZipInputStream = new ZipInputStream(localFileInputStream);

			while (true) {
				ZipEntry localZipEntry = localZipInputStream.getNextEntry();
				if (localZipEntry == null) {
					isEntriesDone = true;
					break;
				}
				String strName = localZipEntry.getName();
				String bookId = strName.split("_")[0];
				// Entry names follow bookId, underscore, then a one-based n and ".cap":
				// "123_5.cap" writes book 123's chapter index 4. Every entry, directories too, is
				// parsed this way, and a name that does not fit throws into the outer catch,
				// returning false.
				int index = Integer.parseInt(strName.split("_")[1].substring(0, strName.split("_")[1].indexOf(".cap"))) - 1;
				String fileName = PATH.getChapPathName(Integer.parseInt(bookId), index);
				File file2 = null;
				FileOutputStream localFileOutputStream = null;
				try {
					file2 = new File(fileName);
					if (!localZipEntry.isDirectory()) {
						if (!file2.exists()) {
							File localFile3 = file2.getParentFile();
							localFile3.mkdirs();
							file2.createNewFile();
						}
						// Existing chapter files are overwritten; the shared 8192-byte buffer
						// copies the entry until read returns -1.
						localFileOutputStream = new FileOutputStream(file2);
						while (true) {
							int i = localZipInputStream.read(arrayOfByte, 0, 8192);
							if (i == -1) {
								localFileOutputStream.close();
								break;
							}
							localFileOutputStream.write(arrayOfByte, 0, i);
						}
					} else if (!file2.exists() && !file2.mkdirs()) {
					}
					isOutputSuccess = true;
					// A written entry moves on to the next one; only the catch path reaches the
					// break below.
					continue;
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
					if (localFileOutputStream != null) {
						try {
							localFileOutputStream.close();
						} catch (IOException e) {
						}
					}
					// A partly written file is deleted so a broken chapter is not left in the
					// cache, and extraction stops at this entry.
					if ((file2 != null) && (file2.exists())) {
						file2.delete();
					}
					isEntriesDone = false;
				}
				break;
			}
			localZipInputStream.close();
			localFileInputStream.close();
		} catch (Exception localException) {
			localException.printStackTrace();
			isEntriesDone = false;
		} finally {
			try {
				if (localZipInputStream != null) {
					localZipInputStream.close();
				}
				if (localFileInputStream != null) {
					localFileInputStream.close();
				}
			} catch (IOException e) {
			}
		}
		if ((!isEntriesDone) || (!isOutputSuccess)) {
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	public final void init(String fileUrl, String outPath, int prior, boolean background) {
		super.init(fileUrl, outPath, prior, background);
		FileUtil.prepareFile(outPath);
	}

	@Override
	protected final void onError() {
		super.onError();
		// 更新下一个等待解压任务
		ZipTaskManager.getInstance().removeTask(this.info.path);
		ZipTaskManager.getInstance().startFirstTask();
	}

	@Override
	protected final void onDone() {
		super.onDone();
		// 解压缩到缓存目录
		unzipFile(this.info.path, PATH.getChapDir());
		// 更新下一个等待解压任务
		ZipTaskManager.getInstance().removeTask(this.info.path);
		// Runs whether or not unzipFile succeeded, since its result is not checked.
		ZipTaskManager.getInstance().startFirstTask();
	}

}
