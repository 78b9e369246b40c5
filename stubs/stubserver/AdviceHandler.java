// Part of the server stand-in (stubserver.StubServer): the advice server (daily notifications), giving each user the held advice
// and marking what the user was already given.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/** Advice items are advice/SECTION/ID.properties; the ids a user got are kept in advice/sent/NAME.txt. */
final class AdviceHandler implements StubServer.Area {
	private static final String[] SECTIONS = { "SysAdvice", "Operating", "Person" };

	@Override
	public boolean serve(Call call) throws Exception {
		if (!call.act().equals("UC2BusiAll")) {
			return false;
		}
		File sentFile = call.file("advice/sent/" + (call.user().length() > 0 ? call.user() : "_anonymous") + ".txt");
		String sent = sentFile.isFile() ? Call.readText(sentFile) : "";
		StringBuilder given = new StringBuilder();
		JSONObject data = new JSONObject().put("NextLoginTime", 1);
		for (String section : SECTIONS) {
			File[] files = call.file("advice/" + section).listFiles((dir, name) -> name.endsWith(".properties"));
			if (files == null || files.length == 0) {
				continue;
			}
			Arrays.sort(files);
			JSONArray items = new JSONArray();
			for (File file : files) {
				Properties p = Call.props(file);
				String id = section + "/" + file.getName().replace(".properties", "");
				JSONObject item = new JSONObject().put("id", id).put("msg", p.getProperty("msg", ""))
						.put("title", p.getProperty("title", "")).put("action", Integer.parseInt(p.getProperty("action", "0")))
						.put("actionUrl", p.getProperty("actionUrl", "")).put("readFlg", sent.contains(id + "\n") ? "1" : "0");
				if (section.equals("Person")) {
					item.put("bookId", p.getProperty("bookId", "0")).put("bookName", p.getProperty("bookName", ""));
				}
				items.put(item);
				if (!sent.contains(id + "\n")) {
					given.append(id).append('\n');
				}
			}
			data.put(section, items);
		}
		Call.write(sentFile, given.toString().getBytes(StandardCharsets.UTF_8), true);
		return call.text(new JSONObject().put("status", "ok").put("data", data).toString());
	}
}
