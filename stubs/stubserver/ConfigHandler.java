// Part of the server stand-in (stubserver.StubServer): the remote configuration server (sysini2: message bar, update, splash,
// slide menu, serial-book check, log and shelf collection) and the slide-menu download.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the day's configuration from the data folder: an action is listed only when there is
 * something for it (messages not yet ended, a newer package, a splash image, slide-menu files,
 * catalogue books) or when config/remote.properties switches it.
 */
final class ConfigHandler implements StubServer.Area {
	private static final Pattern SLIDE_VERSION = Pattern.compile("<resources[^>]*\\sversion=\"(\\d+)\"");

	@Override
	public boolean serve(Call call) throws Exception {
		if (call.act().equals("sysini2")) {
			return config(call);
		} else if (call.path.equals("/sidebar")) {
			return slideMenu(call);
		}
		return false;
	}

	private static void add(JSONObject config, String action, JSONObject data) throws Exception {
		config.getJSONArray("Actions").put(action);
		config.getJSONObject("Data").put(action, data);
	}

	private boolean config(Call call) throws Exception {
		JSONObject config = new JSONObject().put("Actions", new JSONArray()).put("Data", new JSONObject());
		Properties remote = Call.props(call.file("config/remote.properties"));
		JSONArray items = messages(call);
		if (items.length() > 0) {
			add(config, "Msg", new JSONObject().put("Items", items));
		}
		JSONObject offer = UpdateHandler.offer(call);
		if (offer != null) {
			add(config, "SoftUpdate", new JSONObject().put("Flag", "Y").put("Info", offer));
		}
		File splash = call.file("config/splash.jpg");
		if (splash.isFile()) {
			// Shown for 30 days from the day the image was put in place; its time is its version.
			long since = splash.lastModified();
			SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
			add(config, "Splash", new JSONObject().put("flag", "Y").put("SplashUrl", call.address("/files/config/splash.jpg"))
					.put("beginTime", Integer.parseInt(day.format(new Date(since))))
					.put("endTime", Integer.parseInt(day.format(new Date(since + 30L * 86400000L))))
					.put("version", String.valueOf(since / 1000)));
		}
		if (slideVersion(call) > 0) {
			add(config, "ShelfSlide", new JSONObject().put("Flag", "Y").put("Url", call.address("/sidebar?type=10")));
		}
		String[] books = call.file("books").list();
		if (books != null && books.length > 0) {
			add(config, "CheckBookUpdateOnline", new JSONObject().put("Flag", "Y")
					.put("Url", call.address("/book/u/p/api.php?Act=chapterCount"))
					.put("MaxBook", Integer.parseInt(remote.getProperty("MaxBook", "10"))).put("CheckBy", "all"));
		}
		if (remote.containsKey("DataCollect")) {
			add(config, "DataCollect", new JSONObject().put("Flag", remote.getProperty("DataCollect"))
					.put("MaxSize", Long.parseLong(remote.getProperty("MaxSize", "1000000")))
					.put("Allowed", Integer.parseInt(remote.getProperty("Allowed", "3")))
					.put("UploadUrl", call.address("/stats/log")));
		}
		if (remote.containsKey("ShelfCollect")) {
			add(config, "ShelfCollect", new JSONObject().put("Flag", remote.getProperty("ShelfCollect"))
					.put("MaxBookCount", Integer.parseInt(remote.getProperty("MaxBookCount", "50")))
					.put("UploadUrl", call.address("/stats/shelf")));
		}
		return call.text(config.toString());
	}

	/** The message-bar items whose end time has not passed, in the order of their ids. */
	private static JSONArray messages(Call call) throws Exception {
		JSONArray items = new JSONArray();
		File[] files = call.file("messages").listFiles((dir, name) -> name.endsWith(".properties"));
		if (files == null) {
			return items;
		}
		Arrays.sort(files);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (File file : files) {
			Properties p = Call.props(file);
			String end = p.getProperty("endTime", "2222-01-01 00:00:00");
			if (format.parse(end).getTime() < System.currentTimeMillis()) {
				continue;
			}
			String name = file.getName();
			JSONObject item = new JSONObject().put("id", name.substring(0, name.length() - 11))
					.put("title", p.getProperty("title", "")).put("afterClick", p.getProperty("afterClick", "0"))
					.put("showFullOnline", p.getProperty("showFullOnline", "1"))
					.put("backAction", p.getProperty("backAction", "0")).put("endTime", end)
					.put("viewUrl", p.getProperty("viewUrl", ""));
			if (p.getProperty("Data") != null) {
				item.put("Data", new JSONObject(p.getProperty("Data")));
			}
			items.put(item);
		}
		return items;
	}

	/** The version attribute of config/slide/slide_config.xml, 0 when there is none. */
	private static int slideVersion(Call call) throws Exception {
		File xml = call.file("config/slide/slide_config.xml");
		if (!xml.isFile()) {
			return 0;
		}
		Matcher m = SLIDE_VERSION.matcher(Call.readText(xml));
		return m.find() ? Integer.parseInt(m.group(1)) : 1;
	}

	/** The slide-menu files zipped, when newer than the app's (sv); 304 when the app has them. */
	private boolean slideMenu(Call call) throws Exception {
		int version = slideVersion(call);
		if (version == 0) {
			return call.refuse(404, "");
		}
		if (version <= call.intParam("sv", 0)) {
			return call.refuse(304, "");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File file : call.file("config/slide").listFiles()) {
			if (file.isFile()) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(Call.readAll(new java.io.FileInputStream(file)));
				zip.closeEntry();
			}
		}
		zip.close();
		call.send(200, bytes.toByteArray());
		return true;
	}
}
