package com.torbedor.iReader.chm;

import com.torbedor.iReader.lzxc.ByteUtil;
import com.torbedor.iReader.lzxc.LzxDecoder;
import com.torbedor.iReader.lzxc.LzxcHeader;
import com.torbedor.iReader.lzxc.LzxcResetTable;
import com.torbedor.iReader.lzxc.PmglHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Reads a CHM (ITSF) file: the ITSP directory and its PMGL listing chunks give every entry's
 * name, section, offset and size. Section 0 is stored as is after the directory; section 1 is the
 * LZX stream of ::DataSpace/Storage/MSCompressed/Content, which is decoded once into the book's
 * cache file (cacheDir + file name + ".cache") and read from there. Entries can also be extracted
 * one by one into a folder beside it for a WebView that loads files directly.
 */
public final class ChmReader {
	private static final String CONTENT = "::DataSpace/Storage/MSCompressed/Content";
	private static final String CONTROL = "::DataSpace/Storage/MSCompressed/ControlData";
	private static final String RESET_TABLE = "::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";

	private RandomAccessFile file;
	private String cachePath;
	private String extractDir;
	private long contentOffset;
	private final LinkedHashMap<String, ChmEntry> entries = new LinkedHashMap<String, ChmEntry>();
	private boolean opened;
	private boolean extracted;
	private String encoding = "GBK";
	private String hhcName;
	private String homePage;

	/**
	 * Reads the directory and decodes the compressed section into the cache unless it is there
	 * already. Failures leave isOpened() false.
	 */
	public final void open(String chmPath, String cacheDir) {
		close();
		try {
			file = new RandomAccessFile(chmPath, "r");
			readDirectory();
			opened = true;
			String name = new File(chmPath).getName();
			cachePath = cacheDir + name + ".cache";
			extractDir = cacheDir + name + "_files/";
			extracted = decodeSection1();
			readSystem();
		} catch (IOException e) {
			e.printStackTrace();
			opened = false;
		}
	}

	private void readDirectory() throws IOException {
		byte[] itsf = new byte[0x60];
		file.seek(0);
		file.readFully(itsf, 0, 0x58);
		if (!"ITSF".equals(new String(itsf, 0, 4, "ISO-8859-1")))
			throw new IOException("not a CHM file");
		int version = ByteUtil.readInt(itsf, 4);
		long dirOffset = ByteUtil.readLong(itsf, 0x48);
		long dirLength = ByteUtil.readLong(itsf, 0x50);
		if (version >= 3) {
			file.readFully(itsf, 0x58, 8);
			contentOffset = ByteUtil.readLong(itsf, 0x58);
		} else {
			contentOffset = dirOffset + dirLength;
		}

		byte[] itsp = new byte[0x54];
		file.seek(dirOffset);
		file.readFully(itsp);
		if (!"ITSP".equals(new String(itsp, 0, 4, "ISO-8859-1")))
			throw new IOException("no ITSP directory");
		int headerLen = ByteUtil.readInt(itsp, 8);
		int chunkSize = ByteUtil.readInt(itsp, 0x10);
		int chunk = ByteUtil.readInt(itsp, 0x20);
		int chunkCount = ByteUtil.readInt(itsp, 0x2C);
		long chunksStart = dirOffset + headerLen;

		byte[] data = new byte[chunkSize];
		// follow the PMGL chain from the first listing chunk
		for (int guard = 0; chunk >= 0 && chunk < chunkCount && guard < chunkCount; guard++) {
			file.seek(chunksStart + (long) chunk * chunkSize);
			byte[] sig = new byte[4];
			file.readFully(sig);
			if (!"PMGL".equals(new String(sig, "ISO-8859-1")))
				break;
			PmglHeader pmgl = new PmglHeader();
			if (!pmgl.readHeader(file))
				throw new IOException("bad PMGL chunk");
			file.seek(chunksStart + (long) chunk * chunkSize);
			file.readFully(data);
			// header fields after the signature: free space at the chunk end, 0, previous, next
			int end = chunkSize - pmgl.freeSpace;
			int[] pos = { 0x14 };
			while (pos[0] < end) {
				int nameLen = (int) readEncInt(data, pos);
				String name = new String(data, pos[0], nameLen, "UTF-8");
				pos[0] += nameLen;
				ChmEntry entry = new ChmEntry();
				entry.name = name;
				entry.section = (int) readEncInt(data, pos);
				entry.offset = readEncInt(data, pos);
				entry.size = readEncInt(data, pos);
				entries.put(name.toLowerCase(), entry);
			}
			chunk = pmgl.nextChunk;
		}
		if (entries.isEmpty())
			throw new IOException("empty CHM directory");
	}

