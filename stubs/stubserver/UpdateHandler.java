// Part of the server stand-in (stubserver.StubServer): the update server (checkUpdate), offering the newest held package above the client's version.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Packages are update/NAME_VERSION.apk; the client's version is its p3 parameter. */
final class UpdateHandler implements StubServer.Area {
	private static final Pattern PACKAGE = Pattern.compile(".*_(\\d+)\\.apk");

	@Override
	public boolean serve(Call call) throws Exception {
		if (!call.act().equals("checkUpdate")) {
			return false;
		}
		JSONObject offer = offer(call);
		// "ok": the client is up to date.
		return call.text(offer == null ? "ok" : offer.toString());
	}

	/** The package with the highest version above the given one, or null. */
	static File newestPackage(Call call, long above) {
		File[] files = call.file("update").listFiles();
		File best = null;
		long bestVersion = above;
		for (int i = 0; files != null && i < files.length; i++) {
			Matcher m = PACKAGE.matcher(files[i].getName());
			if (m.matches() && Long.parseLong(m.group(1)) > bestVersion) {
				bestVersion = Long.parseLong(m.group(1));
				best = files[i];
			}
		}
		return best;
	}

	/** The update the requesting client is offered (the reply of checkUpdate), or null when it has the newest. */
	static JSONObject offer(Call call) throws Exception {
		long current;
		try {
			current = Long.parseLong(call.param("p3"));
		} catch (NumberFormatException e) {
			current = 0;
		}
		File apk = newestPackage(call, current);
		if (apk == null) {
			return null;
		}
		String name = apk.getName();
		String base = name.substring(0, name.length() - 4);
		Matcher m = PACKAGE.matcher(name);
		m.matches();
		JSONArray notes = new JSONArray();
		File notesFile = call.file("update/" + base + ".txt");
		if (notesFile.isFile()) {
			for (String line : Call.readText(notesFile).split("\r?\n")) {
				if (line.trim().length() > 0) {
					notes.put(line.trim());
				}
			}
		}
		return new JSONObject().put("VesionId", m.group(1)).put("FileName", name)
				.put("UpdateUrl", call.address("/files/update/" + name)).put("Updateinfo", notes)
				.put("Force", call.file("update/" + base + ".force").exists()).put("IsWIFIAuth", false);
	}
}
