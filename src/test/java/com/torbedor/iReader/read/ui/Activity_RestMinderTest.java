/*
 * Checks how the rest-reminder screen's answer and its own timeout act on the stored reminder
 * interval. Before each test the app is initialised and the interval set to 30, so a test can tell
 * whether the interval was kept or cleared by reading it back from the settings store after acting
 * on a freshly built activity.
 */
package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.settings.SettingsHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_RestMinderTest {
    @Before
    public void startApp() {
        APP.init(RuntimeEnvironment.getApplication());
        APP.loadConfig();
        SettingsHub.getInstance().init();
        // The value 30 is what the first test expects to survive a plain answer, and what the
        // second half expects to become 0.
        SettingsHub.getInstance().getStore().setRestMindTime(30);
    }

    @Test
    public void answeringKeepsTheReminderUnlessDontRemindIsTicked() {
        Activity_RestMinder a = Robolectric.buildActivity(Activity_RestMinder.class).setup().get();
        a.findViewById(R.id.yes_btn_id).performClick();
        assertTrue(a.isFinishing());
        assertEquals(30, SettingsHub.getInstance().getStore().restMindTime);

        // A new activity is needed because the first is already finishing, while the store still
        // holds 30 from the first half.
        a = Robolectric.buildActivity(Activity_RestMinder.class).setup().get();
        ((CheckBox) a.findViewById(R.id.restminder_no_id)).setChecked(true);
        a.findViewById(R.id.yes_btn_id).performClick();
        assertEquals(0, SettingsHub.getInstance().getStore().restMindTime);
    }

    @Test
    public void unansweredReminderClosesByItself() {
        Activity_RestMinder a = Robolectric.buildActivity(Activity_RestMinder.class).setup().get();
        // Message 0 goes straight to the activity's handler, so the test need not wait out any
        // delay; idling the main looper then delivers it.
        a.handler.sendEmptyMessage(0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertTrue(a.dismissed);
    }
}
