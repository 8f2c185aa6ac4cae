/*
 * Runs the app's database layer under Robolectric against a local HTTP server, bringing up
 * SystemManager and its ORM system before each test and destroying them in reverse order
 * afterwards. One test stores the three-item news feed, replaces that feed with a one-item feed so
 * the old entries drop out of the feed's list while staying in the table, and then checks how
 * FeedEntryPurger trims them against a cap. The other test reruns the create script on the schema
 * that setUp already built and expects the SQLite failure to come back wrapped in a DBException.
 */
package com.cyvotia.app708848.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.DBException;
import com.cyvotia.app708848.feed.FeedEntryPurger;
import com.cyvotia.app708848.feed.FeedManager;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/** J19: the schema scripts under the app's ORMLite classes, and the purge of deleted entries. */
@RunWith(RobolectricTestRunner.class)
public class DbScriptTest {

    private static final String NEWS = "http://localhost:8708/feeds/news.xml";

    private Context app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start();
        // LocalServer.start hands back the server already running from an earlier test, so reset
        // drops the served overrides and the recorded requests that test left behind.
        server.reset();
        SystemManager.getInstance().onCreate(app);
        SystemManager.getInstance().getORMSystem().onCreate(app);
    }

    @After
    public void tearDown() throws Exception {
        SystemManager.getInstance().getORMSystem().onDestroy(app);
        SystemManager.getInstance().onDestroy(app);
        server.reset();
    }

    @Test
    public void createdSchemaStoresMergesAndPurgesFeeds() throws Exception {
        FeedManager feeds = FeedManager.getInstance();
        // With no override in place, the server answers /feeds/ requests from its data directory,
        // so this stores the three items of the sample news.xml.
        assertEquals(Result.RESULT_SUCCESS, feeds.updateFeed(app, NEWS, null).getResult());
        Feed feed = feeds.loadFeedByUrl(NEWS);
        List<Entity> entries = feeds.loadByFeed(feed);
        assertEquals(3, entries.size());
        assertEquals("http://localhost:8708/news/harbour-festival", entries.get(0).getUrl());

        // a feed with one new item: the three stored entries are marked deleted
        server.serve("/feeds/news.xml", ("<rss version=\"2.0\"><channel><title>N</title><item><title>New</title>"
                + "<guid>http://localhost:8708/news/new</guid></item></channel></rss>").getBytes(StandardCharsets.UTF_8));
        // After this update, loadByFeed returns only the new item, yet loadEntryByUrl still finds
        // an old entry with status 1: the old rows stay in the table and loadByFeed leaves them
        // out.
        feeds.updateFeed(app, NEWS, null);
        assertEquals(1, feeds.loadByFeed(feed).size());
        assertEquals(1, feeds.loadEntryByUrl("http://localhost:8708/news/tram-podcast").getStatus());

        // deleted entries past the cap are removed, live ones stay
        FeedEntryPurger purger = new FeedEntryPurger(app);
        // The table now holds four rows, three of them marked. A cap of 3 removes none of the
        // marked rows; a cap of 2 removes one. That leaves 3 rows, and the live "New" entry is
        // still among them.
        assertEquals(0, purger.purge(3));
        assertEquals(1, purger.purge(2));
        assertEquals(3, feeds.getFeedEntryDao().countOf());
        assertEquals("New", feeds.loadByFeed(feed).get(0).getTitle());
    }

    @Test
    public void aFailingScriptRaisesDBException() throws Exception {
        // This is the database whose tables the ORM system created in setUp.
        SQLiteDatabase db = SystemManager.getInstance().getORMSystem().getHelper().getWritableDatabase();
        try {
            new SqlLiteRunner(db, "db_create.xml").execute(app);
            fail("tables exist already");
        } catch (DBException expected) {
            // The cause carries SQLite's own message, and the check depends on its "already
            // exists" wording.
            assertTrue(expected.getCause().getMessage().contains("already exists"));
        }
    }
}
