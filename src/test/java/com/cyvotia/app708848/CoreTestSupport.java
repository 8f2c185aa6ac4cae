package com.cyvotia.app708848;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.cyvotia.app708848.systems.HistorySystem;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

/**
 * Shared steps of the core tests: the local server with no overrides, no last section (the app
 * keeps it in a static system, as a process would, and reopens it on start), and waiting for
 * background work to reach the main looper.
 */
public final class CoreTestSupport {

    public static LocalServer freshStart() throws Exception {
        LocalServer server = LocalServer.start();
        server.reset();
        forgetHistory();
        return server;
    }

    /** Ends the activity and leaves no last section behind for the next test. */
    public static void close(ActivityController<?> controller) throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        forgetHistory();
    }

    private static void forgetHistory() throws Exception {
        Field last = HistorySystem.class.getDeclaredField("last");
        last.setAccessible(true);
        last.set(SystemManager.getInstance().getHistorySystem(), null);
    }

    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The id of the view the main content flipper shows. */
    public static int shownView(Activity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
    }
}
