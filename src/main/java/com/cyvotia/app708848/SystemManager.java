/*
 * Builds every app system once, in the constructor, into an insertion-ordered map and hands them
 * out by key or through typed getters. The lifecycle methods each take a fresh list of the systems
 * whose isAutoInit() is true. onCreate, onStart and onResume walk that list in map order. onPause,
 * onStop and onDestroy walk it backwards. The application context kept by onCreate is the one
 * piece of state shared across calls.
 */
package com.cyvotia.app708848;

import android.content.Context;

import com.cyvotia.app708848.systems.AdSystem;
import com.cyvotia.app708848.systems.AnalyticsSystem;
import com.cyvotia.app708848.systems.AudioSystem;
import com.cyvotia.app708848.systems.CacheSystem;
import com.cyvotia.app708848.systems.ConfigSystem;
import com.cyvotia.app708848.systems.ConnectionSystem;
import com.cyvotia.app708848.systems.DeviceSystem;
import com.cyvotia.app708848.systems.FeedSystem;
import com.cyvotia.app708848.systems.HistorySystem;
import com.cyvotia.app708848.systems.IAppSystem;
import com.cyvotia.app708848.systems.LocationSystem;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.systems.MessageSystem;
import com.cyvotia.app708848.systems.ORMSystem;
import com.cyvotia.app708848.systems.SessionSystem;
import com.cyvotia.app708848.systems.StorageSystem;
import com.cyvotia.app708848.systems.ViewSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one instance of each app system. All systems are built with the manager, so LogSystem's
 * logger works before onCreate. The lifecycle calls run the auto-init systems in registration
 * order (destroy in reverse), so each system finds the ones it reads already created.
 */
public final class SystemManager {

    /**
     * The only public key. Code outside reaches the log system through getSystem with it, since
     * there is no typed getter for log, session or audio.
     */
    public static final String LOG_SYSTEM = "log";
    private static final String CONFIG_SYSTEM = "config";
    private static final String DEVICE_SYSTEM = "device";
    private static final String STORAGE_SYSTEM = "storage";
    private static final String CONNECTION_SYSTEM = "connection";
    private static final String ANALYTICS_SYSTEM = "analytics";
    private static final String CACHE_SYSTEM = "cache";
    private static final String FEED_SYSTEM = "feed";
    private static final String VIEW_SYSTEM = "view";
    private static final String MESSAGE_SYSTEM = "message";
    private static final String HISTORY_SYSTEM = "history";
    private static final String AD_SYSTEM = "ad";
    private static final String SESSION_SYSTEM = "session";
    private static final String AUDIO_SYSTEM = "audio";
    private static final String LOCATION_SYSTEM = "location";
    private static final String ORM_SYSTEM = "orm";

    /**
     * Created eagerly when the class loads, so the constructors of all systems run at that moment
     * and not at the first onCreate.
     */
    private static final SystemManager instance = new SystemManager();

    public static final SystemManager getInstance() {
        return instance;
    }

    /**
     * The LinkedHashMap's insertion order is the lifecycle order. Putting a key a second time
     * would replace the system but keep its first position.
     */
    private final Map<String, IAppSystem> systems = new LinkedHashMap<String, IAppSystem>();
    private Context context;

    private SystemManager() {
        // Put first, so it is the first system created and the last one destroyed.
        systems.put(LOG_SYSTEM, new LogSystem());
        systems.put(CONFIG_SYSTEM, new ConfigSystem());
        systems.put(DEVICE_SYSTEM, new DeviceSystem());
        systems.put(STORAGE_SYSTEM, new StorageSystem());
        systems.put(CONNECTION_SYSTEM, new ConnectionSystem());
        // Taken from the class's own singleton. getAnalyticsSystem asks
        // AnalyticsSystem.getInstance() again rather than reading this map entry.
        systems.put(ANALYTICS_SYSTEM, AnalyticsSystem.getInstance());
        systems.put(CACHE_SYSTEM, new CacheSystem());
        systems.put(FEED_SYSTEM, new FeedSystem());
        systems.put(VIEW_SYSTEM, new ViewSystem());
        systems.put(MESSAGE_SYSTEM, new MessageSystem());
        systems.put(HISTORY_SYSTEM, new HistorySystem());
        systems.put(AD_SYSTEM, new AdSystem());
        systems.put(SESSION_SYSTEM, new SessionSystem());
        systems.put(AUDIO_SYSTEM, new AudioSystem());
        systems.put(LOCATION_SYSTEM, new LocationSystem());
        // Not auto-init: the activities create and destroy it themselves.
        systems.put(ORM_SYSTEM, new ORMSystem());
    }

