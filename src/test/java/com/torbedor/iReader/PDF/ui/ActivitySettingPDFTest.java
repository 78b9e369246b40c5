package com.torbedor.iReader.PDF.ui;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.settings.ReadSettings;
import com.torbedor.iReader.read.settings.SettingsHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingPDFTest {

    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
    }

    /**
     * The status-bar and volume-key rows show the stored settings and store what the user ticks;
     * the stored values survive a reload of the settings.
     */
    @Test
    public void checkRowsStoreTheReadingSettings() {
        ActivitySettingPDF screen = Robolectric.buildActivity(ActivitySettingPDF.class).setup().get();
        boolean sysBar = SettingsHub.getInstance().getStore().showSysBar;
        boolean volume = SettingsHub.getInstance().getStore().volumeKey;

        screen.showStateBox.setChecked(!sysBar);
        screen.soundKeyCheckBox.setChecked(!volume);

        ReadSettings reloaded = ReadSettings.load();
        assertEquals(!sysBar, reloaded.showSysBar);
        assertEquals(!volume, reloaded.volumeKey);

        screen.soundKeyCheckBox.setChecked(volume);
        assertEquals(volume, ReadSettings.load().volumeKey);
        assertEquals(!sysBar, SettingsHub.getInstance().getStore().showSysBar);
    }
}
