/*
 * Checks how DialogHelper reports the outcome of its two-button dialog to a ResultCallback. setUp
 * builds a bare activity, makes it APP's current activity and registers a callback that records
 * each call. It then shows a dialog with a message and a "Delete" button before every test. One
 * test presses a button and the other cancels the dialog. Each expects exactly one report carrying
 * the helper's tag, and a closed dialog.
 */
package com.torbedor.iReader.ui.extension.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    /**
     * Each entry is one callback call, stored in call order as {type, value, extra, buttonPos}.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();
    private DialogHelper helper;
    /**
     * A fresh object, so assertSame shows the helper hands back this very tag as the extra.
     */
    private final Object tag = new Object();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APP.init(activity);
        APP.setCurrentActivity(activity);
        helper = new DialogHelper();
        helper.setTag(tag);
        helper.setCallback(new ResultCallback() {
            @Override
            public void onResult(int type, Object value, Object extra, int buttonPos) {
                results.add(new Object[]{type, value, extra, buttonPos});
            }
        });
        helper.show("Delete this book?", "Delete");
        // Idling the main looper lets the dialog's show complete before any test inspects it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buttonPressReportsItsValueAndClosesTheDialog() {
        assertTrue(helper.isShowing());
        ViewGroup buttons = (ViewGroup) helper.dialog.findViewById(R.id.alert_group_btn_id);
        assertEquals(2, buttons.getChildCount());

        // Child 1 of the button group is the second of its two buttons.
        buttons.getChildAt(1).performClick();
        // Idling lets the posted callback and the dismissal run before the results are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        Object[] r = results.get(0);
        assertEquals(1, r[0]);
        assertEquals(Boolean.FALSE, r[1]);
        assertSame(tag, r[2]);
        assertEquals(1, r[3]);
        assertFalse(helper.isShowing());
    }

    @Test
    public void cancelReportsTheTagAsASelection() {
        // Cancel comes from the dialog itself rather than a button, and is reported with type 2, a
        // null value and position -1.
        helper.dialog.cancel();
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        Object[] r = results.get(0);
        assertEquals(2, r[0]);
        assertNull(r[1]);
        assertSame(tag, r[2]);
        assertEquals(-1, r[3]);
        assertFalse(helper.isShowing());
    }
}
