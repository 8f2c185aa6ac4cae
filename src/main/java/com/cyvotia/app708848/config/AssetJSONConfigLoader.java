package com.cyvotia.app708848.config;

import android.content.Context;
import android.provider.Settings;

import com.cyvotia.app708848.util.JSONUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads the app config bundled with the app as assets/&lt;name&gt;.
 */
public class AssetJSONConfigLoader {

    private final String name;

    public AssetJSONConfigLoader(String name) {
        this.name = name;
    }

    public AppConfig loadConfig(Context context) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            return toConfig(context, JSONUtils.read(in));
        } finally {
            in.close();
        }
    }

    /**
     * The config carries this device's id, which no config file can know.
     */
    static AppConfig toConfig(Context context, JSONObject json) throws Exception {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new AppConfig(json, deviceId);
    }

}
