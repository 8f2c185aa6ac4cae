/*
 * Chooses and builds ad views according to the ad type in the app config. doOnCreate registers
 * four factories under fixed keys. It also computes an enabled flag from the "ads.enabled" system
 * switch, a non-empty ad type and current network availability. createAdView and triggerAdUpdate
 * look up the configured type again on each call. The config system must already be created,
 * because both creation and the lookups read it through SystemManager. isEnabled only reports the
 * flag; createAdView and triggerAdUpdate do not consult it.
 */
package com.cyvotia.app708848.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.ads.IAdUpdateCallback;
import com.cyvotia.app708848.ads.IAdViewFactory;
import com.cyvotia.app708848.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app708848.ads.custom.CustomAdViewFactory;
import com.cyvotia.app708848.ads.debug.DebugAdViewFactory;
import com.cyvotia.app708848.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app708848.util.ConnectionUtils;
import com.cyvotia.app708848.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {

    /**
     * Keys are the ad type strings matched exactly against AppConfig.getAdType().
     */
    private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();
    /**
     * Starts true, so isEnabled reports ads as enabled until doOnCreate has run.
     */
    private boolean enabled = true;

    @Override
    protected synchronized boolean doOnCreate(Context sourceContext) throws Exception {
        factories.put("debug", new DebugAdViewFactory());
        factories.put("millennial", new MillennialAdViewFactory());
        factories.put("adupon", new AdUponAdViewFactory());
        factories.put("custom", new CustomAdViewFactory());

        boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
        boolean hasAdType = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
        boolean network = ConnectionUtils.isNetworkAvailable(sourceContext);

        // All three conditions must hold. For example, "ads.enabled" true and a non-empty ad type
        // but no network yields false.
        enabled = (sysEnabled && hasAdType && network);

        // The debug lines can all print together, one per failed condition, so a disabled state
        // may log up to three reasons.
        if (!enabled && LogSystem.getLogger().isDebugEnabled()) {
            if (!sysEnabled) {
                LogSystem.getLogger().debug("Ads disabled in system level config");
            }
            if (!hasAdType) {
                LogSystem.getLogger().debug("Ads disabled due to empty ad type");
            }
            if (!network) {
                LogSystem.getLogger().debug("Ads disabled due to network connection loss");
            }
        }

        // Returns true even when ads end up disabled. BaseSystem then marks the system created, so
        // the network and config checks are not rerun on a later onCreate.
        return true;
    }

    /**
     * The map holds wildcard-typed factories, and the cast to the caller's type parameters is not
     * checked at runtime. An unknown ad type yields null.
     */
    @SuppressWarnings("unchecked")
    private final <T, V extends View> IAdViewFactory<T, V> getFactory(String adType) {
        return (IAdViewFactory<T, V>) factories.get(adType);
    }

    public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
        String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
        IAdViewFactory<Object, View> factory = getFactory(adType);
        // The two warnings tell an unknown ad type apart from a known factory that reports itself
        // unsupported.
        if (factory != null) {
            if (factory.isSupported()) {
                factory.triggerAdUpdate(adView, callback);
            } else {
                LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
            }
        } else {
            LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
        }
    }

    public View createAdView(Activity sourceActivity, View parentView) {
        View adView = null;

        String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
        IAdViewFactory<Object, View> factory = getFactory(adType);

        if (factory != null && factory.isSupported()) {
            LogSystem.getLogger().info("Creating ad view for " + adType);
            adView = factory.createAdView(sourceActivity, parentView);
        } else {
            // When the factory is unknown or unsupported, the caller gets a plain empty View in
            // place of an ad, so this fallback is never null.
            adView = new View(sourceActivity);
        }

        return adView;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
