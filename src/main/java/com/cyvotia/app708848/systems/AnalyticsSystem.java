/*
 * Connects the app to two reporting services: Crittercism crash reporting set up at creation, and
 * Flurry sessions, events and errors driven by onStart and onStop. Identifiers and switches come
 * from the system config and app identity from the app config, both through SystemManager, so the
 * config system must be created first. onStart opens a Flurry session, logs a SESSION event and
 * sets validSession. onStop ends the session and clears the flag. reportError forwards errors only
 * while the flag is set. Flurry work is gated by "flurry.enabled", which is read again on every
 * check.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.config.AppConfig;
import com.cyvotia.app708848.config.SystemConfig;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {

    /**
     * Eagerly created singleton; getInstance returns this same object every time.
     */
    private static final AnalyticsSystem instance = new AnalyticsSystem();

    public static final AnalyticsSystem getInstance() {
        return instance;
    }

    private String flurryId = null;
    /**
     * True only between an onStart that completed its Flurry calls and the matching onStop.
     */
    private boolean validSession = false;

    @Override
    protected synchronized boolean doOnCreate(Context sourceContext) throws Exception {
        // Called only to prime the cached Flurry id; the returned value is discarded here.
        getFlurryId();
        initCrittercism(sourceContext);
        return true;
    }

    protected void initCrittercism(Context sourceContext) {
        String id = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
        String key = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
        String secret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");

        // Crittercism is initialized whatever "flurry.enabled" says, using the three system config
        // properties as they stand.
        Crittercism.init(sourceContext.getApplicationContext(), id, key, secret);

        try {
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

            int appId = appConfig.getAppID();
            // Metadata is attached only for a positive app id; zero or a negative id leaves
            // Crittercism without metadata.
            if (appId > 0) {
                JSONObject metaData = new JSONObject();
                metaData.put("APP_ID", String.valueOf(appId));
                metaData.put("BUILD_ID", appConfig.getBuildID());
                metaData.put("USER_ID", appConfig.getUser());
                metaData.put("Display name", appConfig.getAppName());

                // Add your own append data below
                metaData.put("Revision", appConfig.getVersion());

                Crittercism.setMetadata(metaData);
            }
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
    }

    public final void reportError(Throwable throwable) {
        if (isEnabled()) {
            if (validSession) {
                // Flurry gets the message as the error name, or the simple class name when the
                // message is null. A bare NullPointerException is reported with name
                // "NullPointerException".
                String name = throwable.getMessage();
                if (name == null) {
                    name = throwable.getClass().getSimpleName();
                }

                String message = ErrorUtils.stackTraceToString(throwable, 255);
                // The error id is always the simple class name, so it equals the name whenever the
                // message is null.
                String errorId = throwable.getClass().getSimpleName();
                FlurryAgent.onError(name, message, errorId);
            }
        }
    }

    public void recordAppSession() {
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        int appId = appConfig.getAppID();
        // Uses the same positive app id gate as initCrittercism and sends the same five fields, as
        // a String map instead of JSON.
        if (appId > 0) {
            Map<String, String> metaData = new HashMap<String, String>();
            metaData.put("APP_ID", String.valueOf(appId));
            metaData.put("BUILD_ID", appConfig.getBuildID());
            metaData.put("USER_ID", appConfig.getUser());
            metaData.put("Display name", appConfig.getAppName());

            // Add your own append data below
            metaData.put("Revision", appConfig.getVersion());

            FlurryAgent.logEvent("SESSION", metaData);
        }
    }

    @Override
    public void onStart(Context sourceContext) throws Exception {
        super.onStart(sourceContext);

        if (isEnabled()) {
            LogSystem.getLogger().info("Flurry start session");
            // Sets Flurry's continue-session window to 10000 ms, that is 10 seconds, before the
            // session starts.
            FlurryAgent.setContinueSessionMillis(10000);
            FlurryAgent.onStartSession(sourceContext, getFlurryId());
            recordAppSession();
            // Set only after the session start and the event logging return without throwing.
            validSession = true;
        }
    }

    @Override
    public void onStop(Context sourceContext) throws Exception {
        super.onStop(sourceContext);

        // Requiring validSession means onEndSession is called only for a session this system
        // started. This holds even if "flurry.enabled" changed in between.
        if (isEnabled() && validSession) {
            LogSystem.getLogger().info("Flurry end session");
            FlurryAgent.onEndSession(sourceContext);
            validSession = false;
        }
    }

    /**
     * Lazily reads and caches the id. A null result is not cached, so it is read again on the next
     * call.
     */
    private final String getFlurryId() {
        if (flurryId == null) {
            flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
        }
        return flurryId;
    }

    private final boolean isEnabled() {
        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        // A null system config counts as disabled, for example after ConfigSystem's doOnDestroy
        // clears it. A missing property defaults to enabled.
        return (sysConfig != null) ? sysConfig.getBooleanProperty("flurry.enabled", true) : false;
    }

}
