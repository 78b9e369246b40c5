/*
 * Follows a plain-text book from a file intent through the welcome screen, the shelf and the TXT
 * reader, until the reader's feature upload lands on the test server. Each screen is built by hand
 * from the intent the previous one started, because Robolectric records started activities instead
 * of launching them. The upload is found as a file the ServerRule keeps. Its form body is decoded
 * to check the book name and the single chapter digest.
 */
package com.torbedor.iReader.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.util.Md5Util;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C6: a TXT book opened from a file (the intent the launcher hands to the shelf) has its features
 * made by the document-feature plugin and sent to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFeatureUploadTest {
    /**
     * The line breaks and the blank line are removed along with the spaces before hashing, so the
     * expected digest depends only on the visible characters.
     */
    private static final String TEXT = "The lighthouse keeper counted\nthe ships at dusk,\n\nand wrote each one down.\n";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anOpenedTxtBookSendsItsFeatures() throws Exception {
        ShelfLaunchTest.prepareDevice();
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Keeper.txt");
        Files.write(book.toPath(), TEXT.getBytes("UTF-8"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).setData(Uri.fromFile(book));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, open).setup().get();
        // Advances the main looper clock by three seconds, so that work the welcome screen posts
        // with a delay up to then has run before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent shelfIntent = shadowOf(welcome).getNextStartedActivity();
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, shelfIntent).setup().get();
        ShelfLaunchTest.idle();
        // The shelf handles the file intent by starting the reader, which is read back here rather
        // than launched.
        Intent reader = shadowOf(shelf).getNextStartedActivity();
        assertNotNull("the shelf opens the file", reader);
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        Robolectric.buildActivity(Activity_BookBrowser_TXT.class, reader).setup();

        File sent = server.file("stats/txtRecommend.txt");
        // Polls for up to 60 seconds, idling the main looper between 50 ms sleeps so that work
        // posted back to it can run. The loop ends as soon as the file exists.
        long end = System.currentTimeMillis() + 60000;
        while (!sent.isFile() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the features reach the server", sent.isFile());
        String line = server.read("stats/txtRecommend.txt").trim();
        // The stored line is a form body. Everything after "parameter=" (10 characters, hence the
        // +10) is URL-encoded JSON, decoded once before parsing.
        JSONObject body = new JSONObject(URLDecoder.decode(line.substring(line.indexOf("parameter=") + 10), "UTF-8"));
        // The book name is the file name without its extension: Keeper.txt gives Keeper.
        assertEquals("Keeper", body.getJSONObject("head").getString("bookname"));
        // One chapter: its feature is made of its words, white space left out.
        assertEquals(1, body.getJSONArray("features").length());
        assertEquals(Md5Util.md5(TEXT.replaceAll("\\s+", "")), body.getJSONArray("features").getString(0));
    }
}
