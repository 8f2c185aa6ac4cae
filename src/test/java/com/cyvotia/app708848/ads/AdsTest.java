/*
 * Checks the home screen's ad, chosen by the ad type in the config. startWithAd rewrites the stub
 * config's ad type and adupon display type, deletes any kept live config and serves the result, so
 * MainActivity starts with that ad setup. The tests then inspect the private adView field by
 * reflection, the ad marker layout and the content flipper's bottom margin. They cover a debug
 * banner, a bundled custom tag page, adupon script or frame URLs, and the types that show no ad.
 * Where one test starts twice, the first controller is closed by hand, because the field holds
 * only the last one for tearDown.
 */
package com.cyvotia.app708848.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.phonegap.PhoneGapTabActivity;
import com.cyvotia.app708848.util.DisplayUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J14: the home screen's ad, by the config's ad type. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
    }

    /** Starts the home screen with a live config of this ad type and display type. */
    private MainActivity startWithAd(String type, String display) throws Exception {
        // The stub config is read from the working directory, so the test must run from the
        // project root.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/config/708848/config.json")), StandardCharsets.UTF_8);
        // Each replace matches the exact text and spacing in the stub; if the stub's formatting
        // differs, the string is left unchanged and the default debug/JS setup is served instead.
        json = json.replace("\"type\": \"debug\"", "\"type\": \"" + type + "\"")
                .replace("\"aduponDisplayType\": \"JS\"", "\"aduponDisplayType\": \"" + display + "\"");
        // Without this, a live config kept from an earlier start could be reused in place of the
        // one served below.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "live_config.json").delete();
        CoreTestSupport.freshStart().serve("/config/708848/config.json", json.getBytes(StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * adView is private to MainActivity, so it is read by reflection; the tests check what kind of
     * view, if any, was built.
     */
    private static View adView(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("adView");
        field.setAccessible(true);
        return (View) field.get(activity);
    }

    /**
     * The bottom margin of the content flipper shows how far the content was moved up to make room
     * for the ad.
     */
    private static int contentMargin(MainActivity activity) {
        return ((FrameLayout.LayoutParams) activity.findViewById(R.id.main_content_flipper).getLayoutParams()).bottomMargin;
    }

    @Test
    public void debugBannerShownAndContentMovedUp() throws Exception {
        MainActivity activity = startWithAd("debug", "JS");
        LinearLayout marker = activity.findViewById(R.id.ad_marker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        ImageView banner = (ImageView) marker.getChildAt(0);
        // The banner is checked by the resource it was created from, which Robolectric's drawable
        // shadow records.
        assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
        // the content (40dp above the drawer handle, as the ad marker) ends 50dp higher
        int handle = ((FrameLayout.LayoutParams) marker.getLayoutParams()).bottomMargin;
        // The content margin is the marker margin plus 50dp; for example, with a handle margin of
        // 40dp the content ends at 90dp.
        assertEquals(handle + DisplayUtils.getDIP(50), contentMargin(activity));
    }

    @Test
    public void customAdLoadsBundledTagPage() throws Exception {
        MainActivity activity = startWithAd("custom", "JS");
        WebView ad = (WebView) adView(activity);
        // The custom ad loads a bundled asset page rather than a network URL.
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(ad).getLastLoadedUrl());
        // Opening the asset fails with an IOException if custom_ad_tag.html is not bundled, so
        // this proves the page exists.
        activity.getAssets().open("custom_ad_tag.html").close();

        // the page finishes loading: the ad is shown
        shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
        // Only after the page finishes is the WebView itself placed as the first child of the ad
        // marker.
        assertSame(ad, ((LinearLayout) activity.findViewById(R.id.ad_marker)).getChildAt(0));
    }

    @Test
    public void aduponLoadsUrlBuiltFromSystemConfig() throws Exception {
        WebView ad = (WebView) adView(startWithAd("adupon", "JS"));
        // The JS display type loads an HTML string through loadDataWithBaseURL, so the script URL
        // is found in that data and not in a loaded URL.
        String page = shadowOf(ad).getLastLoadDataWithBaseURL().data;
        // The URL is built from the system config, starting with the host, the display letter j
        // and the 320x50 size; the segment after d. varies and is not matched.
        assertTrue(page, page.contains("<script src=\"http://localhost:8708/ads/adupon/j/1/1/0/w.320/h.50/d."));
        assertTrue(page, page.contains("/aid.708848/app.CyvoTia+News/\""));
        // The second startWithAd replaces the controller field, so this first screen must be
        // closed here or it would never be torn down.
        controller.pause().stop().destroy();

        ad = (WebView) adView(startWithAd("adupon", "F"));
        // The F display type loads a frame URL directly, with f in place of j in the path.
        assertTrue(shadowOf(ad).getLastLoadedUrl().startsWith("http://localhost:8708/ads/adupon/f/1/1/0/"));
    }

    @Test
    public void millennialUnsupportedAndEmptyTypeShowNoAd() throws Exception {
        MainActivity activity = startWithAd("millennial", "JS");
        // An unsupported type leaves a bare View placeholder, so the exact class is compared
        // rather than using instanceof.
        assertEquals(View.class, adView(activity).getClass());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_marker).getVisibility());
        // the tab screen's ad never arrives either, and the screen still closes
        Robolectric.buildActivity(PhoneGapTabActivity.class,
                new Intent(activity, PhoneGapTabActivity.class).putExtra("section", "About")).setup().pause().stop().destroy();
        controller.pause().stop().destroy();

        activity = startWithAd("", "JS");
        // An empty type builds no ad view at all, so the field stays null, unlike the placeholder
        // in the unsupported case.
        assertNull(adView(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_marker).getVisibility());
    }
}
