/*
 * Checks that the default settings screen saves what it changes into the ReadSetting shared
 * preferences and the in-memory store alike. Tests toggle the volume-key and system-bar switches,
 * reset to the defaults, back up and then restore, and open the eye-protection screen, whose
 * switch and defaults row must also reach the file. The backup and restore tests confirm a dialog
 * and then wait for the worker thread it started before reading the outcome toast.
 */
package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.storage.BackupRestoreThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingDefaultTest {
    private SharedPreferences readSetting;

    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        // The preferences file is read directly, so each check sees what was written, not only
        // what the store holds in memory.
        readSetting = RuntimeEnvironment.getApplication().getSharedPreferences("ReadSetting", Context.MODE_PRIVATE);
    }

    @Test
    public void switchesAreSavedToTheSettingsFile() {
        ActivitySettingDefault a = Robolectric.buildActivity(ActivitySettingDefault.class).setup().get();
        boolean volume = SettingsHub.getInstance().getStore().volumeKey;

        a.soundKeyCheck.performClick();
        assertEquals(!volume, SettingsHub.getInstance().getStore().volumeKey);
        // The old value is the fallback, so a key that was never written makes the check fail.
        assertEquals(!volume, readSetting.getBoolean("VolumeKey", volume));

        boolean sysBar = SettingsHub.getInstance().getStore().showSysBar;
        a.showStateCheck.performClick();
        assertEquals(!sysBar, readSetting.getBoolean("EnableShowSysBar", sysBar));
    }

    @Test
    public void resetPutsBackTheDefaults() {
        ActivitySettingDefault a = Robolectric.buildActivity(ActivitySettingDefault.class).setup().get();
        boolean volume = SettingsHub.getInstance().getStore().volumeKey;
        a.soundKeyCheck.performClick();
        a.resetSetting.performClick();
        assertEquals(volume, SettingsHub.getInstance().getStore().volumeKey);
        // Here the fallback is the flipped value, so only a written default passes.
        assertEquals(volume, readSetting.getBoolean("VolumeKey", !volume));
    }

    @Test
    public void restorePutsBackTheBackedUpSettings() throws Exception {
        ActivitySettingDefault a = Robolectric.buildActivity(ActivitySettingDefault.class).setup().get();
        boolean volume = SettingsHub.getInstance().getStore().volumeKey;
        a.backupSetting.performClick();
        confirmAndFinish();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.backup_data_succ)));
        // The switch is flipped after the backup, so the restore has a change to undo.
        a.soundKeyCheck.performClick();

        a.recoverySetting.performClick();
        confirmAndFinish();
        assertEquals(a.getString(R.string.restore_data_succ), ShadowToast.getTextOfLatestToast());
        // Child 1 of the row is its check control, and it must show the restored value, not only
        // the store.
        assertEquals(volume, ((CompoundButton) a.soundKeyCheck.getChildAt(1)).isChecked());
        assertEquals(volume, SettingsHub.getInstance().getStore().volumeKey);
    }

    /** Presses OK in the confirmation and waits for the backup or restore thread it starts. */
    private static void confirmAndFinish() throws Exception {
        ShelfLaunchTest.dialogButton("OK").performClick();
        // Every live thread is scanned, and each backup or restore worker is joined, so its result
        // exists before the UI is idled.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof BackupRestoreThread) {
                t.join();
            }
        }
        ShelfLaunchTest.idle();
    }

    @Test
    public void protectEyesRowOpensItsScreenWhereTheSwitchAndDefaultsAreSaved() {
        ActivitySettingDefault a = Robolectric.buildActivity(ActivitySettingDefault.class).setup().get();
        a.protectEyesSetting.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySettingProtectEyes.class.getName(), next.getComponent().getClassName());

        ActivitySettingProtectEyes eyes = Robolectric.buildActivity(ActivitySettingProtectEyes.class, next).setup().get();
        // The eye mode starts off here, so one click must turn it on and write true.
        assertFalse(SettingsHub.getInstance().getStore().protectEyesMode);
        eyes.protectEyesSwitch.performClick();
        assertTrue(SettingsHub.getInstance().getStore().protectEyesMode);
        assertTrue(readSetting.getBoolean("KEY_PROTECT_EYES_MODE", false));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenFilterService.class.getName(), service.getComponent().getClassName());

        // A non-default colour is set first, so clicking the defaults row is seen to write 1500
        // back.
        SettingsHub.getInstance().getStore().setProtectEyesColor(3000);
        ((Line_SlideText) eyes.findViewById(R.id.setting_default)).performClick();
        assertEquals(1500, readSetting.getInt("KEY_PROTECT_EYES_COLOR", 0));
    }
}