    /**
     * The application context of the last onCreate, or null before it.
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Returns null for a key that was never put.
     */
    public final IAppSystem getSystem(String key) {
        return systems.get(key);
    }

    /**
     * The first system that throws stops the call; callers catch and report the exception.
     */
    public void onCreate(Context context) throws Exception {
        // Keeps the application context, but each system below receives the context the caller
        // passed. A null context throws here, before any system is created.
        this.context = context.getApplicationContext();
        // If a system throws, the systems before it have been created and the ones after it have
        // not. The stored context stays set.
        for (IAppSystem system : autoInitSystems(false)) {
            system.onCreate(context);
        }
    }

    public void onStart(Context context) throws Exception {
        for (IAppSystem system : autoInitSystems(false)) {
            system.onStart(context);
        }
    }

    public void onResume(Context context) throws Exception {
        for (IAppSystem system : autoInitSystems(false)) {
            system.onResume(context);
        }
    }

    public void onPause(Context context) throws Exception {
        for (IAppSystem system : autoInitSystems(true)) {
            system.onPause(context);
        }
    }

    public void onStop(Context context) throws Exception {
        for (IAppSystem system : autoInitSystems(true)) {
            system.onStop(context);
        }
    }

    public void onDestroy(Context context) throws Exception {
        for (IAppSystem system : autoInitSystems(true)) {
            system.onDestroy(context);
        }
    }

    /**
     * Builds a new list on every call, so isAutoInit() is read again each time and the map itself
     * is never reordered. Example: if only log, config and device were auto-init, reverse=true
     * gives device, config, log.
     */
    private List<IAppSystem> autoInitSystems(boolean reverse) {
        List<IAppSystem> list = new ArrayList<IAppSystem>();
        for (IAppSystem system : systems.values()) {
            if (system.isAutoInit()) {
                list.add(system);
            }
        }
        if (reverse) {
            Collections.reverse(list);
        }
        return list;
    }

    public ConfigSystem getConfigSystem() {
        return (ConfigSystem) systems.get(CONFIG_SYSTEM);
    }

    public DeviceSystem getDeviceSystem() {
        return (DeviceSystem) systems.get(DEVICE_SYSTEM);
    }

    public StorageSystem getStorageSystem() {
        return (StorageSystem) systems.get(STORAGE_SYSTEM);
    }

    public ConnectionSystem getConnectionSystem() {
        return (ConnectionSystem) systems.get(CONNECTION_SYSTEM);
    }

    /**
     * Skips the map and asks the singleton directly.
     */
    public AnalyticsSystem getAnalyticsSystem() {
        return AnalyticsSystem.getInstance();
    }

    public CacheSystem getCacheSystem() {
        return (CacheSystem) systems.get(CACHE_SYSTEM);
    }

    public FeedSystem getFeedSystem() {
        return (FeedSystem) systems.get(FEED_SYSTEM);
    }

    public ViewSystem getViewSystem() {
        return (ViewSystem) systems.get(VIEW_SYSTEM);
    }

    public MessageSystem getMessageSystem() {
        return (MessageSystem) systems.get(MESSAGE_SYSTEM);
    }

    public HistorySystem getHistorySystem() {
        return (HistorySystem) systems.get(HISTORY_SYSTEM);
    }

    public AdSystem getAdSystem() {
        return (AdSystem) systems.get(AD_SYSTEM);
    }

    public LocationSystem getLocationSystem() {
        return (LocationSystem) systems.get(LOCATION_SYSTEM);
    }

    public ORMSystem getORMSystem() {
        return (ORMSystem) systems.get(ORM_SYSTEM);
    }

}
