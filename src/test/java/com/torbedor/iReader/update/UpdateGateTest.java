package com.torbedor.iReader.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;

import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.TempPrefs;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * C5: a forced update the server stand-in offers through the shelf's daily config (Update or
 * Quit); taken, the downloaded package is offered for install only when its own version
 * (Device.APP_UPDATE_VERSION) is above the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateGateTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aPackageOfTheAppsOwnVersionIsNotOfferedForInstall() throws Exception {
        ShelfLaunchTest.prepareDevice();
        server.put("update/reader_701004.apk", new byte[3000]);
        server.put("update/reader_701004.force", "");
        // TempPrefs keeps the preferences of an earlier test in this JVM: this device has not
        // asked for today's config yet.
        TempPrefs.getInstance().init(RuntimeEnvironment.getApplication());
        TempPrefs.getInstance().putInt("SYS_INIT_DATE", 0);
        ActivityBookShelf shelf = ShelfLaunchTest.launch();
        // Android's LocalActivityManager makes the shelf the parent of its embedded store page
        // (which leaves the shelf in front); Robolectric's launch path leaves it unset.
        shadowOf(shelf.getLocalActivityManager().getActivity("online")).setParent(shelf);
        APP.setCurrentActivity(shelf);
        // Closing the first-run guide asks for the day's config, which offers the update.
        ShelfLaunchTest.pressKey(shelf, KeyEvent.KEYCODE_BACK);
        await(() -> ShelfLaunchTest.dialogButton("Quit") != null);

        // Android reads a package's signatures; Robolectric does not, so the package is given the
        // app's own, as an update of this app has.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo own = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        own.signatures = new Signature[] { new Signature(new byte[] { 7, 0, 1 }) };
        shadowOf(pm).installPackage(own);
        PackageInfo archive = new PackageInfo();
        archive.packageName = own.packageName;
        archive.signatures = own.signatures;
        shadowOf(pm).setPackageArchiveInfo(PATH.getMarketDir() + "reader_701004.apk", archive);

        ShelfLaunchTest.dialogButton("Update").performClick();
        // The package's Device class (under Robolectric the app's own, found first by the parent
        // class loader) says 701003, the app's version: the install is not offered.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("更新包解析失败，建议您隔天再尝试", ShadowToast.getTextOfLatestToast());
        assertNull(ShelfLaunchTest.dialogButton("Install"));
        assertEquals("", AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", "x"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
