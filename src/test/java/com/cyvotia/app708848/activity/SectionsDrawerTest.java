/*
 * Checks the section drawer of the launcher screen against the stub config. The test waits for the
 * home feed and then checks that the drawer adapter has exactly four rows, each with the expected
 * name and an icon drawable. It then clicks each non-home section in turn. Photos is shown inside
 * MainActivity and fetches album.xml. About and Messages only record Intents for other activities,
 * which are read back from the shadow without being started.
 */
package com.cyvotia.app708848.activity;

import static com.cyvotia.app708848.CoreTestSupport.shownView;
import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.messagepostage.MessagePostageActivity;
import com.cyvotia.app708848.phonegap.PhoneGapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

/** J2: the drawer lists the configured sections and opens each by its type. */
@RunWith(RobolectricTestRunner.class)
public class SectionsDrawerTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
    }

    @Test
    public void drawerListsSectionsAndOpensEachByType() throws Exception {
        LocalServer server = CoreTestSupport.freshStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitUntil("home feed", () -> shownView(activity) == R.id.feedview);

        ListView sections = activity.findViewById(R.id.section_list);
        ListAdapter adapter = sections.getAdapter();
        // Drawer positions in order: index 1 is Photos, 2 is About and 3 is Messages, as the
        // clicks below rely on.
        String[] names = { "News", "Photos", "About", "Messages" };
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter inflate a fresh row, so each row is checked on
            // its own rather than through recycled list children.
            View row = adapter.getView(i, null, sections);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
        }

        sections.performItemClick(null, 1, 1);
        GridView album = activity.findViewById(R.id.albumview);
        // A count above one shows that the album feed was parsed into several items, not merely
        // that the grid became visible.
        waitUntil("album grid", () -> shownView(activity) == R.id.albumview
                && album.getAdapter() != null && album.getAdapter().getCount() > 1);
        assertEquals("Photos", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
        // The server's request log shows that the album view fetched its feed from the local
        // server.
        assertTrue(server.requests().contains("GET /feeds/album.xml"));

        sections.performItemClick(null, 2, 2);
        // Robolectric does not launch the requested activity; getNextStartedActivity returns the
        // recorded Intent and removes it from the queue, so each click is checked on its own.
        Intent html = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneGapActivity.class.getName(), html.getComponent().getClassName());
        // The HTML section is identified to PhoneGapActivity by name, through the "section" extra.
        assertEquals("About", html.getStringExtra("section"));

        sections.performItemClick(null, 3, 3);
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
        // The message section passes its post URL under the full extra key, pointing at the local
        // server port used by the stubs.
        assertEquals("http://localhost:8708/message", message.getStringExtra("com.cyvotia.app708848.UiExtra.URL"));
    }
}
