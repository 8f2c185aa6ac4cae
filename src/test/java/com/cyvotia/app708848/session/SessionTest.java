/*
 * Restarts MainActivity several times against the stub server. It counts GET calls to the
 * analytics session endpoint and the session_open files left in the app's files directory. Before
 * each start that should record a session, lastStartSecondsAgo sets SessionSystem's private
 * lastTime by reflection to 11 seconds back. The sequence then checks each case in turn: a first
 * start sends, a quick restart sends nothing, a failed send keeps its record, and the next start
 * sends the kept record plus its own. The new-user endpoint must be called once in all.
 */
package com.cyvotia.app708848.session;

import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.systems.SessionSystem;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

/** J16: usage sessions sent to the host's session API. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static final String OPEN = "/analytics/log_application_session";

    private LocalServer server;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
    }

    @Test
    public void downloadOnceOpenSessionPerStartFailedSendKept() throws Exception {
        server = CoreTestSupport.freshStart();
        SessionSystem sessions = (SessionSystem) SystemManager.getInstance().getSystem("session");
        lastStartSecondsAgo(sessions, 11);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the queue is drained and at least one open call arrived, so later counts
        // start from a settled state.
        waitUntil("first sessions", () -> sessions.getSessionQueueSize() == 0 && calls(OPEN) >= 1);

        // a restart within 10 s records no session
        controller.pause().stop().start().resume();

        // the session API fails: the record stays stored
        server.serve(OPEN, 500);
        lastStartSecondsAgo(sessions, 11);
        controller.pause().stop().start().resume();
        waitUntil("failed send", () -> sessions.getSessionQueueSize() == 0 && calls(OPEN) >= 2);
        // Two calls: the first start's and the one the 500 rejected. The quick restart added none.
        assertEquals(2, calls(OPEN));
        assertEquals(1, storedOpenSessions());

        // the next start sends the kept record and its own
        server.serve(OPEN, "OK".getBytes());
        lastStartSecondsAgo(sessions, 11);
        controller.pause().stop().start().resume();
        waitUntil("resend", () -> sessions.getSessionQueueSize() == 0 && calls(OPEN) >= 4);
        // Four calls in total: the two earlier ones, the kept record and the new start's own
        // record.
        assertEquals(4, calls(OPEN));
        assertEquals(0, storedOpenSessions());
        // Across four starts the new-user endpoint is hit only once.
        assertEquals(1, calls("/analytics/log_application_new_user"));
    }

    private long calls(String path) {
        // Requests are logged as "GET path?query". Matching up to the "?" keeps paths that merely
        // share the prefix out of the count.
        return server.requests().stream().filter(r -> r.startsWith("GET " + path + "?")).count();
    }

    private static int storedOpenSessions() {
        return RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.startsWith("session_open")).length;
    }

    private static void lastStartSecondsAgo(SessionSystem sessions, int seconds) throws Exception {
        Field last = SessionSystem.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        // The L suffix keeps the seconds-to-milliseconds product in long arithmetic before it is
        // subtracted from the current time.
        last.setLong(sessions, System.currentTimeMillis() - seconds * 1000L);
    }
}
