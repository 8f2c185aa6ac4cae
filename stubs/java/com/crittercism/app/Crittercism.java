// Stand-in for the Crittercism crash-reporting SDK's com.crittercism.app.Crittercism (not served in
// a usable form): it sends nothing, it keeps what it receives so a test can read it back.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public final class Crittercism {

	private static String appId;
	private static JSONObject metadata;

	private Crittercism() {
	}

	public static synchronized void init(Context ctx, String id, String appKey, String appSecret) {
		appId = id;
	}

	public static synchronized void setMetadata(JSONObject data) {
		metadata = data;
	}

	// ---- read back by tests ----

	public static synchronized String getAppId() {
		return appId;
	}

	public static synchronized JSONObject getMetadata() {
		return metadata;
	}

	/** Forgets everything received (state is static, so it outlives a test). */
	public static synchronized void reset() {
		appId = null;
		metadata = null;
	}
}
