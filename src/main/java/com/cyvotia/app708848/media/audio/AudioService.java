package com.cyvotia.app708848.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.systems.LogSystem;

/**
 * Plays one audio url at a time with a MediaPlayer. AudioSystem starts it; AudioServiceClient
 * binds to it to play or release.
 */
public class AudioService extends Service {

	private final IBinder binder = new LocalBinder();

	private MediaPlayer player;

	public class LocalBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/**
	 * Stops what is playing and starts the url once it is prepared.
	 */
	public synchronized void play(String url) {
		release();
		LogSystem.getLogger().info("Playing audio [" + url + "]");
		player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			release();
		}
	}

	private synchronized void stop() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	public synchronized void release() {
		if (player != null) {
			stop();
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
