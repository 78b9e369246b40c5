/*
 * Sets eight reading settings through a ReadConfigApplier that wraps a fresh core, then reloads
 * SettingsHub with init(). It checks that the reloaded store, the ReadConfig the store builds and
 * its render flags all carry those values. startApp brings up APP, its config and the hub before
 * the test, so the applier writes into loaded settings.
 */
package com.torbedor.iReader.read.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.ReadConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadConfigApplierTest {

    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
    }

    @Test
    public void readingSettingsSurviveAReload() {
        ReadConfigApplier applier = new ReadConfigApplier(new core());
        applier.setFontSize(40);
        applier.setBackgroundColor(0xff202020);
        applier.setFontColor(0xffeeeeee);
        applier.setLineSpacing(0.5f);
        applier.setPaddingLeftRight(60);
        applier.setPaddingTopBottom(30);
        applier.setCoverEnabled(false);
        applier.setVerticalMode(true);

        // A fresh load from the settings files.
        SettingsHub hub = SettingsHub.getInstance();
        hub.init();
        ReadSettings store = hub.getStore();
        assertTrue(hub.getThemes().containsKey("theme_user"));
        // Setting the colours through the applier leaves a user theme named theme_user in use, and
        // the reload finds it among the hub's themes.
        assertEquals("theme_user", store.themeFile);
        assertEquals(0xff202020, store.themeConfig.bgColor);
        assertEquals(0xffeeeeee, store.themeConfig.fontColor);
        assertEquals(0.5f, store.styleConfig.lineSpace, 0.0001f);
        assertFalse(store.volumeKey);
        assertTrue(store.fullScreenNextPage);

        ReadConfig config = store.createRenderSettings();
        assertEquals(40, config.getFontSize());
        assertEquals(0xff202020, config.getBackgroundColor());
        // The engine takes padding left, top, right, bottom from these four slots.
        assertEquals(60, config.getTopMargin(), 1);
        assertEquals(30, config.getLeftMargin(), 1);
        assertEquals(60, config.getBottomMargin(), 1);
        assertEquals(30, config.getRightMargin(), 1);
        // A dark background without an image reads as night; volume keys no longer turn pages.
        int flags = store.getRenderFlags();
        // Each flag bit is checked alone through its mask, so other bits in the value do not
        // affect these checks.
        assertEquals(512, flags & 512);
        assertEquals(0, flags & 64);
        assertEquals(128, flags & 128);
    }
}
