package com.cyvotia.app708848;

import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app708848.activity.AlbumImageActivity;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.image.cache.ImageCacheRef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

/** J3, J4, J18: images through the image cache, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    private static final String THUMB = "http://localhost:8708/images/thumb1.png";

    private final ScreensTestSupport app = new ScreensTestSupport();
    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start();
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
        waitUntil("album thumbnails", () -> grid.isShown() && grid.getChildCount() == 3
                && grid.getChildAt(0).getVisibility() == View.VISIBLE);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlbumImageActivity image = app.next(main, AlbumImageActivity.class);
        ViewFlipper flipper = image.findViewById(R.id.album_content_flipper);
        waitUntil("full image", () -> flipper.getDisplayedChild() != 0);
        assertEquals(1, flipper.getDisplayedChild());
        assertNotNull(((ImageView) image.findViewById(R.id.album_image)).getDrawable());
        assertEquals("Red sunset", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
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
        waitUntil("thumbnail loaded", () -> SystemManager.getInstance().getCacheSystem().getImageCache()
                .get(THUMB).isDataLoaded(null));
        app.tearDown();
        server.reset();

        app.mainAt(0);
        ImageCacheRef restored = SystemManager.getInstance().getCacheSystem().getImageCache().get(THUMB);
        assertTrue(restored.getLastTimeLoadedFromProvider() > 0);
        waitUntil("thumbnail reloaded", () -> restored.isDataLoaded(null));
        assertFalse(server.requests().contains("GET /images/thumb1.png"));
    }
}
