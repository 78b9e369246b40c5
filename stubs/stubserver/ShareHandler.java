// Part of the server stand-in (stubserver.StubServer): the push registration (client ids, kept under push/) and the share
// platforms' other endpoints: a /2/statuses/ post that WeiboHandler does not take is refused.
package stubserver;

import java.util.Properties;

final class ShareHandler implements StubServer.Area {
	@Override
	public boolean serve(Call call) throws Exception {
		if (call.path.equals("/message/advice/addGidBaseInfo")) {
			String cid = Call.safeName(call.param("cid"));
			if (cid.length() == 0) {
				return call.text("{\"status\":\"1\"}");
			}
			Properties p = new Properties();
			p.setProperty("aid", call.param("aid"));
			p.setProperty("user", call.user());
			Call.saveProps(call.file("push/" + cid + ".properties"), p);
			return call.text("{\"status\":\"0\"}");
		}
		if (call.path.startsWith("/2/statuses/")) {
			return call.refuse(403, "{\"error\":\"share platforms are not served here\",\"error_code\":21332}");
		}
		return false;
	}
}
