/*
 * Covers the error view shown when a section's feed cannot be loaded. In the first test the album
 * feed is stubbed as a 404, so choosing Photos shows the error view, with the not-found
 * description as its text and "Aw Snap!" in the status bar. Its button then returns to the News
 * feed. In the second test the shadow connectivity manager reports no active network before the
 * activity starts, so the very first load ends on the error view with "No Internet Connection" in
 * both the error text and the status bar.
 */
package com.cyvotia.app708848.activity;

import static com.cyvotia.app708848.CoreTestSupport.shownView;
import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.cache.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

/** J9: a feed that can't be had shows the error view; its button goes back to the previous section. */
@RunWith(RobolectricTestRunner.class)
public class LoadErrorTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
    }

    @Test
    public void missingFeedShowsErrorViewWhoseButtonGoesBack() throws Exception {
        LocalServer server = CoreTestSupport.freshStart();
        // Only the album feed fails; news.xml is still served normally, so the home feed loads
        // first and there is a section to go back to.
        server.serve("/feeds/album.xml", 404);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.slider_text);
        waitUntil("home feed", () -> shownView(activity) == R.id.feedview);

        ((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
        waitUntil("error view", () -> shownView(activity) == R.id.errorview);
        // The expected text comes from Result's own description of RESULT_FAIL_NOT_FOUND, so the
        // test does not depend on the wording of that resource.
        assertEquals(Result.getResultDescription(activity, Result.RESULT_FAIL_NOT_FOUND),
                ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
        assertEquals("Aw Snap!", status.getText().toString());

        // The error button must go back to the previous section, News, rather than retry the
        // failing album.
        activity.findViewById(R.id.error_button).performClick();
        waitUntil("news again", () -> shownView(activity) == R.id.feedview && "News".contentEquals(status.getText()));
    }

    @Test
    public void offlineShowsNoConnection() throws Exception {
        CoreTestSupport.freshStart();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. It is set before the activity is built so the
        // very first feed load sees it.
        shadowOf(manager).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitUntil("error view", () -> shownView(activity) == R.id.errorview);

        // The same message is expected in the error view and in the drawer status text.
        assertEquals("No Internet Connection", ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
        assertEquals("No Internet Connection", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
    }
}
