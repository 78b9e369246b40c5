/*
 * Static helpers for the cloud module. They supply comparator factories, book and chapter URLs
 * built from UrlBuilder base strings, and the local book file path. They also do in-memory gzip
 * and percent and date formatting. The formatters are created once in the static block and shared
 * by every caller.
 */
package com.torbedor.iReader.cloud;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CloudUtils {
	private static SimpleDateFormat dayFormat;

	private static DecimalFormat decimalFormat;

	public static boolean enabled;
	private static SimpleDateFormat monthFormat;
	private static SimpleDateFormat timeFormat;
	private static SimpleDateFormat yearFormat;

	public CloudUtils() {
	}

	/**
	 * Each getter returns a new comparator instance.
	 */
	public static Comparator getDataItemComparator() {
		return new DataItemComparator();
	}

	public static Comparator getHighLightComparator() {
		return new HighLightComparator();
	}

	public static Comparator getReadPositionComparator() {
		return new ReadPositionComparator();
	}

	public static Comparator getReadTimeComparator() {
		return new ReadTimeComparator();
	}

	/**
	 * Returns "" when bookBaseUrl is null or empty. Otherwise bookId 12 and chapterId 3 give the
	 * base followed by "&bid=12&cid=3".
	 */
	public static String getBookUrl(int bookId, int chapterId) {
		String result;
		if (!TextUtils.isEmpty(UrlBuilder.bookBaseUrl)) {
			result = new StringBuilder(String.valueOf(UrlBuilder.bookBaseUrl)).append("&bid=").append(bookId)
					.append("&cid=").append(chapterId).toString();
		} else result = "";
		return result;
	}

	/**
	 * Puts the title, after stripBookTitleMarks, between fixed bracket characters with an .ebk3
	 * extension under the book directory.
	 */
	public static String getBookFilePath(String bookName) {
		return new StringBuilder(String.valueOf(PATH.getBookDir())).append("\u300a")
				.append(CommonUtil.stripBookTitleMarks(bookName)).append("\u300b.ebk3").toString();
	}

	/**
	 * The offset is used as both start and end chapter id. Bookid 12 with offset 5 appends
	 * "&ebk2_offset=0&bid=12&startChapID=5&endChapID=5", and an empty base gives "".
	 */
	public static String getChapterUrl(int bookId, int offset) {
		String result;
		if (!TextUtils.isEmpty(UrlBuilder.chapterBaseUrl)) {
			result = new StringBuilder(String.valueOf(UrlBuilder.chapterBaseUrl)).append("&ebk2_offset=0&bid=")
					.append(bookId).append("&startChapID=").append(offset).append("&endChapID=")
					.append(offset).toString();
		} else result = "";
		return result;
	}

	/**
	 * Returns null when anything throws, for example on a null array, so callers must check the
	 * result.
	 */
	public static byte[] gzipCompress(byte[] data) {
		byte[] result = null;
		final ByteArrayOutputStream out;
		final GZIPOutputStream gzip;
		try {
			out = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(out);
			gzip.write(data);
			// The stream is finished before the buffer is read, so toByteArray holds the complete
			// gzip data.
			gzip.finish();
			gzip.close();
			result = out.toByteArray();
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1 and returns the collected bytes. On invalid
	 * gzip data or null input it prints the trace and returns null.
	 */
	public static byte[] gzipDecompress(byte[] compressedData) {
		byte[] result = null;
		final ByteArrayInputStream in;
		GZIPInputStream ungzip = null;
		try {
			in = new ByteArrayInputStream(compressedData);
			ungzip = new GZIPInputStream(in);
			final byte[] buffer = new byte[1024];
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while (true) {
				final int offset = ungzip.read(buffer, 0, buffer.length);
				if (offset != -1) {
					byteArrayOutputStream.write(buffer, 0, offset);
				} else {
					result = byteArrayOutputStream.toByteArray();
					byteArrayOutputStream.flush();
					byteArrayOutputStream.close();
					ungzip.close();
					in.close();
					return result;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ungzip != null) {
				try {
					ungzip.close();
				} catch (Exception ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * A fraction becomes a two-decimal percent, so 0.1234f gives "12.34". Zero returns "0.00"
	 * directly, and a null argument throws on unboxing.
	 */
	public static String formatPercent(Float number) {
		return number == 0 ? "0.00" : decimalFormat.format(number * 100);
	}

	/**
	 * Parses date as epoch milliseconds and checks its yyyyMMdd day against CommonUtil's day
	 * tests; any failure returns "". The first matching test wins. The first three each prefix a
	 * fixed word to HH:mm. The 360-day test shows year, month and day, and otherwise only month
	 * and day are shown.
	 */
	public static String formatRelativeDate(String date) {
		String result;
		try {
			final long timestamp = Long.valueOf(date);
			final int day = Integer.parseInt(DateFormat.format("yyyyMMdd", new Date(timestamp)).toString());
			if (CommonUtil.isToday(day)) {
				result = "\u4eca\u5929" + timeFormat.format(timestamp);
			} else if (CommonUtil.isDatePlus1(day)) {
				result = "\u6628\u5929" + timeFormat.format(timestamp);
			} else if (CommonUtil.isDatePlus2(day)) {
				result = "\u524d\u5929" + timeFormat.format(timestamp);
			} else if (CommonUtil.isDateAtLeastOffset360(day)) {
				result = new StringBuilder(String.valueOf(yearFormat.format(timestamp))).append("\u5e74")
						.append(monthFormat.format(timestamp)).append("\u6708")
						.append(dayFormat.format(timestamp)).append("\u65e5").toString();
			} else {
				result = new StringBuilder(String.valueOf(monthFormat.format(timestamp))).append("\u6708")
						.append(dayFormat.format(timestamp)).append("\u65e5").toString();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			result = "";
		}
		return result;
	}

    static {
        // These formatters are built once here and reused by every call; enabled starts false.
        decimalFormat = new DecimalFormat("0.00");
        enabled = false;
        timeFormat = new SimpleDateFormat("HH:mm");
        monthFormat = new SimpleDateFormat("MM");
        dayFormat = new SimpleDateFormat("dd");
        yearFormat = new SimpleDateFormat("yyyy");
    }
}
