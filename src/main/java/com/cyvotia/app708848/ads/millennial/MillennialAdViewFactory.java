/*
 * Builds Millennial Media MMAdView banners from configuration that getExtras reads fresh on each
 * createAdView call. An update asks the view for a new ad and reports success as soon as callForAd
 * returns. The callback therefore means an ad was requested, not that one loaded. isSupported
 * allows this factory only on devices below Jelly Bean (API 16).
 */
package com.cyvotia.app708848.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.ads.IAdUpdateCallback;
import com.cyvotia.app708848.ads.IAdViewFactory;
import com.cyvotia.app708848.config.SystemConfig;
import com.cyvotia.app708848.util.DisplayUtils;
import com.cyvotia.app708848.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

	public MillennialAdViewFactory() {

	}

	@Override
	public MMAdView createAdView(Activity context, View activityView) {
		MillennialExtras extras = getExtras();
		MMAdView adView = new MMAdView(context, extras.getAppId(), extras
				.getAdType(), extras.getRefreshInterval(), extras.getMetaData());
		adView.setId(UIUtils.getNextViewId(activityView));
		return adView;
	}

	/**
	 * refreshInterval is never set here, so MMAdView receives the MillennialExtras default of -1.
	 */
	private MillennialExtras getExtras() {
		MillennialExtras extras = new MillennialExtras();

		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem()
				.getSysConfig();

		String milType = sysConfig.getStringProperty("ads.millennial.type",
				"MMBannerAdBottom");
		// The banner height defaults to 53 when unset. Like the screen width below, it is passed
		// through DisplayUtils.getDIP before going into the meta data.
		int height = sysConfig.getIntProperty("ads.raw.height", 53);

		String appId = SystemManager.getInstance().getConfigSystem()
				.getAppConfig().getAdTag();
		extras.setAppId(appId);
		extras.setAdType(milType);
		extras.setTestMode(true);

		Hashtable<String, String> metaData = new Hashtable<String, String>();
		metaData.put("width", String.valueOf(DisplayUtils
				.getDIP(SystemManager.getInstance().getDeviceSystem()
						.getDisplayMetrics().widthPixels)));
		metaData.put("height", String.valueOf(DisplayUtils.getDIP(height)));
		extras.setMetaData(metaData);

		return extras;
	}

	@Override
	public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
		adView.callForAd();
		if (callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
	}
}
