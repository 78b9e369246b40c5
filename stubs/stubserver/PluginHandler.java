// Part of the server stand-in (stubserver.StubServer): the plugin catalogue (getSource), listing the held plugin files of a type with their CRC-32.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

/** Plugins are plugins/TYPE/FILE; FILE.txt holds the show name on its first line, then the description. */
final class PluginHandler implements StubServer.Area {
	@Override
	public boolean serve(Call call) throws Exception {
		if (!call.act().equals("getSource")) {
			return false;
		}
		int type = call.intParam("type", 0);
		JSONArray result = new JSONArray();
		File[] files = call.file("plugins/" + type).listFiles((dir, name) -> !name.endsWith(".txt"));
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String name = file.getName();
				File about = new File(file.getPath() + ".txt");
				String[] text = about.isFile() ? Call.readText(about).split("\r?\n", 2) : new String[] { name };
				result.put(new JSONObject().put("Type", type).put("ShowName", text[0].trim()).put("FileName", name)
						.put("DownloadUrl", call.address("/files/plugins/" + type + "/" + name))
						.put("Introduce", text.length > 1 ? text[1].trim() : "").put("Crc", String.valueOf(crc(file)))
						.put("ver", 1));
			}
		}
		return call.text(new JSONObject().put("Result", result).toString());
	}

	private static long crc(File file) throws Exception {
		CRC32 crc = new CRC32();
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			crc.update(buf, 0, n);
		}
		in.close();
		return crc.getValue();
	}
}
