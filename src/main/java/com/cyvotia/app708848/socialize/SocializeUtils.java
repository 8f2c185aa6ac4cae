/*
 * Sets up the Socialize SDK from app config, wraps its activity lifecycle calls and builds its
 * action bar. When the socialize.properties file is absent, init writes it with the consumer key,
 * the secret and an optional Facebook app ID. It then sets the pre-init credentials and registers
 * CyvoTiaEntityLoader. Each lifecycle wrapper calls init before forwarding to Socialize.
 * insertActionBar shows a Socialize action bar for an entity built from its arguments, or inflates
 * the plain layout when Socialize is disabled or setup throws.
 */
package com.cyvotia.app708848.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.config.AppConfig;
import com.cyvotia.app708848.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {
	
	/**
	 * Package-visible static; while true, init does nothing.
	 */
	static boolean initialized = false;
	
	/**
	 * Writes the Socialize properties file on first run and sets up the Socialize pre-init config.
	 */
	public static void init(Activity context) {
		
		if(!initialized) {
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			// A null config or Socialize being disabled means nothing is written or configured.
			if(config != null && config.isSocializeEnabled()) {
				File file = context.getFileStreamPath("socialize.properties");
				
				// The properties file is written only while it does not exist yet; the pre-init
				// config is set up on every run.
				if(!file.exists()) {
				
					// Write the properties file.
					Properties props = new Properties();
					// Properties is a Hashtable, so a null key or secret throws
					// NullPointerException here, outside the try below.
					props.put("socialize.consumer.key", config.getSocializeConsumerKey());
					props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());
					if(!StringUtils.isEmpty(config.getFacebookAppId())) {
						props.put("facebook.app.id", config.getFacebookAppId());
					}
					
					FileOutputStream out = null;
					
					try {
						// openFileOutput with MODE_PRIVATE writes to the same files directory that
						// getFileStreamPath checked, so the existence test matches this file.
						out = context.openFileOutput("socialize.properties", Activity.MODE_PRIVATE);
						// If storing fails after the file is opened, the file still exists, so
						// later runs skip writing it.
						props.store(out, null);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if(out != null) {
							try {
								out.close();
							} catch (IOException ignore) {
								ignore.printStackTrace();
							}
						}
					}
				}
				
				String socializeConsumerKey = config.getSocializeConsumerKey();
				String socializeConsumerSecret = config.getSocializeConsumerSecret();
				String fbId = config.getFacebookAppId();
			
				// Reached on every enabled call, whether or not the file was just written.
				SocializeConfig socConfig = ConfigUtils.getPreInitConfig();
				
				// Register the CyvoTia entity loader with Socialize.
				socConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
				
				socConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
				// Passed as is, even when the config has no Facebook app ID.
				socConfig.setFacebookAppId(fbId);
			}
		}
	}
	
	public static void onCreate(Activity context, Bundle savedInstanceState) {
		init(context);
		Socialize.onCreate(context, savedInstanceState);
	}
	
	public static void onPause(Activity context) {
		 init(context);
		 Socialize.onPause(context);
	}
	
	public static void onResume(Activity context) {
		init(context);
		Socialize.onResume(context);
	}
	
	public static void onDestroy(Activity context) {
		init(context);
		Socialize.onDestroy(context);
	}
	
	/**
	 * Unlike the other members this is an instance method, so a caller needs an object.
	 */
	public View insertActionBar(Activity parent, int layoutId, String entityMetaData, String entryPath, String title) {
		View view = null;
		try {
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			// A null config throws here, is caught, and falls through to plain inflation.
			if(config.isSocializeEnabled()) {
				Entity entity = Entity.newInstance(entryPath, title);
				entity.setMetaData(entityMetaData);
				ActionBarOptions options = new ActionBarOptions();
				options.setAddScrollView(false);
				view = ActionBarUtils.showActionBar(parent, layoutId, entity, options, null);
				// Returns at once on success; any exception drops to the fallback below.
				return view;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LayoutInflater layoutInflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		// Inflated with no parent root, so the caller must attach the view.
		view = layoutInflater.inflate(layoutId, null);
		return view;
	}
}
