/*
 * Holds one Properties set filled from the asset by init. Until init succeeds, every getter gives
 * null or the caller's default. The typed getters trim the value and parse it, falling back to the
 * default.
 */
package com.cyvotia.app708848.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System level settings from the bundled assets/system.properties. A key that is absent (or, for
 * numbers, not a number) gives the caller's default.
 */
public final class SystemConfig {

    private static final String FILE_NAME = "system.properties";

    /**
     * Created eagerly and empty. Nothing is read until init is called.
     */
    private static final SystemConfig instance = new SystemConfig();

    public static final SystemConfig getInstance() {
        return instance;
    }

    private final Properties properties = new Properties();

    private SystemConfig() {

    }

    public synchronized void init(Context context) throws IOException {
        InputStream in = context.getAssets().open(FILE_NAME);
        try {
            // Loading into a separate Properties first means a failed load leaves the earlier
            // values in place. Only a complete load replaces them.
            Properties loaded = new Properties();
            loaded.load(in);
            properties.clear();
            properties.putAll(loaded);
        } finally {
            in.close();
        }
    }

    /**
     * Null when the key is absent.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Returns the value untrimmed, unlike the number and boolean getters.
     */
    public String getStringProperty(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    public int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        if (value != null) {
            try {
                // " 30 " gives 30. "30s" gives the default, and so does "3000000000", which
                // overflows an int.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public long getLongProperty(String key, long defaultValue) {
        String value = getProperty(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Only "true", in any case, gives true. A present value such as "yes" gives false, not the
        // default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

}
