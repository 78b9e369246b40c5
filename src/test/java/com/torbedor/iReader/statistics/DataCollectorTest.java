package com.torbedor.iReader.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.sync.RemoteActionManager;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.util.FileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Usage events collected into the day's log and uploaded when the remote configuration asks for
 * them, against a server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {
    public static class Front extends ActivityBase {
    }

    private HttpServer server;
    private volatile String config = "";
    private final List<byte[]> uploads = new CopyOnWriteArrayList<byte[]>();

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            byte[] reply = new byte[0];
            if (ex.getRequestURI().getPath().equals("/log/upload")) {
                uploads.add(body.toByteArray());
                reply = "ok".getBytes("UTF-8");
            } else if (ex.getRequestURI().getPath().equals("/config")) {
                reply = config.getBytes("UTF-8");
            }
            ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
            ex.close();
        });
        server.start();
        UrlBuilder.host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The storage folders outlive a test here: each test starts with no log and nothing pending.
        for (File f : new File(PATH.getDataCollectDir()).listFiles()) {
            f.delete();
        }
        DataCollector.setEnabled(false);
        DataCollector.setEnabled(true);
        // No remote configuration has been fetched today yet.
        TempPrefs.getInstance().putInt("SYS_INIT_DATE", 0);
        Robolectric.buildActivity(Front.class).setup();
    }

    @After
    public void tearDown() {
        UrlBuilder.host = null;
        server.stop(0);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private String configAsking(String flag) {
        return "{\"Actions\":[\"DataCollect\"],\"Data\":{\"DataCollect\":{\"Flag\":\"" + flag
                + "\",\"MaxSize\":100000,\"Allowed\":3,\"UploadUrl\":\"" + UrlBuilder.host + "/log/upload\"}}}";
    }

    /** The lines of the first file in the zip carried by a multipart upload. */
    private static List<String> loggedLines(byte[] multipart) throws Exception {
        int start = 0;
        while (!(multipart[start] == 'P' && multipart[start + 1] == 'K' && multipart[start + 2] == 3
                && multipart[start + 3] == 4)) {
            start++;
        }
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(multipart, start, multipart.length - start));
        zip.getNextEntry();
        BufferedReader reader = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
        List<String> lines = new ArrayList<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }

    private static boolean hasEvent(List<String> lines, String eventId, String value) {
        for (String line : lines) {
            try {
                // Each line is a record: {"msgid":2,"bodydata":{"event_id":..,"value":..}} for an event.
                JSONObject json = new JSONObject(line).optJSONObject("bodydata");
                if (json != null && eventId.equals(json.optString("event_id")) && value.equals(json.optString("value"))) {
                    return true;
                }
            } catch (Exception e) {
                // another kind of record
            }
        }
        return false;
    }

    @Test
    public void eventsAreCollectedAndUploadedWhenTheServerAsks() throws Exception {
        DataCollector.logEvent("open_book", "txt");
        DataCollector.logEvent("font_size", 18);
        DataCollector.logEvent("night_mode", true);
        config = configAsking("Y");

        RemoteActionManager.getInstance().fetchRemoteConfig(UrlBuilder.host + "/config?v=1");
        waitFor(() -> uploads.size() == 1);

        List<String> lines = loggedLines(uploads.get(0));
        assertTrue(hasEvent(lines, "open_book", "txt"));
        assertTrue(hasEvent(lines, "font_size", "18"));
        assertTrue(hasEvent(lines, "night_mode", "true"));
        assertTrue(new String(uploads.get(0), "ISO-8859-1").contains("operation_log"));
    }

    @Test
    public void tenPendingEventsAreWrittenToTheDaysLog() throws Exception {
        for (int i = 0; i < 10; i++) {
            DataCollector.logEvent("page_turn", i);
        }
        shadowOf(Looper.getMainLooper()).idle();

        String log = new String(java.nio.file.Files.readAllBytes(new File(DataCollector.getLogFileName(new Date())).toPath()),
                "UTF-8");
        assertTrue(log.contains("\"event_id\":\"page_turn\""));
        assertTrue(log.contains("\"value\":\"9\""));
    }

    @Test
    public void aServerThatRefusesCollectionStopsItAndDropsTheLog() throws Exception {
        DataCollector.logEvent("open_book", "txt");
        DataCollector.getInstance().flush();
        assertTrue(FileUtil.exists(DataCollector.getLogFileName(new Date())));
        config = configAsking("N");

        RemoteActionManager.getInstance().fetchRemoteConfig(UrlBuilder.host + "/config?v=1");
        waitFor(() -> !FileUtil.exists(DataCollector.getLogFileName(new Date())));
        DataCollector.logEvent("open_book", "epub");
        DataCollector.getInstance().flush();

        assertFalse(FileUtil.exists(DataCollector.getLogFileName(new Date())));
        assertEquals(0, uploads.size());
        DataCollector.setEnabled(true);
    }
}
