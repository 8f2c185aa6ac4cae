/*
 * Keeps at most one waiting request: play replaces any queued url and cancels a queued release,
 * and release drops the url. sendPending delivers the request only after onServiceConnected has
 * set service, then clears both fields. An unbind that doUnbindService deferred runs right after
 * that delivery.
 */
package com.cyvotia.app708848.media.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app708848.SystemManager;

/**
 * Binds to AudioService with the app's context and asks it to play or release. Requests made
 * before the connection is up are kept and sent when it comes; an unbind asked for before then
 * waits for them.
 */
public class AudioServiceClient {

	private Context context;
	private AudioService service;
	/**
	 * Holds the result of bindService, so unbind does nothing when binding failed.
	 */
	private boolean bound = false;
	private boolean unbindRequested = false;
	private String pendingUrl;
	private boolean pendingRelease = false;

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder instanceof AudioService.LocalBinder) {
				service = ((AudioService.LocalBinder) binder).getService();
				sendPending();
			}
			// Runs even when the binder was not a LocalBinder.
			if (unbindRequested) {
				unbind();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public AudioServiceClient() {
	}

	public void doBindService() {
		context = SystemManager.getInstance().getContext();
		unbindRequested = false;
		bound = context.bindService(new Intent(context, AudioService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void play(String url) {
		pendingUrl = url;
		pendingRelease = false;
		sendPending();
	}

	public void release() {
		pendingUrl = null;
		pendingRelease = true;
		sendPending();
	}

	public void doUnbindService() {
		if (bound) {
			// Defers only while a request waits and no service is set; otherwise it unbinds at
			// once.
			if (service == null && (pendingUrl != null || pendingRelease)) {
				unbindRequested = true;
			} else {
				unbind();
			}
		}
	}

	private void unbind() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
			unbindRequested = false;
			service = null;
		}
	}

	private void sendPending() {
		if (service != null) {
			if (pendingRelease) {
				service.release();
			} else if (pendingUrl != null) {
				service.play(pendingUrl);
			}
			// Cleared only after delivery; with no service both fields stay for
			// onServiceConnected.
			pendingUrl = null;
			pendingRelease = false;
		}
	}
}
