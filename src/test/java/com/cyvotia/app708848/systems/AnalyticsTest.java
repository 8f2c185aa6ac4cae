/*
 * Clears the records that FlurryAgent and Crittercism keep, launches MainActivity under
 * Robolectric, and checks that launch opened a Flurry session with the app's key. It also checks
 * that launch logged a SESSION event whose parameters equal the metadata given to Crittercism. One
 * error is then reported while the activity runs and another after pause and stop, and only the
 * first may reach Flurry. Each recorded error is read as {message, text naming the exception
 * class, simple class name}.
 */
package com.cyvotia.app708848.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.crittercism.app.Crittercism;
import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.error.ErrorHandler;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J15: Flurry and Crittercism hear of the app's sessions, metadata and errors. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
    }

    @Test
    public void sessionWithMetadataAndErrorsWhileOpen() throws Exception {
        CoreTestSupport.freshStart();
        // FlurryAgent and Crittercism hold their records in static fields that outlive a test, so
        // both are cleared before the activity starts.
        FlurryAgent.reset();
        Crittercism.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        // The one expected map is compared with both the Flurry SESSION parameters and the
        // Crittercism metadata, so both services must receive the same five entries.
        Map<String, String> metadata = new HashMap<String, String>();
        metadata.put("APP_ID", "708848");
        metadata.put("BUILD_ID", "708848");
        metadata.put("USER_ID", "cyvotia");
        metadata.put("Display name", "CyvoTia News");
        metadata.put("Revision", "1.0");
        assertTrue(FlurryAgent.isSessionActive());
        assertEquals("FLURRY708848", FlurryAgent.getApiKey());
        List<FlurryAgent.Event> events = FlurryAgent.getEvents();
        assertEquals("SESSION", events.get(0).name);
        assertEquals(metadata, events.get(0).params);
        assertEquals("CRITTERCISM708848", Crittercism.getAppId());
        assertEquals(metadata, crittercismMetadata());

        ErrorHandler.handleException(new IllegalStateException("feed broke"));
        // Pausing and stopping must bring the open-session count back to zero; any earlier test
        // that left a session open would break the following assertFalse, which is another reason
        // for the reset.
        controller.pause().stop();
        assertFalse(FlurryAgent.isSessionActive());
        // An error reported with no session open is expected to be dropped, so the error list must
        // still hold one entry.
        ErrorHandler.handleException(new IllegalStateException("after stop"));

        List<String[]> errors = FlurryAgent.getErrors();
        assertEquals(1, errors.size());
        assertEquals("feed broke", errors.get(0)[0]);
        assertEquals("IllegalStateException", errors.get(0)[2]);
        assertTrue(errors.get(0)[1].contains("IllegalStateException"));
    }

    /**
     * Turns the Crittercism JSON into a map so assertEquals can compare it with a HashMap, with
     * each value read as a string. If setMetadata was never called, getMetadata gives null,
     * json.keys() throws NullPointerException, and the test fails.
     */
    private static Map<String, String> crittercismMetadata() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject json = Crittercism.getMetadata();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
