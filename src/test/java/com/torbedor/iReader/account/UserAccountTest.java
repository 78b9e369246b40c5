package com.torbedor.iReader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.util.FileUtil;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account against an account server stand-in on 127.0.0.1: first-run registration with
 * nickname and avatar, and the login the payment wallet starts the app with.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    private static final byte[] AVATAR = new byte[3000];
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private volatile String loginReply = "";

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            requests.add(uri);
            byte[] body;
            if (uri.contains("Act=autoRegister")) {
                body = "<username>reader7</username><password>pw7</password><Rgt>2</Rgt>".getBytes("UTF-8");
            } else if (uri.contains("Act=userInfo")) {
                body = ("{\"nick\":\"Moon Reader\",\"avatar\":\"" + UrlBuilder.host + "/head/7.png\"}").getBytes("UTF-8");
            } else if (uri.startsWith("/head/")) {
                body = AVATAR;
            } else {
                body = loginReply.getBytes("UTF-8");
            }
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        UrlBuilder.host = "http://127.0.0.1:" + server.getAddress().getPort();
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

    private String find(String part) {
        for (String r : requests) {
            if (r.contains(part)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void aNewUserIsRegisteredAndGetsNicknameAndAvatar() throws Exception {
        APP.loadConfig();
        UserAccount account = UserAccount.getInstance();
        account.userName = "";
        // The storage folders outlive a test here: no avatar yet.
        FileUtil.deleteFile(PATH.getUsrHeadPicPath());

        account.ensureValidAccount();
        waitFor(() -> "reader7".equals(AppPrefs.getInstance().getString("UserName", "")));
        waitFor(() -> "Moon Reader".equals(AppPrefs.getInstance().getString("Nickname", "")));
        waitFor(() -> FileUtil.exists(PATH.getUsrHeadPicPath()));

        assertEquals("pw7", AppPrefs.getInstance().getString("Password", ""));
        assertEquals("2", AppPrefs.getInstance().getString("UserType", ""));
        assertEquals("reader7", account.getUserName());
        assertTrue(find("Act=userInfo").contains("userName=reader7"));
        assertEquals(AVATAR.length, FileUtil.getFileSize(PATH.getUsrHeadPicPath()));
        assertFalse(FileUtil.exists(PATH.getUsrHeadPicPath() + ".tmp"));
    }

    @Test
    public void theWalletsExtrasLogTheUserInAndAReplyNotFromTheAccountServerGivesNoSession() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString("UserName", "reader1");
        prefs.putString("Password", "secret");
        prefs.putString("UserType", "2");
        prefs.putString("UserID", "u42");
        // A reply whose key was not sealed by the account server's private key.
        loginReply = "{\"DesKey\":\"AAAA\",\"Data\":\"AAAA\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        intent.putExtra("alipay_user_id", "2088000111");
        intent.putExtra("auth_code", "code-55");

        Robolectric.buildActivity(WelcomeActivity.class, intent).create();
        waitFor(() -> "code-55".equals(AppPrefs.getInstance().getString("Alipayaccesscode", "")));

        String login = find("Act=alipayLogin");
        assertTrue(login.contains("authCode=code-55"));
        assertTrue(login.contains("aliId=2088000111"));
        assertTrue(login.contains("usr=reader1"));
        assertEquals("reader1", UserAccount.getInstance().getUserName());
        assertEquals("", AppPrefs.getInstance().getString("AT", ""));
        assertFalse(UserAccount.getInstance().isLoggedIn());
    }
}
