package com.torbedor.iReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfLaunchTest;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app started as its users start it: the launcher's WelcomeActivity, its splash, then the shelf. */
public final class AppStart {
    private AppStart() {
    }

    /** Starts WelcomeActivity with the intent (null: from the launcher); returns the intent its splash starts the shelf with. */
    public static Intent welcome(Intent intent) throws Exception {
        ShelfLaunchTest.prepareDevice();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertNotNull("the splash starts the shelf", next);
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The app started from the launcher with the intent, up to its shelf. */
    public static ActivityController<ActivityBookShelf> launch(Intent intent) throws Exception {
        ActivityController<ActivityBookShelf> shelf = Robolectric.buildActivity(ActivityBookShelf.class, welcome(intent)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Under Robolectric the store page the shelf embeds gets no parent, so when it starts it
        // becomes the screen in front; the shelf takes its place back when it resumes.
        shelf.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return shelf;
    }

    /** Runs the main looper until the condition holds, for at most 60 s. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
