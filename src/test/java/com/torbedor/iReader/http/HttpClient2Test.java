package com.torbedor.iReader.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** HttpClient2 against a server on 127.0.0.1, reporting through ResultCallback like its callers. */
public class HttpClient2Test {
    private static final byte[] FILE_BODY = new byte[100000];

    static {
        for (int i = 0; i < FILE_BODY.length; i++) {
            FILE_BODY[i] = (byte) (i * 31 + i / 7);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private volatile String lastRange;

    /** Records every report; done when a final code (0, 5 or 7) arrives. */
    static final class Recorder implements ResultCallback {
        final List<Integer> codes = new ArrayList<Integer>();
        Object result;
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
            assertTrue("no final report", done.await(20, TimeUnit.SECONDS));
            synchronized (this) {
                return codes.get(codes.size() - 1);
            }
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/text", ex -> reply(ex, 200, "text/plain; charset=UTF-8", "书架 ok".getBytes("UTF-8")));
        server.createContext("/echo", ex -> reply(ex, 200, "application/octet-stream", readAll(ex.getRequestBody())));
        server.createContext("/file", ex -> {
            // Honours "Range: bytes=N-" with a 206 carrying the rest, like a download server.
            String range = ex.getRequestHeaders().getFirst("Range");
            lastRange = range;
            if (range != null) {
                int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                byte[] rest = new byte[FILE_BODY.length - from];
                System.arraycopy(FILE_BODY, from, rest, 0, rest.length);
                reply(ex, 206, "application/octet-stream", rest);
            } else {
                reply(ex, 200, "application/octet-stream", FILE_BODY);
            }
        });
        server.createContext("/norange", ex -> reply(ex, 200, "application/octet-stream", FILE_BODY));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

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
        c[0].get(base + "/text");
        assertEquals(5, r.await());
        assertEquals("书架 ok", r.result);
    }

    @Test
    public void failuresReportCodeZero() throws Exception {
        HttpClient2[] c = new HttpClient2[1];
        Recorder notFound = client(c);
        c[0].get(base + "/missing");
        assertEquals(0, notFound.await());

        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        Recorder refused = client(c);
        c[0].get("http://127.0.0.1:" + closedPort + "/text");
        assertEquals(0, refused.await());
        assertTrue(refused.result instanceof String);
    }

    @Test
    public void postsSendTheBodyAndReportTextOrBytes() throws Exception {
        byte[] body = "{\"usr\":\"a\"}".getBytes("UTF-8");
        HttpClient2[] c = new HttpClient2[1];
        Recorder text = client(c);
        c[0].postText(base + "/echo", body);
        assertEquals(5, text.await());
        assertEquals("{\"usr\":\"a\"}", text.result);

        Recorder binary = client(c);
        c[0].postBinary(base + "/echo", body);
        assertEquals(5, binary.await());
        assertArrayEquals(body, (byte[]) binary.result);
    }

    @Test
    public void downloadMovesTheFinishedFileToItsPath() throws Exception {
        String path = new File(tmp.getRoot(), "books/a.ebk3").getPath();
        HttpClient2[] c = new HttpClient2[1];
        Recorder r = client(c);
        c[0].download(base + "/file", path);
        assertEquals(7, r.await());
        assertEquals(path, r.result);
        assertArrayEquals(FILE_BODY, Files.readAllBytes(new File(path).toPath()));
        assertTrue(!new File(path + ".tmp").exists());
        assertTrue(r.codes.contains(4));
    }

    @Test
    public void resumeDownloadAppendsTheRangeAndRestartsWhenTheServerIgnoresIt() throws Exception {
        File part = new File(tmp.getRoot(), "b.apk.tmp");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(FILE_BODY, 0, 30000);
        }
        HttpClient2[] c = new HttpClient2[1];
        Recorder r = client(c);
        c[0].setHeader("Range", "bytes=30000-");
        c[0].resumeDownload(base + "/file", part.getPath());
        assertEquals(7, r.await());
        assertEquals("bytes=30000-", lastRange);
        assertEquals(part.getPath(), r.result);
        assertTrue(r.codes.contains(8));
        assertArrayEquals(FILE_BODY, Files.readAllBytes(part.toPath()));

        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(FILE_BODY, 0, 30000);
        }
        Recorder whole = client(c);
        c[0].setHeader("Range", "bytes=30000-");
        c[0].resumeDownload(base + "/norange", part.getPath());
        assertEquals(7, whole.await());
        assertArrayEquals(FILE_BODY, Files.readAllBytes(part.toPath()));
    }
}
