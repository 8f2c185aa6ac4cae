/*
 * Builds the ad request URL as slash-separated segments on a configurable base, most of them
 * shaped prefix.value. Values come from the system and app configs, the device's Settings and
 * Build, and the LocationSystem when it has a location. The URL always ends with "/".
 */
package com.cyvotia.app708848.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.config.AppConfig;
import com.cyvotia.app708848.config.SystemConfig;
import com.cyvotia.app708848.systems.LocationSystem;
import com.socialize.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {
	
	public String buildUrl(Context context) {
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		StringBuilder bld = new StringBuilder();
		bld.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

		//  Use either the JS mode (j/) or the F mode (f/)
		String adupon_displayAd_typeStr = appConfig.getAdUponDisplayType();
		
		// This is the same display-type test AdUponAdViewFactory uses, so "j/" pairs with the
		// script-tag embed and "f/" pairs with a direct load.
		if(StringUtils.isEmpty(adupon_displayAd_typeStr) ||
				adupon_displayAd_typeStr.equalsIgnoreCase("JS")){
			bld.append("j/");
		}else{
			bld.append("f/");
		}
		
		bld.append(sysConfig.getProperty("ads.adupon.network.id"));
		bld.append("/");
		bld.append(sysConfig.getProperty("ads.adupon.site.id"));
		bld.append("/");
		// These segments are fixed: a literal 0, then w.320 and h.50, whatever the device's
		// screen.
		bld.append("0");
		bld.append("/");
		bld.append("w.320");
		bld.append("/");
		bld.append("h.50");		
		bld.append("/");				
		bld.append("d.");
		bld.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		bld.append("/");		
		bld.append("mmn.");
		bld.append(Build.DEVICE);
		bld.append("/");
		bld.append("rn.");
		bld.append(String.valueOf(Math.random()));
		
		int id = appConfig.getAppID();
		bld.append("/");
		bld.append("aid.");
		bld.append(String.valueOf(id));
		
		String name = "";
		try {
			// The app name is URL-encoded so spaces or slashes cannot split the path; "My App"
			// becomes "My+App". If UTF-8 is not supported, the raw name is used.
			name = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
		} catch(UnsupportedEncodingException uee) {
			name = appConfig.getAppName();
		}
		
		bld.append("/");
		bld.append("app.");
		bld.append(name);
		
		LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();
		// Latitude and longitude segments are added only when there is both a location system and
		// a location. Otherwise the app segment is followed directly by the trailing slash.
		if(locationSystem!=null){
			Location location = locationSystem.getLocation();
			if(location!=null){
				bld.append("/");
				bld.append("lt.");
				bld.append(location.getLatitude());
				bld.append("/");
				bld.append("lg.");
				bld.append(location.getLongitude());
			}
		}
		
		bld.append("/");
		
		return bld.toString();
	}
}
