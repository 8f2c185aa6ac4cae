/*
 * Push service subclass that starts the underlying push service only when the app config supplies
 * both a key and a secret. Failures during setup, start or teardown are logged as warnings instead
 * of being thrown.
 */
package com.cyvotia.app708848.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.config.AppConfig;
import com.cyvotia.app708848.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {
	
	@Override
	public void onStart(Intent intent, int startId) {
		String key = null;
		String secret = null;
		try {
			// The config system is initialised with this service before its app config is read;
			// any exception here leaves key and secret null, so the start below is skipped.
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			key = appConfig.getUrbanAirshipKey();
			secret = appConfig.getUrbanAirshipSecret();
		} catch (Exception e) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}
		// Both values must be non-empty; otherwise the service start is skipped and logged.
		if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(secret)) {
			try {
				super.onStart(intent, startId);
			} catch (Exception ignore) {
				Log.w("CyvoTia", "Failed to start UrbanAirship Service", ignore);
			}
		} else {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
		}
	}
	
	@Override
	public void onDestroy() {
		// Exceptions while destroying are logged and swallowed so they don't escape the service.
		try {
			super.onDestroy();
		} catch (Exception ignore) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ignore);
		}
	}

}
