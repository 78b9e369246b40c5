package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class APPTest {

    /** A screen that records the messages its handler gets. */
    public static class RecordingScreen extends ActivityBase {
        final List<Message> received = new ArrayList<Message>();

        @Override
        protected void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    }

    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // As WelcomeActivity starts the app.
        APP.init(app);
        APP.loadConfig();
    }

    @Test
    public void startMakesTheDirectoriesOpensTheBookDatabaseAndLoadsDefaultSettings() {
        assertTrue(APP.isStarted());
        for (String dir : new String[] { PATH.getBookDir(), PATH.getCoverDir(), PATH.getChapDir(),
                PATH.getCacheDir(), PATH.getBackupDir(), PATH.getSkinDir(), PATH.getFontDir(),
                PATH.getPdfShareTempDir() }) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertTrue(PATH.getBookDir().contains("/iReader/"));

        BookDatabase db = BookDatabase.getInstance();
        assertTrue(db.getDatabase().isOpen());
        BookRecord book = new BookRecord(PATH.getBookDir() + "Moon.txt");
        book.type = 1;
        assertTrue(db.insertBook(book) > 0);
        assertNotNull(db.findBookByPath(PATH.getBookDir() + "Moon.txt"));

        // Nothing stored yet: the general settings carry their defaults.
        assertEquals(8, SettingsHub.getInstance().getGeneral().fileFilterType);
        assertEquals(2, SettingsHub.getInstance().getGeneral().screenOrientation);
        assertNotNull(APP.themeManager);
    }

    @Test
    public void messagesGoToTheScreenInFrontAndDelayedOnesCanBeWithdrawn() {
        RecordingScreen screen = Robolectric.buildActivity(RecordingScreen.class).setup().get();
        assertTrue(APP.getCurrentActivity() == screen);

        APP.sendMessage(207, "Novels");
        APP.sendEmptyMessage(204);
        APP.sendMessageDelayed(208, "wait", 200L);
        APP.removeMessage(208);
        APP.sendMessageDelayed(3005, "later", 500L);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(3, screen.received.size());
        assertEquals(207, screen.received.get(0).what);
        assertEquals("Novels", screen.received.get(0).obj);
        assertEquals(204, screen.received.get(1).what);
        assertEquals(3005, screen.received.get(2).what);
        assertEquals("later", screen.received.get(2).obj);
    }

    @Test
    public void chapterPathsNameTheirBookAndChapterAndOtherPathsAreRejected() {
        String path = PATH.getChapPathName(2046, 17);
        assertTrue(path.startsWith(PATH.getChapDir()));
        assertTrue(PATH.isChapPathName(path));
        assertEquals(2046, PATH.getBookIDByChapPathName(path));
        assertEquals(17, PATH.getChapIDByChapPathName(path));

        String book = PATH.getBookDir() + "2046_17.chap";
        assertFalse(PATH.isChapPathName(book));
        assertEquals(-1, PATH.getBookIDByChapPathName(book));
        assertFalse(PATH.isChapPathName(PATH.getChapListPathName_New(2046)));
        assertFalse(PATH.isChapPathName(PATH.getPACKPathName(2046, 17)));
        assertFalse(PATH.isChapPathName(null));
    }

    @Test
    public void urlsGetTheUserAndDeviceParametersAfterTheRightSeparator() {
        AppPrefs.getInstance().putString("UserName", "reader1");
        AppPrefs.getInstance().putString("UserType", "3");
        AppPrefs.getInstance().putString("UserID", "1612160001");

        String plain = UrlBuilder.build("http://api.reader.example/book/u/p/api.php");
        assertTrue(plain, plain.startsWith("http://api.reader.example/book/u/p/api.php?usr=reader1&rgt=3&p1=1612160001&"));
        assertTrue(plain, plain.contains("&p2=109324&p3=701003&"));

        String withQuery = UrlBuilder.build("http://api.reader.example/book/u/p/api.php?Act=sideApp");
        assertTrue(withQuery, withQuery.startsWith("http://api.reader.example/book/u/p/api.php?Act=sideApp&usr=reader1&"));

        assertEquals("", UrlBuilder.build(""));
        assertNull(UrlBuilder.build(null));
    }

    @Test
    public void networkTypeIsMinusOneOfflineThreeOnWifiAndOneOnMobile() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, Device.getNetType());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(3, Device.getNetType(app));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, Device.getNetType(app));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(-1, Device.getNetType(app));
    }

    @Test
    public void storedNamesThatReferToStringsAreResolved() {
        assertEquals(app.getString(com.vellelor.iReader.one_HUANGTUBAYE.R.string.tips_lastopen_fail),
                APP.resolveString("@string/tips_lastopen_fail", "x"));
        assertEquals("fallback", APP.resolveString("@string/no_such_string_here", "fallback"));
        assertEquals("My theme", APP.resolveString("My theme", "fallback"));
        assertEquals("fallback", APP.resolveString("", "fallback"));
    }
}
