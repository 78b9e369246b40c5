/*
 * Drives the usage log through DataCollector and the remote configuration fetch. Events are logged
 * and written to a per-day log file. The DataCollect flag in the configuration reply on the test
 * server then decides whether that log is uploaded as a zip or dropped, with collection turned
 * off. setUp clears the collect directory, cycles collection off and on, zeroes the stored
 * configuration date so a fetch goes ahead today, and launches the shelf. Helpers poll the main
 * looper, set the configuration reply, and unzip and scan the uploaded records.
 */
package com.torbedor.iReader.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.AppStart;
import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.sync.RemoteActionManager;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Usage events collected into the day's log and uploaded when the remote configuration asks for
 * them, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {
    private static final String CONFIG = "http://sys.example/book/u/p/api.php?Act=sysini2";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        // The storage folders outlive a test here: each test starts with no log and nothing pending.
        for (File f : new File(PATH.getDataCollectDir()).listFiles()) {
            f.delete();
        }
        // Switching collection off and then on leaves it enabled, whatever state an earlier test
        // ended in.
        DataCollector.setEnabled(false);
        DataCollector.setEnabled(true);
        // No remote configuration has been fetched today yet.
        TempPrefs.getInstance().putInt("SYS_INIT_DATE", 0);
        // The shelf in front, as the app starts it.
        AppStart.launch(null);
    }

    /**
     * Idles the main looper and rechecks done every 20 ms for up to 15 seconds, returning at the
     * first true. A timeout throws AssertionError, so the test fails instead of hanging.
     */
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

    private void configAsking(String flag) throws Exception {
        // MaxSize and Allowed stay fixed. Only the DataCollect flag differs between tests: Y in
        // the upload test and N in the refusal test.
        server.put("config/remote.properties", "DataCollect=" + flag + "\nMaxSize=100000\nAllowed=3\n");
    }

    /** The uploaded logs the server stand-in keeps. */
    private File[] uploads() {
        // listFiles returns null while nothing is stored under stats/log. That case becomes an
        // empty array so length checks work.
        File[] files = server.file("stats/log").listFiles();
        return files == null ? new File[0] : files;
    }

    /** The lines of the first file in an uploaded zip. */
    private static List<String> loggedLines(File upload) throws Exception {
        ZipInputStream zip = new ZipInputStream(Files.newInputStream(upload.toPath()));
        // getNextEntry moves the stream to the start of the first entry's data, so the reader sees
        // its uncompressed text. Later entries are not read.
        zip.getNextEntry();
        BufferedReader reader = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
        List<String> lines = new ArrayList<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * Values are compared as strings, so a logged number or boolean reads back as its text: 18 as
     * "18" and true as "true". Lines that are not JSON, or have no bodydata, are skipped.
     */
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
        // A string, an int and a boolean are logged to show that each value type reaches the
        // upload as text.
        DataCollector.logEvent("open_book", "txt");
        DataCollector.logEvent("font_size", 18);
        DataCollector.logEvent("night_mode", true);
        configAsking("Y");

        RemoteActionManager.getInstance().fetchRemoteConfig(CONFIG);
        // The fetch completes asynchronously, so the test waits until the server holds exactly one
        // uploaded file.
        waitFor(() -> uploads().length == 1);

        List<String> lines = loggedLines(uploads()[0]);
        assertTrue(hasEvent(lines, "open_book", "txt"));
        assertTrue(hasEvent(lines, "font_size", "18"));
        assertTrue(hasEvent(lines, "night_mode", "true"));
    }

    @Test
    public void tenPendingEventsAreWrittenToTheDaysLog() throws Exception {
        for (int i = 0; i < 10; i++) {
            DataCollector.logEvent("page_turn", i);
        }
        // A single idle of the main looper is expected to write all ten events. Value "9" is the
        // last one, with i running from 0 to 9.
        shadowOf(Looper.getMainLooper()).idle();

        String log = new String(java.nio.file.Files.readAllBytes(new File(DataCollector.getLogFileName(new Date())).toPath()),
                "UTF-8");
        assertTrue(log.contains("\"event_id\":\"page_turn\""));
        assertTrue(log.contains("\"value\":\"9\""));
    }

    @Test
    public void aServerThatRefusesCollectionStopsItAndDropsTheLog() throws Exception {
        DataCollector.logEvent("open_book", "txt");
        // flush writes the pending event at once, so the log file exists before the server is
        // asked.
        DataCollector.getInstance().flush();
        assertTrue(FileUtil.exists(DataCollector.getLogFileName(new Date())));
        configAsking("N");

        RemoteActionManager.getInstance().fetchRemoteConfig(CONFIG);
        // Deletion of today's log is the sign that the refusal has been handled.
        waitFor(() -> !FileUtil.exists(DataCollector.getLogFileName(new Date())));
        // An event logged after the refusal must not recreate the log, which shows that collection
        // itself is off, not only the file.
        DataCollector.logEvent("open_book", "epub");
        DataCollector.getInstance().flush();

        assertFalse(FileUtil.exists(DataCollector.getLogFileName(new Date())));
        // A refusal uploads nothing, even though the log held an event when the configuration was
        // fetched.
        assertEquals(0, uploads().length);
        // Collection is switched back on so that the disabled state does not carry into later
        // tests.
        DataCollector.setEnabled(true);
    }
}
