// Part of the server stand-in (stubserver.StubServer): the statistics and feedback receivers (usage logs, shelf snapshots,
// book features, feedback and book requests), kept under stats/.
package stubserver;

import java.nio.charset.StandardCharsets;

final class StatsHandler implements StubServer.Area {
	@Override
	public boolean serve(Call call) throws Exception {
		String act = call.act();
		if (act.equals("feedback") || act.equals("findBook") || act.equals("txtRecommend")) {
			String text = call.bodyText().trim();
			if (text.length() == 0) {
				return call.text("error: empty");
			}
			String line = call.user() + "\t" + text.replace('\n', ' ') + "\n";
			Call.write(call.file("stats/" + act + ".txt"), line.getBytes(StandardCharsets.UTF_8), true);
			return call.text("ok");
		}
		if (call.path.startsWith("/stats/")) {
			String kind = Call.safeName(call.path.substring(7));
			Upload upload = new Upload(call.body(), call.exchange.getRequestHeaders().getFirst("Content-Type"));
			if (kind.length() == 0 || upload.data == null) {
				return call.refuse(400, "error");
			}
			String name = Call.safeName(upload.fileName);
			Call.write(call.file("stats/" + kind + "/" + System.currentTimeMillis() + "-" + (name.length() > 0 ? name : "upload")),
					upload.data, false);
			return call.text("ok");
		}
		return false;
	}

	/** The file part of a multipart/form-data body (the whole body when it is not multipart). */
	static final class Upload {
		byte[] data;
		String fileName = "";

		Upload(byte[] body, String contentType) {
			int b = contentType == null ? -1 : contentType.indexOf("boundary=");
			if (b < 0) {
				data = body;
				return;
			}
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
			for (int at = text.indexOf(boundary); at >= 0;) {
				int next = text.indexOf(boundary, at + boundary.length());
				int headEnd = text.indexOf("\r\n\r\n", at);
				if (next < 0 || headEnd < 0 || headEnd > next) {
					break;
				}
				String head = text.substring(at, headEnd);
				int f = head.indexOf("filename=\"");
				if (f >= 0) {
					fileName = head.substring(f + 10, head.indexOf('"', f + 10));
					fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
					data = text.substring(headEnd + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
					return;
				}
				at = next;
			}
		}
	}
}
