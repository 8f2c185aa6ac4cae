/*
 * Checks that SafePushService starts only when the served config holds a non-empty Urban Airship
 * key and a non-empty secret. For each case, startedWith writes the given values into the empty
 * key and secret fields of the sample config and serves the result at the config path. It then
 * starts the service once under Robolectric, reads isStarted, and destroys the service before the
 * next case.
 */
package com.cyvotia.app708848.urbanairship;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.SystemManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J23: the push service starts only with an Urban Airship key and secret in the config. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        SystemManager.getInstance().getConfigSystem().onDestroy(app);
    }

    private boolean startedWith(String key, String secret) throws Exception {
        // Destroys the config system and deletes the saved live_config.json so that each case
        // begins from the config served below.
        SystemManager.getInstance().getConfigSystem().onDestroy(app);
        new File(app.getFilesDir(), "live_config.json").delete();
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/config/708848/config.json")), StandardCharsets.UTF_8);
        // The replace only matches fields written exactly as "key": "" and "secret": "". If the
        // sample file spaces them differently, nothing changes, and both cases run with empty
        // values.
        json = json.replace("\"key\": \"\"", "\"key\": \"" + key + "\"").replace("\"secret\": \"\"", "\"secret\": \"" + secret + "\"");
        CoreTestSupport.freshStart().serve("/config/708848/config.json", json.getBytes(StandardCharsets.UTF_8));
        // isStarted is read before destroy(), because destroying the service ends the run being
        // checked.
        ServiceController<SafePushService> service = Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
        boolean started = service.get().isStarted();
        service.destroy();
        return started;
    }

    @Test
    public void startsOnlyWithKeyAndSecret() throws Exception {
        // A key with an empty secret must not start the service; the same key with a secret must.
        assertFalse(startedWith("ua-key", ""));
        assertTrue(startedWith("ua-key", "ua-secret"));
    }
}
