/*
 * Robolectric tests of image loading against the local stub server. They cover album thumbnails
 * and the full image screen, feed row icons, saving and restoring the image cache across an app
 * teardown, and MD5 file-name hashing on two threads. Each test resets the server first, and
 * ScreensTestSupport tears the app down afterwards, so screens and server overrides don't carry
 * over between tests. Images arrive from background work, so the checks poll the main looper
 * through waitUntil rather than asserting at once.
 */
package com.cyvotia.app708848;

import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app708848.activity.AlbumImageActivity;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.image.cache.ImageCacheRef;
import com.cyvotia.app708848.ui.SafeBitmapDrawable;
import com.cyvotia.app708848.util.HashUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

/** J3, J4, J18: images through the image cache, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    /**
     * The first feed thumbnail's URL. It serves as the image cache key and as the input to the
     * hash test.
     */
    private static final String THUMB = "http://localhost:8708/images/thumb1.png";

    private final ScreensTestSupport app = new ScreensTestSupport();
    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start();
        // Reset so that each test starts from the server with no overrides, as
        // CoreTestSupport.freshStart does.
        server.reset();
    }

    @After
    public void tearDown() throws Exception {
        app.tearDown();
    }

    @Test
    public void albumGridShowsThumbnailsAndTapOpensTheImageWithItsCaption() throws Exception {
        MainActivity main = app.mainAt(1);
        GridView grid = main.findViewById(R.id.albumview);
        // The grid counts as ready once it is shown with three children and its first cell is
        // visible.
        waitUntil("album thumbnails", () -> grid.isShown() && grid.getChildCount() == 3
                && grid.getChildAt(0).getVisibility() == View.VISIBLE);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The started intent is replayed into a new controller so that the image screen runs with
        // the extras the grid put into it. The test keeps this controller so it can destroy the
        // screen later.
        ActivityController<AlbumImageActivity> first = Robolectric.buildActivity(AlbumImageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AlbumImageActivity image = first.get();
        ViewFlipper flipper = image.findViewById(R.id.album_content_flipper);
        // The wait ends as soon as the flipper leaves child 0. The assert then requires child 1,
        // the one holding the image and caption.
        waitUntil("full image", () -> flipper.getDisplayedChild() != 0);
        assertEquals(1, flipper.getDisplayedChild());
        assertNotNull(((ImageView) image.findViewById(R.id.album_image)).getDrawable());
        assertEquals("Red sunset", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());

        // a second image stays whole when the first image's screen goes
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AlbumImageActivity second = app.next(main, AlbumImageActivity.class);
        ViewFlipper secondFlipper = second.findViewById(R.id.album_content_flipper);
        waitUntil("second image", () -> secondFlipper.getDisplayedChild() != 0);
        // The first image screen is destroyed while the second one shows its image. The second
        // screen's bitmap must then still be unrecycled.
        first.pause().stop().destroy();
        SafeBitmapDrawable shown = (SafeBitmapDrawable) ((ImageView) second.findViewById(R.id.album_image)).getDrawable();
        assertFalse(shown.getBitmap().isRecycled());
    }

    @Test
    public void feedRowGetsItsThumbnail() throws Exception {
        MainActivity main = app.mainAt(0);
        ListView list = main.findViewById(R.id.feedview);
        waitUntil("row thumbnail", () -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.entryIcon)).getDrawable());
    }

    @Test
    public void imageCacheIsSavedOnDestroyAndRestoredOnCreate() throws Exception {
        app.mainAt(0);
        // Waits until the thumbnail's cache entry holds data, so that the teardown below has a
        // loaded entry to save.
        waitUntil("thumbnail loaded", () -> SystemManager.getInstance().getCacheSystem().getImageCache()
                .get(THUMB).isDataLoaded(null));
        // an entry with no url is stored with an empty field and doesn't lose the rest
        SystemManager.getInstance().getCacheSystem().getImageCache().put("no-url", new ImageCacheRef());
        // Ends the first run so that the cache is saved. The server is reset before the second
        // run, whose requests the check below looks at.
        app.tearDown();
        server.reset();

        app.mainAt(0);
        ImageCacheRef restored = SystemManager.getInstance().getCacheSystem().getImageCache().get(THUMB);
        // A load time above 0 on the entry right after the restart shows that it came back from
        // the saved cache rather than being created fresh.
        assertTrue(restored.getLastTimeLoadedFromProvider() > 0);
        waitUntil("thumbnail reloaded", () -> restored.isDataLoaded(null));
        // The thumbnail must be reloaded from the restored cache, with no new download from the
        // server.
        assertFalse(server.requests().contains("GET /images/thumb1.png"));
    }

    @Test
    public void imageFileNamesHashTheSameOnTwoThreads() throws Exception {
        String expected = HashUtils.getMd5Hash(THUMB);
        // Each of the two threads hashes the same URL 200000 times and compares every result with
        // the one computed here on the test thread. A single mismatch on either thread fails the
        // test.
        Callable<Boolean> hashing = () -> {
            for (int i = 0; i < 200000; i++) {
                if (!expected.equals(HashUtils.getMd5Hash(THUMB))) {
                    return false;
                }
            }
            return true;
        };
        ExecutorService threads = Executors.newFixedThreadPool(2);
        Future<Boolean> one = threads.submit(hashing);
        Future<Boolean> two = threads.submit(hashing);
        // get waits for each task and rethrows any exception the task threw.
        assertTrue(one.get() && two.get());
        threads.shutdown();
    }
}
