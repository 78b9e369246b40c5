// Part of the server stand-in (stubserver.StubServer): the cloud shelf server (sync permission, book list, data versions, upload, download, delete).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Keeps each user's books under cloud/NAME/BOOKID.json. Bookmarks and notes are hashed the way the
 * app hashes them (MD5 of the array's text, of "000000" for none), so only changed parts travel.
 */
final class CloudHandler implements StubServer.Area {
	private static final String EMPTY = "000000";

	@Override
	public boolean serve(Call call) throws Exception {
		if (call.act().equals("getUserUpdateStatus")) {
			return checkUser(call);
		}
		if (!call.path.startsWith("/cloud/storage/")) {
			return false;
		}
		String op = call.path.substring("/cloud/storage/".length());
		try {
			if (op.equals("getUserBookList")) {
				return bookList(call);
			} else if (op.equals("getUserDataVer")) {
				return versions(call);
			} else if (op.equals("uploadData")) {
				return upload(call);
			} else if (op.equals("downloadData")) {
				return download(call);
			} else if (op.equals("delUserCloudBook")) {
				return delete(call);
			}
		} catch (org.json.JSONException e) {
			return call.text("{\"status\":-1,\"msg\":\"bad request\"}");
		} catch (NumberFormatException e) {
			return call.text("{\"status\":-1,\"msg\":\"bad request\"}");
		}
		return false;
	}

	private static boolean registered(Call call, String user) {
		return user.length() > 0 && call.file("accounts/" + user + ".properties").isFile();
	}

	/** status 1 for a registered user; 0 with the address of the newest app package otherwise. */
	private boolean checkUser(Call call) throws Exception {
		if (registered(call, call.user())) {
			return call.text("{\"status\":1}");
		}
		File app = UpdateHandler.newestPackage(call, 0);
		String url = app == null ? "" : call.address("/files/update/" + app.getName());
		return call.text(new JSONObject().put("status", 0).put("url", url).toString());
	}

	private static File[] books(Call call, String user) {
		File[] files = call.file("cloud/" + user).listFiles((dir, name) -> name.endsWith(".json"));
		return files == null ? new File[0] : files;
	}

	private static JSONObject load(File file) throws Exception {
		return new JSONObject(Call.readText(file));
	}

	/** The text the app hashes: the array as written, or "000000" when there is none. */
	static String hash(JSONArray array) {
		String text = array == null || array.length() == 0 ? EMPTY : array.toString().replace("\\/", "/");
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int count(JSONObject book, String key) {
		JSONArray array = book.optJSONArray(key);
		return array == null ? 0 : array.length();
	}

	private boolean bookList(Call call) throws Exception {
		JSONArray bases = new JSONArray();
		for (File file : books(call, call.user())) {
			JSONObject book = load(file);
			JSONObject base = new JSONObject(book.getJSONObject("bookbase").toString());
			base.put("marknum", count(book, "bookmarks"));
			base.put("notenum", count(book, "booknotes"));
			base.put("updatetime", book.optLong("updatetime"));
			bases.put(base);
		}
		JSONObject res = new JSONObject().put("bookbases", bases)
				.put("download", call.address("/r/download?type=3"))
				.put("chapterDownload", call.address("/r/chapter?type=4"));
		return call.text(new JSONObject().put("res", res).toString());
	}

	private boolean versions(Call call) throws Exception {
		JSONArray res = new JSONArray();
		for (String id : call.param("bookids").split(",")) {
			File file = call.file("cloud/" + call.user() + "/" + Call.safeName(id.trim()) + ".json");
			if (id.trim().length() > 0 && file.isFile()) {
				JSONObject book = load(file);
				res.put(new JSONObject().put("bookid", Integer.parseInt(id.trim()))
						.put("bookmarksmd5", hash(book.optJSONArray("bookmarks")))
						.put("booknotesmd5", hash(book.optJSONArray("booknotes"))));
			}
		}
		return call.text(new JSONObject().put("res", res).toString());
	}

	/** Stores each sent book; bookmarks or notes the app left out (unchanged) keep their stored copy. */
	private boolean upload(Call call) throws Exception {
		JSONObject data = new JSONObject(new String(Call.readAll(new GZIPInputStream(new ByteArrayInputStream(call.body()))),
				StandardCharsets.UTF_8));
		String user = Call.safeName(data.optString("usr"));
		if (!registered(call, user)) {
			return call.text("{\"status\":1,\"msg\":\"unknown user\"}");
		}
		JSONArray books = data.optJSONArray("books");
		for (int i = 0; books != null && i < books.length(); i++) {
			JSONObject sent = books.getJSONObject(i);
			JSONObject base = sent.getJSONObject("bookbase");
			File file = call.file("cloud/" + user + "/" + base.getInt("bookid") + ".json");
			JSONObject kept = file.isFile() ? load(file) : new JSONObject();
			kept.put("bookbase", base);
			for (String key : new String[] { "bookmarks", "booknotes" }) {
				if (sent.has(key)) {
					kept.put(key, sent.getJSONArray(key));
				}
			}
			kept.put("updatetime", System.currentTimeMillis());
			Call.write(file, kept.toString().getBytes(StandardCharsets.UTF_8), false);
		}
		return call.text("{\"status\":0,\"msg\":\"\"}");
	}

	/** The asked books, each with the bookmarks and notes whose hash differs from the app's. */
	private boolean download(Call call) throws Exception {
		JSONObject data = new JSONObject(call.bodyText());
		String user = Call.safeName(data.optString("usr"));
		JSONArray asked = data.optJSONArray("versionlist");
		JSONArray res = new JSONArray();
		for (int i = 0; asked != null && i < asked.length(); i++) {
			JSONObject version = asked.getJSONObject(i);
			File file = call.file("cloud/" + user + "/" + version.optInt("bookid") + ".json");
			if (user.length() == 0 || !file.isFile()) {
				continue;
			}
			JSONObject book = load(file);
			JSONObject base = book.getJSONObject("bookbase");
			base.put("marknum", count(book, "bookmarks")).put("notenum", count(book, "booknotes"));
			JSONObject entry = new JSONObject().put("bookbase", base);
			if (!hash(book.optJSONArray("bookmarks")).equals(version.optString("bookmarksmd5"))) {
				entry.put("bookmarks", book.optJSONArray("bookmarks") == null ? new JSONArray() : book.getJSONArray("bookmarks"));
			}
			if (!hash(book.optJSONArray("booknotes")).equals(version.optString("booknotesmd5"))) {
				entry.put("booknotes", book.optJSONArray("booknotes") == null ? new JSONArray() : book.getJSONArray("booknotes"));
			}
			res.put(entry);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(new JSONObject().put("res", res).toString().getBytes(StandardCharsets.UTF_8));
		gzip.close();
		call.send(200, bytes.toByteArray());
		return true;
	}

	private boolean delete(Call call) throws Exception {
		if (!registered(call, call.user())) {
			return call.text("{\"status\":1,\"msg\":\"unknown user\"}");
		}
		for (String id : call.param("bookids").split(",")) {
			String name = Call.safeName(id.trim());
			if (name.length() > 0) {
				call.file("cloud/" + call.user() + "/" + name + ".json").delete();
			}
		}
		return call.text("{\"status\":0,\"msg\":\"\"}");
	}
}
