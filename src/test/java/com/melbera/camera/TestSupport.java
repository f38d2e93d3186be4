/*
 * Helpers shared by the Robolectric tests: starting the local server, polling the main looper
 * until a condition holds, and clearing singletons through reflection.
 */
package com.melbera.camera;

import com.ox.component.AppContext;

import org.junit.Assert;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the local server at the app's own setting, waiting for background work,
 * and fresh singletons for each test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() throws Exception {
        // Serves files from stubs/server/data at the URL the app reads from its own server_url
        // string, so the app's requests go to this server.
        LocalServer.start(AppContext.getContext().getString(R.string.server_url), new File("stubs/server/data"));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs whatever background threads have posted to the main
            // thread; the deadline is checked only after the condition, so a condition met on the
            // last turn still passes.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Drops each class's static singleton, which would otherwise outlive the test's application. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            // Each class must declare a static field named instance, or getDeclaredField throws
            // NoSuchFieldException; a null target in set works only for a static field.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
