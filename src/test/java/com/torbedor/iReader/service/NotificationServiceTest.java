package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.util.CommonUtil;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J1: the daily advice is fetched by the notification service on the clock's tick and shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private static final String ADVICE = "{\"status\":\"ok\",\"data\":{\"NextLoginTime\":1,\"SysAdvice\":["
            + "{\"msg\":\"Three new books this week\",\"title\":\"Reading news\",\"action\":3,"
            + "\"actionUrl\":\"local://CheckUpdateOnline\",\"id\":\"5\",\"readFlg\":\"0\"}]}}";

    private Application app;
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String query;
    private TimeZone savedZone;

    @Before
    public void setUp() throws Exception {
        // Advice is shown between 8:00 and 22:59 local time: run the day at noon whatever the clock.
        savedZone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((12 - utcHour) * 3600000, "Noon"));

        app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
        TempPrefs.getInstance().init(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/advice", ex -> {
            query = ex.getRequestURI().getQuery();
            requests.incrementAndGet();
            byte[] body = ADVICE.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        AdviceFetcher.adviceUrl = "http://127.0.0.1:" + server.getAddress().getPort()
                + "/advice?key=K&Act=UC2BusiAll&action=getAdviceInfo";
        NotificationQueue.getInstance();
        NotificationQueue.clearAll();
        // Not fetched today; today's random fetch time already passed.
        TempPrefs.getInstance().putInt("HTTP_REQ_DATE", 0);
        TempPrefs.getInstance().putInt("HTTP_REQ_DATE_RAND", 10);
    }

    @After
    public void tearDown() {
        server.stop(0);
        TimeZone.setDefault(savedZone);
    }

    private void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // the receiver checks again 1 to 58 s after the tick
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
    }

    @Test
    public void adviceFetchedOnTheTickIsShownAndOpensItsTarget() throws Exception {
        Robolectric.buildService(NotificationService.class).create();

        tick();
        long end = System.currentTimeMillis() + 20000;
        while (!NotificationQueue.hasPendingTasks() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("one advice request a day", 1, requests.get());
        assertTrue(query, query.contains("package=" + app.getPackageName()));
        assertTrue(query, query.contains("usr="));
        assertEquals(CommonUtil.getTodayDate(), TempPrefs.getInstance().getInt("HTTP_REQ_DATE", 0));

        tick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull("the system advice is shown", n);
        assertEquals("Three new books this week", n.tickerText);
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("local://CheckUpdateOnline", target.getDataString());
        assertFalse("shown advice leaves the queue", NotificationQueue.hasPendingTasks());

        tick();
        assertEquals("no second request the same day", 1, requests.get());
    }
}
