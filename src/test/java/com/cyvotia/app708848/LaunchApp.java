/*
 * A Robolectric test that is run by hand. It starts one activity with extras taken from system
 * properties, runs the main looper until the feed and its thumbnails have had time to load, and
 * then prints every visible text and saves a PNG of the window under target. The activity class
 * comes from the activity property and defaults to MainActivity. It asserts nothing: its output is
 * the console text and the screenshot.
 */
package com.cyvotia.app708848;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.LocalServer;

/**
 * Starts the app the way its launcher does (README: "Start the app"), against the local server.
 * On demand only: mvn test -Dtest=LaunchApp [-Dactivity=class] [-Dextras=key=value;key=value]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        LocalServer.start();
        String name = System.getProperty("activity", "com.cyvotia.app708848.activity.MainActivity");
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        // The extras property is split on ';' into pairs, and each pair is cut at its first '='.
        // For example, 'url=a=b;x' gives url -> 'a=b' and drops 'x'. An empty property or a pair
        // that starts with '=' is also skipped, since eq must be above 0.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup takes the activity through create, start, resume and visible, so its views exist
        // for the lookups below.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();

        // Runs the main looper until the home feed is listed, then 2 s more so that the thumbnails
        // can arrive (at most 20 s; 3 s for a screen without the feed list).
        ListView feed = activity.findViewById(R.id.feedview);
        // A screen without feedview gets a flat 3 s, because there is no list whose loading could
        // end the wait early.
        long end = System.currentTimeMillis() + (feed == null ? 3000 : 20000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (feed != null && feed.isShown() && feed.getChildCount() > 0) {
                // min keeps the first 2 s deadline, so later passes that still see the list can't
                // push the end further out.
                end = Math.min(end, System.currentTimeMillis() + 2000);
            }
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen of " + type.getSimpleName() + " ==");
        printTexts(root);

        // The decor view is laid out by setup, so its width and height give the screenshot size.
        // The NATIVE graphics mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", type.getSimpleName() + ".png");
        // mkdirs creates target when it doesn't exist yet, since FileOutputStream needs the folder
        // to be there.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        LocalServer.start().stop();
    }

    private static void printTexts(View view) {
        // A hidden view is skipped along with all of its children, so only what is on screen gets
        // printed. Texts are printed depth first, in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
