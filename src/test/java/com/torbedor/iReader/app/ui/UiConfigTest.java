package com.torbedor.iReader.app.ui;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.settings.ReadConfigApplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UiConfigTest {

    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
    }

    /**
     * The settings screens store the chosen item's position as the minutes (as the PDF settings
     * do through ReadConfigApplier) and show the label of the stored value.
     */
    @Test
    public void theChosenScreenOffTimeAndReminderAreShownByTheirLabels() {
        ArrayList screenOff = UiConfig.getScreenCloseItems();
        for (int i = 0; i < screenOff.size(); i++) {
            BoxItem item = (BoxItem) screenOff.get(i);
            assertEquals(16 + i, item.value);
            ReadConfigApplier.setCustomLightUpTime(item.position);
            assertEquals(item.label, UiConfig.getScreenCloseValue());
        }
        ArrayList reminder = UiConfig.getSleepItems();
        for (int i = 0; i < reminder.size(); i++) {
            BoxItem item = (BoxItem) reminder.get(i);
            assertEquals(20 + i, item.value);
            ReadConfigApplier.setRestMindTime(item.position);
            assertEquals(item.label, UiConfig.getSleepValue());
        }
        // A time stored by another version that is not in the table is shown as its number.
        ReadConfigApplier.setRestMindTime(45);
        assertEquals("45 minutes", UiConfig.getSleepValue());
    }
}
