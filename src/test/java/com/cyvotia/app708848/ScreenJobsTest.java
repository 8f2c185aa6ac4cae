/*
 * Robolectric tests, run against the local stub server, for screens reached from the main feed and
 * its sections. They cover the entry web page and its custom link schemes, the map screen with a
 * shadowed geocoder, opening an entry through FeedLaunchActivity, posting a message, the bundled
 * HTML section, the release of the audio service, and the empty test layout. After audioService()
 * installs ShadowMediaPlayer hooks, those hooks record each data source and each created player
 * into this instance's lists, which is how playback is checked. Each test resets the server first
 * and ends with the app torn down.
 */
package com.cyvotia.app708848;

import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708848.activity.EmptyActivity;
import com.cyvotia.app708848.activity.FeedLaunchActivity;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.activity.MapViewActivity;
import com.cyvotia.app708848.activity.WebViewActivity;
import com.cyvotia.app708848.map.MapOverlay;
import com.cyvotia.app708848.media.audio.AudioService;
import com.cyvotia.app708848.messagepostage.MessagePostageActivity;
import com.cyvotia.app708848.phonegap.PhoneGapActivity;
import com.cyvotia.app708848.phonegap.PhoneGapTabActivity;
import com.google.android.maps.MapView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.LocalServer;

