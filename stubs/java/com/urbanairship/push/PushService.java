// Stand-in for Urban Airship's com.urbanairship.push.PushService (not served by any registry): a
// Service that registers with no push network; it only tracks whether it was started.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	private boolean started;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		started = true;
	}

	@Override
	public void onDestroy() {
		started = false;
		super.onDestroy();
	}

	/** True between onStart and onDestroy. */
	public boolean isStarted() {
		return started;
	}
}
