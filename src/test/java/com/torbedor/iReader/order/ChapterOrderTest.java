package com.torbedor.iReader.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.online.OnlineBookManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** J5: a paid chapter goes through the order step and stays unpaid; payments answer unpaid unless paid. */
@RunWith(RobolectricTestRunner.class)
public class ChapterOrderTest {
    /** The screen in front, recording what the app sends it. */
    public static class RecordingScreen extends ActivityBase {
        final List<Message> received = new ArrayList<Message>();

        @Override
        protected void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    }

    private HttpServer server;
    private String base;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private volatile String feeType = "1";
    private RecordingScreen screen;
    private Application app;

    private static final String ORDER_REPLY = "{\"Result\":\"order\",\"Data\":{\"SmsAddress\":\"10661234\",\"SmsContent\":\"B77\"}}";

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
        // Downloads left running by other test classes would hold this queue.
        DownloadTaskManager.getInstance().stopAll();
        screen = Robolectric.buildActivity(RecordingScreen.class).setup().get();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/book/u/p/order.php", ex -> {
            String reply = "{\"Data\":{\"Charging\":{\"FeeType\":" + feeType + ",\"OrderUrl\":\"" + base
                    + "/order?bid=77\"},\"DownloadInfo\":{\"FileId\":" + ex.getRequestURI().getQuery().replaceAll(".*bid=(\\d+).*", "$1") + ",\"DownloadUrl\":\"" + base + "/chapter\"}}}";
            reply(ex, reply);
        });
        server.createContext("/order", ex -> reply(ex, ORDER_REPLY));
        server.createContext("/chapter", ex -> reply(ex, "chapter text"));
        server.start();
        // The order server the code names is replaced by this one.
        UrlBuilder.host = base;
    }

    @After
    public void tearDown() {
        UrlBuilder.host = null;
        server.stop(0);
    }

    private void reply(HttpExchange ex, String text) throws IOException {
        hits.add(ex.getRequestURI().getPath());
        byte[] body = text.getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Runs the main looper until the screen got a message with this code. */
    private Message awaitMessage(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : screen.received) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what + ", got " + screen.received.size() + " others; hits " + hits);
    }

    @Test
    public void paidChapterGoesToTheOrderStepAndIsNotDownloaded() throws Exception {
        String chapPath = DownloadTaskManager.getInstance().requestChapter(77, 3, 0);

        Message order = awaitMessage(600);
        assertEquals("the order step gets the server's order", ORDER_REPLY, order.obj);
        assertEquals("/book/u/p/order.php", hits.get(0));
        assertEquals("/order", hits.get(1));
        assertFalse("nothing downloaded while unpaid", hits.contains("/chapter"));
        assertFalse(OnlineBookManager.getInstance().isOrdered(77));
        assertFalse(new java.io.File(chapPath).exists());
    }

    @Test
    public void paidChapterFetchedAheadIsCancelledAndMarkedForOrdering() throws Exception {
        DownloadTaskManager.getInstance().requestChapter(77, 4, 1);

        awaitMessage(117);
        assertEquals(1, DownloadTaskManager.getInstance().getOrderState(77));
        assertEquals(Collections.singletonList("/book/u/p/order.php"), new ArrayList<String>(hits));
    }

    @Test
    public void freeChapterSkipsTheOrderStep() throws Exception {
        feeType = "-1";
        DownloadTaskManager.getInstance().requestChapter(78, 1, 0);

        long end = System.currentTimeMillis() + 20000;
        while (!hits.contains("/chapter") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("a free chapter is downloaded straight away: " + hits, hits.contains("/chapter"));
        assertFalse(hits.contains("/order"));
    }

    @Test
    public void operatorPaymentStandInAnswersUnpaid() throws Exception {
        UnicomPayment payment = new UnicomPayment();
        payment.actionCode = 42;
        JSONObject json = new JSONObject("{\"orderId\":\"o1\",\"cpId\":\"c\",\"cpCode\":\"cc\",\"appId\":\"a\",\"vacCode\":\"v\","
                + "\"customCode\":\"cu\",\"callbackUrl\":\"" + base + "/cb\",\"company\":\"co\",\"game\":\"g\",\"phone\":\"p\","
                + "\"money\":2,\"buyStr\":\"b\",\"vacPay\":true,\"otherPays\":false,\"loginName\":\"l\"}");
        assertTrue(payment.parse(json));
        payment.execute();
        Message result = awaitMessage(602);
        assertEquals(42, result.arg1);
        for (Message m : screen.received) {
            assertTrue("never paid", m.what != 601);
        }
    }

    @Test
    public void smsOrderIsPaidOnlyWhenTheMessageWentOut() throws Exception {
        SmsChainAction action = new SmsChainAction();
        action.actionCode = 7;
        assertTrue(action.parse(new JSONObject("{\"SmsAddress\":\"10661234 10665678\",\"SmsContent\":\"B77 B78\",\"ConfirmWait\":1}")));
        assertFalse(action.parse(new JSONObject("{\"SmsAddress\":\"10661234\"}")));
        action.parse(new JSONObject("{\"SmsAddress\":\"10661234 10665678\",\"SmsContent\":\"B77 B78\",\"ConfirmWait\":1}"));
        action.execute();

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertNotNull(sent);
        assertEquals("10661234", sent.getDestinationAddress());
        assertEquals("B77", sent.getText());
        shadowOf(Looper.getMainLooper()).idle();
        for (Message m : screen.received) {
            assertTrue("no payment before the SMS went out", m.what != 601 && m.what != 602);
        }

        // The first SMS fails: the next address is tried after ConfirmWait.
        sent.getSentIntent().send(app, 1, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ShadowSmsManager.TextSmsParams retry = sms.getLastSentTextMessageParams();
        assertEquals("10665678", retry.getDestinationAddress());
        assertEquals("B78", retry.getText());

        // The test's own "sent" report is what makes it paid.
        retry.getSentIntent().send(app, Activity.RESULT_OK, new Intent());
        Message paid = awaitMessage(601);
        assertEquals(7, paid.arg1);
    }
}
