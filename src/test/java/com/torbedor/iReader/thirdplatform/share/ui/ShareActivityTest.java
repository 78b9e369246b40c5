/*
 * Exercises the Weibo compose screen opened from a share menu, with each post captured by
 * ServerRule under share/weibo. Two entry points lead to it: the shelf's menu, reached by closing
 * the first-run guide with back and opening the menu, and the experience screen's share button.
 * Both end in the same dialog, whose Weibo item starts ShareActivity. A signed-in test stores a
 * token first. post taps share, waits for the screen to finish and returns the stored request, and
 * fields splits that form into fully decoded values. Tests cover text cutting, picture upload, a
 * missing session and empty text.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.AppStart;
import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.account.ui.AccountExperienceActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J4: the share menu's Weibo item composes the post (text cut to 140 with the link, and a picture)
 * and posts it to the server with the session's token; with no session the sign-in stand-in says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
    }

    /** The test's own call: a Weibo session in the token store. */
    private void signIn() {
        // Expiry is an absolute time: now plus 3,600,000 ms, one hour, so the token stays valid
        // through the test.
        AccessTokenKeeper.keepAccessToken(app, new Oauth2AccessToken("tok1", System.currentTimeMillis() + 3600000L));
    }

    private static Map<String, String> fields(String form) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            // Splitting on the first "=" only keeps a value that contains "=" whole, and a pair
            // without "=" maps to an empty value.
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            // decoded until stable: the values may arrive encoded once more by the form poster
            for (String prev = null; !value.equals(prev); ) {
                prev = value;
                value = URLDecoder.decode(value, "UTF-8");
            }
            map.put(kv[0], value);
        }
        return map;
    }

    /** The Weibo item of the share menu the screen shows opens the compose screen. */
    private ShareActivity weiboOf(Activity screen) {
        // The latest dialog is the share menu, and its BoxItem tagged 1 is the Weibo entry.
        ShelfLaunchTest.findTagged(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BoxItem.class, 1).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** The shelf's menu entry "share the app" opens the share menu. */
    private ShareActivity openWeiboShare() throws Exception {
        ActivityBookShelf shelf = AppStart.launch(null).get();
        ShelfLaunchTest.pressKey(shelf, KeyEvent.KEYCODE_BACK); // closes the first-run guide
        ShelfLaunchTest.pressKey(shelf, KeyEvent.KEYCODE_MENU);
        // The menu entry tagged 7 is the one that opens the share dialog.
        ShelfLaunchTest.findTagged(shelf.getWindow().getDecorView(), MenuActionInfo.class, 7).performClick();
        return weiboOf(shelf);
    }

    /** Taps "share" and waits for the screen to close after the post; returns the post as the server keeps it. */
    private String post(ShareActivity activity) throws Exception {
        activity.findViewById(R.id.btnShare).performClick();
        long end = System.currentTimeMillis() + 60000;
        // Waits up to 60 seconds for the screen to finish, idling the main looper every 20 ms so
        // the post's result is delivered. One more idle afterwards lets the success toast show.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.share_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the compose screen closes after posting", activity.isFinishing());
        // ISO-8859-1 maps each byte to exactly one char, which lets the picture test search for
        // raw image bytes in the post text. 1.post is the first post the server stored.
        return new String(Files.readAllBytes(server.file("share/weibo/1.post").toPath()), "ISO-8859-1");
    }

    @Test
    public void weiboPostCarriesTokenAndTextCutToFitTheLink() throws Exception {
        signIn();
        StringBuilder longText = new StringBuilder();
        // Appends the 17-character sentence until the text reaches 150, which ends at 153
        // characters, longer than the 140 a post allows.
        while (longText.length() < 150) {
            longText.append("Read more books. ");
        }
        String link = "http://www.bookapp.example/Client/Android/android_bookapp.apk";
        ShareActivity activity = openWeiboShare();
        // The compose screen starts with the app's own description text, which the test then
        // replaces.
        assertEquals(APP.getString(R.string.discrption), activity.shareText.getText().toString());
        activity.shareText.setText(longText);

        Map<String, String> post = fields(post(activity));
        assertEquals("tok1", post.get("access_token"));
        String status = post.get("status");
        // The link is 61 characters, so 140 - 61 - 4 = 75 characters of text are kept. Adding
        // "..." and the link gives 139, within the limit checked below.
        assertEquals(longText.substring(0, 140 - link.length() - 4) + "..." + link, status);
        assertTrue(status.length() <= 140);
    }

    /** The experience screen's share button shares a picture of the screen. */
    @Test
    public void weiboPostWithPictureUploadsIt() throws Exception {
        signIn();
        AccountExperienceActivity screen = Robolectric.buildActivity(AccountExperienceActivity.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        // The decor view is measured and laid out at 720 by 1280 so the screen has a size to draw
        // a picture from.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        screen.findViewById(R.id.public_top_btn_r).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share button writes the screen picture to exp.i in the cache directory. Its bytes
        // are read before posting so they can be compared with the upload.
        byte[] picture = Files.readAllBytes(new File(PATH.getCacheDir() + "exp.i").toPath());

        String post = post(weiboOf(screen));
        // Both sides are decoded as ISO-8859-1, so containment shows the picture's bytes appear
        // unchanged in the request body.
        assertTrue("the picture is uploaded", picture.length > 0 && post.contains(new String(picture, "ISO-8859-1")));
        assertTrue(post, post.contains("tok1"));
    }

    @Test
    public void withoutSessionTheSignInStandInSaysNoneWasMade() throws Exception {
        ShareActivity activity = openWeiboShare();
        // Without signIn, the token store holds no session for this test.
        activity.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.share_no_session), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The share/weibo folder is created only by a stored post, so its absence means no request
        // was made.
        assertFalse("nothing is posted", server.file("share/weibo").exists());
    }

    @Test
    public void emptyTextIsNotPosted() throws Exception {
        signIn();
        ShareActivity activity = openWeiboShare();
        // Empty text is refused with a prompt before any request is made, even with a valid
        // session.
        activity.shareText.setText("");
        activity.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.share_input_content), ShadowToast.getTextOfLatestToast());
        assertFalse(server.file("share/weibo").exists());
    }
}
