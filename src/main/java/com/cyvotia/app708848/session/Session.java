/*
 * Holds a timed session's start time, end time and type in a string map that the persistence base
 * class stores and reads back. start() stamps the start and clears the end; stop() stamps the end
 * and clears the running flag. serialize writes the three fields into the shared data map, which
 * may also carry subclass entries. deserialize copies the whole stored map back, then parses the
 * fields, defaulting missing times to -1 and an unknown type to OPEN.
 */
package com.cyvotia.app708848.session;

import android.content.Context;

import com.cyvotia.app708848.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * A timed app session that is persisted to internal storage.  The start time is set by start(),
 * the end time by stop().
 */
public class Session extends InternalStoragePersistable {

    /**
     * -1 means the time has not been set; start() and stop() replace it.
     */
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private boolean running = false;
    private SessionType sessionType = SessionType.OPEN;
    /**
     * Shared with subclasses, and serialize returns this same map, so any extra entries are stored
     * along with the times.
     */
    protected final Map<String, String> data = new HashMap<String, String>();

    /**
     * Passes no prefix; SessionQueue.restore uses this with a file name, and the type stays OPEN
     * until deserialize reads it.
     */
    protected Session(String key) {
        super(key);
    }

    public Session(String key, SessionType type) {
        super(key, "session_");
        this.sessionType = type;
    }

    /**
     * Key is the lowercased type name plus the current millis, e.g. OPEN at 1000 gives "open1000".
     */
    public Session(SessionType type) {
        this(
                type.name().toLowerCase() + System.currentTimeMillis(),
                type);
    }

    @Override
    public Map<String, String> serialize(Context ctx) {
        data.put("startTimeMS", String.valueOf(startTimeMS));
        data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());
        return data;
    }

    @Override
    public void deserialize(Context ctx, Map<String, String> data) {
        // Kept whole, so a restored record keeps entries such as NewDownload's "sent".
        this.data.putAll(data);
        // A stored value that is not a number makes Long.parseLong throw NumberFormatException.
        startTimeMS = data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS"));
        endTimeMS = data.get("endTimeMS") == null ? -1 : Long.parseLong(data.get("endTimeMS"));
        String sessionTypeStr = data.get("sessionType");
        if (sessionTypeStr != null) {
            try {
                sessionType = SessionType.valueOf(sessionTypeStr);
            } catch (Exception e) {
                e.printStackTrace();
                sessionType = SessionType.OPEN;
            }
        }
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final long getEndTimeMS() {
        return endTimeMS;
    }

    public void start() {
        startTimeMS = System.currentTimeMillis();
        endTimeMS = -1;
        running = true;
    }

    public void stop() {
        endTimeMS = System.currentTimeMillis();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean shouldSend() {
        return true;
    }

    public SessionType getSessionType() {
        return sessionType;
    }
}
