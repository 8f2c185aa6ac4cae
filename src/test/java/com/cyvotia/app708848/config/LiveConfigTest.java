/*
 * Checks that the live config from the host replaces the bundled one. The first test starts
 * MainActivity with a renamed config served and expects that title after a single request. The
 * second drives LiveJSONConfigLoader directly with a real downloader through a sequence of server
 * stubs. That sequence covers the kept copy reused within its max life, a fresh download once the
 * copy is too old, a failed download falling back to the kept copy, and a non-config body that is
 * not kept, leaving the bundled config. Each step depends on the kept file and the request count
 * left by the step before, so the order matters.
 */
package com.cyvotia.app708848.config;

import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.net.HttpClientDownloader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

/** J17: the live config from the host replaces the bundled one; kept copy, max life, fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class LiveConfigTest {

    /**
     * The path the loader requests for app 708848 on the local server.
     */
    private static final String PATH = "/config/708848/config.json";

    /**
     * The app name is the one field changed, so each load shows by name which config it came from.
     */
    private static byte[] configNamed(String appName) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/config/708848/config.json")), StandardCharsets.UTF_8);
        return json.replace("CyvoTia News", appName).getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void startUsesLiveConfigFromHost() throws Exception {
        LocalServer server = CoreTestSupport.freshStart();
        server.serve(PATH, configNamed("CyvoTia Live"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            waitUntil("title", () -> "CyvoTia Live".contentEquals(
                    ((TextView) controller.get().findViewById(R.id.titletext)).getText()));
            // The config is fetched exactly once during start, not once per screen or per system.
            assertEquals(1, server.requests().stream().filter(r -> r.equals("GET " + PATH)).count());
        } finally {
            CoreTestSupport.close(controller);
        }
    }

    @Test
    public void keptCopyReusedWithinMaxLifeThenFallbacks() throws Exception {
        LocalServer server = CoreTestSupport.freshStart();
        Context context = RuntimeEnvironment.getApplication();
        // Built by hand with the same file name, host and app id the app uses, so it reads and
        // writes the same kept file the activity would.
        LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", "http://localhost:8708", "708848");
        loader.init(context);
        HttpClientDownloader downloader = new HttpClientDownloader(context);
        downloader.init(context);
        loader.setDownloader(downloader);
        // Sets the kept copy's max life to 60 minutes.
        loader.setMaxLifeMinutes(60);

        server.serve(PATH, configNamed("Live A"));
        // There is no kept copy yet, so this downloads Live A and keeps it; this is the first
        // request.
        assertEquals("Live A", loader.loadConfig(context).getAppName());

        // within max life the kept file is used without asking the host
        server.serve(PATH, configNamed("Live B"));
        // The server now offers Live B, but the kept copy is still fresh, so Live A is returned
        // and no second request is made.
        assertEquals("Live A", loader.loadConfig(context).getAppName());
        assertEquals(1, server.requests().size());

        // past max life it downloads again
        File kept = new File(context.getFilesDir(), "live_config.json");
        // Backdating the file to 61 minutes ago puts it past the 60-minute max life, so the next
        // load downloads Live B; this is request two.
        kept.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
        assertEquals("Live B", loader.loadConfig(context).getAppName());

        // a negative max life always downloads; a failed download falls back to the kept copy
        loader.setMaxLifeMinutes(-1);
        server.serve(PATH, 404);
        // The -1 max life forces a download, request three, which gets a 404; the loader then
        // returns the kept Live B.
        assertEquals("Live B", loader.loadConfig(context).getAppName());
        assertEquals(3, server.requests().size());

        // a download that is not a config is not kept; with no kept copy the bundled one is used
        server.serve(PATH, "<html>".getBytes(StandardCharsets.UTF_8));
        kept.delete();
        assertEquals("CyvoTia News", loader.loadConfig(context).getAppName());
        // Confirms the unusable download was not written to the kept file.
        assertEquals(false, kept.exists());
        // The downloader was created here, not by the system manager, so it is destroyed here.
        downloader.destroy(context);
    }
}
