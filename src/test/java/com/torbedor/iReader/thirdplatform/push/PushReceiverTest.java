/*
 * Feeds payloads to the app's push receiver in the form the push SDK broadcasts, and follows the
 * result through the notification manager and the app's launch path. push seals a JSON message
 * with DES, Base64-encodes it and broadcasts it to the app's own package. tap reads back the
 * intent saved in a notification's content PendingIntent and requires it to target the welcome
 * screen. The shelf, launched through AppStart with that intent, is then checked for the page it
 * opens or the books it adds. setUp reports an active Wi-Fi network, because one test depends on
 * the network type.
 */
package com.torbedor.iReader.thirdplatform.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.util.Base64;

import com.torbedor.iReader.AppStart;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.util.CommonUtil;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * J3: the push SDK's broadcast reaches the manifest's receiver; a pushed message becomes a
 * notification whose tap opens its target, a pushed book list goes through the shelf to its books.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
        // Wi-Fi is the default; wifiOnlyPushIsDroppedOffWifi switches to mobile itself.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected, available one of the given type. For
        // example, TYPE_MOBILE makes the receiver see a link that is not Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The push SDK's broadcast for this app (the action its appid names), "action" 10001 with the sealed payload. */
    private void push(JSONObject message) throws Exception {
        byte[] sealed = CommonUtil.encryptDes(message.toString().getBytes("UTF-8"), "PLACEHOLDER_KEY");
        // The action name carries the app id that PushMessageParser reads for this app, and
        // setPackage keeps the broadcast within this app's receivers.
        Intent intent = new Intent("com.igexin.sdk.action." + PushMessageParser.getAppId(app)).setPackage(app.getPackageName());
        intent.putExtra("action", 10001);
        // The payload extra holds the Base64 text as UTF-8 bytes, not the sealed bytes themselves.
        intent.putExtra("payload", Base64.encodeToString(sealed, Base64.NO_WRAP).getBytes("UTF-8"));
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver, so any notification is posted before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification's tap: the intent it starts the app with. */
    private Intent tap(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull("the push is shown as notification " + id, n);
        // The intent saved in the content PendingIntent is what tapping the notification would
        // start.
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
        return target;
    }

    @Test
    public void pushedMessageIsNotifiedAndItsTapOpensTheTarget() throws Exception {
        JSONObject data = new JSONObject().put("index", "3").put("url", "http://store.example/book/77");
        push(new JSONObject().put("id", "12").put("title", "New serial").put("msg", "Chapter 9 is out")
                .put("action", "2").put("data", data));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message id "12" becomes notification id 12, and the title is shown as its ticker
        // text.
        assertEquals("New serial", shadowOf(nm).getNotification(12).tickerText);

        ActivityBookShelf shelf = AppStart.launch(tap(12)).get();
        Intent page = null;
        // Drains every started activity and keeps the last one aimed at ActivityOnline, since the
        // shelf may start other screens along the way.
        for (Intent next; (next = shadowOf(shelf).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && ActivityOnline.class.getName().equals(next.getComponent().getClassName())) {
                page = next;
            }
        }
        assertNotNull("the shelf opens the pushed page", page);
        assertEquals("http://store.example/book/77", page.getStringExtra("url"));
        // The pushed data's index "3" arrives as the int extra naviIndex 3, and the url passes
        // through unchanged.
        assertEquals(3, page.getIntExtra("naviIndex", 0));
    }

    @Test
    public void wifiOnlyPushIsDroppedOffWifi() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        push(new JSONObject().put("id", "13").put("title", "Wi-Fi only").put("msg", "m").put("action", "2")
                .put("show", "1").put("data", new JSONObject().put("index", "1")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(13));
    }

    @Test
    public void pushedBookListReachesTheShelfThroughTheNotification() throws Exception {
        // A file named after the first pushed book already sits in the book folder, so that entry
        // can join the shelf without a download.
        String present = PATH.getBookDir() + "Pushed.ebk3";
        new File(present).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(present);
        out.write("text".getBytes("UTF-8"));
        out.close();
        // The first book's id field is 9, but its link carries bid=501. The assertion below shows
        // that the id is taken from the link.
        JSONObject list = new JSONObject().put("type", "4").put("auto", "1").put("books", new JSONArray()
                .put(new JSONObject().put("name", "Pushed").put("id", 9).put("url", "http://d.example/dl?t=1&bid=501"))
                .put(new JSONObject().put("name", "../../outside").put("id", 502).put("url", "http://d.example/dl?t=1&bid=502&v=2")));
        push(new JSONObject().put("id", "14").put("title", "Books for you").put("msg", "2 books").put("action", "3")
                .put("data", list));

        // The shelf is open when the notification is tapped: the app brings it back with the tap's intent.
        ActivityController<ActivityBookShelf> shelf = AppStart.launch(null);
        // The tap's intent goes through AppStart.welcome and is then delivered to the running
        // shelf by newIntent, as when the app returns to the front.
        shelf.newIntent(AppStart.welcome(tap(14)));
        assertTrue("a pushed book already downloaded joins the shelf",
                AppStart.await(() -> BookDatabase.getInstance().findBookByPath(present) != null));
        assertEquals("the book id is read from the link", 501, BookDatabase.getInstance().findBookByPath(present).bookId);
        assertNull("a name leading out of the book folder is ignored",
                BookDatabase.getInstance().findBookByPath(new File(PATH.getBookDir() + "../../outside.ebk3").getPath()));
    }
}
