// Stand-in for the Socialize SDK's com.socialize.config.SocializeConfig: the SDK's settings, as
// named properties.
package com.socialize.config;

import java.util.Properties;

public class SocializeConfig {

	private static final String SOCIALIZE_CONSUMER_KEY = "socialize.consumer.key";
	private static final String SOCIALIZE_CONSUMER_SECRET = "socialize.consumer.secret";
	private static final String FACEBOOK_APP_ID = "facebook.app.id";

	private final Properties properties = new Properties();

	public synchronized void setProperty(String name, String value) {
		if (value == null) {
			properties.remove(name);
		} else {
			properties.setProperty(name, value);
		}
	}

	public synchronized String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty(SOCIALIZE_CONSUMER_KEY, consumerKey);
		setProperty(SOCIALIZE_CONSUMER_SECRET, consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty(FACEBOOK_APP_ID, appId);
	}
}
