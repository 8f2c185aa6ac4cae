/*
 * Captures the default display's metrics and the creation Context's Resources once, at creation.
 * Both getters return null before that, and the metrics are a snapshot that nothing here
 * refreshes.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSystem extends BaseSystem {

    private Resources resources;
    private DisplayMetrics displayMetrics;

    @Override
    protected boolean doOnCreate(Context sourceContext) throws Exception {
        displayMetrics = new DisplayMetrics();

        Display display = ((WindowManager) sourceContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(displayMetrics);

        resources = sourceContext.getResources();

        return true;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public final Resources getResources() {
        return resources;
    }

}
