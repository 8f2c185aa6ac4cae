/*
 * Serves a copy of the stub config with Socialize enabled and test keys, then starts MainActivity.
 * It checks that socialize.properties is written with those keys. It also checks that the entity
 * loader named in Socialize's pre-init config recognises stored feed entries and opens them in
 * WebViewActivity, and that a resume restores that loader setting. Finally, AlbumImageActivity
 * must wrap the image in a layout ending with a caption bar tagged with a Socialize Entity. The
 * album activity has its own controller, which tearDown closes before the main one.
 */
package com.cyvotia.app708848.socialize;

import static com.cyvotia.app708848.CoreTestSupport.shownView;
import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.activity.AlbumImageActivity;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.activity.WebViewActivity;
import com.socialize.ConfigUtils;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J22: Socialize switched on in the config. */
@RunWith(RobolectricTestRunner.class)
public class SocializeTest {

    private static final String NEWS = "http://localhost:8708/feeds/news.xml";

    private ActivityController<MainActivity> controller;
    private ActivityController<AlbumImageActivity> album;

    @After
    public void tearDown() throws Exception {
        if (album != null) {
            album.pause().stop().destroy();
        }
        CoreTestSupport.close(controller);
    }

    @Test
    public void enabledWritesPropertiesWrapsAlbumImageAndLoadsStoredEntries() throws Exception {
        // The replacements only match the exact text in the stub file, spacing included. They
        // change every occurrence and leave the JSON untouched where nothing matches.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/config/708848/config.json")), StandardCharsets.UTF_8);
        json = json.replace("\"enabled\": false", "\"enabled\": true").replace("\"consumerKey\": \"\"", "\"consumerKey\": \"ck\"")
                .replace("\"consumerSecret\": \"\"", "\"consumerSecret\": \"cs\"");
        // The override is set before the activity starts, so the first config load already sees
        // Socialize enabled.
        CoreTestSupport.freshStart().serve("/config/708848/config.json", json.getBytes(StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // first run: the properties file for Socialize
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(main.getFilesDir(), "socialize.properties"))) {
            props.load(in);
        }
        assertEquals("ck", props.getProperty("socialize.consumer.key"));
        assertEquals("cs", props.getProperty("socialize.consumer.secret"));

        // a stored entry is one the registered loader can open
        ListView news = main.findViewById(R.id.feedview);
        waitUntil("news listed", () -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
        // Fully qualified because the Socialize Entity class is imported under the same simple
        // name.
        com.cyvotia.app708848.feed.components.Entity stored =
                (com.cyvotia.app708848.feed.components.Entity) news.getAdapter().getItem(0);
        // The loader class is whatever the app registered under socialize.entity.loader, created
        // by reflection the same way the library would.
        SocializeEntityLoader loader = (SocializeEntityLoader) Class.forName(
                ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader")).newInstance();
        // The entity's key is the entry URL, its name the title and its metadata the feed URL.
        // canLoad accepts it, but rejects a key that is not an entry of that feed.
        Entity entity = Entity.newInstance(stored.getUrl(), stored.getTitle());
        entity.setMetaData(NEWS);
        assertTrue(loader.canLoad(main, entity));
        Entity unknown = Entity.newInstance("http://localhost:8708/none", "none");
        unknown.setMetaData(NEWS);
        assertFalse(loader.canLoad(main, unknown));
        loader.loadEntity(main, entity);
        // Loading starts WebViewActivity with the feed URL under "url" and the entry URL under
        // "entry_url".
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(NEWS, opened.getStringExtra("url"));
        assertEquals(stored.getUrl(), opened.getStringExtra("entry_url"));

        // a later launch finds the properties file and still sets up the pre-init config
        ConfigUtils.getPreInitConfig().setProperty("socialize.entity.loader", null);
        controller.pause().resume();
        assertEquals(CyvoTiaEntityLoader.class.getName(), ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader"));

        // an album image opens under the action bar
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
        GridView grid = main.findViewById(R.id.albumview);
        waitUntil("album", () -> shownView(main) == R.id.albumview && grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent image = shadowOf(main).getNextStartedActivity();
        // Robolectric only records started activities, so the captured intent is used to build
        // AlbumImageActivity by hand.
        album = Robolectric.buildActivity(AlbumImageActivity.class, image).setup();
        // The content view's first child is the wrapping layout. It holds the album image, and its
        // last child is the caption bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) album.get().findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(root.findViewById(R.id.album_image));
        TextView bar = (TextView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(image.getStringExtra("caption"), bar.getText().toString());
        // The bar's tag is a Socialize Entity whose key is the image URL passed in the intent.
        assertEquals(image.getStringExtra("url"), ((Entity) bar.getTag()).getKey());
    }
}
