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
import android.os.Message;
import android.util.Base64;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.util.CommonUtil;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J3: a pushed message becomes a notification opening its target; a pushed book list reaches the shelf. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The push SDK's broadcast: "action" 10001 with the payload as the push service sends it. */
    private void push(JSONObject message) throws Exception {
        byte[] sealed = CommonUtil.encryptDes(message.toString().getBytes("UTF-8"), "PLACEHOLDER_KEY");
        Intent intent = new Intent(app, PushReceiver.class);
        intent.putExtra("action", 10001);
        intent.putExtra("payload", Base64.encodeToString(sealed, Base64.NO_WRAP).getBytes("UTF-8"));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedMessageIsNotifiedAndOpensItsTarget() throws Exception {
        JSONObject data = new JSONObject().put("index", "3").put("url", "http://store.example/book/77");
        push(new JSONObject().put("id", "12").put("title", "New serial").put("msg", "Chapter 9 is out")
                .put("action", "2").put("data", data));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(12);
        assertNotNull("the push is shown as notification 12", n);
        assertEquals("New serial", n.tickerText);
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("three://push/getui", target.getDataString());

        // The shelf hands the tapped notification's extras to the push manager.
        Message open = PushManager.buildMessage(target.getExtras());
        assertEquals(4, open.what);
        assertEquals(3, open.arg1);
        assertEquals("http://store.example/book/77", open.obj);
    }

    @Test
    public void wifiOnlyPushIsDroppedOffWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        push(new JSONObject().put("id", "13").put("title", "Wi-Fi only").put("msg", "m").put("action", "2")
                .put("show", "1").put("data", new JSONObject().put("index", "1")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(13));
    }

    @Test
    public void pushedBookListPutsPresentBooksOnTheShelfAndQueuesTheOthers() throws Exception {
        String present = PATH.getBookDir() + "Pushed.ebk3";
        new File(present).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(present);
        out.write("text".getBytes("UTF-8"));
        out.close();

        PushBookList list = PushMessageParser.parseBookList(new JSONObject().put("type", "4").put("auto", "1")
                .put("books", new org.json.JSONArray()
                        .put(new JSONObject().put("name", "Pushed").put("id", 9).put("url", "http://d.example/dl?t=1&bid=501"))
                        .put(new JSONObject().put("name", "../../outside").put("id", 502).put("url", "http://d.example/dl?t=1&bid=502&v=2")))
                .toString());
        assertEquals(2, list.books.size());
        PushManager.syncBooks(list);

        assertNotNull("a pushed book already downloaded joins the shelf", BookDatabase.getInstance().findBookByPath(present));
        assertEquals("the book id is read from the link", 501, BookDatabase.getInstance().findBookByPath(present).bookId);
        assertNull("a name leading out of the book folder is ignored",
                BookDatabase.getInstance().findBookByPath(((PushBookFile) list.books.get(1)).getFilePath()));
    }
}
