// Stand-in for the native file helper (JNI.Common): CRC-checked data files.
package com.torbedor.iReader.JNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native file helper (JNI.Common), which is not rebuilt here: a data file is the
 * data followed by its 2-byte CRC (CRC-16/CCITT, big-endian). Both calls return the number of data
 * bytes, or -1 on failure (no file, short file, wrong CRC).
 */
public final class Common {
	private static int crc16(byte[] data, int len) {
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int b = 0; b < 8; b++)
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		return crc & 0xFFFF;
	}

	public static int FileSaveDataCRC(String file, byte[] data, int len) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				int crc = crc16(data, len);
				out.write(data, 0, len);
				out.write(crc >> 8);
				out.write(crc & 0xFF);
			} finally {
				out.close();
			}
			return len;
		} catch (IOException e) {
			return -1;
		}
	}

	public static int FileLoadDataCRC(String file, byte[] out, int len) {
		File f = new File(file);
		if (f.length() != len + 2L)
			return -1;
		byte[] all = new byte[len + 2];
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				int off = 0;
				while (off < all.length) {
					int n = in.read(all, off, all.length - off);
					if (n < 0)
						return -1;
					off += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return -1;
		}
		int crc = ((all[len] & 0xFF) << 8) | (all[len + 1] & 0xFF);
		if (crc != crc16(all, len))
			return -1;
		System.arraycopy(all, 0, out, 0, len);
		return len;
	}
}
