/*
 * Checks that a themed image view takes a skin's picture of the same file name as its background
 * while that skin is the current theme, and goes back to the app's own drawable once the theme is
 * switched again. Each test starts from an initialised APP with its config loaded. The two
 * pictures are told apart by aspect ratio, not by size.
 */
package com.torbedor.iReader.ui.extension.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ThemeViewTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        APP.init(context);
        APP.loadConfig();
    }

    /**
     * The assert runs before the cast, so a background that is not a BitmapDrawable fails the test
     * instead of throwing ClassCastException.
     */
    private static Bitmap bitmapOf(Drawable d) {
        assertTrue(d instanceof BitmapDrawable);
        return ((BitmapDrawable) d).getBitmap();
    }

    @Test
    public void setThemeShowsTheSkinsPictureAndTheAppsOwnAgainWithoutSkin() throws Exception {
        // The skin holds a 3:1 picture under the app drawable's file name; the app's is 3:4.
        File dir = new File(PATH.getSkinDir() + "Wide");
        // Creates the skin folder so the PNG can be written into it.
        dir.mkdirs();
        // 90 by 30 gives width equal to three times height, a ratio that holds under exact scaling
        // too, for example 135 by 45.
        ImageIO.write(new BufferedImage(90, 30, BufferedImage.TYPE_INT_RGB), "png",
                new File(dir, "cover.png"));
        ImageView_EX_TH button = new ImageView_EX_TH(context);
        button.setBackgroundResource(R.drawable.cover);

        APP.themeManager.setTheme("Wide");
        // The view rereads its background only when setTheme is called, so the test calls it after
        // each theme change on the manager.
        button.setTheme();
        Bitmap skinned = bitmapOf(button.getBackground());
        assertEquals(3 * skinned.getHeight(), skinned.getWidth());

        // This theme name selects no skin folder, which is the case the test's name calls "without
        // skin".
        APP.themeManager.setTheme("系统默认");
        button.setTheme();
        Bitmap own = bitmapOf(button.getBackground());
        // 3h equal to 4w means width to height is 3:4. For example, 300 by 400 gives 1200 on both
        // sides.
        assertEquals(3 * own.getHeight(), 4 * own.getWidth());
    }
}
