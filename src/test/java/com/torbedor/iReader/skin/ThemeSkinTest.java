/*
 * Checks that a selected skin folder overrides the app's own resources, and that anything the skin
 * lacks comes from the app. Each test writes a skin directory under the skin path and selects it
 * by folder name through the theme manager. It then reads back either a colour or the default
 * cover. setUp initialises APP and its config first, because both the skin path and the theme
 * manager come from there, and records the app's own title colour so fallbacks can be compared
 * with it.
 */
package com.torbedor.iReader.skin;

import static org.junit.Assert.assertEquals;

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

    /**
     * Builds a theme colour file with a single entry under a version 3 root. For example,
     * colourFile("public_title", "#FFFF0000") yields one color element with that name and value.
     */
    private static String colourFile(String name, String value) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme_color version=\"3\">\n"
                + "<color name=\"" + name + "\" value=\"" + value + "\"/>\n</theme_color>\n";
    }

    /**
     * Creates a skin folder with the given name under the skin directory. A null colourXml leaves
     * the folder empty, which models a skin with no colour file. The result of mkdirs is not
     * checked, so a folder that already exists is reused.
     */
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
    public void colourTheSkinLacksFallsBackToTheAppsOwn() throws Exception {
        // Green defines only an unrelated colour name, so looking up public_title must return the
        // app's resource value.
        writeSkinDir("Green", colourFile("some_other_colour", "#FF00FF00"));
        APP.themeManager.setTheme("Green");
        assertEquals(ownTitleColour, APP.themeManager.getColor(R.color.public_title));

        // A skin with no colour file keeps none of the previous skin's colours.
        writeSkinDir("Red", colourFile("public_title", "#FFFF0000"));
        writeSkinDir("Plain", null);
        // Red is selected first, so that switching to Plain would expose any red title colour
        // carried over.
        APP.themeManager.setTheme("Red");
        APP.themeManager.setTheme("Plain");
        assertEquals(ownTitleColour, APP.themeManager.getColor(R.color.public_title));
    }

    @Test
    public void skinPictureReplacesTheAppsDefaultCover() throws Exception {
        // The skin holds a 3:1 picture under the file name of the app's default cover.
        File dir = new File(PATH.getSkinDir() + "Covers");
        dir.mkdirs();
        // The 90 by 30 picture is written as PNG under the name the app's default cover uses.
        ImageIO.write(new BufferedImage(90, 30, BufferedImage.TYPE_INT_RGB), "png",
                new File(dir, "cover_default_new.png"));
        APP.themeManager.setTheme("Covers");

        Bitmap cover = CoverUtils.getDefaultCover(0);

        // The check is on shape alone: 90 wide over 30 high gives exactly 3, so the picture comes
        // from the skin even if it was scaled evenly.
        assertEquals(3 * cover.getHeight(), cover.getWidth());
    }
}
