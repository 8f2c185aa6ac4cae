/*
 * Loads the two config objects the other systems read. One is the SystemConfig singleton. The
 * other is the app config, first from the bundled "config.json" asset and then, when
 * "config.live.enabled" is true (the default), from a live loader built from the local config's
 * host and build id. The live result replaces the local one. doOnDestroy nulls both configs and
 * releases the downloader, so the getters return null afterwards.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

import com.cyvotia.app708848.config.AppConfig;
import com.cyvotia.app708848.config.AssetJSONConfigLoader;
import com.cyvotia.app708848.config.LiveJSONConfigLoader;
import com.cyvotia.app708848.config.SystemConfig;
import com.cyvotia.app708848.net.FallbackDownloader;
import com.cyvotia.app708848.net.HttpClientDownloader;
import com.cyvotia.app708848.net.URLDownloader;

public class ConfigSystem extends BaseSystem {

    private SystemConfig sysConfig;
    private AppConfig appConfig;
    private FallbackDownloader downloader;

    @Override
    protected synchronized boolean doOnCreate(Context sourceContext) throws Exception {
        // Skips loading when both configs are already present.
        if (appConfig == null || sysConfig == null) {
            // Load system level config
            sysConfig = SystemConfig.getInstance();
            sysConfig.init(sourceContext);

            // Load local config
            AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader("config.json");
            appConfig = localLoader.loadConfig(sourceContext);

            if (sysConfig.getBooleanProperty("config.live.enabled", true)) {
                // Load live config
                String host = appConfig.getCyvotiaHost();
                String buildId = appConfig.getBuildID();

                LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", host, buildId);
                loader.init(sourceContext);

                downloader = new FallbackDownloader(new HttpClientDownloader(sourceContext), new URLDownloader(sourceContext));
                downloader.init(sourceContext);

                loader.setDownloader(downloader);
                // Passes -1 when "config.max.life" is absent.
                loader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1));

                // Replaces the asset config with whatever the live loader returns.
                appConfig = loader.loadConfig(sourceContext);
            }
        }
        return true;
    }

    @Override
    protected void doOnDestroy(Context sourceContext) throws Exception {
        sysConfig = null;
        appConfig = null;
        // The downloader exists only when live config was enabled during creation, hence the null
        // check.
        if (downloader != null) {
            downloader.destroy(sourceContext);
        }
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    public final SystemConfig getSysConfig() {
        return sysConfig;
    }

}
