// Stand-in for the Socialize SDK's com.socialize.ConfigUtils: holds the config the app fills in
// before Socialize starts.
package com.socialize;

import com.socialize.config.SocializeConfig;

public final class ConfigUtils {

	private static final SocializeConfig preInitConfig = new SocializeConfig();

	private ConfigUtils() {
	}

	public static SocializeConfig getPreInitConfig() {
		return preInitConfig;
	}
}
