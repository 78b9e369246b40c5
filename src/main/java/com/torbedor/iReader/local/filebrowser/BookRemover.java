package com.torbedor.iReader.local.filebrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helper for deleting books and folders, clearing caches and copying backup files.
 */
public final class BookRemover {
	// files deleted since the last reset
	private int deletedCount;

	public BookRemover() {
		deletedCount = 0;
	}

	public final void reset() {
		deletedCount = 0;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public final boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		boolean deleted = file.delete();
		if (deleted) {
			deletedCount++;
		}
		return deleted;
	}

	/**
	 * Deletes everything under the folder at path; the folder itself only when removeSelf is set.
	 */
	public final void deleteFiles(String path, boolean removeSelf) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		if (!dir.isDirectory()) {
			if (removeSelf) {
				delete(dir);
			}
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (removeSelf) {
			delete(dir);
		}
	}

	/**
	 * Creates an empty file (and its folders) when none is there.
	 */
	public final boolean createFile(File file) {
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies src over dst, making dst's folders; false when src is missing or the copy fails.
	 */
	public final boolean copyFile(File src, File dst) {
		if (src == null || !src.isFile()) {
			return false;
		}
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes a folder and everything in it; throws when something in it cannot be deleted.
	 */
	public static void deleteDirectory(File dir) throws IOException {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDirectory(child);
				} else if (!child.delete()) {
					throw new IOException("cannot delete " + child.getPath());
				}
			}
		}
		if (!dir.delete()) {
			throw new IOException("cannot delete " + dir.getPath());
		}
	}
}
