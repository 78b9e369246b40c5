package com.torbedor.iReader.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverDrawableTest {

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap draw(CoverDrawable drawable) {
        Bitmap out = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 100, 140);
        drawable.draw(new Canvas(out));
        return out;
    }

    @Test
    public void showsTheEmptyPictureUntilTheCoverIsLoaded() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        CoverDrawable drawable = new CoverDrawable(res, solid(Color.BLUE), null, 4);
        assertEquals(Color.BLUE, draw(drawable).getPixel(50, 30));
        drawable.setCover(solid(Color.RED));
        assertEquals(Color.RED, draw(drawable).getPixel(50, 30));
    }

    @Test
    public void aRunningDownloadDimsTheCoverAndFillsTheBarUpToItsProgress() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        CoverDrawable drawable = new CoverDrawable(res, solid(Color.BLUE), solid(Color.WHITE), 1);
        drawable.setProgress(50f, 1);
        Bitmap shown = draw(drawable);
        // Dimmed, no longer plain white.
        assertNotEquals(Color.WHITE, shown.getPixel(50, 30));
        // The bar sits at the foot: the filled (green) half and the empty half differ.
        int y = 140 - 4 - 2;
        int filled = shown.getPixel(20, y);
        int empty = shown.getPixel(80, y);
        assertNotEquals(filled, empty);
        assertEquals(true, Color.green(filled) > Color.red(filled));

        // Finished: the cover shows as it is.
        drawable.setProgress(100f, 4);
        assertEquals(Color.WHITE, draw(drawable).getPixel(50, 30));
    }
}
