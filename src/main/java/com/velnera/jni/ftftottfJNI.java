/*
 * Converts a font through native libraries. dumpFontData reads the whole font file into memory and
 * hands it to ttfInitFTF. It then writes the table data, followed by glyph data in batches of
 * 1000, to the output path, and finally calls ttfDoneFTF. The native calls follow an init, read,
 * done order within one call, so the method is synchronized.
 */
package com.velnera.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ftftottfJNI {
	private static ftftottfJNI instance;
	/** Whether the converter's libraries loaded. */
	private static boolean loaded;

	private ftftottfJNI() {
	}

	public static ftftottfJNI getInstance() {
		if (instance == null) {
			instance = new ftftottfJNI();
		}
		return instance;
	}

	static {
		// Failure to load either library leaves loaded false, so dumpFontData returns without
		// writing anything.
		try {
			System.loadLibrary("ft2_mini_nodep.android");
			System.loadLibrary("ftftottf.android");
			loaded = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (UnsatisfiedLinkError ex) {
			ex.printStackTrace();
		}
	}

	private native int ttfInitFTF(byte[] fontData);

	private native byte[] ttfGetTablesData(int length);

	private native byte[] ttfGetGlyfData(int index, int length);

	private native int ttfGetGlyphNum();

	private native void ttfDoneFTF();

	public final synchronized void dumpFontData(String fontPathName, String sourcePathName) {
		if (!loaded) {
			// the converter's libraries did not load: no font is written
			return;
		}
		FileInputStream fis = null;
		try {
			File f = new File(fontPathName);
			fis = new FileInputStream(f);
			// available() is used as the file size, and a single read fills the buffer.
			int fileSize = fis.available();
			byte[] data = new byte[fileSize];
			fis.read(data);
			fis.close();

			int initResultValue = ttfInitFTF(data);
		} catch (Exception ex) {
			ex.printStackTrace();
			// If reading or ttfInitFTF throws, the method returns before the output is opened, and
			// ttfDoneFTF is not reached.
			return;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		byte[] tableInfo = ttfGetTablesData(0);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(sourcePathName);
			fos.write(tableInfo);
			int totalGlyphNum = ttfGetGlyphNum();
			int segmentAmount = 1000;
			int curSegIdx = 0;
			// Whole batches of 1000 are written while they fit, and the remainder goes out after
			// the loop. With 2500 glyphs, batches start at 0 and 1000, the loop stops at 2000, and
			// the final call writes 500 from 2000.
			while (curSegIdx < totalGlyphNum) {
				if (curSegIdx + segmentAmount > totalGlyphNum) {
					break;
				}
				byte[] glyfData = ttfGetGlyfData(curSegIdx, segmentAmount);
				if (glyfData.length > 0) {
					fos.write(glyfData);
				}
				curSegIdx += segmentAmount;
			}

			int lefted = totalGlyphNum - curSegIdx;
			byte[] glyfData = ttfGetGlyfData(curSegIdx, lefted);
			if (glyfData.length > 0) {
				fos.write(glyfData);
			}
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Runs even when writing failed, because that catch does not return.
		ttfDoneFTF();
	}
}