	/** A big-endian number in 7-bit groups, the high bit set on every group but the last. */
	private static long readEncInt(byte[] data, int[] pos) {
		long value = 0;
		int b;
		do {
			b = data[pos[0]++] & 0xFF;
			value = (value << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return value;
	}

	private boolean decodeSection1() throws IOException {
		ChmEntry content = entries.get(CONTENT.toLowerCase());
		ChmEntry control = entries.get(CONTROL.toLowerCase());
		ChmEntry reset = entries.get(RESET_TABLE.toLowerCase());
		if (content == null)
			return true;
		if (control == null || reset == null)
			return false;

		file.seek(contentOffset + control.offset);
		LzxcHeader header = new LzxcHeader();
		if (!header.readHeader(file))
			throw new IOException("bad LZXC control data");
		file.seek(contentOffset + reset.offset);
		LzxcResetTable table = new LzxcResetTable();
		if (!table.readTable(file, (int) reset.size))
			throw new IOException("bad LZX reset table");
		long outLength = table.uncompressedLength;

		File cache = new File(cachePath);
		if (cache.isFile() && cache.length() == outLength)
			return true;

		byte[] in = new byte[(int) content.size];
		file.seek(contentOffset + content.offset);
		file.readFully(in);
		LzxDecoder decoder = new LzxDecoder(in, header.getWindowBits());
		cache.getParentFile().mkdirs();
		File part = new File(cachePath + ".tmp");
		OutputStream out = new BufferedOutputStream(new FileOutputStream(part));
		try {
			decoder.decode(out, outLength, table.resetTable, header.resetBlocks);
		} finally {
			out.close();
		}
		cache.delete();
		return part.renameTo(cache);
	}

	/** #SYSTEM: code 0 the contents file, 2 the default topic, 4 the LCID. */
	private void readSystem() {
		ChmEntry system = findEntry("/#SYSTEM");
		if (system != null) {
			try {
				byte[] b = readEntry(system);
				int pos = 4;
				while (pos + 4 <= b.length) {
					int code = (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8;
					int len = (b[pos + 2] & 0xFF) | (b[pos + 3] & 0xFF) << 8;
					pos += 4;
					if (pos + len > b.length)
						break;
					if (code == 0 || code == 2) {
						int n = 0;
						while (n < len && b[pos + n] != 0)
							n++;
						String value = new String(b, pos, n, "ISO-8859-1");
						if (code == 0)
							hhcName = value;
						else
							homePage = value;
					} else if (code == 4 && len >= 4) {
						encoding = charsetOf(ByteUtil.readInt(b, pos) & 0xFFFF);
					}
					pos += len;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (hhcName == null || findEntry(hhcName) == null) {
			hhcName = null;
			for (ChmEntry e : entries.values())
				if (e.name.toLowerCase().endsWith(".hhc")) {
					hhcName = e.name;
					break;
				}
		}
		if (homePage == null || findEntry(homePage) == null) {
			ArrayList<String> pages = pageNames();
			homePage = pages.isEmpty() ? null : pages.get(0).substring(1);
		}
	}

	private static String charsetOf(int lcid) {
		switch (lcid) {
		case 0x0404:
		case 0x0c04:
		case 0x1404:
			return "Big5";
		case 0x0411:
			return "Shift_JIS";
		case 0x0412:
			return "EUC-KR";
		case 0x0419:
			return "windows-1251";
		case 0x0804:
		case 0x1004:
			return "GBK";
		default:
			return lcid < 0x0400 ? "GBK" : "windows-1252";
		}
	}

	private ArrayList<String> pageNames() {
		ArrayList<String> pages = new ArrayList<String>();
		for (ChmEntry e : entries.values()) {
			String n = e.name.toLowerCase();
			if (e.name.startsWith("/") && !e.name.startsWith("/#") && !e.name.startsWith("/$")
					&& (n.endsWith(".htm") || n.endsWith(".html")))
				pages.add(e.name);
		}
		Collections.sort(pages);
		return pages;
	}

	public final boolean isOpened() {
		return opened;
	}

	/** True when the compressed section is decoded in the cache (or the book has none). */
	public final boolean isExtracted() {
		return extracted;
	}

	public final String getEncoding() {
		return encoding;
	}

	public final boolean hasHhc() {
		return hhcName != null;
	}

	public final boolean extractHhc(String outPath) {
		ChmEntry hhc = hhcName == null ? null : findEntry(hhcName);
		if (hhc == null)
			return false;
		return extractTo(hhc, new File(outPath));
	}

	/** Without a contents file: one chapter per page, by name. */
	public final void fillChapters(ArrayList chapters) {
		for (String page : pageNames()) {
			String name = page.substring(page.lastIndexOf('/') + 1);
			int dot = name.lastIndexOf('.');
			chapters.add(new ChmChapter(dot > 0 ? name.substring(0, dot) : name, page.substring(1)));
		}
	}

	public final String getHomePage() {
		return homePage;
	}

	/** Extracts the page into the book's folder and returns the file's path, or null. */
	public final String getFilePath(String url) {
		if (url == null)
			return null;
		ChmEntry entry = findEntry(url);
		if (entry == null)
			return null;
		String rel = entry.name.startsWith("/") ? entry.name.substring(1) : entry.name;
		if (("/" + rel + "/").replace('\\', '/').contains("/../"))
			return null;
		File out = new File(extractDir + rel);
		if (!out.isFile() && !extractTo(entry, out))
			return null;
		return out.getAbsolutePath();
	}

	/** What stands before a page's path in a url of an extracted page. */
	public final String getUrlMarker() {
		return extractDir == null ? "\u0000" : extractDir;
	}

	public final int getUrlMarkerLength() {
		return getUrlMarker().length();
	}

	/** Finds an entry by path, with or without the leading '/', ignoring case, query and anchor. */
	public final ChmEntry findEntry(String path) {
		if (path == null)
			return null;
		int cut = path.indexOf('?');
		if (cut >= 0)
			path = path.substring(0, cut);
		cut = path.indexOf('#');
		if (cut >= 0)
			path = path.substring(0, cut);
		if (!path.startsWith("/") && !path.startsWith("::"))
			path = "/" + path;
		return entries.get(path.toLowerCase());
	}

	public final synchronized void writeEntry(OutputStream out, ChmEntry entry) throws IOException {
		RandomAccessFile src;
		long start;
		if (entry.section == 0) {
			src = file;
			start = contentOffset + entry.offset;
		} else {
			if (!extracted)
				throw new IOException("compressed section not decoded");
			src = new RandomAccessFile(cachePath, "r");
			start = entry.offset;
		}
		try {
			src.seek(start);
			byte[] buf = new byte[8192];
			long left = entry.size;
			while (left > 0) {
				int n = src.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0)
					throw new IOException("CHM entry truncated: " + entry.name);
				out.write(buf, 0, n);
				left -= n;
			}
		} finally {
			if (src != file)
				src.close();
		}
	}

	private byte[] readEntry(ChmEntry entry) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) entry.size);
		writeEntry(out, entry);
		return out.toByteArray();
	}

	private boolean extractTo(ChmEntry entry, File out) {
		try {
			out.getParentFile().mkdirs();
			OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
			try {
				writeEntry(os, entry);
			} finally {
				os.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public final void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
		}
		entries.clear();
		opened = false;
		extracted = false;
		hhcName = null;
		homePage = null;
	}
}
