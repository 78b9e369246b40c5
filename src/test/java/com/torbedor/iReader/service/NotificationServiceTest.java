/*
 * Runs the notification service end to end against a local test server and a fixed clock: setup
 * pins the local time to noon, reports a connected network, puts one advice file on the server,
 * empties the queue and marks the daily fetch as due. The test has the queue start the service,
 * builds it from the intent the app recorded, and sends a time tick. It then polls in real time
 * until a task is queued and checks that the server marked the advice sent and that the fetch date
 * became today. A second tick must turn that task into notification 1, whose content intent opens
 * the welcome screen at the advice's URL and leaves the queue empty.
 */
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

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.util.CommonUtil;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J1: the app starts the notification service, which fetches the daily advice from the server on the clock's tick and shows it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;
    private TimeZone savedZone;

    @Before
    public void setUp() throws Exception {
        // Advice is shown between 8:00 and 22:59 local time: run the day at noon whatever the clock.
        savedZone = TimeZone.getDefault();
        // Example: if it is 17:00 UTC, the offset is (12 - 17) * 3600000 = -18000000 ms, a zone
        // five hours behind, where the hour reads 12; minutes are left as they are.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((12 - utcHour) * 3600000, "Noon"));

        app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
        TempPrefs.getInstance().init(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any caller asking the ConnectivityManager now sees an active, connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The body is a properties file whose msg, title, action and actionUrl keys are what the
        // shown notification is later checked against.
        server.put("advice/SysAdvice/5.properties", "msg=Three new books this week\ntitle=Reading news\naction=3\n"
                + "actionUrl=local://CheckUpdateOnline\n");
        NotificationQueue.getInstance();
        // The queue instance is created before it is cleared, so no task left by an earlier test
        // can satisfy the pending-task wait.
        NotificationQueue.clearAll();
        // Not fetched today; today's random fetch time already passed.
        TempPrefs.getInstance().putInt("HTTP_REQ_DATE", 0);
        TempPrefs.getInstance().putInt("HTTP_REQ_DATE_RAND", 10);
    }

    @After
    public void tearDown() {
        // The default zone is process-wide, so it is put back for any later test in the same run.
        TimeZone.setDefault(savedZone);
    }

    private void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // the receiver checks again 1 to 58 s after the tick
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
    }

    @Test
    public void adviceFetchedOnTheTickIsShownAndOpensItsTarget() throws Exception {
        // As the shelf does when it closes: the app's own push platform runs the notification service.
        NotificationQueue.getInstance().ensureServiceRunning(app);
        // Robolectric only records the start request, returning null when there is none; the
        // service is then built from that exact intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the app starts the notification service", started);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

        tick();
        // Waits at most 60 s of wall time, checking every 20 ms, for the fetched advice to be
        // queued; if it never is, the assertions that follow fail.
        long end = System.currentTimeMillis() + 60000;
        while (!NotificationQueue.hasPendingTasks() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the server marks the advice given", server.read("advice/sent/_anonymous.txt").contains("SysAdvice/5"));
        assertEquals(CommonUtil.getTodayDate(), TempPrefs.getInstance().getInt("HTTP_REQ_DATE", 0));

        // The first tick only fetched and queued the advice; this one has it shown.
        tick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull("the system advice is shown", n);
        assertEquals("Three new books this week", n.tickerText);
        // The saved intent is the one wrapped in the notification's pending intent, i.e. what a
        // tap would launch.
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("local://CheckUpdateOnline", target.getDataString());
        assertFalse("shown advice leaves the queue", NotificationQueue.hasPendingTasks());
    }
}
