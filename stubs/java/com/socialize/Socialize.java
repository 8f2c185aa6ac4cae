// Stand-in for the Socialize SDK's com.socialize.Socialize: the lifecycle hooks. onCreate reads the
// app's socialize.properties file into the config for settings not set yet; it talks to no service.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;

import com.socialize.config.SocializeConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Socialize {

	private Socialize() {
	}

	public static void onCreate(Activity context, Bundle savedInstanceState) {
		loadProperties(context);
	}

	public static void onPause(Activity context) {
	}

	public static void onResume(Activity context) {
	}

	public static void onDestroy(Activity context) {
	}

	private static void loadProperties(Activity context) {
		File file = context.getFileStreamPath("socialize.properties");
		if (!file.exists()) {
			return;
		}
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			props.load(in);
		} catch (IOException e) {
			return;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
		SocializeConfig config = ConfigUtils.getPreInitConfig();
		for (String name : props.stringPropertyNames()) {
			if (config.getProperty(name) == null) {
				config.setProperty(name, props.getProperty(name));
			}
		}
	}
}
