/*
 * Exercises MenuManager's window ids. A window shown under an id is returned by getPanel and
 * closed by a tap outside it, by the static dismiss or by removePanel. Showing another window
 * under the same id replaces it. Each test gets a fresh activity and manager. Animated closes are
 * finished by idling the main looper before the test checks that the window left its parent.
 */
package com.torbedor.iReader.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuManagerTest {

    /**
     * Two distinct ids: windows are shown only under BOTTOM, and TOP is used as an id with nothing
     * shown.
     */
    private static final int TOP = 900000000;
    private static final int BOTTOM = 900000001;

    private Activity activity;
    private MenuManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new MenuManager(activity);
    }

    /** Lets the exit animation run to its end. */
    private static void runAnimations() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tapOutsideThePanelClosesTheWindow() {
        SearchQuickPopup popup = new SearchQuickPopup(activity);
        manager.show(BOTTOM, popup);
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // Lays the decor out at 480 by 800 so the popup has real bounds when the touch arrives.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap. The test expects the point
        // (240, 100) to count as outside the panel.
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 100, 0));
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 240, 100, 0));
        runAnimations();

        // After the close the window is detached, its id slot is empty and the manager can show
        // again.
        assertNull(popup.getParent());
        assertNull(manager.getPanel(BOTTOM));
        assertTrue(manager.canShow());
    }

    @Test
    public void dismissAndRemoveReachOnlyTheirOwnId() {
        SearchQuickPopup bottom = new SearchQuickPopup(activity);
        final List<Integer> heard = new ArrayList<Integer>();
        bottom.setCloseListener(new WindowCloseListener() {
            @Override
            public void onWindowClose(int id, BaseWindow window) {
                heard.add(id);
            }
        });
        manager.show(BOTTOM, bottom);

        // tryDismiss returns false for an id with nothing shown, and dismissing that id through
        // the static call leaves the BOTTOM window in place.
        assertFalse(manager.tryDismiss(TOP));
        MenuManager.dismiss(TOP);
        assertSame(bottom, manager.getPanel(BOTTOM));

        // The window's own close listener still hears the close.
        manager.removePanel(BOTTOM);
        assertNull(bottom.getParent());
        assertTrue(manager.canShow());
        // The close listener hears exactly one close, with the BOTTOM id.
        assertEquals(1, heard.size());
        assertEquals(BOTTOM, heard.get(0).intValue());
    }

    @Test
    public void showingUnderAnIdInUseReplacesTheOldWindow() {
        SearchQuickPopup first = new SearchQuickPopup(activity);
        SearchQuickPopup second = new SearchQuickPopup(activity);
        manager.show(BOTTOM, first);
        manager.show(BOTTOM, second);

        // The first window is detached right after the second show, with no looper idling.
        assertNull(first.getParent());
        assertSame(second, manager.getPanel(BOTTOM));

        // The static dismiss animates, so animations run before the detach check, and isClosed
        // then reports no window open.
        MenuManager.dismiss(BOTTOM);
        runAnimations();
        assertNull(second.getParent());
        assertTrue(manager.isClosed());
    }
}
