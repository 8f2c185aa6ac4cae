/*
 * Starts the audio service when created and keeps the Context and Intent so stopAudioService can
 * stop the same service later. Before creation stopAudioService does nothing, because context is
 * still null.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app708848.media.audio.AudioService;

public class AudioSystem extends BaseSystem {

    private Intent audioServiceIntent = null;
    private Context context;

    public AudioSystem() {

    }

    @Override
    protected boolean doOnCreate(Context sourceContext) throws Exception {
        audioServiceIntent = new Intent(sourceContext, AudioService.class);
        sourceContext.startService(audioServiceIntent);
        // Assigned after startService, so if starting throws, context stays null and
        // stopAudioService remains a no-op.
        context = sourceContext;
        return true;
    }

    public final void stopAudioService() {
        if (context != null) {
            context.stopService(audioServiceIntent);
        }
    }

}
