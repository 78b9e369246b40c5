/*
 * Turns a contents file into chapters. parse reads the whole file into bytes, decodes them with
 * the given charset (GBK when null), then matches each sitemap object and the params inside it
 * with two regular expressions. The chapter list is kept between calls and cleared at the start of
 * each parse and by close, so getChapters returns the live list of the last parse.
 */
package com.torbedor.iReader.chm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a CHM contents file (.hhc): every &lt;OBJECT type="text/sitemap"&gt; with a "Name" and a
 * "Local" param becomes a chapter, in the file's order.
 */
public final class HhcParser {
	private static final Pattern OBJECT = Pattern.compile("<object[^>]*text/sitemap[^>]*>(.*?)</object>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/**
	 * The value must be quoted but the name's quotes are optional, so <param name=Local
	 * value="a\b.htm"> matches with name Local and value a\b.htm.
	 */
	private static final Pattern PARAM = Pattern.compile(
			"<param\\s+name\\s*=\\s*\"?([^\"\\s>]+)\"?\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	private final ArrayList chapters = new ArrayList();

	public final void parse(String hhcPath, String encoding) throws IOException {
		File f = new File(hhcPath);
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int off = 0;
			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					break;
				off += n;
			}
		} finally {
			in.close();
		}
		String text = new String(data, encoding == null ? "GBK" : encoding);
		chapters.clear();
		Matcher m = OBJECT.matcher(text);
		while (m.find()) {
			String name = null;
			String local = null;
			Matcher p = PARAM.matcher(m.group(1));
			while (p.find()) {
				// Only the first Name and the first Local in an object count; backslashes in Local
				// become '/' so that paths use forward slashes.
				if ("Name".equalsIgnoreCase(p.group(1)) && name == null)
					name = unescape(p.group(2));
				else if ("Local".equalsIgnoreCase(p.group(1)) && local == null)
					local = p.group(2).replace('\\', '/');
			}
			if (name != null && local != null)
				chapters.add(new ChmChapter(name, local));
		}
	}

	private static String unescape(String s) {
		// &amp; is replaced last, so "&amp;lt;" yields "&lt;" rather than "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	public final ArrayList getChapters() {
		return chapters;
	}

	public final void close() {
		chapters.clear();
	}
}
