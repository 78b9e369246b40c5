package com.torbedor.iReader.thirdplatform.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.account.AuthManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdplatform.share.WeiboShare;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J4: the share menu's Weibo item composes the post (text cut to 140 with the link) and sends it to Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private HttpServer server;
    private volatile String path;
    private volatile String form;
    private volatile String reply = "{\"id\":1}";
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2/statuses", this::answer);
        server.start();
        WeiboShare.apiHost = "http://127.0.0.1:" + server.getAddress().getPort();
        // Signed in to Weibo: the platform's sign-in screen answered with a token.
        AuthManager auth = AuthManager.getInstance();
        auth.selectPlatform("weibo");
        auth.login("{}");
        auth.handleActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok1"));
        AccessTokenKeeper.keepAccessToken(app, new Oauth2AccessToken("tok1", System.currentTimeMillis() + 3600000L));
    }

    @After
    public void tearDown() {
        WeiboShare.apiHost = "https://api.weibo.com";
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        byte[] out = reply.getBytes("UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
        form = body.toString("UTF-8");
        path = ex.getRequestURI().getPath();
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
    private ShareActivity openWeiboShare(String text, String link) {
        ActivityBase shelf = Robolectric.buildActivity(ActivityBase.class).setup().get();
        ShareMenu menu = new ShareMenu(shelf, text, null, link, "share_soft");
        View weibo = findItem(menu.dialog.getWindow().getDecorView(), 1);
        assertNotNull("the share menu offers Weibo", weibo);
        weibo.performClick();
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private void awaitPost(ShareActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while ((path == null || !activity.isFinishing() && ShadowToast.getLatestToast() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weiboPostCarriesTokenAndTextCutToFitTheLink() throws Exception {
        StringBuilder longText = new StringBuilder();
        while (longText.length() < 150) {
            longText.append("Read more books. ");
        }
        String link = "http://r.example/app";
        ShareActivity activity = openWeiboShare(longText.toString(), link);
        assertEquals(longText.toString(), activity.shareText.getText().toString());

        activity.findViewById(R.id.btnShare).performClick();
        awaitPost(activity);

        assertEquals("/2/statuses/update.json", path);
        Map<String, String> post = fields(form);
        assertEquals("tok1", post.get("access_token"));
        String status = post.get("status");
        assertEquals(longText.substring(0, 140 - link.length() - 4) + "..." + link, status);
        assertTrue(status.length() <= 140);
        assertEquals(APP.getString(R.string.share_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the compose screen closes after posting", activity.isFinishing());
    }

    @Test
    public void weiboRefusalShowsItsReasonAndKeepsTheText() throws Exception {
        reply = "{\"error\":\"out of rate limit\",\"error_code\":\"20016\"}";
        ShareActivity activity = openWeiboShare("A good reader", null);
        activity.findViewById(R.id.btnShare).performClick();
        awaitPost(activity);

        assertEquals("A good reader", fields(form).get("status"));
        assertEquals(APP.getString(R.string.share_too_often), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyTextIsNotPosted() throws Exception {
        ShareActivity activity = openWeiboShare("", null);
        activity.findViewById(R.id.btnShare).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.share_input_content), ShadowToast.getTextOfLatestToast());
        assertEquals(null, path);
    }
}
