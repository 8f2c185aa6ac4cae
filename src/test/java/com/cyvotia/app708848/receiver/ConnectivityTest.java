/*
 * Starts MainActivity against the stub server and sends the system broadcasts for airplane mode
 * and connectivity. It checks that ConnectionSystem's state follows each one. While airplane mode
 * is on, an image-cache request must report no connection and never reach the server. airplaneMode
 * writes the global setting before broadcasting, so the value is already in place when the
 * broadcast is handled.
 */
package com.cyvotia.app708848.receiver;

import static com.cyvotia.app708848.CoreTestSupport.shownView;
import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.image.cache.ImageCacheRef;
import com.cyvotia.app708848.systems.ConnectionSystem;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

/** J21: connectivity broadcasts set the connection state; offline loads don't reach the network. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
    }

    private static void airplaneMode(int on) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    @Test
    public void airplaneModeBroadcastStopsProviderLoads() throws Exception {
        LocalServer server = CoreTestSupport.freshStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the feed view ensures the app has started before the connection system is
        // read and the broadcasts are sent.
        waitUntil("home feed", () -> shownView(controller.get()) == R.id.feedview);
        ConnectionSystem connection = SystemManager.getInstance().getConnectionSystem();

        airplaneMode(1);
        waitUntil("airplane state", () -> connection.getConnectionState() == ConnectionSystem.State.AIRPLANE_MODE);

        // Starts at 0 and is set from the callback, which may run on another thread. The wait
        // below therefore depends on the returned code being nonzero.
        AtomicInteger result = new AtomicInteger();
        SystemManager.getInstance().getCacheSystem().getImageCache().get("http://localhost:8708/images/photo1.png",
                new ICallback<ImageCacheRef>() {
                    // Only onCompleteImmediate records the code. The other callbacks are left
                    // empty because the assertions need just the result code.
                    public void onCompleteImmediate(ImageCacheRef obj, Integer code) {
                        result.set(code);
                    }

                    public void onCompleteUI(ImageCacheRef obj, Integer code) {
                    }

                    public void onError(Exception e, Integer code) {
                    }

                    public void onMessage(String message) {
                    }
                });
        waitUntil("image result", () -> result.get() != 0);
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, result.get());
        // The request log must hold no GET for the image, proving the cache refused without
        // touching the network.
        assertFalse(server.requests().contains("GET /images/photo1.png"));

        // Turning airplane mode off must bring the state back to CONNECTED before the next step.
        airplaneMode(0);
        waitUntil("connected state", () -> connection.getConnectionState() == ConnectionSystem.State.CONNECTED);

        // the network goes while airplane mode stays off
        Application app = RuntimeEnvironment.getApplication();
        // With no active network plus a connectivity broadcast, the state must leave CONNECTED.
        // The test does not check which other state it takes.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("disconnected state", () -> connection.getConnectionState() != ConnectionSystem.State.CONNECTED);
    }
}
