package com.torbedor.iReader.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    /** A screen that records the message codes its handler gets. */
    public static class RecordingScreen extends ActivityBase {
        final List<Integer> received = new ArrayList<Integer>();

        @Override
        protected void handleMessage(Message msg) {
            received.add(msg.what);
        }
    }

    /** Starts as the splash screen does: the flag goes into the Bundle before super.onCreate. */
    public static class SplashScreen extends RecordingScreen {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }
            savedInstanceState.putBoolean("isWelcomeActivity", true);
            super.onCreate(savedInstanceState);
        }
    }

    @Before
    public void initApp() {
        APP.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashGetsMessage15AfterItsTimeAndMessage1WhenTheAppHasStarted() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertSame(splash, APP.getCurrentActivity());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(splash.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, splash.received.size());
        assertEquals(15, (int) splash.received.get(0));

        APP.loadConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, (int) splash.received.get(0));
        assertEquals(1, (int) splash.received.get(1));
    }

    @Test
    public void otherScreensGetNoSplashMessage() {
        RecordingScreen screen = Robolectric.buildActivity(RecordingScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(screen.received.isEmpty());
    }

    @Test
    public void progressDialogShowsOnTheFrontScreenAndCancelHandsTheTagBack() {
        Robolectric.buildActivity(RecordingScreen.class).setup().get();
        final List<Object> cancelled = new ArrayList<Object>();
        ActionCallback onCancel = new ActionCallback() {
            @Override
            public void onAction(Object tag) {
                cancelled.add(tag);
            }
        };

        APP.showProgressDialog("Deleting", onCancel, "task-7");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.size());
        assertEquals("task-7", cancelled.get(0));

        APP.showProgressDialog("Opening", null, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        APP.hideProgressDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Hiding is tried on every pause, also with nothing showing.
        APP.hideProgressDialog();
    }

    @Test
    public void aScreenRunInsideAnotherLeavesTheHostInFront() {
        // As the shelf runs the store page inside its window (getLocalActivityManager).
        RecordingScreen host = Robolectric.buildActivity(RecordingScreen.class).setup().get();
        ActivityController<RecordingScreen> inner = Robolectric.buildActivity(RecordingScreen.class);
        shadowOf(inner.get()).setParent(host);
        RecordingScreen embedded = inner.setup().get();
        assertSame(host, APP.getCurrentActivity());

        APP.sendEmptyMessage(204);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.received.size());
        assertTrue(embedded.received.isEmpty());
    }
}
