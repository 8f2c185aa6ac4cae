package com.cyvotia.app708848.util;

import android.view.View;

public final class UIUtils {

	/**
	 * A fresh view id that no view in the given view's window hierarchy uses yet.
	 */
	public static final int getNextViewId(View view) {
		int id = View.generateViewId();
		while (view != null && view.getRootView().findViewById(id) != null) {
			id = View.generateViewId();
		}
		return id;
	}

}
