/*
 * Boots the app end to end under Robolectric against a local StubServer and saves a picture of the
 * shelf it reaches. The server's address is published before any activity is built. The shelf is
 * built from the very intent the welcome screen starts. The finally block clears the property and
 * stops the server even when a step fails.
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the server stand-in on the data folder
 * -Direader.data (target/server-data), points the app at it through ireader.server, starts the app
 * from its launcher activity WelcomeActivity into the shelf, lets the server work of the start run,
 * and writes target/shelf.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, new File(System.getProperty("ireader.data", "target/server-data")));
        // Set before prepareDevice and the welcome screen run, so reads of ireader.server during
        // the start see this address.
        System.setProperty("ireader.server", server.getAddress());
        try {
            ShelfLaunchTest.prepareDevice();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Three seconds of main-looper time let the welcome screen's posted work run; the
            // intent it then starts is taken and used to build the shelf.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(welcome).getNextStartedActivity();
            ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, next).setup().get();
            // Forty turns give 20 s of looper time and at least 4 s of real time, so results that
            // background threads post can arrive and run.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(100);
            }
            if (shelf.findViewById(R.id.h_scroller) != null) {
                ShelfLaunchTest.pressKey(shelf, KeyEvent.KEYCODE_BACK);
            }
            // Laid out first so the decor view has a nonzero width and height for the bitmap.
            ShelfLaunchTest.layout(shelf);
            View decor = shelf.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            FileOutputStream out = new FileOutputStream("target/shelf.png");
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("server " + server.getAddress() + " data " + server.getDataDir() + "; shelf in target/shelf.png");
        } finally {
            System.clearProperty("ireader.server");
            server.stop();
        }
    }
}
