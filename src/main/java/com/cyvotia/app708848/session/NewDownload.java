package com.cyvotia.app708848.session;

import android.content.Context;

/**
 * Used for app downloads only.
 */
public class NewDownload extends Session {

    public NewDownload() {
        // Fixed key, so every download session uses the same stored entry.
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public boolean destroy(Context ctx) throws Exception {
        data.put("sent", "true");
        save(ctx);

        // Return false here to keep this instance.
        // The data that was just put into the map will ensure shouldSend() will return
        // false so resending (after an app kill) won't double count.
        return false;
    }

    @Override
    public boolean shouldSend() {
        // False once destroy() has stored "sent" and saved, even after the instance is restored
        // from storage.
        return !data.containsKey("sent");
    }
}
