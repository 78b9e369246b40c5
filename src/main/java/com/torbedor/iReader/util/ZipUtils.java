/*
 * Compression helpers. The static methods build ZIP archives from a list of files or from a folder
 * tree, and ZIP or GZIP byte arrays in memory. The instance unzip methods extract an archive from
 * a stream or a file. Extraction runs each entry name through entryFile, which resolves paths
 * canonically and rejects entries that would land outside the target directory. Both unzip methods
 * clear and refill the instance list files, so one instance should not unzip from two threads at
 * once.
 */
package com.torbedor.iReader.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
	/**
	 * Absolute paths of regular files written by the latest unzip call; directories are not
	 * listed.
	 */
	ArrayList files = new ArrayList();

	/**
	 * Adds srcPathName + file to the archive under the entry name file, recursing into directories
	 * so entry names keep the relative path; an empty directory gets its own entry ending in a
	 * separator.
	 */
	private static void addToZip(String srcPathName, String file, ZipOutputStream out) throws IOException {
		int i = 0;
		Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");
		// With no stream nothing is written.
		if (out == null)
			return;
		File fd = new File(srcPathName + file);
		if (fd.isFile()) {
			ZipEntry zEntry = new ZipEntry(file);
			FileInputStream fInput = new FileInputStream(fd);
			try {
			out.putNextEntry(zEntry);
			byte[] buffer = new byte[4096];
			while (true) {
				int r = fInput.read(buffer);
				if (r == -1)
					break;
				out.write(buffer, 0, r);
			}
			} finally {
				fInput.close();
			}
			out.closeEntry();
			return;
		}
		String fList[] = fd.list();
		if (fList.length <= 0) {
			out.putNextEntry(new ZipEntry(file + File.separator));// 添加对应的文件夹entry
			out.closeEntry();
		}
		while (i < fList.length) {
			addToZip(srcPathName, file + File.separator + fList[i], out);
			i++;
		}
	}

	/**
	 * Entries are flat: each existing path is stored under its file name alone, and paths that do
	 * not exist are skipped.
	 */
	public static void zipFiles(List list, String zipFileString) {
		try {
			boolean isZiped = false;
			ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
			try {
			for (int i = 0; i < list.size(); i++) {
				String exptPath = (String) list.get(i);
				if (FileUtil.exists(exptPath) && exptPath != null) {
					String name = FileUtil.getFileName(exptPath);
					if (name != null) {
						ZipEntry zEntry = new ZipEntry(name);
						FileInputStream fInput = new FileInputStream(exptPath);
						try {
						outZip.putNextEntry(zEntry);
						byte[] buffer = new byte[4096];
						while (true) {
							int r = fInput.read(buffer);
							if (r == -1)
								break;
							outZip.write(buffer, 0, r);
						}
						} finally {
							fInput.close();
						}
						isZiped = true;
						outZip.closeEntry();
					}
				}
			}
			outZip.finish();
			} finally {
				outZip.close();
			}
			// If nothing was added, the empty archive is deleted and the call fails.
			if (!isZiped) {
				FileUtil.deleteFile(zipFileString);
				throw new Exception();
			}
		} catch (Throwable ex) {
			// sneakyThrow rethrows any failure, checked or not, without a throws clause.
			throw sneakyThrow(ex);
		}
	}

	public static byte[] zipBytes(byte[] data) {
		byte[] ret = null;
		try {
			ByteArrayOutputStream byteOutout = new ByteArrayOutputStream();
			ZipOutputStream zipout = new ZipOutputStream(byteOutout);
			// The whole array becomes one entry named "zip"; the result is null if compression
			// fails.
			ZipEntry zipentry = new ZipEntry("zip");
			zipentry.setSize(data.length);
			zipout.putNextEntry(zipentry);
			zipout.write(data);
			zipout.closeEntry();
			zipout.close();
			ret = byteOutout.toByteArray();
			byteOutout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

	public static void zipFolder(String srcFilePath, String zipPathName) throws IOException {
		Log.v("XZip", "ZipFolder(String, String)");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPathName));
		try {
		File fd = new File(srcFilePath);
		String name = fd.getName();
		// Entries are named relative to the parent, so zipping "/a/b/dir" yields entries such as
		// "dir/x.txt".
		String rootPath = fd.getParent() + File.separator;
		addToZip(rootPath, name, out);
		out.finish();
		} finally {
			out.close();
		}
	}

	public static byte[] gzipBytes(byte[] data) {
		byte[] ret = null;
		try {
			ByteArrayOutputStream byteOutout = new ByteArrayOutputStream();
			GZIPOutputStream gzipout = new GZIPOutputStream(byteOutout);
			gzipout.write(data);
			// finish writes the GZIP trailer before the buffer is read; the result is null on
			// failure.
			gzipout.finish();
			gzipout.close();
			ret = byteOutout.toByteArray();
			byteOutout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Inflates in 1024-byte reads into a growing buffer; malformed or truncated input returns
	 * null.
	 */
	public static byte[] gunzipBytes(byte[] data) {
		byte[] ret = null;
		GZIPInputStream zipin = null;
		try {
			ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
			zipin = new GZIPInputStream(byteInput);
			byte[] buf = new byte[1024];

			int num = -1;
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			while ((num = zipin.read(buf, 0, buf.length)) != -1) {
				byteOutput.write(buf, 0, num);
			}
			ret = byteOutput.toByteArray();

			byteOutput.flush();
			byteOutput.close();
			zipin.close();
			byteInput.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (zipin != null) {
				try {
					zipin.close();
				} catch (Exception ignored) {
				}
			}
		}
		return ret;
	}

	/**
	 * Description: Unzips a ZIP stream into the given directory
	 * 
	 * @param inputStream
	 *            inputStream of zip
	 * @param unzipDirectory
	 *            directory for unzip file
	 * @return boolean unzipSuccess
	 */
	public final boolean unzipStream(InputStream inputStream, String unzipDirectory) {
		// Returns false at once on a null stream or on a null or empty directory.
		if ((inputStream == null) || (unzipDirectory == null) || ("".equals(unzipDirectory)))
			return false;
		// The result is true only if every entry was handled and at least one entry existed, so an
		// empty archive returns false.
		boolean ret = true;
		boolean createOneFileSuccessful = false;
		byte[] mBuffer = new byte[8192];
		files.clear();

		try {
			ZipEntry zipEntry;
			int size;
			ZipInputStream s = new ZipInputStream(inputStream);
			while ((zipEntry = s.getNextEntry()) != null) {
				String name = zipEntry.getName();
				try {
					boolean exists;
					// entryFile throws an IOException for an entry outside the directory, which
					// stops extraction and makes the result false; files already written stay in
					// place.
					File out = entryFile(unzipDirectory, name);
					if (!zipEntry.isDirectory()) { // if it's a file
						// An existing file is replaced by deleting and re-creating it; a new one
						// first gets its parent directories.
						if (exists = out.exists()) { // delete and re-create
							out.delete();
							out.createNewFile();
						}
						if (!exists) {
							out.getParentFile().mkdirs();
							out.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(out);
						try {
							// Reads stop at the end of the current entry, so each file receives
							// only its own bytes.
							while ((size = s.read(mBuffer, 0, mBuffer.length)) != -1)
								fos.write(mBuffer, 0, size);
						} finally {
							fos.close();
						}
						files.add(out.getAbsolutePath());
					} else {
						if (!out.exists())
							out.mkdirs();
					}
					createOneFileSuccessful = true;
				} catch (IOException ex) {
					ex.printStackTrace();
					ret = false;
					break;
				}
			}
			// The caller's stream is closed here after a normal run.
			s.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret && createOneFileSuccessful;
	}

	/**
	 * Description: Unzips a ZIP file into the given directory
	 * 
	 * @param zipfilePath
	 *            path of the zip file
	 * @param unzipDirectory
	 *            directory for unzip file
	 * @return boolean unzipSuccess
	 */
	public final boolean unzipFile(String zipfilePath, String unzipDirectory) {
		boolean ret = true;
		boolean createOneFileSuccessful = false;
		byte[] mBuffer = new byte[8192];
		files.clear();

		try {
			ZipEntry zipEntry;
			int size;
			File zipFile = new File(zipfilePath);
			// Same per-entry handling as unzipStream, except that the finally block always closes
			// the file stream.
			FileInputStream inputStream = new FileInputStream(zipFile);
			try {
			ZipInputStream s = new ZipInputStream(inputStream);
			while ((zipEntry = s.getNextEntry()) != null) {
				String name = zipEntry.getName();
				try {
					boolean exists;
					File out = entryFile(unzipDirectory, name);
					if (!zipEntry.isDirectory()) { // if it's a file
						if (exists = out.exists()) { // delete and re-create
							out.delete();
							out.createNewFile();
						}
						if (!exists) {
							out.getParentFile().mkdirs();
							out.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(out);
						try {
							while ((size = s.read(mBuffer, 0, mBuffer.length)) != -1)
								fos.write(mBuffer, 0, size);
						} finally {
							fos.close();
						}
						files.add(out.getAbsolutePath());
					} else {
						if (!out.exists())
							out.mkdirs();
					}
					createOneFileSuccessful = true;
				} catch (IOException ex) {
					ex.printStackTrace();
					ret = false;
					break;
				}
			}
			s.close();
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret && createOneFileSuccessful;
	}

	/**
	 * Resolves both paths canonically and accepts the target only if it is the base itself or lies
	 * under the base plus a separator. With base "/data/out", the entry "x/../../etc" resolves to
	 * "/data/etc" and throws, and "/data/out2/f" fails because the prefix includes the separator.
	 */
	private static File entryFile(String unzipDirectory, String name) throws IOException {
		File out = new File(unzipDirectory + File.separator + name);
		String base = new File(unzipDirectory + File.separator).getCanonicalPath();
		String target = out.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
