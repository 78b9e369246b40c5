/*
 * Exercises HttpClient2's get, postText, postBinary, download and resumeDownload against the local
 * server from ServerRule, which setUp fills before each test. Every request gets a fresh client
 * whose listener is a Recorder, and each test blocks on Recorder.await until a final report
 * arrives, then checks the last code and its data. Text replies are expected under code 5,
 * failures under 0 and finished downloads under 7 with the target path. The download tests also
 * read the written file back byte for byte, so the content pattern in FILE_BODY matters.
 */
package com.torbedor.iReader.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.ServerRule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** HttpClient2 against the server stand-in, reporting through ResultCallback like its callers. */
public class HttpClient2Test {
    /**
     * Large enough to need more than one read, and filled with a varying pattern so a misplaced or
     * missing chunk changes the compared bytes.
     */
    private static final byte[] FILE_BODY = new byte[100000];

    static {
        for (int i = 0; i < FILE_BODY.length; i++) {
            // For example, i = 10 gives 310 + 1 = 311, which the byte cast wraps to 55; the i / 7
            // term keeps the pattern from repeating with a short period.
            FILE_BODY[i] = (byte) (i * 31 + i / 7);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public ServerRule server = new ServerRule();
    private String base;

    /** Records every report; done when a final code (0, 5 or 7) arrives. */
    static final class Recorder implements ResultCallback {
        /**
         * Holds every report type in arrival order, so tests can check for intermediate codes such
         * as 4 or 8 as well as the final one.
         */
        final List<Integer> codes = new ArrayList<Integer>();
        Object result;
        /**
         * Counts down once, so await returns after the first final report; a later final report
         * would still overwrite result.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public synchronized void onResult(int type, Object data) {
            codes.add(type);
            if (type == 0 || type == 5 || type == 7) {
                result = data;
                done.countDown();
            }
        }

        int await() throws InterruptedException {
            // Fails the test, rather than hanging, if no final report arrives within 20 seconds.
            assertTrue("no final report", done.await(20, TimeUnit.SECONDS));
            synchronized (this) {
                // Returns the last recorded type, which is the final code when nothing is reported
                // after it.
                return codes.get(codes.size() - 1);
            }
        }
    }

    @Before
    public void fillServer() throws Exception {
        server.put("text.txt", "书架 ok");
        server.put("file.bin", FILE_BODY);
        // The chapter download answers the whole text, whatever Range asks.
        server.put("books/5/1.txt", FILE_BODY);
        // Every request URL is built from this base plus a route such as /files/ and a name put
        // above.
        base = server.address("");
    }

    /**
     * The one-element array lets a test replace its client for each request while still getting
     * the new Recorder back.
     */
    private static Recorder client(HttpClient2[] holder) {
        Recorder recorder = new Recorder();
        holder[0] = new HttpClient2();
        holder[0].setListener(recorder);
        return recorder;
    }

    @Test
    public void getReportsTheBodyAsText() throws Exception {
        HttpClient2[] c = new HttpClient2[1];
        Recorder r = client(c);
        c[0].get(base + "/files/text.txt");
        assertEquals(5, r.await());
        assertEquals("书架 ok", r.result);
    }

    @Test
    public void failuresReportCodeZero() throws Exception {
        HttpClient2[] c = new HttpClient2[1];
        Recorder notFound = client(c);
        c[0].get(base + "/files/missing.txt");
        assertEquals(0, notFound.await());

        int closedPort;
        // Port 0 lets the system choose a free port; closing the socket at the end of the try
        // leaves a port with no listener, so the request below cannot connect.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        Recorder refused = client(c);
        c[0].get("http://127.0.0.1:" + closedPort + "/text");
        assertEquals(0, refused.await());
        // Even on a failed connection the data is expected to be a String rather than null.
        assertTrue(refused.result instanceof String);
    }

    @Test
    public void postsSendTheBodyAndReportTextOrBytes() throws Exception {
        HttpClient2[] c = new HttpClient2[1];
        Recorder text = client(c);
        c[0].postText(base + "/book/u/p/api.php?Act=feedback", "pages turn slowly".getBytes("UTF-8"));
        assertEquals(5, text.await());
        assertEquals("ok", text.result);
        // The server appends feedback text to stats/feedback.txt, so this checks that the POST
        // body actually arrived.
        assertTrue(server.read("stats/feedback.txt").contains("pages turn slowly"));

        Recorder binary = client(c);
        c[0].postBinary(base + "/cloud/storage/downloadData", "{\"usr\":\"a\",\"versionlist\":[]}".getBytes("UTF-8"));
        assertEquals(5, binary.await());
        // The binary reply is gzip-compressed, so it is unpacked before comparing it with the
        // expected JSON.
        byte[] reply = new GZIPInputStream(new ByteArrayInputStream((byte[]) binary.result)).readAllBytes();
        assertEquals("{\"res\":[]}", new String(reply, "UTF-8"));
    }

    @Test
    public void downloadMovesTheFinishedFileToItsPath() throws Exception {
        // The books folder does not exist under the fresh temporary root, so the download must
        // produce it to pass.
        String path = new File(tmp.getRoot(), "books/a.ebk3").getPath();
        HttpClient2[] c = new HttpClient2[1];
        Recorder r = client(c);
        c[0].download(base + "/files/file.bin", path);
        assertEquals(7, r.await());
        assertEquals(path, r.result);
        assertArrayEquals(FILE_BODY, Files.readAllBytes(new File(path).toPath()));
        // The file is written under path + ".tmp" first; after the move no such file may remain.
        assertTrue(!new File(path + ".tmp").exists());
        assertTrue(r.codes.contains(4));
    }

    @Test
    public void resumeDownloadAppendsTheRangeAndRestartsWhenTheServerIgnoresIt() throws Exception {
        File part = new File(tmp.getRoot(), "b.apk.tmp");
        // Bytes of its own before the range: only an answered Range keeps them.
        try (FileOutputStream out = new FileOutputStream(part)) {
            // 30000 zero bytes stand in front of the requested range; they differ from FILE_BODY's
            // own first 30000 bytes, so the result shows whether they were kept.
            out.write(new byte[30000]);
        }
        HttpClient2[] c = new HttpClient2[1];
        Recorder r = client(c);
        // The header is set on the new client, since client() replaces the one used by the
        // previous request.
        c[0].setHeader("Range", "bytes=30000-");
        c[0].resumeDownload(base + "/files/file.bin", part.getPath());
        assertEquals(7, r.await());
        assertEquals(part.getPath(), r.result);
        assertTrue(r.codes.contains(8));
        byte[] resumed = FILE_BODY.clone();
        // With the Range answered, the file is the 30000 kept zero bytes followed by FILE_BODY
        // from offset 30000, for 100000 bytes in total.
        java.util.Arrays.fill(resumed, 0, 30000, (byte) 0);
        assertArrayEquals(resumed, Files.readAllBytes(part.toPath()));

        try (FileOutputStream out = new FileOutputStream(part)) {
            // This time the prefix is the real start of FILE_BODY.
            out.write(FILE_BODY, 0, 30000);
        }
        Recorder whole = client(c);
        c[0].setHeader("Range", "bytes=30000-");
        // This route answers the whole 100000-byte text whatever Range asks. Appending it would
        // give 130000 bytes, so equality with FILE_BODY shows the download restarted from zero.
        c[0].resumeDownload(base + "/r/chapter?bid=5&startChapID=1", part.getPath());
        assertEquals(7, whole.await());
        assertArrayEquals(FILE_BODY, Files.readAllBytes(part.toPath()));
    }
}
