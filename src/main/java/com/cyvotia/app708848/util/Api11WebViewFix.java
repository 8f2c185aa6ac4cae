/*
 * WebView fix that switches the given view to a software rendering layer.
 */
package com.cyvotia.app708848.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {
	@Override
	public void fix(WebView webView) {
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
