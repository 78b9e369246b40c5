/*
 * Runs against the stub server from ServerRule, which gets a fresh data folder for each test, and
 * places a 3000-byte avatar at accounts/default.png first. Registration and the wallet sign-in
 * finish later than the call that starts them, so waitFor polls: it idles the main looper, checks
 * the condition, sleeps 20 ms, and fails after 15 seconds. The first test clears the user name and
 * the avatar file before calling ensureValidAccount. The second stores credentials and starts the
 * welcome activity with wallet extras.
 */
package com.torbedor.iReader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.util.FileUtil;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account against the server stand-in: first-run registration with nickname and avatar, and
 * the login the payment wallet starts the app with, which the stand-in refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * Only the length of this avatar is compared, against the size of the downloaded file.
     */
    private static final byte[] AVATAR = new byte[3000];
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        server.put("accounts/default.png", AVATAR);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper before each check runs callbacks posted back from background
            // work, which the conditions depend on.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void aNewUserIsRegisteredAndGetsNicknameAndAvatar() throws Exception {
        APP.loadConfig();
        UserAccount account = UserAccount.getInstance();
        // This test relies on an empty user name to send ensureValidAccount into registration.
        account.userName = "";
        // The storage folders outlive a test here: no avatar yet.
        FileUtil.deleteFile(PATH.getUsrHeadPicPath());

        account.ensureValidAccount();
        // Waits in turn for the stored user name, the nickname and the avatar file, the results of
        // the registration.
        waitFor(() -> "reader1".equals(AppPrefs.getInstance().getString("UserName", "")));
        waitFor(() -> "Reader 1".equals(AppPrefs.getInstance().getString("Nickname", "")));
        waitFor(() -> FileUtil.exists(PATH.getUsrHeadPicPath()));

        // The password the server stored for reader1 must equal the one saved locally.
        assertTrue(server.read("accounts/reader1.properties")
                .contains("password=" + AppPrefs.getInstance().getString("Password", "-")));
        assertEquals("2", AppPrefs.getInstance().getString("UserType", ""));
        assertEquals("reader1", account.getUserName());
        assertEquals(AVATAR.length, FileUtil.getFileSize(PATH.getUsrHeadPicPath()));
        // No file with the .tmp suffix may be left beside the avatar.
        assertFalse(FileUtil.exists(PATH.getUsrHeadPicPath() + ".tmp"));
    }

    @Test
    public void theWalletsExtrasAreKeptAndTheRefusedWalletSignInGivesNoSession() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString("UserName", "reader1");
        prefs.putString("Password", "secret");
        prefs.putString("UserType", "2");
        prefs.putString("UserID", "u42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        intent.putExtra("alipay_user_id", "2088000111");
        intent.putExtra("auth_code", "code-55");

        Robolectric.buildActivity(WelcomeActivity.class, intent).create();
        waitFor(() -> "code-55".equals(AppPrefs.getInstance().getString("Alipayaccesscode", "")));

        assertEquals("reader1", UserAccount.getInstance().getUserName());
        assertEquals("", AppPrefs.getInstance().getString("AT", ""));
        assertFalse(UserAccount.getInstance().isLoggedIn());
    }
}