/** J5, J6, J10, J12, J13, J24, J25, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * The feed that FeedLaunchActivity receives as its url extra.
     */
    private static final String NEWS = "http://localhost:8708/feeds/news.xml";
    /**
     * The podcast file that the entry page's playaudio link is expected to hand to the player.
     */
    private static final String AUDIO = "http://localhost:8708/media/tram-podcast.mp3";

    private final ScreensTestSupport app = new ScreensTestSupport();
    private LocalServer server;
    /**
     * The data sources the shadow players were asked to play, in order. The list only fills once
     * audioService() has installed the provider.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();
    /**
     * Each MediaPlayer created after audioService(), in creation order, so tests can read the
     * state of the first one.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() {
        server = LocalServer.start();
        server.reset();
    }

    @After
    public void tearDown() throws Exception {
        app.tearDown();
    }

    /** A created AudioService that AudioServiceClient's binds reach; its players are recorded. */
    private AudioService audioService() {
        // setupService creates the service. Registering its binder for the component makes binds
        // to AudioService connect to this same instance, so the client and the test drive one
        // service.
        AudioService service = Robolectric.setupService(AudioService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), service.onBind(null));
        // Each source is recorded and given media info of 1000 ms with no preparation delay, so
        // players can be prepared and started without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new MediaInfo(1000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return service;
    }

    private WebView openEntry(MainActivity main, int position) throws Exception {
        ListView list = main.findViewById(R.id.feedview);
        // Waits until the adapter holds the three news entries, so the clicked position maps to a
        // loaded entry.
        waitUntil("news listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The click passes no row view, only the position and id. The screen has to open from
        // those alone.
        list.performItemClick(null, position, position);
        // app.next builds the activity that main started, so the returned WebView belongs to the
        // new entry page.
        return app.next(main, WebViewActivity.class).findViewById(R.id.web_view);
    }

    @Test
    public void entryPageShowsTheEntryAndRoutesItsLinks() throws Exception {
        MainActivity main = app.mainAt(0);
        audioService();

        WebView podcast = openEntry(main, 1);
        // The entry page loads its HTML through loadDataWithBaseURL, so the shadow's last such
        // call holds the entry text.
        assertTrue(shadowOf(podcast).getLastLoadDataWithBaseURL().data.contains("Podcast: the mayor on the new tram line"));
        // Calls the page's WebViewClient directly, as a link tap would. The text after the scheme
        // is left meaningless, so the audio to play has to come from the opened entry, here AUDIO.
        shadowOf(podcast).getWebViewClient().shouldOverrideUrlLoading(podcast, "playaudio://this-does-not-matter");
        waitUntil("audio played", () -> played.contains(DataSource.toDataSource(AUDIO)));

        WebView snow = openEntry(main, 2);
        WebViewActivity snowPage = (WebViewActivity) snow.getContext();
        // A playvideo link is expected to start a plain ACTION_VIEW with the entry's video URL and
        // MIME type, not an in-app screen.
        shadowOf(snow).getWebViewClient().shouldOverrideUrlLoading(snow, "playvideo://this-does-not-matter");
        Intent video = shadowOf(snowPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://localhost:8708/media/first-snow.mp4", video.getDataString());
        assertEquals("video/mp4", video.getType());

        String link = "http://localhost:8708/news/elsewhere";
        // Robolectric's package manager resolves no activities for this intent on its own, so a
        // browser entry is registered for the link. An ordinary http link must then leave the page
        // as a view intent with the URL unchanged.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        shadowOf(snow).getWebViewClient().shouldOverrideUrlLoading(snow, link);
        assertEquals(link, shadowOf(snowPage).getNextStartedActivity().getDataString());

        WebView harbour = openEntry(main, 0);
        WebViewActivity harbourPage = (WebViewActivity) harbour.getContext();
        // A showmap link must open MapViewActivity with the entry's coordinates as string extras
        // and the entry title as the caption.
        shadowOf(harbour).getWebViewClient().shouldOverrideUrlLoading(harbour, "showmap://this-does-not-matter");
        Intent map = shadowOf(harbourPage).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("51.5033", map.getStringExtra("lat"));
        assertEquals("-0.1196", map.getStringExtra("long"));
        assertEquals("Harbour festival opens this weekend", map.getStringExtra("caption"));
    }

    /** Answers every reverse geocoding with one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "Westminster Bridge");
            address.setLocality("London");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void mapCentresTheMarkerAndFindsTheAddress() {
        // The map screen takes its coordinates as string extras, as the showmap link sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
                .putExtra("lat", "51.5033").putExtra("long", "-0.1196").putExtra("caption", "Harbour");
        MapViewActivity map = app.start(MapViewActivity.class, intent);
        MapView view = map.findViewById(R.id.feed_map_view);
        // MapView works in microdegrees: 51.5033 × 1,000,000 = 51503300, and -0.1196 gives
        // -119600.
        assertEquals(51503300, view.getMapCenter().getLatitudeE6());
        assertEquals(-119600, view.getMapCenter().getLongitudeE6());
        // The first overlay holds the single marker, titled with the caption extra.
        MapOverlay overlay = (MapOverlay) view.getOverlays().get(0);
        assertEquals(1, overlay.size());
        assertEquals("Harbour", overlay.getItem(0).getTitle());

        // The find-address item looks up the shown position. With the shadow's one address, the
        // query joins the address line and the locality with a space: 'Westminster Bridge' +
        // 'London'.
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        assertEquals("geo:0,0?q=Westminster Bridge London", shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedLaunchOpensTheEntryPage() throws Exception {
        MainActivity main = app.mainAt(0);
        ListView list = main.findViewById(R.id.feedview);
        waitUntil("news stored", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Runs once for each extra name, so the entry link given under either entry_url or id must
        // open the first-snow page.
        for (String extra : new String[] {"entry_url", "id"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
                    .putExtra("url", NEWS).putExtra(extra, "http://localhost:8708/news/first-snow");
            FeedLaunchActivity launch = app.start(FeedLaunchActivity.class, intent);
            // The launch screen must finish itself after starting the entry page. The method
            // reference polls isFinishing.
            waitUntil("entry page started", launch::isFinishing);
            WebView page = app.next(launch, WebViewActivity.class).findViewById(R.id.web_view);
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Video: first snow in the hills"));
        }
    }

    @Test
    public void messageIsPostedAndItsOutcomeShown() throws Exception {
        // Section 3 starts the message screen, which app.next builds from the intent that main
        // started.
        MainActivity main = app.mainAt(3);
        MessagePostageActivity screen = app.next(main, MessagePostageActivity.class);
        EditText field = screen.findViewById(R.id.message_postage_field);
        Button send = screen.findViewById(R.id.message_postage_send_button);
        // Send stays disabled while the field is empty and turns on once text is entered.
        assertFalse(send.isEnabled());
        field.setText("Hello from the app");
        assertTrue(send.isEnabled());

        send.performClick();
        // A dialog that is only a ProgressDialog is ignored, so the wait ends on the alert that
        // carries the outcome.
        waitUntil("outcome", ScreenJobsTest::outcomeShown);
        // The stub server must have received exactly one message, the posted text.
        assertEquals(List.of("Hello from the app"), server.messages());
        assertEquals(screen.getString(R.string.message_postage_success_notification),
                message(ShadowAlertDialog.getLatestAlertDialog()));
        // A successful post also empties the field.
        assertEquals("", field.getText().toString());

        // The server now answers /message with 500. The latest alert is cleared so that the next
        // wait can't match the earlier success dialog.
        server.serve("/message", 500);
        ShadowAlertDialog.reset();
        field.setText("Again");
        send.performClick();
        waitUntil("failure", ScreenJobsTest::outcomeShown);
        assertEquals(screen.getString(R.string.login_activity_server_error_notification),
                message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /**
     * ProgressDialog extends AlertDialog, so the instanceof check is what tells a busy dialog
     * apart from the outcome alert.
     */
    private static boolean outcomeShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && !(dialog instanceof ProgressDialog);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void htmlSectionLoadsItsBundledPage() throws Exception {
        // Section 2 must open PhoneGapActivity.
        MainActivity main = app.mainAt(2);
        PhoneGapActivity page = app.next(main, PhoneGapActivity.class);
        // The page's WebView is taken as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String folder = "8f7f4c1ce7a4f933663d10543562b096";
        // The page must be loaded from the app's assets under www, and the bundled file must exist
        // there and contain the section title.
        assertEquals("file:///android_asset/www/" + folder + "/index.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("www/" + folder + "/index.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("About"));
        }

        // The tab screen shows the section named in its extra on its slider text. Tapping list row
        // 1 must end the screen with result code 1.
        PhoneGapTabActivity tab = app.start(PhoneGapTabActivity.class,
                new Intent(main, PhoneGapTabActivity.class).putExtra("section", "About"));
        assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
        ((ListView) tab.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(tab).getResultCode());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void audioServiceIsStartedAndTheClientReleasesIt() throws Exception {
        // audioService() runs first so that the hooks record this player. The wait then checks
        // that the first created player reached STARTED.
        audioService().play(AUDIO);
        waitUntil("playing", () -> shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        // FeedLaunchActivity without extras fails after creating the systems, and releases the audio
        FeedLaunchActivity launch = app.start(FeedLaunchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class));
        // The launch screen must have started AudioService before it failed.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        // Polls until some connection has been unbound. By then the player must be in END, meaning
        // released, and the failed launch must not have opened any other screen.
        waitUntil("unbound", () -> !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void emptyActivityShowsTheTestLayout() {
        // EmptyActivity needs no intent. Its content must be a single LinearLayout with no
        // children.
        EmptyActivity empty = app.start(EmptyActivity.class, null);
        ViewGroup content = empty.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertTrue(layout instanceof LinearLayout);
        assertEquals(0, layout.getChildCount());
    }
}
