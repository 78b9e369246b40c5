package com.torbedor.iReader.plugin2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Font and skin plugins: downloaded from a server on 127.0.0.1, installed, offered in the skin
 * and font store and applied from there.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginSkinFontTest {
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        PluginManager.getInstance().loadFromFile();

        final byte[] font = Files.readAllBytes(new File(FONT).toPath());
        final byte[] skin = skinZip("ocean", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme_color version=\"3\">\n"
                + "<color name=\"public_title\" value=\"#FF123456\"/>\n</theme_color>\n");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/font.ttf", ex -> send(ex, font));
        server.createContext("/skin.zip", ex -> send(ex, skin));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] skinZip(String dir, String colourXml) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(dir + "/"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry(dir + "/ireader_theme_color.xml"));
        out.write(colourXml.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return bytes.toByteArray();
    }

    /** Adds the plugin as the server's list would and starts its download, as a grid tap does. */
    private static PluginInfo download(PluginInfo plugin) throws InterruptedException {
        PluginManager.getInstance().addPlugin(plugin);
        PluginManager.getInstance().removePlugin(plugin.getPath());
        return waitInstalled(plugin);
    }

    private static PluginInfo waitInstalled(PluginInfo plugin) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (plugin.info.status != 4) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not installed, status " + plugin.info.status);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return plugin;
    }

    private static ActivityPlugin_SF openStore(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlugin_SF.class);
        intent.putExtra("currentIndex", page);
        ActivityPlugin_SF activity = Robolectric.buildActivity(ActivityPlugin_SF.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GridView gridOf(ViewGroup pager, ListAdapter adapter) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof GridView && ((GridView) child).getAdapter() == adapter) {
                return (GridView) child;
            }
        }
        throw new AssertionError("grid not in the pager");
    }

    private static int positionOf(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((PluginInfo) adapter.getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void downloadedFontIsInstalledOfferedAndApplied() throws Exception {
        ActivityPlugin_SF store = openStore(1);
        PluginInfo font = download(new PluginInfo("dejavu", "DejaVu Sans", base + "/font.ttf", "", 1, 0, 1.0));

        assertTrue(new File(font.getFilePath()).isFile());
        assertFalse("the download is moved to the font folder", new File(font.getPath()).exists());
        assertTrue(FontRegistry.getInstance().hasFont("DejaVu Sans"));
        assertTrue(FontRegistry.getInstance().getFontList().contains("DejaVu Sans"));

        int position = positionOf(store.fontAdapter, "DejaVu Sans");
        assertTrue("offered between the default and the more entries", position > 0);
        GridView fonts = gridOf(store.viewPager, store.fontAdapter);
        fonts.performItemClick(null, position, position);

        assertEquals("DejaVu Sans", SettingsHub.getInstance().getStore().dayFontFamily);

        // the default entry goes back to the system font
        fonts.performItemClick(null, 0, 0);
        assertEquals("", SettingsHub.getInstance().getStore().dayFontFamily);
    }

    @Test
    public void fontAlreadyRegisteredStillEndsInstalled() throws Exception {
        FontRegistry.getInstance().addFont("DejaVu Sans", FONT);
        openStore(1);
        PluginInfo font = download(new PluginInfo("dejavu2", "DejaVu Sans", base + "/font.ttf", "", 1, 0, 1.0));
        assertEquals(4, font.info.status);
    }

    @Test
    public void downloadedSkinIsAppliedFromTheStore() throws Exception {
        int ownTitle = APP.themeManager.getColor(R.color.public_title);
        ActivityPlugin_SF store = openStore(0);
        download(new PluginInfo("ocean.zip", "ocean", base + "/skin.zip", "", 2, 0, 1.0));
        assertTrue(new File(PATH.getSkinDir() + "ocean").isDirectory());

        int position = positionOf(store.skinAdapter, "ocean");
        assertTrue(position > 0);
        gridOf(store.viewPager, store.skinAdapter).performItemClick(null, position, position);

        assertEquals("ocean", SettingsHub.getInstance().getGeneral().readerTheme);
        assertEquals(0xFF123456, APP.themeManager.getColor(R.color.public_title));

        // the default entry restores the app's own skin
        gridOf(store.viewPager, store.skinAdapter).performItemClick(null, 0, 0);
        assertEquals(ownTitle, APP.themeManager.getColor(R.color.public_title));
    }

    @Test
    public void fontWhoseFileIsGoneIsDownloadedAgain() throws Exception {
        ActivityPlugin_SF store = openStore(1);
        PluginInfo font = download(new PluginInfo("dejavu3", "DejaVu Mono", base + "/font.ttf", "", 1, 0, 1.0));
        new File(font.getFilePath()).delete();

        int position = positionOf(store.fontAdapter, "DejaVu Mono");
        gridOf(store.viewPager, store.fontAdapter).performItemClick(null, position, position);
        assertTrue("the tap starts the download again", font.info.status != 4);

        waitInstalled(font);
        assertTrue(new File(font.getFilePath()).isFile());
    }
}
