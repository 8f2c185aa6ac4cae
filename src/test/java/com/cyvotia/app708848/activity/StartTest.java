/*
 * Checks the first launch of the launcher screen against the stub server. The test waits until the
 * home feed is listed, then checks the header title and colour, the drawer status text, and the
 * refresh icon and progress states that mark a finished load. It also checks the first rows'
 * author text and geo and audio icons, and that both the config and the news feed were requested
 * from the server.
 */
package com.cyvotia.app708848.activity;

import static com.cyvotia.app708848.CoreTestSupport.shownView;
import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.feed.components.Entity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

/** J1: the launcher loads the config, themes the header and lists the home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
    }

    @Test
    public void startListsHomeFeedUnderThemedHeader() throws Exception {
        LocalServer server = CoreTestSupport.freshStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.feedview);

        // All three conditions are needed: an adapter alone can exist before rows are laid out,
        // and more than one child shows at least two rows to inspect below.
        waitUntil("home feed", () -> list.getAdapter() != null && list.getChildCount() > 1
                && shownView(activity) == R.id.feedview);

        TextView title = activity.findViewById(R.id.titletext);
        assertEquals("CyvoTia News", title.getText().toString());
        // The header background is a ColorDrawable holding the theme colour from the config,
        // compared as a packed int.
        assertEquals(Color.parseColor("#1A3D6D"), ((ColorDrawable) title.getBackground()).getColor());
        assertEquals("News", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
        // A visible refresh icon with the progress spinner gone marks a load that has finished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slider_refresh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.slider_progress).getVisibility());
        // The adapter item is checked separately from the view, so the feed order is pinned even
        // if the row layout changes.
        assertEquals("Harbour festival opens this weekend", ((Entity) list.getAdapter().getItem(0)).getTitle());
        View first = list.getChildAt(0);
        // The author line shows the feed's author value unchanged, the address followed by the
        // name in parentheses.
        assertEquals("news@example.com (Ann Reporter)", ((TextView) first.findViewById(R.id.authorName)).getText().toString());
        // The first item carries a location but no audio, and the second carries audio, so each
        // icon is checked both shown and hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.entryGeoIcon).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.entryAudioIcon).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.entryAudioIcon).getVisibility());
        assertTrue(server.requests().contains("GET /config/708848/config.json"));
        assertTrue(server.requests().contains("GET /feeds/news.xml"));
    }
}
