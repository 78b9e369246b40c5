// Part of the server stand-in (stubserver.StubServer): the store's order server (order.php), answering from the catalogue
// (books/BOOKID/book.properties) whether a chapter, chapter pack or book is free or to be ordered; an order is never paid here.
package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.util.Properties;

final class OrderHandler implements StubServer.Area {
	/**
	 * getOrderTmpInfo: fee type of the chapter (cp) or book (-1 free, 1 to be ordered) and where
	 * to download it; order: the order the store would take (the app's order step), never paid;
	 * chapPackDownload: whether chapters start..end go on to their pack download.
	 */
	@Override
	public boolean serve(Call call) throws Exception {
		if (!call.path.endsWith("/order.php")) {
			return false;
		}
		File book = CatalogueHandler.book(call, call.param("bid"));
		if (book == null || !book.isDirectory()) {
			return call.refuse(404, "");
		}
		int bookId = Integer.parseInt(book.getName());
		int chapter = call.intParam("cp", 0);
		if (call.param("Act").equals("order")) {
			Properties p = Call.props(new File(book, "book.properties"));
			return call.text(new JSONObject().put("Result", "order").put("Data", new JSONObject()
					.put("SmsAddress", p.getProperty("smsAddress", "")).put("SmsContent", "B" + bookId + (chapter > 0 ? "C" + chapter : ""))
					.put("Price", p.getProperty("price", "0"))).toString());
		}
		if (call.param("Act").equals("chapPackDownload")) {
			// A chapter pack (start..end): free chapters go on to the download (-1), a paid range is refused (1).
			int status = CatalogueHandler.paid(book, call.intParam("start", 1), call.intParam("end", 1)) ? 1 : -1;
			return call.text(new JSONObject().put("Result", "chapPackDownload")
					.put("Data", new JSONObject().put("Charging", new JSONObject().put("status", status))).toString());
		}
		String where = "bid=" + bookId + (chapter > 0 ? "&cp=" + chapter : "");
		JSONObject charging = new JSONObject().put("FeeType", CatalogueHandler.paid(book, chapter) ? 1 : -1)
				.put("OrderUrl", call.address("/book/u/p/order.php?Act=order&" + where));
		JSONObject info = new JSONObject().put("FileId", bookId)
				.put("DownloadUrl", call.address("/r/download?type=3&bid=" + bookId + (chapter > 0 ? "&cid=" + chapter : "")));
		return call.text(new JSONObject().put("Data", new JSONObject().put("Charging", charging).put("DownloadInfo", info)).toString());
	}
}
