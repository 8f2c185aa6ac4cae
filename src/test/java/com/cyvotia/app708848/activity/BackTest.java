/*
 * Checks how the launcher screen handles Back, driven through a Robolectric activity controller
 * against the stubbed server. The home feed opens first, then drawer position 1 switches to the
 * Photos album. The first Back must restore the News feed and leave News as the history's last
 * entry. The second Back, with no earlier section left, must finish the activity. The controller
 * is kept in a field so the @After step can close it even when an assertion fails part way.
 */
package com.cyvotia.app708848.activity;

import static com.cyvotia.app708848.CoreTestSupport.shownView;
import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J8: Back returns to the previous section, and with none left does the default Back. */
@RunWith(RobolectricTestRunner.class)
public class BackTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
    }

    @Test
    public void backReturnsToPreviousSectionThenLeaves() throws Exception {
        // The returned server is not needed here, since every request is answered by the default
        // stubs.
        CoreTestSupport.freshStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.slider_text);
        // waitUntil polls until the condition holds, because feeds load off the main thread and
        // the view flipper changes only after the load completes.
        waitUntil("home feed", () -> shownView(activity) == R.id.feedview);

        ((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
        // Position 1 in the drawer is Photos, so both the album grid and the "Photos" status text
        // must appear before Back is tested.
        waitUntil("album", () -> shownView(activity) == R.id.albumview && "Photos".contentEquals(status.getText()));

        activity.onBackPressed();
        waitUntil("news again", () -> shownView(activity) == R.id.feedview && "News".contentEquals(status.getText()));
        // The history system's last entry is the section now shown, so this checks that Back left
        // News on top rather than pushing Photos again.
        assertEquals("News", SystemManager.getInstance().getHistorySystem().getLast().section);
        assertFalse(activity.isFinishing());

        // With only News left in history, Back falls through to the default behaviour, which
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
