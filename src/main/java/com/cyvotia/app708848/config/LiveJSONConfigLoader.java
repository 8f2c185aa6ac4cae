/*
 * Chooses among four sources in a fixed order. First comes a kept copy that is still fresh, then a
 * new download, then the kept copy whatever its age, then the bundled asset. The kept file's path
 * is set by init, which loadConfig calls itself when it has not run yet. Every source but the
 * asset turns its failures into null, so the next source is tried. Only the asset load can throw
 * to the caller.
 */
package com.cyvotia.app708848.config;

import android.content.Context;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.net.IDownloader;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Loads the app config from the host: &lt;host&gt;/config/&lt;buildId&gt;/&lt;name&gt;. The
 * downloaded copy is kept in the app's files and reused while younger than the max life (a
 * negative max life always downloads). When no config can be downloaded, the kept copy is used,
 * else the bundled asset config of the same name.
 */
public class LiveJSONConfigLoader {

    private final String name;
    private final String host;
    private final String buildId;
    private IDownloader downloader;
    /**
     * Left at -1, every load tries the download first.
     */
    private long maxLifeMinutes = -1;
    private File file;

    public LiveJSONConfigLoader(String name, String host, String buildId) {
        this.name = name;
        this.host = host;
        this.buildId = buildId;
    }

    public void init(Context context) {
        // For example, name "config.json" keeps the copy as "live_config.json" in the app's files
        // directory.
        file = new File(context.getFilesDir(), "live_" + name);
    }

    public void setDownloader(IDownloader downloader) {
        this.downloader = downloader;
    }

    public void setMaxLifeMinutes(long maxLifeMinutes) {
        this.maxLifeMinutes = maxLifeMinutes;
    }

    public AppConfig loadConfig(Context context) throws Exception {
        if (file == null) {
            init(context);
        }

        // The product is long arithmetic. Example: 60 minutes is 3,600,000 ms, so a file written
        // 30 minutes (1,800,000 ms) ago is fresh. With 0 the file is never fresh.
        if (maxLifeMinutes >= 0 && file.exists()
                && System.currentTimeMillis() - file.lastModified() < maxLifeMinutes * 60 * 1000) {
            AppConfig kept = readKept(context);
            // An unreadable kept file falls through to the download.
            if (kept != null) {
                LogSystem.getLogger().info("Using live config kept in " + file);
                return kept;
            }
        }

        AppConfig live = download(context);
        if (live != null) {
            return live;
        }

        // Used here regardless of age.
        AppConfig kept = readKept(context);
        if (kept != null) {
            LogSystem.getLogger().warn("Live config not available, using the copy kept in " + file);
            return kept;
        }

        LogSystem.getLogger().warn("Live config not available, using the bundled " + name);
        // An exception from the asset load goes to the caller.
        return new AssetJSONConfigLoader(name).loadConfig(context);
    }

    /**
     * The downloaded config replaces the kept copy only when it parses.
     */
    private AppConfig download(Context context) {
        // Example: host "H", buildId "B" and name "config.json" give "H/config/B/config.json".
        String url = host + "/config/" + buildId + "/" + name;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            LogSystem.getLogger().info("Downloading live config [" + url + "]");
            // Only the bits under Result.MASK are compared with SUCCESS.
            int result = downloader.get(url, out, null);
            if ((result & Result.MASK) != Result.SUCCESS) {
                LogSystem.getLogger().warn("Live config download failed: " + Result.decode(result));
                return null;
            }
            byte[] data = out.toByteArray();
            // The bytes are decoded as UTF-8 and parsed before the file is touched.
            AppConfig config = AssetJSONConfigLoader.toConfig(context, new JSONObject(new String(data, "UTF-8")));
            OutputStream fout = new FileOutputStream(file);
            try {
                fout.write(data);
            } finally {
                fout.close();
            }
            return config;
        } catch (Exception e) {
            ErrorHandler.handleWarning("Failed to load live config " + url, e);
            return null;
        }
    }

    private AppConfig readKept(Context context) {
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                return AssetJSONConfigLoader.toConfig(context, new JSONObject(IOUtils.read(in, "UTF-8")));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            ErrorHandler.handleWarning("Failed to read kept live config " + file, e);
            return null;
        }
    }

}
