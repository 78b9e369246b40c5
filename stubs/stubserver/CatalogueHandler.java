// Part of the server stand-in (stubserver.StubServer): the book store's catalogue (chapter lists and counts, chapter,
// chapter pack and book downloads, covers). It sells nothing: a paid chapter stays unpaid and is not given out.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Books are books/BOOKID/ with book.properties, N.txt chapters, book.EXT and cover.jpg. */
final class CatalogueHandler implements StubServer.Area {
	@Override
	public boolean serve(Call call) throws Exception {
		String act = call.act();
		if (act.equals("chapterCount")) {
			return chapterCounts(call);
		} else if (act.equals("getChapterListVersion")) {
			return chapterList(call);
		} else if (call.path.equals("/r/download")) {
			return download(call);
		} else if (call.path.equals("/r/chapter")) {
			return chapters(call);
		} else if (call.path.equals("/r/pack")) {
			return pack(call);
		} else if (call.path.startsWith("/i/b/jpg/")) {
			String name = call.path.substring(call.path.lastIndexOf('/') + 1);
			return call.sendFile(call.file("books/" + Call.safeName(name.replace(".jpg", "")) + "/cover.jpg"));
		}
		return false;
	}

	static File book(Call call, String id) {
		String name = Call.safeName(id.trim());
		return name.length() == 0 ? null : call.file("books/" + name);
	}

	/** The number of chapters (N.txt files) of a book. */
	static int chapterCount(File book) {
		int n = 0;
		while (new File(book, (n + 1) + ".txt").isFile()) {
			n++;
		}
		return n;
	}

	/** Whether a chapter (or, for chapter 0, any chapter of the book) is listed as paid. */
	static boolean paid(File book, int chapter) throws Exception {
		List<String> paid = Arrays.asList(Call.props(new File(book, "book.properties")).getProperty("paid", "").split("\\s*,\\s*"));
		return chapter > 0 ? paid.contains(String.valueOf(chapter)) : !paid.equals(Arrays.asList(""));
	}

	/** Body "bookIds=[1,2]": the chapter count of each catalogue book among them. */
	private boolean chapterCounts(Call call) throws Exception {
		String body = call.bodyText();
		JSONArray reply = new JSONArray();
		int open = body.indexOf('[');
		int close = body.indexOf(']');
		if (open >= 0 && close > open) {
			for (String id : body.substring(open + 1, close).split(",")) {
				File book = book(call, id);
				if (book != null && book.isDirectory()) {
					reply.put(new JSONObject().put("bookId", Integer.parseInt(id.trim())).put("chapterCnt", chapterCount(book)));
				}
			}
		}
		return call.text(reply.toString());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The chapter list from chapter sid on, with the book's version (vs) and state (bs), as XML. */
	private boolean chapterList(Call call) throws Exception {
		File book = book(call, call.param("bid"));
		if (book == null || !book.isDirectory()) {
			return call.refuse(404, "");
		}
		Properties p = Call.props(new File(book, "book.properties"));
		int count = chapterCount(book);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cb><vs>")
				.append(p.getProperty("version", "1")).append("</vs><bs>").append(p.getProperty("state", "N"))
				.append("</bs><page><totalRecord>").append(count).append("</totalRecord></page><cls>");
		for (int i = Math.max(1, call.intParam("sid", 1)); i <= count; i++) {
			String name = Call.readText(new File(book, i + ".txt")).split("\r?\n", 2)[0].trim();
			xml.append("<cp><id>").append(i).append("</id><cn>").append(escape(name)).append("</cn><cv>0</cv><cs>0</cs></cp>");
		}
		return call.text(xml.append("</cls></cb>").toString());
	}

	/** A chapter (cid) or the whole book file; 402 for what is paid, as nothing here is ever paid for. */
	private boolean download(Call call) throws Exception {
		File book = book(call, call.param("bid"));
		if (book == null || !book.isDirectory()) {
			return call.refuse(404, "");
		}
		int chapter = call.intParam("cid", 0);
		if (paid(book, chapter)) {
			return call.refuse(402, "not paid");
		}
		if (chapter > 0) {
			return call.sendFile(new File(book, chapter + ".txt"));
		}
		for (File file : book.listFiles()) {
			if (file.getName().startsWith("book.") && !file.getName().equals("book.properties")) {
				return call.sendFile(file);
			}
		}
		return call.refuse(404, "");
	}

	/** Whether any chapter from..to of a book is listed as paid. */
	static boolean paid(File book, int from, int to) throws Exception {
		for (int i = from; i <= to; i++) {
			if (paid(book, i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A chapter pack: chapters startChapID to endChapID of book bookId zipped as BOOKID_N.cap, with an
	 * "end" entry when the range reaches the book's last chapter; 402 when one of them is paid.
	 */
	private boolean pack(Call call) throws Exception {
		File book = book(call, call.param("bookId"));
		int count = book == null ? 0 : chapterCount(book);
		int from = call.intParam("startChapID", 1);
		int to = Math.min(call.intParam("endChapID", from), count);
		if (book == null || from < 1 || from > to) {
			return call.refuse(404, "");
		}
		if (paid(book, from, to)) {
			return call.refuse(402, "not paid");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = from; i <= to; i++) {
			zip.putNextEntry(new ZipEntry(book.getName() + "_" + i + ".cap"));
			zip.write(Call.readAll(new java.io.FileInputStream(new File(book, i + ".txt"))));
		}
		if (to == count) {
			zip.putNextEntry(new ZipEntry("end"));
		}
		zip.close();
		call.send(200, bytes.toByteArray());
		return true;
	}

	/** Chapters startChapID to endChapID of a book, one after another; 402 when one of them is paid. */
	private boolean chapters(Call call) throws Exception {
		File book = book(call, call.param("bid"));
		int from = call.intParam("startChapID", 1);
		int to = Math.min(call.intParam("endChapID", from), book == null ? 0 : chapterCount(book));
		if (book == null || from < 1 || from > to) {
			return call.refuse(404, "");
		}
		if (paid(book, from, to)) {
			return call.refuse(402, "not paid");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = from; i <= to; i++) {
			bytes.write(Call.readAll(new java.io.FileInputStream(new File(book, i + ".txt"))));
		}
		call.send(200, bytes.toByteArray());
		return true;
	}
}
