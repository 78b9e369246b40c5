package com.torbedor.iReader.thirdplatform.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        AccessTokenKeeper.keepAccessToken(app, new Oauth2AccessToken("tok1", System.currentTimeMillis() + 3600000L));
    }

    private static Map<String, String> fields(String form) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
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

    private static View findItem(View view, int value) {
        if (view.getTag() instanceof BoxItem && ((BoxItem) view.getTag()).value == value) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItem(((ViewGroup) view).getChildAt(i), value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shelf's "share the app" opens the share menu; its Weibo item opens the compose screen. */
    private ShareActivity openWeiboShare(String text, String picture, String link) {
        ActivityBase shelf = Robolectric.buildActivity(ActivityBase.class).setup().get();
        ShareMenu menu = new ShareMenu(shelf, text, picture, link, "share_soft");
        View weibo = findItem(menu.dialog.getWindow().getDecorView(), 1);
        assertNotNull("the share menu offers Weibo", weibo);
        weibo.performClick();
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Taps "share" and waits for the screen to close after the post; returns the post as the server keeps it. */
    private String post(ShareActivity activity) throws Exception {
        activity.findViewById(R.id.btnShare).performClick();
        long end = System.currentTimeMillis() + 60000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.share_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the compose screen closes after posting", activity.isFinishing());
        return new String(java.nio.file.Files.readAllBytes(server.file("share/weibo/1.post").toPath()), "ISO-8859-1");
    }

    @Test
    public void weiboPostCarriesTokenAndTextCutToFitTheLink() throws Exception {
        signIn();
        StringBuilder longText = new StringBuilder();
        while (longText.length() < 150) {
            longText.append("Read more books. ");
        }
        String link = "http://r.example/app";
        ShareActivity activity = openWeiboShare(longText.toString(), null, link);
        assertEquals(longText.toString(), activity.shareText.getText().toString());

        Map<String, String> post = fields(post(activity));
        assertEquals("tok1", post.get("access_token"));
        String status = post.get("status");
        assertEquals(longText.substring(0, 140 - link.length() - 4) + "..." + link, status);
        assertTrue(status.length() <= 140);
    }

    @Test
    public void weiboPostWithPictureUploadsIt() throws Exception {
        signIn();
        File picture = new File(app.getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("picture-bytes-77".getBytes("UTF-8"));
        out.close();
        String post = post(openWeiboShare("A good reader", picture.getAbsolutePath(), null));
        assertTrue(post, post.contains("picture-bytes-77"));
        assertTrue(post, post.contains("A+good+reader") || post.contains("A good reader") || post.contains("A%2Bgood%2Breader"));
        assertTrue(post, post.contains("tok1"));
    }

    @Test
    public void withoutSessionTheSignInStandInSaysNoneWasMade() throws Exception {
        ShareActivity activity = openWeiboShare("A good reader", null, null);
        activity.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.share_no_session), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse("nothing is posted", server.file("share/weibo").exists());
    }

    @Test
    public void emptyTextIsNotPosted() throws Exception {
        signIn();
        ShareActivity activity = openWeiboShare("", null, null);
        activity.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.share_input_content), ShadowToast.getTextOfLatestToast());
        assertFalse(server.file("share/weibo").exists());
    }
}
