/*
 * Checks that the eye-protection overlay follows the stored setting and the app's visibility.
 * Native graphics mode makes the mask view draw real pixels, so its colour is read from a small
 * bitmap rather than from fields. The service is built by hand from each intent the app records,
 * because Robolectric records start requests without running them, and every later request is fed
 * through the same controller with a rising start id. One test switches the mode on, checks the
 * drawn colour, moves the settings screen's slider, then switches off. Another checks that a
 * reveal request is dropped while the mode is off. A third hides and shows the mask as screens of
 * the app pause and resume and as the device is unlocked with another task on top.
 */
package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import android.widget.SeekBar;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.settings.ReadSettings;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.util.CommonUtil;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** J2: the eye-protection mask follows the setting: on starts the overlay in the set colour, off removes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenFilterServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        APP.init(app);
        APP.loadConfig();
    }

    /** The mask's colour as drawn: red fixed, green from the warmth, alpha from the intensity. */
    private static int drawnPixel(ScreenFilterService service) {
        // Pixel (1,1) lies inside the 4x4 bitmap, away from its edges, so it shows the mask's
        // fill.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        service.filterView.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void switchingEyeProtectionOnShowsMaskInSetColourAndOffRemovesIt() {
        ReadSettings store = SettingsHub.getInstance().getStore();
        store.setProtectEyesMode(false);
        // The warmth 2750 and intensity 50 feed the worked colour example below; dim 0 keeps
        // dimming out of the pixel.
        store.setProtectEyesColor(2750);
        store.protectEyesIntensity = 50;
        store.protectEyesDim = 0;

        CommonUtil.setEyeProtectMode(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("turning eye protection on starts the filter service", started);
        assertEquals(ScreenFilterService.class.getName(), started.getComponent().getClassName());
        assertTrue(store.protectEyesMode);

        ServiceController<ScreenFilterService> controller = Robolectric.buildService(ScreenFilterService.class, started)
                .create().startCommand(0, 1);
        ScreenFilterService service = controller.get();
        assertNotNull(service.filterView);
        assertTrue(service.filterView.isShowing());

        // warmth 2750 -> green round((2750-1000)/3500*255) = 128; intensity 50 -> alpha 30
        int pixel = drawnPixel(service);
        // The third argument is a tolerance: alpha may be off by 1, the colour channels by 10.
        assertEquals(30, Color.alpha(pixel), 1);
        assertEquals(255, Color.red(pixel), 10);
        assertEquals(128, Color.green(pixel), 10);

        // The eye settings screen's colour slider, moved by the user, redraws the mask already shown.
        ActivitySettingProtectEyes settings = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup().get();
        // The empty loop drains the start requests queued while the screen was set up, so the next
        // one read is the slider's own.
        while (shadowOf(app).getNextStartedService() != null) {
            // the requests of the screen's start
        }
        SeekBar colour = settings.findViewById(R.id.setting_protect_eyes_color).findViewById(R.id.setting_seekbar_seek);
        colour.setProgress(0);
        // The listener is called by hand with fromUser true, the form a user's drag takes.
        shadowOf(colour).getOnSeekBarChangeListener().onProgressChanged(colour, 0, true);
        // Progress 0 maps to warmth 1000, which by the formula above gives green round((1000 -
        // 1000) / 3500 * 255) = 0, checked next.
        assertEquals(1000, store.protectEyesColor);
        Intent update = shadowOf(app).getNextStartedService();
        assertNotNull("the slider tells the filter service", update);
        // Start id 2 marks a second command to the service already running, not a new service.
        controller.withIntent(update).startCommand(0, 2);
        assertEquals(0, Color.green(drawnPixel(service)), 10);

        CommonUtil.setEyeProtectMode(false);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull("turning eye protection off stops the filter service", stopped);
        assertEquals(ScreenFilterService.class.getName(), stopped.getComponent().getClassName());
        // The view is kept aside because destroying the service clears its field, yet the test
        // must still ask the view itself whether it left the screen.
        com.torbedor.iReader.View.box.ScreenMaskView mask = service.filterView;
        controller.destroy();
        assertNull(service.filterView);
        assertFalse("the mask leaves the screen", mask.isShowing());
        assertFalse(store.protectEyesMode);
    }

    @Test
    public void revealRequestIsIgnoredWhileEyeProtectionIsOff() {
        SettingsHub.getInstance().getStore().setProtectEyesMode(false);
        // With the mode off no start request may be recorded at all; with it on, the request
        // carries the update extra set to true.
        ScreenFilterService.startWithUpdate(app, true);
        assertNull(shadowOf(app).getNextStartedService());

        SettingsHub.getInstance().getStore().setProtectEyesMode(true);
        ScreenFilterService.startWithUpdate(app, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertTrue(started.getBooleanExtra("update", false));
    }

    /** The mask leaves the screen with the app (another app on top) and comes back when a screen of the app resumes. */
    @Test
    public void maskIsHiddenWhenTheAppLeavesTheScreenAndShownWhenItReturns() {
        SettingsHub.getInstance().getStore().setProtectEyesMode(true);
        ServiceController<ScreenFilterService> controller = Robolectric.buildService(ScreenFilterService.class,
                new Intent(app, ScreenFilterService.class)).create().startCommand(0, 1);
        ScreenFilterService service = controller.get();
        assertTrue(service.filterView.isShowing());
        // An unlock while no task is known leaves the mask as it is.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.filterView.isShowing());

        // A launcher of another package on top stands for the app having left the screen.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(launcher));

        ActivityController<ActivityBase> screen = Robolectric.buildActivity(ActivityBase.class).setup();
        while (shadowOf(app).getNextStartedService() != null) {
            // the requests of the screen's start
        }
        // Pausing a screen of the app records a request for the filter service, which hides the
        // mask once delivered.
        screen.pause();
        Intent leave = shadowOf(app).getNextStartedService();
        assertNotNull("a screen leaving tells the filter service", leave);
        controller.withIntent(leave).startCommand(0, 2);
        assertFalse(service.filterView.isShowing());

        // Unlocked with the app on top, the mask shows again.
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = new ComponentName(app, ActivityBase.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(own));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.filterView.isShowing());
        assertEquals(View.VISIBLE, service.filterView.getVisibility());
        // With the launcher on top again, the same leave request hides the mask, so the resume
        // that follows is what brings it back.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(launcher));
        controller.withIntent(leave).startCommand(0, 2);
        assertFalse(service.filterView.isShowing());

        screen.resume();
        Intent back = shadowOf(app).getNextStartedService();
        assertNotNull("a screen coming back tells the filter service", back);
        // Start id 3 keeps the ids rising across the commands sent to this one service.
        controller.withIntent(back).startCommand(0, 3);
        assertTrue(service.filterView.isShowing());
        controller.destroy();
    }
}
