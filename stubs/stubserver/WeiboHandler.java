// Part of the server stand-in (stubserver.StubServer): the Weibo post endpoints (text, picture upload, picture by
// address). A post with an access token is kept as it came under share/weibo/N.post (written) and answered with
// its id; one without a token is refused as the platform refuses it.
package stubserver;

import java.nio.charset.StandardCharsets;

final class WeiboHandler implements StubServer.Area {
	private int count;

	@Override
	public boolean serve(Call call) throws Exception {
		if (!call.path.equals("/2/statuses/update.json") && !call.path.equals("/2/statuses/upload.json")
				&& !call.path.equals("/2/statuses/upload_url_text.json")) {
			return false;
		}
		byte[] post = call.body();
		String text = new String(post, StandardCharsets.ISO_8859_1);
		if (!text.matches("(?s).*access_token(=|\"\\s*\\r?\\n\\r?\\n)[^&\\s-].*")) {
			return call.refuse(400, "{\"error\":\"auth failed\",\"error_code\":\"21332\"}");
		}
		int id;
		synchronized (this) {
			do {
				id = ++count;
			} while (call.file("share/weibo/" + id + ".post").exists());
		}
		Call.write(call.file("share/weibo/" + id + ".post"), post, false);
		return call.text("{\"id\":" + id + "}");
	}
}
