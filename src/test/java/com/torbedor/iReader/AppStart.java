package com.torbedor.iReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The app started as its users start it: the launcher's WelcomeActivity, its splash, then the shelf. */
public final class AppStart {
    private AppStart() {
    }

    /**
     * A device with its storage card in; the shelf's embedded store page asks the system context
     * for the SDK sandbox's package name, which Robolectric leaves unanswered.
     */
    @SuppressWarnings("unchecked")
    public static void prepareDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        final Context base = ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext();
        Class<?> ipmClass = Class.forName("android.content.pm.IPackageManager");
        final Object robolectricPm = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "getPackageManager");
        Object pm = Proxy.newProxyInstance(ipmClass.getClassLoader(), new Class<?>[] {ipmClass}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return "getSdkSandboxPackageName".equals(method.getName()) ? "com.android.sdksandbox" : method.invoke(robolectricPm, args);
            }
        });
        PackageManager sandboxAware = ReflectionHelpers.callConstructor(
                (Class<PackageManager>) Class.forName("android.app.ApplicationPackageManager"),
                ReflectionHelpers.ClassParameter.from(Class.forName("android.app.ContextImpl"), base),
                ReflectionHelpers.ClassParameter.from(ipmClass, pm));
        Context system = base.createConfigurationContext(base.getResources().getConfiguration());
        ReflectionHelpers.setField(system, "mPackageManager", sandboxAware);
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", system);
    }

    /** Starts WelcomeActivity with the intent (null: from the launcher); returns the intent its splash starts the shelf with. */
    public static Intent welcome(Intent intent) throws Exception {
        prepareDevice();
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
