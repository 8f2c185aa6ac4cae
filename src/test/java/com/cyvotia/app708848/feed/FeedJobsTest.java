/*
 * Runs the feed jobs against the local server through MainActivity and FeedCache: a refresh that
 * merges a changed feed, refresh errors shown as dialogs, a list refresh held back while the list
 * flings, an unparsable feed, and a file-backed FeedCache as the feed store. Each test starts its
 * own server stubs, and close tears down both the activity and the SystemManager singleton's
 * systems so no feed state carries into the next test. launchListed, listedTitles and the text
 * helpers read the UI, while fileCache and load drive a FeedCache directly and newsRequests counts
 * how often the server was asked for the news feed.
 */
package com.cyvotia.app708848.feed;

import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.cache.FeedCache;
import com.cyvotia.app708848.feed.cache.FeedCacheRefFactory;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.feed.provider.FeedCacheProvider;
import com.cyvotia.app708848.systems.FeedSystem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;

/** The feed jobs J1 (home feed), J4's deferred list refresh, J7, J9, J10 and J20, run against the local server. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * The full URL of the news feed, used as the FeedCache key and file name source in the file
     * cache test.
     */
    private static final String NEWS = "http://localhost:8708/feeds/news.xml";
    /**
     * The first item's title in the stub news feed; the refresh test replaces this item.
     */
    private static final String FIRST = "Harbour festival opens this weekend";

    private LocalServer server;
    private ActivityController<? extends Activity> controller;
    private String news;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Reset clears stubs left by earlier tests, so each test starts with the default
        // responses.
        server.reset();
        // The stub feed's raw text, used to build changed feeds and compared with the cache file
        // byte for byte.
        news = new String(Files.readAllBytes(Paths.get("stubs/data/feeds/news.xml")), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() throws Exception {
        close();
        server.reset();
    }

    /**
     * SystemManager is shared across tests, so its ORM system and the manager itself are torn down
     * here after the activity, or feed state would carry over.
     */
    private void close() throws Exception {
        CoreTestSupport.close(controller);
        controller = null;
        Context app = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().getORMSystem().onDestroy(app);
        SystemManager.getInstance().onDestroy(app);
    }

    /**
     * Waits until the feed list is both shown and has rows, so a test starts with the home feed
     * fully loaded.
     */
    private MainActivity launchListed() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = (MainActivity) controller.get();
        ListView list = activity.findViewById(R.id.feedview);
        waitUntil("the home feed", () -> list.isShown() && list.getChildCount() > 0);
        return activity;
    }

    /**
     * Reads the titles from the adapter rather than the row views, so items scrolled off screen
     * are counted too.
     */
    private static List<String> listedTitles(Activity activity) {
        List<String> titles = new ArrayList<String>();
        ListView list = activity.findViewById(R.id.feedview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void j7RefreshMergesTheChangedFeed() throws Exception {
        MainActivity activity = launchListed();
        // Cuts out the first item, from its opening tag to just past its closing tag, and puts the
        // ferry item in its place; the three-item stub stays at three items, with the harbour item
        // gone.
        int start = news.indexOf("<item>");
        String changed = news.substring(0, start)
                + "<item><title>Ferry timetable changes</title><guid>http://localhost:8708/news/ferry</guid>"
                + "<description>New times from Monday.</description></item>"
                + news.substring(news.indexOf("</item>", start) + "</item>".length());
        server.serve("/feeds/news.xml", changed.getBytes(StandardCharsets.UTF_8));

        // a tap on the drawer handle's refresh icon, through the window
        Rect icon = new Rect();
        activity.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
        waitUntil("the merged feed", () -> listedTitles(activity).contains("Ferry timetable changes"));
        // Idling the main looper for two seconds lets delayed tasks run, such as closing the
        // drawer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(((SlidingDrawer) activity.findViewById(R.id.slider)).isOpened());
        assertFalse(listedTitles(activity).contains(FIRST));
        assertEquals(3, listedTitles(activity).size());
        // The dropped harbour entry is still stored and can be found by its URL; its status reads
        // 1.
        assertEquals(1, FeedManager.getInstance().loadEntryByUrl("http://localhost:8708/news/harbour-festival").getStatus());
    }

    @Test
    public void j7FailedOrOfflineRefreshShowsADialog() throws Exception {
        MainActivity activity = launchListed();
        server.serve("/feeds/news.xml", 404);
        // The menu refresh gets a 404 and reports it in an alert dialog, while the list keeps its
        // three items.
        shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
        waitUntil("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.RESULT_FAIL_NOT_FOUND),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, listedTitles(activity).size());

        // Clears the latest dialog so the next assert cannot pass on the earlier one.
        ShadowAlertDialog.reset();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
        // No waitUntil is needed, because offline the dialog is shown at once, with no load
        // attempted.
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void j4ListRefreshWaitsWhileTheListFlings() throws Exception {
        MainActivity activity = launchListed();
        ListView list = activity.findViewById(R.id.feedview);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // A one-element array, so the anonymous observer can increment the count.
        int[] refreshes = { 0 };
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // While flinging, message 10004 causes no data-set change; the first idle state delivers
        // the held change once, and a second idle has nothing left to deliver.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        activity.getMessageHandler().sendEmptyMessage(10004);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, refreshes[0]);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, refreshes[0]);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, refreshes[0]);
        // settled, a refresh goes straight through (thumbnail loads may add their own)
        activity.getMessageHandler().sendEmptyMessage(10004);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refreshes[0] >= 2);
    }

    @Test
    public void j9UnparsableFeedShowsItsError() throws Exception {
        // a 404 is in LoadErrorTest
        server.serve("/feeds/news.xml", "Not a feed".getBytes(StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        waitUntil("the error view", () -> activity.findViewById(R.id.errorview).isShown());
        assertEquals(activity.getString(R.string.RESULT_FAIL_BAD_FEED), text(activity, R.id.error_text));
        assertEquals("Aw Snap!", text(activity, R.id.slider_text));
    }

    /**
     * Builds a FeedCache that loads through the feed system's own reader and downloader, with
     * FeedCacheRefFactory mapping each URL to its cache file; init must come after both setters.
     */
    private static FeedCache fileCache(Context app) {
        FeedSystem feeds = SystemManager.getInstance().getFeedSystem();
        FeedCache cache = new FeedCache(app);
        cache.setFeedProvider(new FeedCacheProvider(feeds.getProvider().getReader(), feeds.getFeedDownloader()));
        cache.setObjectFactory(new FeedCacheRefFactory(cache));
        cache.init(app);
        return cache;
    }

    /**
     * Waits for the UI-thread callback, the one that delivers the feed; the immediate and error
     * callbacks are ignored, so a failed load would just time out.
     */
    private static Feed load(FeedCache cache) throws InterruptedException {
        Feed[] loaded = new Feed[1];
        cache.getFeed(NEWS, new ICallback<Feed>() {
            public void onCompleteImmediate(Feed feed, Integer result) {
            }

            public void onCompleteUI(Feed feed, Integer result) {
                loaded[0] = feed;
            }

            public void onError(Exception e, Integer result) {
            }

            public void onMessage(String message) {
            }
        });
        waitUntil("the feed", () -> loaded[0] != null);
        return loaded[0];
    }

    /**
     * Counts only news feed requests, since other requests can also appear in the log.
     */
    private int newsRequests() {
        return java.util.Collections.frequency(server.requests(), "GET /feeds/news.xml");
    }

    @Test
    public void j20FileFeedCacheAsTheFeedStore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The manager is created by hand so its feed system exists before the activity starts and
        // the file cache can be set as the feed store.
        SystemManager.getInstance().onCreate(app);
        FeedCache cache = fileCache(app);
        SystemManager.getInstance().getFeedSystem().setFeedStore(cache);
        // no cache file yet: the provider downloads the feed into it
        assertEquals(3, listedTitles(launchListed()).size());
        // A fresh factory over the same cache yields the same file for the URL, so the stored feed
        // can be read straight from disk.
        File file = new FeedCacheRefFactory(cache).create(NEWS).getFile(app);
        assertEquals(news, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        cache.destroy(app);

        // a new cache reads the fresh file, not the server; past feed.max.life (1 h) it loads again
        server.serve("/feeds/news.xml", news.replace("CyvoTia Sample News", "Changed").getBytes(StandardCharsets.UTF_8));
        int asked = newsRequests();
        cache = fileCache(app);
        assertEquals("CyvoTia Sample News", load(cache).getTitle());
        assertEquals(asked, newsRequests());
        cache.destroy(app);
        // Two hours old is past the one-hour max life, so the next cache downloads again and sees
        // the changed title.
        file.setLastModified(System.currentTimeMillis() - 2 * 3600000L);
        cache = fileCache(app);
        assertEquals("Changed", load(cache).getTitle());
        cache.destroy(app);
    }
}
