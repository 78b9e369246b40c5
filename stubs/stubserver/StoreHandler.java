// Part of the server stand-in (stubserver.StubServer): the book store's pages (the store home with the app's local:// links
// to download a book, a chapter or a book's chapter pack, feedback and find-a-book), the books near a place that the location page asks for,
// and the recommended apps page.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * The store home "/" (and the store page book.php) lists the catalogue's books (books/BOOKID/, see
 * CatalogueHandler) whose book file is there. With an lbs parameter ("lat:lon:accuracy") it
 * answers the books whose book.properties place ("lat:lon") lies within half a degree of it, as a
 * JSON array of entries the app's LbsManager reads (bookInfo; downloadInfo.Data with Charging and
 * DownloadInfo). The recommended apps page (Act=sideApp) links each file of apps/.
 */
final class StoreHandler implements StubServer.Area {
	@Override
	public boolean serve(Call call) throws Exception {
		if (call.act().equals("sideApp")) {
			return apps(call);
		}
		if (!call.path.equals("/") && !call.path.endsWith("/book.php")) {
			return false;
		}
		File[] books = call.file("books").listFiles(File::isDirectory);
		if (books == null) {
			books = new File[0];
		}
		Arrays.sort(books);
		return call.param("lbs").length() > 0 ? nearBooks(call, books) : home(call, books);
	}

	/** The whole-book file of a catalogue book (book.EXT), null when there is none. */
	private static File bookFile(File book) {
		File[] files = book.listFiles((dir, name) -> name.startsWith("book.") && !name.equals("book.properties"));
		return files == null || files.length == 0 ? null : files[0];
	}

	private static String fileName(Properties p, File file) {
		return p.getProperty("name", "") + file.getName().substring(4);
	}

	private static String downloadUrl(Call call, File book) {
		return call.address("/r/download?type=3&bid=" + book.getName());
	}

	/** The book's order information address when any chapter of it is paid, else "". */
	private static String orderUrl(Call call, File book, Properties p) {
		return p.getProperty("paid", "").trim().length() == 0 ? ""
				: call.address("/book/u/p/order.php?Act=getOrderTmpInfo&bid=" + book.getName() + "&rt=3");
	}

	private static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private boolean home(Call call, File[] books) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Store</title></head><body><ul>");
		for (File book : books) {
			File file = bookFile(book);
			if (file == null) {
				continue;
			}
			Properties p = Call.props(new File(book, "book.properties"));
			String down = "local://BookDown?bid=" + book.getName() + "&filename=" + enc(fileName(p, file)) + "&url="
					+ enc(downloadUrl(call, book));
			String order = orderUrl(call, book, p);
			if (order.length() > 0) {
				down += "&orderurl=" + enc(order);
			}
			html.append("<li>").append(escape(p.getProperty("name", ""))).append(" - ").append(escape(p.getProperty("author", "")))
					.append(" <a href=\"").append(escape(down)).append("\">Download</a>");
			for (int i = 1; new File(book, i + ".txt").isFile(); i++) {
				html.append(" <a href=\"local://ChapDown?bid=").append(book.getName()).append("&amp;cp=").append(i)
						.append("\">Chapter ").append(i).append("</a>");
			}
			int chapters = CatalogueHandler.chapterCount(book);
			if (chapters > 0) {
				String pack = "local://PackDown?bid=" + book.getName() + "&price=" + enc(p.getProperty("price", "0")) + "&start=1&end="
						+ chapters + "&url=" + enc(call.address("/book/u/p/order.php?Act=chapPackDownload&bid=" + book.getName()
						+ "&start=1&end=" + chapters)) + "&packurl=" + enc(call.address("/r/pack")) + "&packpath=" + enc(fileName(p, file));
				html.append(" <a href=\"").append(escape(pack)).append("\">Chapters 1-").append(chapters).append("</a>");
			}
			html.append("</li>");
		}
		html.append("</ul><a href=\"local://Feedback\">Feedback</a> <a href=\"local://FindBook\">Find a book</a></body></html>");
		call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		call.send(200, html.toString().getBytes(StandardCharsets.UTF_8));
		return true;
	}

	private boolean apps(Call call) throws Exception {
		String[] names = call.file("apps").list();
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Apps</title></head><body><ul>");
		for (int i = 0; names != null && i < names.length; i++) {
			html.append("<li><a href=\"").append(escape(call.address("/files/apps/" + enc(names[i])))).append("\">")
					.append(escape(names[i])).append("</a></li>");
		}
		call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		call.send(200, html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
		return true;
	}

	private boolean nearBooks(Call call, File[] books) throws Exception {
		String[] at = call.param("lbs").split(":");
		double lat = Double.parseDouble(at[0]);
		double lon = Double.parseDouble(at[1]);
		JSONArray list = new JSONArray();
		for (File book : books) {
			Properties p = Call.props(new File(book, "book.properties"));
			String[] place = p.getProperty("place", "").split(":");
			File file = bookFile(book);
			if (file == null || place.length < 2 || Math.abs(Double.parseDouble(place[0]) - lat) > 0.5
					|| Math.abs(Double.parseDouble(place[1]) - lon) > 0.5) {
				continue;
			}
			int chapters = CatalogueHandler.chapterCount(book);
			String order = orderUrl(call, book, p);
			JSONObject charging = new JSONObject().put("Price", order.length() > 0 ? 1 : 0)
					.put("OrderUrl", order);
			JSONObject download = new JSONObject().put("FileId", Integer.parseInt(book.getName()))
					.put("FileName", fileName(p, file)).put("DownloadUrl", downloadUrl(call, book));
			list.put(new JSONObject()
					.put("bookInfo", new JSONObject().put("summer", p.getProperty("summary", "")).put("author", p.getProperty("author", ""))
							.put("times", p.getProperty("times", "")).put("charpters", chapters))
					.put("downloadInfo", new JSONObject().put("Data", new JSONObject().put("Charging", charging).put("DownloadInfo", download))));
		}
		return call.text(list.toString());
	}
}
