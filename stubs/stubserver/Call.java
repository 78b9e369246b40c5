// Part of the server stand-in (stubserver.StubServer): one request to it, with the reading and answering helpers its areas share.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** One request: its path, query parameters and body, and the ways to answer it. */
final class Call {
	final HttpExchange exchange;
	final StubServer server;
	final String path;
	private final Map<String, String> params = new HashMap<String, String>();
	private byte[] body;

	Call(HttpExchange exchange, StubServer server) {
		this.exchange = exchange;
		this.server = server;
		this.path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				if (!params.containsKey(name)) {
					params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
	}

	/** A query parameter, "" when absent. */
	String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The api.php action of the request, "" for other paths. */
	String act() {
		return path.endsWith("/api.php") ? param("Act") : "";
	}

	/** The signed-in user the app names in each request (usr), "" for none. */
	String user() {
		return safeName(param("usr"));
	}

	byte[] body() throws IOException {
		if (body == null) {
			body = readAll(exchange.getRequestBody());
		}
		return body;
	}

	String bodyText() throws IOException {
		return new String(body(), StandardCharsets.UTF_8);
	}

	/** A file of the data folder. */
	File file(String relative) {
		return new File(server.getDataDir(), relative);
	}

	/** The server's own address followed by path. */
	String address(String path) {
		return server.getAddress() + path;
	}

	void send(int code, byte[] data) throws IOException {
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	boolean text(String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		send(200, text.getBytes(StandardCharsets.UTF_8));
		return true;
	}

	boolean refuse(int code, String text) throws IOException {
		send(code, text.getBytes(StandardCharsets.UTF_8));
		return true;
	}

	/**
	 * Sends a file whole (200) or, for a "Range: bytes=FROM-[TO]" request, the bytes asked for (206
	 * with Content-Range); 404 when the file is missing, 416 when the range starts past its end.
	 */
	boolean sendFile(File file) throws IOException {
		if (!file.isFile()) {
			return refuse(404, "");
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=") && range.indexOf('-') > 6;
		if (partial) {
			String[] ends = range.substring(6).split("-", 2);
			from = Long.parseLong(ends[0].trim());
			if (ends.length > 1 && ends[1].trim().length() > 0) {
				to = Math.min(to, Long.parseLong(ends[1].trim()));
			}
			if (from >= length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				return refuse(416, "");
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = to - from + 1;
		exchange.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
		if (count > 0) {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			OutputStream out = exchange.getResponseBody();
			try {
				in.seek(from);
				byte[] buf = new byte[8192];
				while (count > 0) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, count));
					if (n < 0) {
						break;
					}
					out.write(buf, 0, n);
					count -= n;
				}
			} catch (IOException e) {
				// the client went away (a paused or cancelled download)
			} finally {
				in.close();
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		return true;
	}

	/** Only letters, digits, '.', '_' and '-': a name that stays inside its folder. */
	static String safeName(String name) {
		return name == null || !name.matches("[A-Za-z0-9._-]*") || name.startsWith(".") ? "" : name;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static String readText(File file) throws IOException {
		return new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8);
	}

	/** Writes (or appends to) a file; a new content appears whole, written beside it and moved in. */
	static void write(File file, byte[] data, boolean append) throws IOException {
		file.getParentFile().mkdirs();
		File part = append ? file : new File(file.getParentFile(), file.getName() + ".part");
		FileOutputStream out = new FileOutputStream(part, append);
		out.write(data);
		out.close();
		if (!append) {
			java.nio.file.Files.move(part.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The properties of a file, empty when it is missing. */
	static Properties props(File file) throws IOException {
		Properties props = new Properties();
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			props.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
			in.close();
		}
		return props;
	}

	static void saveProps(File file, Properties props) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		props.store(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), null);
		out.close();
	}
}
