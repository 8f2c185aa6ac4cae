// Stand-in for PhoneGap's com.phonegap.DroidGap (not served by any registry): an Activity whose
// loadUrl shows the page in a WebView that fills the screen.
package com.phonegap;

import android.app.Activity;
import android.webkit.WebView;

public class DroidGap extends Activity {

	private WebView appView;

	public void loadUrl(String url) {
		if (appView == null) {
			appView = new WebView(this);
			appView.getSettings().setJavaScriptEnabled(true);
			setContentView(appView);
		}
		appView.loadUrl(url);
	}
}
