package com.cyvotia.app708848;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cyvotia.app708848.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts screens the way the app does, against the local server, and tears the systems down
 * after each test (SystemManager is a singleton that outlives a test).
 */
final class ScreensTestSupport {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The launcher screen, switched to the section at this drawer position. */
    MainActivity mainAt(int section) {
        MainActivity main = start(MainActivity.class, null);
        ListView sections = main.findViewById(R.id.section_list);
        sections.performItemClick(null, section, section);
        return main;
    }

    /** Starts the activity the given one asked for last. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return start(type, intent);
    }

    void tearDown() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = started.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        android.content.Context app = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().getORMSystem().onDestroy(app);
        SystemManager.getInstance().onDestroy(app);
        shadowOf(Looper.getMainLooper()).idle();
        CoreTestSupport.close(null);
    }
}
