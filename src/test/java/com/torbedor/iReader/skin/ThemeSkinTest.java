package com.torbedor.iReader.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ThemeSkinTest {
    private Context context;
    private int ownTitleColour;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        APP.init(context);
        APP.loadConfig();
        ownTitleColour = context.getResources().getColor(R.color.public_title);
    }

    private static String colourFile(String name, String value) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme_color version=\"3\">\n"
                + "<color name=\"" + name + "\" value=\"" + value + "\"/>\n</theme_color>\n";
    }

    /** A skin plugin zip as PluginDownloadHandler gets it: a "dir/" entry and "dir/file" entries. */
    private static File skinZip(String dir, String colourXml) throws Exception {
        File zip = File.createTempFile("skin", ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry(dir + "/"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry(dir + "/ireader_theme_color.xml"));
        out.write(colourXml.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return zip;
    }

    private static void writeSkinDir(String name, String colourXml) throws Exception {
        File dir = new File(PATH.getSkinDir() + name);
        dir.mkdirs();
        if (colourXml != null) {
            FileOutputStream out = new FileOutputStream(new File(dir, "ireader_theme_color.xml"));
            out.write(colourXml.getBytes("UTF-8"));
            out.close();
        }
    }

    @Test
    public void downloadedSkinChangesTheColourAppSkinGives() throws Exception {
        File zip = skinZip("blue", colourFile("public_title", "#FF123456"));
        assertTrue(ThemeSkin.unzipSkin(zip, PATH.getSkinDir(), "Blue"));

        APP.themeManager.setTheme("Blue");

        assertEquals(0xFF123456, APP.themeManager.getColor(R.color.public_title));
        assertEquals("3", SkinBase.version);
    }

    @Test
    public void defaultSkinGivesTheAppsOwnColour() throws Exception {
        assertEquals(ownTitleColour, APP.themeManager.getColor(R.color.public_title));

        writeSkinDir("Red", colourFile("public_title", "#FFFF0000"));
        APP.themeManager.setTheme("Red");
        APP.themeManager.setTheme("系统默认");
        assertEquals(ownTitleColour, APP.themeManager.getColor(R.color.public_title));
    }

    @Test
    public void colourTheSkinLacksFallsBackToTheAppsOwn() throws Exception {
        writeSkinDir("Green", colourFile("some_other_colour", "#FF00FF00"));
        APP.themeManager.setTheme("Green");
        assertEquals(ownTitleColour, APP.themeManager.getColor(R.color.public_title));

        // A skin with no colour file keeps none of the previous skin's colours.
        writeSkinDir("Red", colourFile("public_title", "#FFFF0000"));
        writeSkinDir("Plain", null);
        APP.themeManager.setTheme("Red");
        APP.themeManager.setTheme("Plain");
        assertEquals(ownTitleColour, APP.themeManager.getColor(R.color.public_title));
    }

    @Test
    public void skinPictureReplacesTheAppsDefaultCover() throws Exception {
        // The skin holds a 3:1 picture under the file name of the app's default cover.
        File dir = new File(PATH.getSkinDir() + "Covers");
        dir.mkdirs();
        ImageIO.write(new BufferedImage(90, 30, BufferedImage.TYPE_INT_RGB), "png",
                new File(dir, "cover_default_new.png"));
        APP.themeManager.setTheme("Covers");

        Bitmap cover = CoverUtils.getDefaultCover(0);

        assertEquals(3 * cover.getHeight(), cover.getWidth());
    }
}
